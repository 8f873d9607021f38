/*
 * Turns a red packet claim response in JSON into a RedPackReceiveBean. The top-level code, msg and
 * status go straight onto the bean, and the data object's receives array and redPacket object are
 * handed to the RedPackReceiverItem and RedPackInfoBean constructors. Parsing never throws to the
 * caller: empty input or any failure returns whatever was filled in so far.
 */
package com.netease.nim.uikit.business.redpacket.bean.util;

import android.text.TextUtils;

import com.netease.nim.uikit.business.redpacket.bean.RedPackInfoBean;
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean;
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiverItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedReceiveBeanUtil {
    public RedReceiveBeanUtil() {
    }

    /**
     * Returns a new bean even for null or empty input, so callers always get a non-null object.
     * With org.json a missing key or a wrong type throws, the shared catch stops parsing, and
     * later fields keep their defaults. For example, if receives is absent, code, msg and status
     * are set but redPacket is not.
     */
    public RedPackReceiveBean getRedPackReceiveBean(String redPackReceiveBeanStr) {
        RedPackReceiveBean bean = new RedPackReceiveBean();
        if (TextUtils.isEmpty(redPackReceiveBeanStr)) {
            return bean;
        }
        try {
            JSONObject redPackReceiveBeanObject = new JSONObject(redPackReceiveBeanStr);
            bean.code = redPackReceiveBeanObject.getInt("code");
            bean.msg = redPackReceiveBeanObject.getString("msg");
            bean.status = redPackReceiveBeanObject.getInt("status");

            JSONObject dataJsonObject = redPackReceiveBeanObject.getJSONObject("data");
            if (dataJsonObject == null) {
                return bean;
            }

            JSONArray receivesArray = dataJsonObject.getJSONArray("receives");
            bean.data.receives = getRedPackReceiverItems(receivesArray);

            JSONObject redPacket = dataJsonObject.getJSONObject("redPacket");
            if (redPacket != null) {
                RedPackInfoBean infoBean = new RedPackInfoBean(redPacket);
                bean.data.redPacket = infoBean;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Each element is read in its own try, so an entry that is not an object drops only itself,
     * not the whole list. Null or empty input gives an empty list rather than null.
     */
    private List<RedPackReceiverItem> getRedPackReceiverItems(JSONArray receiverItemArray) {
        List<RedPackReceiverItem> receverItems = new ArrayList<RedPackReceiverItem>();
        if (receiverItemArray == null || receiverItemArray.length() <= 0) {
            return receverItems;
        }
        int len = receiverItemArray.length();
        for (int position = 0; position < len; position++) {
            try {
                JSONObject redPackReceiverItem = receiverItemArray.getJSONObject(position);
                if (redPackReceiverItem != null) {
                    receverItems.add(new RedPackReceiverItem(redPackReceiverItem));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return receverItems;


    }
}
