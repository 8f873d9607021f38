/*
 * Carries a request to rate a service chat session: the session, evaluation and service ids plus
 * the session end time, packed and parsed under the same keys.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

public class ServiceChatEvaluateAttachment extends CustomAttachment {
    public long endTime = 0l;
    public String sessionId;
    public String evaluateId;
    public String serviceId;


    public ServiceChatEvaluateAttachment() {
        super(CustomAttachmentType.ServiceChatEvaluate);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.sessionId = data.getString("sessionId");
        this.evaluateId = data.getString("evaluateId");
        this.serviceId = data.getString("serviceId");
        // Read last: an absent endTime throws on unboxing after the three ids are set, which
        // leaves endTime at 0.
        this.endTime = data.getLong("endTime");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("sessionId", this.sessionId);
        data.put("evaluateId", this.evaluateId);
        data.put("serviceId", this.serviceId);
        data.put("endTime", this.endTime);
        return data;
    }

}
