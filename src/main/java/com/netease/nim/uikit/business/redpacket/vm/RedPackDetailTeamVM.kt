/*
 * Builds the display state for a group red packet's detail screen from a RedPackReceiveBean
 * carried in an Intent. getIntent reads the bean, reverses the receiver list and totals and
 * formats amounts through resetReceiveData. It then sets the sent-by-me, claimed, completed and
 * expired flags, marks the largest claim on completed type "2" packets, and composes the top tip
 * text. Last, resetTeamAccounts fills in receiver nicknames and avatars and signals the view
 * through isNeedNotifyData. The other fields are plain vars the view reads once getIntent has
 * returned.
 */
package com.netease.nim.uikit.business.redpacket.vm

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiverItem
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nim.uikit.my.bean.MyNimUserInfo
import com.netease.nim.uikit.my.utils.SessionUtil
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.garrano.lib.base.utils.LogUtil
import com.garrano.lib.base.vm.BasePresenter

import java.math.BigDecimal

class RedPackDetailTeamVM : BasePresenter() {

    /**
     * 红包详情Bean
     */
    var redPackReceiveBean: RedPackReceiveBean? = null

    /**
     * 会话ID
     */
    var sessionId: String = ""

    /**
     * 发送者Account
     */
    var fromAccount: String = ""

    /**
     * 是否是我发的红包
     */
    var isMySend = true

    /**
     * 我是否抢到过
     */
    var isClaimed = false

    /**
     * 是否已被领完
     */
    var isCompleted = false

    /**
     * 是否已过期
     */
    var isTimeOut = false

    /**
     * 被领完所用时间（相对红包创建时间）
     */
    var completedTime: Long = 0

    /**
     * 被领完所用时间（String）（相对红包创建时间）
     */
    var completedTimeStr = ""

    /**
     * 红包总金额（保留两位小数）
     */
    var myReceiveTotal = "0.00"

    /**
     * Team红包里自己是否抢到过
     */
    var teamRedPackMyIsReceive = false

    var myTeamReceiveTotal = "0.00"

    /**
     * 接收者Account
     */
    val memberAccounts: MutableList<String> = mutableListOf()

    /**
     * 发送者 头像
     */
    var sendAvatar = ""

    /**
     * 发送者 昵称
     */
    var sendNick = ""

    /**
     * 红包标题
     */
    var redPackTitle = ""

    /**
     * 红包领取列表
     */
    var redPackReceiverList: MutableList<RedPackReceiverItem?> = mutableListOf()

    /**
     * 红包领取总额
     */
    var receiveAllTotal = BigDecimal(0)

    /**
     * 红包TeamTopTips
     */
    var teamRedPackTopTips = ""


    /**
     * Set to true to tell the observer the receiver list changed; it uses setValue, so
     * resetTeamAccounts must run on the main thread.
     */
    var isNeedNotifyData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Counts receivers processed since the last intermediate notification; it is not reset after
     * the loop, so it carries over between calls.
     */
    var setingCount = 0

    /**
     * 获取Intent
     */
    fun getIntent(intent: Intent) {
        // With no extra, every field keeps its default; a failed cast is swallowed, and the null
        // check below then stops the method.
        if (intent.getSerializableExtra("redPackReceiveBean") == null) return
        try {
            redPackReceiveBean =
                intent.getSerializableExtra("redPackReceiveBean") as RedPackReceiveBean
        } catch (e: Exception) {
        }

        if (redPackReceiveBean?.redPacket == null) return

        redPackReceiveBean?.redPacket?.let {
            sessionId = it.toObj
            fromAccount = it.fromMember
            redPackTitle = it.title
        }

        // After the reverse, index 0 holds the bean's last receiver, which the completion check
        // reads as the latest claim time.
        redPackReceiverList.clear()
        redPackReceiverList.addAll(redPackReceiveBean?.receiverList!!)
        redPackReceiverList.reverse()

        // Must run before the tip text and checkMax, because it fills receiveAllTotal and rounds
        // each item's money to two places.
        resetReceiveData()

        val userInfo: UserInfo =
            NimUIKit.getUserInfoProvider().getUserInfo(fromAccount)
        sendNick = (SessionUtil.getNick(fromAccount))
        // sendAvatar stays empty when the user info has no avatar.
        if (userInfo.avatar != null) {
            sendAvatar = userInfo.avatar
        }


        try {
            // Rounds half up, so "12.345" becomes "12.35"; if parsing fails the value stays
            // "0.00".
            myReceiveTotal =
                BigDecimal(redPackReceiveBean?.redPacket!!.money).setScale(
                    2,
                    BigDecimal.ROUND_HALF_UP
                ).toString()
        } catch (e: Exception) {
        }

        isMySend = (NimUIKitImpl.getAccount() == fromAccount)

        isClaimed = (redPackReceiveBean!!.myIsReceive)


        val itemReacivedCount = redPackReceiverList.size
        // Completed once the claim count reaches num, for example 5 claims of 5; completedTime is
        // the latest claim time minus the packet's creation time, both parsed with the same
        // pattern.
        if (itemReacivedCount >= redPackReceiveBean!!.redPacket!!.num) {
            isCompleted = true
            val lastTimeOfString: String = redPackReceiverList[0]!!.createTime
            val firstTimeString: String = redPackReceiveBean!!.redPacket!!.createTime
            completedTime =
                TimeUtil.getTimeOfString(lastTimeOfString, "yyyy-MM-dd HH:mm:ss") -
                        TimeUtil.getTimeOfString(
                            firstTimeString,
                            "yyyy-MM-dd HH:mm:ss"
                        )
            // The Long is truncated to Int before it is formatted for display.
            completedTimeStr =
                TimeUtil.getElapseTimeForShow(completedTime.toInt())
            LogUtil.d("completedTimeStr$completedTimeStr")
        }

        // checkMax also returns unless isCompleted, so only fully claimed type "2" packets get a
        // max marker.
        if (redPackReceiveBean!!.redPacket!!.type == "2") {
            checkMax()
        }


        val createTime: Long =
            TimeUtil.getTimeOfString(redPackReceiveBean?.redPacket!!.createTime, "yyyy-MM-dd HH:mm:ss")
        val time = redPackReceiveBean?.redPacket!!.time
        // Expired when the response code is 106 or the packet status is "2".
        if (redPackReceiveBean?.code == 106
            || redPackReceiveBean?.redPacket?.status == "2"
        ) {
            isTimeOut = true
        }


        receiveAllTotal =
            receiveAllTotal.setScale(2, BigDecimal.ROUND_HALF_UP)
        val paonedMoney = BigDecimal(redPackReceiveBean!!.redPacket!!.money)
            .setScale(2, BigDecimal.ROUND_HALF_UP)
        // Expired takes priority over completed; for example, 3 of 5 claimed for 6.00 of 10.00
        // gives "已领取 3/5个，共6.00/10.00元" with the expiry prefix.
        if (isTimeOut) {
            teamRedPackTopTips =
                "该红包已过期，已领取 ${redPackReceiverList.size}/${redPackReceiveBean!!.redPacket!!.num}个，共${receiveAllTotal}/${paonedMoney}元"

        } else {
            if (isCompleted) {
                teamRedPackTopTips =
                    "${redPackReceiveBean!!.redPacket!!.num}个红包共${paonedMoney}元，${completedTimeStr}被抢光"
            } else {
                teamRedPackTopTips =
                    "已领取 ${redPackReceiverList.size}/${redPackReceiveBean!!.redPacket!!.num}个，共${receiveAllTotal}/${paonedMoney}元"
            }
        }
        resetTeamAccounts()
    }

    /**
     * Skips null items and adds each raw amount to receiveAllTotal before that item's money is
     * rounded, so "1.005" plus "2" sums to 3.005, which becomes 3.01 at the later setScale.
     */
    private fun resetReceiveData() {
        redPackReceiverList.forEach {
            if (it == null) {
                return@forEach
            }
            memberAccounts.add(it.memberNo)
            receiveAllTotal =
                receiveAllTotal.add(BigDecimal(it.money))
            it.money =
                BigDecimal(it.money)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            it.createTime2 = TimeUtil.getTimeShowString3(TimeUtil.getTimeOfString(it.createTime, "yyyy-MM-dd HH:mm:ss"))
            // Records the current account's own amount and claimed flag when it appears among the
            // receivers.
            if (NimUIKitImpl.getAccount() == it.memberNo) {
                myTeamReceiveTotal = it.money.toString()
                teamRedPackMyIsReceive = (true)
            }
        }
    }

    /**
     * 刷新领取者的昵称与头像，每处理约十项通知一次刷新
     */
    fun resetTeamAccounts() {
        redPackReceiverList.forEach {
            if (it == null) {
                return@forEach
            }
            val myNimUserInfo: MyNimUserInfo = SessionUtil.getMyNimUserInfo(it.memberNo)
            it.receiveNick = myNimUserInfo.nickName
            it.receiveAvatar = myNimUserInfo.avatar

            // Starting from 0, the first intermediate notification fires on the 11th item and then
            // on every 10th item after that.
            if (setingCount > 9) {
                isNeedNotifyData.value = true
                setingCount = 0
            }
            setingCount++
        }
        // Always notifies once after the loop, even when the list is empty.
        isNeedNotifyData.value = true
    }

    private val comp2: Comparator<RedPackReceiverItem?> =
        object : Comparator<RedPackReceiverItem?> {
            override fun compare(
                lhs: RedPackReceiverItem?,
                rhs: RedPackReceiverItem?
            ): Int {
                // Orders items by time descending: a left time of 5 against a right time of 3
                // returns -1, so 5 sorts first; a null item throws.
                val i = lhs?.time!! - rhs?.time!!
                if (i > 0) {
                    return -1
                } else if (i < 0) {
                    return 1
                } else {
                    return 0
                }
            }
        }

    /**
     * 标记领取金额最大的一项
     */
    fun checkMax() {
        if (!isCompleted) return
        var max: RedPackReceiverItem? = null
        // Scans from the end and replaces only on a strictly greater Float amount, so with 2.00,
        // 3.00, 3.00 the item at index 2 wins.
        for (i in redPackReceiverList.size - 1 downTo 0) {
            val user = redPackReceiverList[i]
            if (max != null) {
                if (max.money
                        .toFloat() < user!!.money.toFloat()
                ) max = user
            } else {
                max = user
            }
        }
        // Marks every item sharing the winning id.
        for (data in redPackReceiverList) {
            if (max!!.id == data!!.id) {
                data.isMax = true
            }
        }
    }
}
