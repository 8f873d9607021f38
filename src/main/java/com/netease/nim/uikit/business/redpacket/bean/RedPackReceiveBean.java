/*
 * Wraps a claim-details response in which data holds the claimant list and the packet info. The
 * getters return new empty objects in place of null, so a caller can use the result directly.
 * getMyIsReceive scans that list for the signed-in account.
 */
package com.netease.nim.uikit.business.redpacket.bean;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.garrano.lib.base.http.HttpBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 领取红包
 */

public class RedPackReceiveBean extends HttpBaseBean implements Serializable {
    public ReceiveData data;

    public List<RedPackReceiverItem> getReceiverList() {
        if (data != null && data.receives != null) {
            return data.receives;
        }
        return new ArrayList<>();
    }

    public RedPackInfoBean getRedPacket() {
        if (data != null && data.redPacket != null) {
            return data.redPacket;
        }
        return new RedPackInfoBean();
    }

    /**
     * 判断自己是否领取过
     */
    public boolean getMyIsReceive() {
        List<RedPackReceiverItem> list = getReceiverList();
        if (list != null && list.size() > 0) {
            for (RedPackReceiverItem item : list) {
                if (item == null) {
                    continue;
                }
                // getAccount() is the receiver of equals, so a null account throws; a null
                // memberNo just fails to match.
                if (NimUIKitImpl.getAccount().equals(item.memberNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * RedPackReceiveBean.
     */
    public class ReceiveData implements Serializable {
        public List<RedPackReceiverItem> receives;
        public RedPackInfoBean redPacket;
    }
}
