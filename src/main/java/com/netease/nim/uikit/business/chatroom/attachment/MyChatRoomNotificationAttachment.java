/*
 * Custom chat room notification attachment that carries an operator, targets and their nicknames,
 * an extension map, and tip and type strings. The constructor fills in the operator from the
 * logged-in account. parseData reads the fields from a received JSON object, and packData writes
 * them back under the same seven keys.
 */
package com.netease.nim.uikit.business.chatroom.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.session.attachment.CustomAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 聊天室自定义通知
 */
public class MyChatRoomNotificationAttachment extends CustomAttachment {

  public ArrayList<String> targets;
  public ArrayList<String> targetNicks;
  public String operator;
  public String operatorNick;
  public Map<String, Object> extension;
  public String contentTips;
  public String contentType;

  public MyChatRoomNotificationAttachment() {
    // Passes the fixed type key to CustomAttachment.
    super("myChatRoomNitice");
    this.operator = NimUIKitImpl.getAccount();
    NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(operator);
    // The nickname comes from the SDK's local user info and stays null when no info is cached for
    // the account.
    this.operatorNick = userInfo != null ? userInfo.getName() : null;

  }

  @Override protected void parseData(JSONObject data) {
    // The lists are rebuilt only when the key holds an array; otherwise the field keeps its
    // current value.
    if (data.getJSONArray("targets") != null) {
      targets = new ArrayList<>();
      JSONArray tarArray = data.getJSONArray("targets");
      int tarSize = tarArray.size();
      String tar;
      for (int i = 0; i < tarSize; i++) {
        tar = tarArray.getString(i);
        targets.add(tar);
      }
    }

    if (data.getJSONArray("targetNicks") != null) {
      targetNicks = new ArrayList<>();
      JSONArray nickArray = data.getJSONArray("targetNicks");
      int nickSize = nickArray.size();
      String nick;
      for (int i = 0; i < nickSize; i++) {
        nick = nickArray.getString(i);
        targetNicks.add(nick);
      }
    }

    if (data.getJSONObject("extension") != null) {
      String jsonStr = data.getJSONObject("extension").toJSONString();
      // Serialising and parsing again turns the extension object into a plain Map with String
      // keys.
      extension = JSONObject.parseObject(jsonStr,
          new TypeReference<Map<String, Object>>() {
          });
    }

    // These four fields are assigned unconditionally, so a missing key sets the field to null and
    // replaces what the constructor filled in.
    operator = data.getString("operator");
    operatorNick = data.getString("operatorNick");
    contentTips = data.getString("contentTips");
    contentType = data.getString("contentType");
  }

  @Override protected JSONObject packData() {
    JSONObject jsonObject = new JSONObject();

    jsonObject.put("targets", targets);
    jsonObject.put("targetNicks", targetNicks);
    jsonObject.put("operator", operator);
    jsonObject.put("operatorNick", operatorNick);
    jsonObject.put("extension", extension);
    jsonObject.put("contentTips", contentTips);
    jsonObject.put("contentType", contentType);
    return jsonObject;
  }
}
