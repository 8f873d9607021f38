/*
 * Holds the state and the rules behind a page that sends a red packet into a one-to-one or team
 * chat. getIntent must run first: it sets the session, chooses group or P2P mode, and starts a
 * fetch of the balance and the password flag. As the user types, checkMoney and checkCount run the
 * check methods. These share topTips, isShowUnSendTips, the two color fields and mInputTotal, and
 * they publish whether sending is allowed through isCanSend. postSendRedPack then posts
 * mInputTotal in cents to the server and reports through sendRqResult, while sendRedPack puts the
 * packet message into the chat and reports through sendRedPackResult.
 */
package com.netease.nim.uikit.business.redpacket.vm

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.redpacket.attachment.ReaPackAttachment
import com.netease.nim.uikit.business.redpacket.bean.RedPackSendMsgBean
import com.netease.nim.uikit.business.redpacket.bean.RedPackSendRqBean
import com.netease.nim.uikit.business.redpacket.bean.UserInfoBean
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nim.uikit.my.event.SendMessgeToListEvent
import com.netease.nim.uikit.my.session.IsNoFriendAttachment
import com.netease.nim.uikit.my.utils.SessionUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.garrano.lib.base.http.HttpBaseBean
import com.garrano.lib.base.http.HttpManager
import com.garrano.lib.base.http.HttpUrlManager
import com.garrano.lib.base.http.MyRequestCallBack
import com.garrano.lib.base.utils.LoadingDialogUtil
import com.garrano.lib.base.utils.LogUtil
import com.garrano.lib.base.utils.ToastUtil
import com.garrano.lib.base.vm.BasePresenter

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class SendRedPackVM : BasePresenter() {
    /**
     * Value written to sendRedPackResult by sendRedPack; sendFail below is the matching value for
     * a rejected server request.
     */
    val sendSuccess = 0
    var sessionType: SessionTypeEnum? = null
    var sessionId = ""

    // 余额
    var balanceBigDecimal = BigDecimal(0)

    // 红包发送结果
    var sendRedPackResult = MutableLiveData<Int>()
    val sendFail = -1
    var isCanSend = MutableLiveData<Boolean>()
    /**
     * Amount in yuan that postSendRedPack multiplies by 100. It must be set by a check method
     * before posting, or the !! there throws.
     */
    var mInputTotal: BigDecimal? = null
    var teamCount = 0

    // 是否群红包
    var isGroupRedPack = false

    // 是否普通红包
    var isNormalRedPack = false
    /**
     * Cap for a single packet, which is also the cap for a P2P total; maxTotal2 caps the whole
     * payment of a group packet.
     */
    val maxTotal1 = "500"
    val maxTotal2 = "250000"
    val maxCount = 500

    var bottomTips = ""
    var isHasPwd = false

    fun getIntent(intent: Intent?) {
        // Needs a non-null intent carrying a sessionId extra; otherwise the !! throws.
        sessionId = intent?.getStringExtra("sessionId")!!
        sessionType = intent.getSerializableExtra("sessionType") as SessionTypeEnum?
        bottomTips = "未领取的红包将在24小时之后自动退回到余额中"
        // Any session type other than P2P, including a missing one, is handled as a group packet.
        if (SessionTypeEnum.P2P == sessionType) {
            isGroupRedPack = false
            topTips = "单个红包金额不可超过${maxTotal1}元"
        } else {
            // 群红包
            isGroupRedPack = true
            // 获取群成员数
            val team = NimUIKit.getTeamProvider().getTeamById(sessionId)
            // When the team is not found, teamCount keeps its previous value, 0 on a fresh
            // instance.
            if (team != null) {
                teamCount = team.memberCount
            }
        }
        getMemberInfo()
    }


    /**
     * Group mode resets mInputTotal to zero first, so a failed money check on the empty or normal
     * path leaves zero rather than an earlier total.
     */
    fun checkMoney(money: String, count: String) {
        if (isGroupRedPack) {
            //群红包
            mInputTotal = BigDecimal("0")
            if (!checkGroupMoney(money)) {
                return
            }
            if (checkGroupCount(count)) {
                checkGroupAllTotal(money, count)
            }
        } else {
            //点对点红包
            checkP2PTotal(money)
        }
    }

    /**
     * Same checks as checkMoney's group branch but with count first, so an invalid count's tip is
     * the one left in topTips.
     */
    fun checkCount(money: String, count: String) {
        if (!checkGroupCount(count)) {
            return
        }
        if (checkGroupMoney(money)) {
            checkGroupAllTotal(money, count)
        }
    }

    /**
     * Example: "12.345" gives mInputTotal 12.35 and can send; "600" is over 500 and shows the tip;
     * "" becomes 0.00, which can't send and shows no tip.
     */
    fun checkP2PTotal(totalStr: String) {
        var totalStr = totalStr
        isShowUnSendTips = false
        if (totalStr.isEmpty()) {
            totalStr = "0.00"
        }
        val total = BigDecimal(totalStr)
        val maxone = BigDecimal(maxTotal1)
        mInputTotal = total.setScale(2, BigDecimal.ROUND_HALF_UP)
        var canSend = false
        if (total > maxone) {
            isShowUnSendTips = true
        }
        if (total > BigDecimal.ZERO && total <= maxone) {
            canSend = true
        }
        setMoneyColor(canSend)
        isCanSend.value = canSend
    }

    /**
     * Returns true only when the money field alone is acceptable. It leaves isCanSend false so
     * that checkGroupAllTotal decides the final answer.
     */
    fun checkGroupMoney(money: String): Boolean {
        var canSend: Boolean
        // Empty or "0" is treated as not yet typed: sending is blocked but no tip is shown.
        if (money.isEmpty() || "0" == money) {
            canSend = false
            isShowUnSendTips = false
            isCanSend.value = canSend
            return false
        }
        val total = BigDecimal(money)
        //如果是普通红包，判断单个红包是否在范围
        if (isNormalRedPack) {
            // Only the exact text "0.00" gets the minimum tip; other zero forms such as "0.0" fall
            // to the next check and are blocked without a tip.
            if ("0.00" == money) {
                canSend = false
                topTips = "单个红包金额不可低于0.01元"
                setMoneyColor(canSend)
                isShowUnSendTips = true
                isCanSend.value = canSend
                return false
            }
            if (BigDecimal(money).toDouble() <= 0) {
                canSend = false
                isShowUnSendTips = false
                isCanSend.value = canSend
                return false
            }
            if (total > BigDecimal(maxTotal1)) {
                canSend = false
                topTips = "单个红包金额不可超过${maxTotal1}元"
                setMoneyColor(canSend)
                isShowUnSendTips = true
                isCanSend.value = canSend
                return false
            }
            canSend = true
            setMoneyColor(canSend)
            isShowUnSendTips = false
            // 金额合法，是否可发送由总额校验决定
            isCanSend.value = false
        } else {
            // In this mode money is the whole payment, so it is stored as the total and checked
            // against maxTotal2; the per-packet limits are checked later in checkGroupAllTotal.
            mInputTotal = total
            if (total > BigDecimal(maxTotal2)) {
                canSend = false
                topTips = "单次支付总额不可超过${maxTotal2}元"
                setMoneyColor(canSend)
                isShowUnSendTips = true
                isCanSend.value = canSend
                return false
            }
            canSend = true
            setMoneyColor(canSend)
            isShowUnSendTips = false
            isCanSend.value = false
        }
        return true
    }

    /**
     * The page reads moneyTextColor: c_333 for valid input, c_a36863 for invalid.
     */
    fun setMoneyColor(isCanSend: Boolean) {
        moneyTextColor = if(isCanSend) R.color.c_333 else R.color.c_a36863
    }

    fun setCountColor(isCanSend: Boolean) {
        countTextColor = if(isCanSend) R.color.c_333 else R.color.c_a36863
    }

    fun checkGroupCount(count: String): Boolean {
        var canSend: Boolean
        // An empty count resets the color to the valid one and shows no tip, since nothing has
        // been entered yet.
        if (count.isEmpty()) {
            canSend = false
            setCountColor(true)
            isShowUnSendTips = false
            isCanSend.value = canSend
            return false
        }
        if ("0" == count) {
            canSend = false
            topTips = "红包数量最少1个"
            setCountColor(canSend)
            isShowUnSendTips = true
            isCanSend.value = canSend
            return false
        }
        // Compared as a BigInteger, so a count too large for an Int is refused as too many.
        if (count.toBigInteger() > maxCount.toBigInteger()) {
            canSend = false
            topTips = "一次最多发${maxCount}个"
            setCountColor(canSend)
            isShowUnSendTips = true
            isCanSend.value = canSend
            return false
        }
        canSend = true
        setCountColor(canSend)
        isShowUnSendTips = false
        // 数量合法，是否可发送由总额校验决定
        isCanSend.value = false
        return true
    }

    /**
     * @param money 红包金额
     * @param count 红包个数
     * @description 判断 仅对群红包
     */
    fun checkGroupAllTotal(money: String, count: String) {
        var canSend: Boolean
        // Returns without touching isCanSend or the tips, so the state left by the earlier checks
        // stands.
        if (money.isEmpty() || count.isEmpty()) {
            return
        }
        var allTotal: BigDecimal
        var perTotal: BigDecimal? = null
        var totalShowTotal = BigDecimal(1)
        if (isNormalRedPack) {
            // In normal mode money is per packet, so the total is money times count, e.g. 2 × 3 =
            // 6.00.
            allTotal = BigDecimal(money).multiply(BigDecimal(count))
        } else {
            allTotal = BigDecimal(money)
            // Per-packet amount in cents, kept to two decimals. For money 1 and count 200 it is
            // 0.50, which is under one cent and is refused. perTotal would round 0.005 up to 0.01
            // and would let it pass.
            totalShowTotal = allTotal.multiply(BigDecimal(100)).divide(BigDecimal(count), 2, BigDecimal.ROUND_HALF_UP)
            perTotal = allTotal.divide(BigDecimal(count), 2, BigDecimal.ROUND_HALF_UP)
        }
        val mc = BigDecimal(maxTotal2)
        // 保留小数点后两位
        mInputTotal = allTotal.setScale(2, BigDecimal.ROUND_HALF_UP)
        if (allTotal > mc) {
            canSend = false
            topTips = "单次支付总额不可超过" + maxTotal2 + "元"
            setMoneyColor(canSend)
            isShowUnSendTips = true
            isCanSend.value = canSend
            return
        }
        if (!isNormalRedPack) {
            val min = BigDecimal(1)
            if (totalShowTotal < min) {
                canSend = false
                topTips = "单个红包金额不可低于0.01元"
                setMoneyColor(canSend)
                setCountColor(canSend)
                isShowUnSendTips = true
                isCanSend.value = canSend
                return
            }
        }
        if (!isNormalRedPack) {
            val tc = BigDecimal(maxTotal1)
            // perTotal is set whenever isNormalRedPack is false. Example: money 1200 with count 2
            // gives 600, which is over 500.
            if (perTotal!! > tc) {
                canSend = false
                topTips = "单个红包金额不能超过${maxTotal1}元"
                setMoneyColor(canSend)
                setCountColor(canSend)
                isShowUnSendTips = true
                isCanSend.value = canSend
                return
            }
        }
        canSend = true
        setMoneyColor(canSend)
        setCountColor(canSend)
        isShowUnSendTips = false
        isCanSend.value = canSend
    }

    fun sendRedPack(title: String, count: String) {
        val titleTemp = if (title.isNotEmpty()) title else "恭喜发财，大吉大利"
        // A group packet needs a count other than empty or "0"; otherwise nothing is sent and no
        // result is posted.
        if (isGroupRedPack && (count.isEmpty() || "0" == count)) {
            return
        }

        val attachment = ReaPackAttachment()
        attachment.title = titleTemp
        attachment.from = NimUIKitImpl.getAccount()
        val messageList: MutableList<IMMessage> = ArrayList()
        // The message is sent first and then added to the list that is posted on the event bus,
        // together with the optional notice below.
        val message = MessageBuilder.createCustomMessage(sessionId, sessionType, "红包", attachment)
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
        messageList.add(message)

        LogUtil.d("json:" + Gson().toJson(attachment))

        // Only for P2P sessions that SessionUtil reports as unable to send. The notice is saved
        // locally as already successful and does not count as unread.
        if (!SessionUtil.getIsCanSendMsg(sessionId, sessionType) && SessionTypeEnum.P2P == sessionType) {
            //单聊且不能发消息时，本地插入一条非好友提示消息
            val isNoFriendAttachment = IsNoFriendAttachment()
            val msgNoFriend = MessageBuilder.createCustomMessage(sessionId, sessionType, isNoFriendAttachment)
            msgNoFriend.content = " "
            msgNoFriend.status = MsgStatusEnum.success
            val config = CustomMessageConfig()
            config.enableUnreadCount = false
            msgNoFriend.config = config
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(msgNoFriend, false)
            messageList.add(msgNoFriend)
        }
        val sendMessgeToListEvent = SendMessgeToListEvent()
        sendMessgeToListEvent.messageList = messageList
        EventBus.getDefault().post(sendMessgeToListEvent)
        // Set right after the send calls, without waiting for any delivery callback.
        sendRedPackResult.value = sendSuccess

    }

    fun changeGroupRedPackType() {
        // Flipping this changes how money is read by the checks: per packet when true, total when
        // false.
        isNormalRedPack = !isNormalRedPack
    }

    val pageName = "RedPackSend"

    fun postSendRedPack(title: String, count: String, pwd32: String) {
        var titleTemp = if (title.isNotEmpty()) title else "恭喜发财，大吉大利"
        val sendRedPackBean = RedPackSendRqBean()
        sendRedPackBean.toId = sessionId
        // toInt drops any fraction left. mInputTotal is two decimals after the total checks, so
        // 6.00 gives 600. An unscaled 1.234 would give 123.
        val cost = mInputTotal!!.multiply(BigDecimal(100)).toInt()
        sendRedPackBean.money = cost
        sendRedPackBean.payPw = pwd32
        sendRedPackBean.title = titleTemp
        // Type 1 is P2P with num 1. A group packet sends the parsed count with type 2, or type 3
        // when isNormalRedPack is true.
        if (isGroupRedPack) {
            sendRedPackBean.num = count.toInt()
            if (!isNormalRedPack) {
                sendRedPackBean.type = 2
            } else {
                sendRedPackBean.type = 3
            }
        } else {
            sendRedPackBean.num = 1
            sendRedPackBean.type = 1
        }
        val redPackSendMsgBean = RedPackSendMsgBean()
        redPackSendMsgBean.setData(
            cost,
            titleTemp,
            NimUIKitImpl.getAccount()
        )
        LogUtil.d("redPackSendMsgBean.json1 ;" + redPackSendMsgBean.jsonStr)
        sendRedPackBean.jsonString = redPackSendMsgBean.jsonStr
        val sendJson = Gson().toJson(sendRedPackBean)
        HttpManager.getInstance2(pageName)
            .sendPostJson(HttpUrlManager.REDPACKER_SEND, sendJson,
                object : MyRequestCallBack<HttpBaseBean>() {
                    override fun onSuccess(obj: HttpBaseBean?) {
                        // status is tested before code. 200 maps to 0, code 101 to sendFail
                        // without a toast, code 103 to -2 with the server message, and anything
                        // else, including a null body, to -3.
                        if (obj != null && obj.status == 200) {
                            sendRqResult.value = 0
                            //红包发送成功
                        } else if (obj != null && obj.code == 101) {
                            sendRqResult.value = sendFail
                            //红包发送失败
                        } else if (obj != null && obj.code == 103) {
                            //红包发送失败
                            sendRqResult.value = -2
                            ToastUtil.showToast(obj.msg)
                        } else {
                            ToastUtil.showToast(obj?.msg)
                            sendRqResult.value = -3
                            //其他异常
                        }
                    }

                    // A transport failure is reported like an unknown server reply, as -3 with a
                    // toast.
                    override fun onFailure(error: Int, msg: String?) {
                        sendRqResult.value = -3
                        ToastUtil.showToast(msg)
                    }
                })
    }

    val sendRqResult = MutableLiveData<Int>()

    fun getMemberInfo() {
        HttpManager.getInstance2(pageName)
            .sendGet(HttpUrlManager.GET_MEMBER_MYPAGE, HashMap<String, Any>(),
                object : MyRequestCallBack<UserInfoBean?>() {
                    override fun onSuccess(result: UserInfoBean?) {
                        // True only when the field is exactly "1"; a null result or data leaves it
                        // false.
                        isHasPwd = "1" == result?.data?.erjipassword
                        // The loading dialog is closed on both success and failure.
                        LoadingDialogUtil.closeDialog()
                        if (result != null) {
                            if (result.data != null) {
                                // The balance stays at its previous value when the result or its
                                // data is null.
                                balanceBigDecimal = BigDecimal(result.data.money)
                            }
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        LoadingDialogUtil.closeDialog()

                    }
                })
    }

    /**
     * Tip text and display flags written by the check methods for the page to show; topTips starts
     * empty for group sessions until a check fills it.
     */
    var topTips = ""
    var isShowUnSendTips = false // 是否显示不可发送提示 topTips
    var moneyTextColor = R.color.c_333 // 金额字体颜色
    var countTextColor = R.color.c_333 // 数量字体颜色
}
