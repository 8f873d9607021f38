/*
 * Turns a red-packet lookup result delivered through an Intent into display state for a one-to-one
 * red-packet detail screen. getIntent copies the packet's target, sender and title, and replaces
 * the receiver list. It then resolves the sender's nick and avatar, formats the amount and sets
 * the status flags. When the packet counts as claimed or fully taken, it calls getReceiveInfo.
 * That method fills in the first receiver's avatar, nick and time, then posts true to
 * isNeedNotifyData so observers can redraw.
 */
package com.netease.nim.uikit.business.redpacket.vm

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.redpacket.bean.RedPackInfoBean
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiverItem
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nim.uikit.my.utils.SessionUtil
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.garrano.lib.base.vm.BasePresenter

import java.math.BigDecimal

class RedPackDetailP2PVM : BasePresenter() {

    var sessionId: String = ""
    var fromAccount: String = ""
    var redPacId: String = ""
    var redPackReceiveBean: RedPackReceiveBean? = null
    var redPackInfoBean: RedPackInfoBean? = null

    var isClaimed: Boolean = false // 红包已领取
    var isCompleted: Boolean = false // 红包已领完
    var isTimeOut: Boolean = false // 红包已过期
    var isMySend: Boolean = true

    var sendAvatar: String = ""
    var sendNick: String = ""
    var redPackTitle: String = ""
    var receiverNick: String = ""

    var redPackReceiverList: MutableList<RedPackReceiverItem> = ArrayList()

    var p2pReceiveAvatar: String = ""
    var p2pReceiveNick: String = ""
    var p2pReceiveTime: String = ""
    /**
     * Stays at "0.00" when the packet's money cannot be parsed.
     */
    var myReceiveTotal: String = "0.00"
    var receiver : UserInfo? = null

    /**
     * Set to true only by getReceiveInfo; observers use it as the signal that the receiver fields
     * are filled.
     */
    var isNeedNotifyData = MutableLiveData<Boolean>()

    fun getIntent(intent: Intent) {
        // Returns before touching any state when the extra is absent, leaving every field at its
        // default.
        if (intent.getSerializableExtra("redPackReceiveBean") == null) return
        try {
            redPackReceiveBean = intent.getSerializableExtra("redPackReceiveBean") as RedPackReceiveBean?
        } catch (e: Exception) {
        }
        if (redPackReceiveBean == null || redPackReceiveBean?.redPacket == null) return
        if (redPackReceiveBean?.redPacket != null && redPackReceiveBean?.redPacket != null) {
            // toObj, fromMember and title are asserted non-null, so a packet missing any of them
            // throws here.
            redPackInfoBean = redPackReceiveBean?.redPacket!!
            sessionId = redPackInfoBean?.toObj!!
            fromAccount = redPackInfoBean?.fromMember!!
            redPackTitle = redPackInfoBean?.title!!
        }

        // The list is replaced, not appended to, and receiverList must be non-null.
        redPackReceiverList?.clear()
        redPackReceiverList?.addAll(redPackReceiveBean?.receiverList!!)

        var userInfo: UserInfo = NimUIKit.getUserInfoProvider().getUserInfo(fromAccount)
        sendNick = SessionUtil.getNick(fromAccount)!!
        if (userInfo.avatar != null) {
            sendAvatar = userInfo.avatar
        }

        try {
            // Rounds half-up to two places: "3.145" becomes "3.15" and "5" becomes "5.00". A parse
            // failure is swallowed.
            myReceiveTotal = BigDecimal(redPackInfoBean?.money).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        } catch (e: Exception) {
        }

        isMySend = NimUIKitImpl.getAccount() == fromAccount

        // Status "2" takes precedence, so an expired packet is flagged timed out even if it has
        // receivers. Otherwise a non-empty receiver list means claimed. With no receivers, the
        // result code decides: 105 claimed, 106 timed out, 107 all taken.
        if ("2".equals(redPackReceiveBean?.redPacket?.status)) { // 已过期
            isTimeOut = true
        } else {
            if (redPackReceiverList?.size!! > 0) { // 已领取
                isClaimed = true
                getReceiveInfo()
            } else {
                if (redPackReceiveBean?.code == 105) {
                    isClaimed = true
                    getReceiveInfo()
                } else if (redPackReceiveBean?.code == 106) {
                    isTimeOut = true
                } else if (redPackReceiveBean?.code == 107) {
                    isCompleted = true
                    getReceiveInfo()
                }
            }
        }
    }

    fun getReceiveInfo(){
        // Only the first receiver is shown. With an empty list nothing changes and no notification
        // is sent.
        if (redPackReceiverList?.size!! > 0) {
            var bean = redPackReceiverList?.get(0)!!
            var userInfo = SessionUtil.getMyNimUserInfo(bean.memberNo)!!
            // createTime is first turned into a "yyyy-MM-dd HH:mm:ss" string, which
            // getTimeShowString then converts into the display text.
            var timeString = TimeUtil.getTimeOfString(bean.createTime, "yyyy-MM-dd HH:mm:ss")

            p2pReceiveAvatar = userInfo.avatar
            p2pReceiveNick = userInfo.nickName
            p2pReceiveTime = TimeUtil.getTimeShowString(timeString, false)
            // Assigning value on LiveData requires the main thread, so getIntent must be called
            // there.
            isNeedNotifyData.value = true
        }
    }
}
