/*
 * Carries a team invitation waiting for confirmation: invitee accounts and nicknames as string
 * lists, plus inviter id and name, message, time and a number. parseData and packData use the same
 * keys, with the lists written as JSON arrays.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TeamInviteConfirmAttachment extends CustomAttachment {
    public List<String> inviteAccounts;//被邀请人accid
    public List<String> inviteNicks;//被邀请人昵称
    public String inviterId;//邀请人accid
    public String inviterName;//邀请人名称
    public String inviteContent;//邀请内容
    public long inviteTime;//邀请发起时间
    public String inviteNo;//编号


    public TeamInviteConfirmAttachment() {
        super(CustomAttachmentType.teamInviteConfirm);
    }

    @Override
    public void parseData(JSONObject jsonObject) {

        try {
            // inviteAccounts is required. If it is absent, size() on null throws after
            // inviteAccounts has been set to an empty list; the catch below handles the exception
            // and every later field stays unset.
            JSONArray jsonArray = jsonObject.getJSONArray("inviteAccounts");
            inviteAccounts = new ArrayList<>();
            for (int i = 0, size = jsonArray.size(); i < size; i++) {
                // Each element is stored through toString, so a numeric id becomes its decimal
                // text.
                inviteAccounts.add(jsonArray.get(i).toString());
            }

            // inviteNicks is optional and stays null when absent.
            if (jsonObject.getJSONArray("inviteNicks") != null) {

                jsonArray = jsonObject.getJSONArray("inviteNicks");
                inviteNicks = new ArrayList<>();
                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    inviteNicks.add(jsonArray.get(i).toString());
                }
            }
            inviterId = jsonObject.getString("inviterId");
            inviterName = jsonObject.getString("inviterName");
            inviteContent = jsonObject.getString("inviteContent");
            // An absent inviteTime throws on unboxing, so inviteNo is then never read.
            inviteTime = jsonObject.getLong("inviteTime");
            inviteNo = jsonObject.getString("inviteNo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The lists are put as Java lists; fastjson serializes them as arrays, which
            // getJSONArray reads back in parseData.
            jsonObject.put("inviteAccounts", inviteAccounts);
            jsonObject.put("inviteNicks", inviteNicks);
            jsonObject.put("inviterId", inviterId);
            jsonObject.put("inviterName", inviterName);
            jsonObject.put("inviteContent", inviteContent);
            jsonObject.put("inviteTime", inviteTime);
            jsonObject.put("inviteNo", inviteNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
