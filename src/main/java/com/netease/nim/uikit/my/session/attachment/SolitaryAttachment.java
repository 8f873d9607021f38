/*
 * Carries a chain message: its id, creator, topic content, case text, and its entries as a JSON
 * array string in joinJson. Fields are read through JSONObjectUtil and written back under the same
 * keys. The two title methods build display text, and the first one adds a numbered preview of the
 * entries taken from joinJson.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.utils.JSONObjectUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class SolitaryAttachment extends CustomAttachment {


    public int solitaireId;
    public String creatorMember;
    public String creatorName;
    public String content;
    public String solitaryCase;
    /**
     * Kept as a raw JSON array string and parsed only when getJoinStr builds the preview.
     */
    public String joinJson;
    public boolean isOpen;




    public SolitaryAttachment() {
        super(CustomAttachmentType.SolitaryMsg);
    }

    @Override
    protected void parseData(JSONObject data) {




        this.solitaireId = JSONObjectUtil.getInt("solitaireId",data);
        this.creatorMember = JSONObjectUtil.getString("creatorMember", data);
        this.creatorName = JSONObjectUtil.getString("creatorName", data);
        this.content = JSONObjectUtil.getString("content", data);
        this.solitaryCase = JSONObjectUtil.getString("solitaryCase", data);
        this.joinJson = JSONObjectUtil.getString("joinJson", data);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("solitaireId", solitaireId);
        data.put("creatorMember", creatorMember);
        data.put("creatorName", creatorName);
        data.put("content", content);
        data.put("solitaryCase", solitaryCase);
        data.put("joinJson",joinJson);

        return data;
    }

    public String getShowTitle(){

        // Builds "#接龙 " + content + " " + preview. For example, content "Lunch" with entries A and
        // B gives "#接龙 Lunch 1.A 2.B ". A null content is appended as the text "null".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("#接龙");
        stringBuffer.append(" ");
        stringBuffer.append(content);
        stringBuffer.append(" ");
        stringBuffer.append(getJoinStr());
        return stringBuffer.toString();
    }

    public String getShowTitle2(){

        // Builds the creator name followed by the fixed 发起的  #接龙 suffix; a null creatorName is
        // appended as "null".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(creatorName);
        stringBuffer.append("发起的  #接龙");
        return stringBuffer.toString();
    }

    // lists at most the first three entries as "1.xxx 2.xxx 3.xxx "
    private String getJoinStr(){

        StringBuffer stringBuffer = new StringBuffer();

        try {
            // Parsed with org.json, not fastjson, so the elements below are org.json objects.
            JSONArray  jsonLast = new JSONArray(joinJson);

            if (jsonLast.length()>0) {
                int len = jsonLast.length();
                if(len>3) len = 3;

                // Numbering starts at 1; for example, [{"content":"A"},{"content":"B"}] gives "1.A
                // 2.B " with a trailing space.
                for (int i =0;i<len;i++){

                    org.json.JSONObject jsonObject = (org.json.JSONObject) jsonLast.get(i);

                    if (jsonObject!=null){

                        String content = MyJSONObjectUtil.getString("content",jsonObject);
                        int tmp = i+1;
                        stringBuffer.append(tmp);
                        stringBuffer.append(".");
                        stringBuffer.append(content);
                        stringBuffer.append(" ");
                    }
                }
            }

        } catch (JSONException e) {
            // On a JSONException, whatever was appended before the error is returned, which is ""
            // when the array itself fails to parse.
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
