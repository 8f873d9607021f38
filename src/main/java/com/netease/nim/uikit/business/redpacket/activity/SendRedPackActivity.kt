/*
 * Drives a screen for sending a red packet, either to one chat or as a group packet whose mode can
 * be switched between the two types. Input validation, totals and sending are left to the
 * SendRedPackVM presenter; this activity relays edits to it and redraws from its LiveData in
 * getData. Sending runs in order: a password check, a PayDialog confirming the amount against the
 * balance, a PassWordDialog, then the presenter's post, whose result code closes the screen or
 * offers a retry. Password setup and top-up happen on other screens reached through EventBus
 * string posts, and their completion events come back to rnReBack to reload member info.
 */
package com.netease.nim.uikit.business.redpacket.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.redpacket.dialog.PayDialog
import com.netease.nim.uikit.business.redpacket.vm.SendRedPackVM
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.garrano.lib.base.ui.BaseMvpActivity
import com.garrano.lib.base.utils.LoadingDialogUtil
import com.garrano.lib.base.utils.MoneyTextWatcher2
import com.garrano.lib.base.utils.ToastUtil
import com.garrano.lib.base.utils.UIUtil
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog
import com.garrano.lib.base.widget.dialog.PassWordDialog

import java.math.BigDecimal

import kotlinx.android.synthetic.main.im_activity_redpack_send.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SendRedPackActivity : BaseMvpActivity<SendRedPackVM>() {

    /**
     * Set to true before each hop to the recharge or password screen.
     */
    var isNeedRequestData = false
    /**
     * Kept so a successful send result can dismiss whichever password dialog is open.
     */
    var mPassWordDialog: PassWordDialog?=null
    var mPayDialog: PayDialog?=null
    /**
     * Lets onResume skip the resume that directly follows initView.
     */
    var isFirst = true

    companion object {
        /**
         * Carries the session id and type as intent extras; initView hands the whole intent to the
         * presenter.
         */
        fun start(activity: Activity, sessionId: String, sessionType: SessionTypeEnum) {
            val intent = Intent(activity, SendRedPackActivity::class.java)
            intent.putExtra("sessionId", sessionId)
            intent.putExtra("sessionType", sessionType)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.im_activity_redpack_send
    }


    override fun getPresenterClazz(): Class<SendRedPackVM> {
        return SendRedPackVM::class.java
    }


    override fun initView(savedInstanceState: Bundle?) {

        setTitle("发红包")

        // Must run before the presenter's fields, such as bottomTips and isGroupRedPack, are read
        // below.
        mPresenter.getIntent(intent)
        // Registered here and unregistered in onDestroy, so rnReBack only receives events while
        // the activity exists.
        EventBus.getDefault().register(this)

        mTvBottomTips.text = mPresenter.bottomTips
        val ivTitleRight1: ImageView = findViewById(R.id.iv_title_right1)
        ivTitleRight1.visibility = View.VISIBLE
        ivTitleRight1.setImageResource(R.drawable.im_msg_session_more)
        mTvBack = findViewById(R.id.tv_title_left_back)
        mTvBack.setBackgroundColor(resources.getColor(R.color.c_fff))
        findViewById<View>(R.id.iv_back).visibility = View.GONE
        mTvBack.text = "取消"
        mTvBack.setPadding(UIUtil.dipToPx(16f), 0, 0, 0)
        mTvBack.setCompoundDrawables(null, null, null, null)

        // Every amount edit sends both field values, so the presenter can recheck the amount
        // against the current count.
        findViewById<EditText>(R.id.mEdtMoney).addTextChangedListener(object : MoneyTextWatcher2(
            findViewById(R.id.mEdtMoney)
        ) {
            override fun myAfterTextChanged2(editable: Editable) {

                mPresenter.checkMoney(
                    editable.toString(),
                    findViewById<EditText>(R.id.mEdCount).text.toString()
                )
            }
        })

        // Count edits use the same watcher class and call checkCount with both fields.
        findViewById<EditText>(R.id.mEdCount).addTextChangedListener(object :
            MoneyTextWatcher2(findViewById(R.id.mEdCount)) {
            override fun myAfterTextChanged2(editable: Editable) {

                mPresenter.checkCount(
                    findViewById<EditText>(R.id.mEdtMoney).text.toString(),
                    findViewById<EditText>(R.id.mEdCount).text.toString()
                )
            }
        })

        addClickListener(mTvSend)
        addClickListener(ivTitleRight1)
        addClickListener(mTvGroupRedPackTipsSet)

        // Group packets show the member count and the type switch; setGroupRedPack then sets
        // labels for the current type.
        if (mPresenter.isGroupRedPack) {
            mClGroupRedPack.visibility = View.VISIBLE
            mIvCroupTips.visibility = View.VISIBLE
            mTvTeamCount.text = "本群共" + mPresenter.teamCount + "人"
            v_tips_money1.setPadding(UIUtil.dipToPx(6f), 0, 0, 0)
            setGroupRedPack()


        } else {
            v_tips_money1.setPadding(UIUtil.dipToPx(16f), 0, 0, 0)
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // On later resumes, such as returning from another screen, member info is reloaded only
        // while no payment password is known, to catch one set elsewhere.
        if (!isFirst) {
            if (!mPresenter.isHasPwd) {
                mPresenter.getMemberInfo()
            }
        } else {
            isFirst = false
        }

    }

    override fun onMyViewClick(view: View) {
        when (view.id) {

            R.id.iv_title_right1 -> {
                RedPackRecordActivity.start(mContext)
            }
            R.id.mTvSend -> {
                // Hides the keyboard before the pay dialog appears.
                showKeyboard2(false)
                showPayDialog()
            }
            R.id.mTvGroupRedPackTipsSet -> {
                // The presenter flips the type first, so reSetGroupRedPack converts the amount for
                // the new type and setGroupRedPack relabels to match.
                mPresenter.changeGroupRedPackType()
                reSetGroupRedPack()
                setGroupRedPack()
            }
        }
    }

    private fun showPayDialog() {
        // Without a payment password the user is offered password setup instead, and no pay dialog
        // is built.
        if (!mPresenter.isHasPwd) {
            showIsNotPwd()
            return
        }

        // Drops any earlier pay dialog so only one is shown and referenced.
        if (mPayDialog != null) {
            mPayDialog?.dismiss()
            mPayDialog = null
        }
        mPayDialog = PayDialog(mContext, mPresenter.mInputTotal!!, mPresenter.balanceBigDecimal)
        mPayDialog?.setOnPayClickListener(object : PayDialog.OnPayClickListener {
            // Top-up closes the dialog and asks another screen to recharge; "rechargeSuccess"
            // later triggers a member info refresh.
            override fun onTopUp() {

                mPayDialog?.dismiss()
                isNeedRequestData = true
                EventBus.getDefault().post("toRNRechargeActivity")
            }

            override fun onPay() {
                showPwdInput()
            }

        })
        mPayDialog?.show()
    }

    fun showPwdInput() {
        mPassWordDialog = PassWordDialog(mContext)
        mPassWordDialog?.setOnPwdListener(object : PassWordDialog.OnPwdListener {
            // Both dialogs close before the request; the loading dialog stays until sendRqResult
            // delivers a code.
            override fun toPay(pwd: String?) {
                mPayDialog?.dismiss()
                mPassWordDialog?.dismiss()
                LoadingDialogUtil.showDialog(mContext, "")
                mPresenter.postSendRedPack(
                    findViewById<EditText>(R.id.mEdtContent).text.toString(),
                    findViewById<EditText>(R.id.mEdCount).text.toString(),
                    pwd!!
                )
            }

            override fun forgetPwd() {
                isNeedRequestData = true
                EventBus.getDefault().post("toForgetPwdActivity")
            }


        })
        mPassWordDialog?.show()
    }

    override fun getData() {

        // One observer redraws the whole form whenever the presenter re-evaluates whether sending
        // is allowed.
        mPresenter.isCanSend.observe(this, Observer { isCanSend ->


            if (isCanSend) {
                mTvSend.isEnabled = true
                mTvSend.alpha = 1.0f
            } else {
                mTvSend.isEnabled = false
                mTvSend.alpha = 0.5f
            }

            mTvUnSendTips.visibility =
                if (mPresenter.isShowUnSendTips) View.VISIBLE else View.GONE
            mTvUnSendTips.text = mPresenter.topTips

            // Shows the total with two decimals, rounding half up, so 1.005 displays as 1.01.
            val total = mPresenter.mInputTotal?.setScale(2, BigDecimal.ROUND_HALF_UP)
            mTvTotal.text = total.toString()

            // Amount and count rows are coloured separately, so the presenter can flag either
            // field on its own.
            v_tips_money1.setTextColor(resources.getColor(mPresenter.moneyTextColor))
            mEdtMoney.setTextColor(resources.getColor(mPresenter.moneyTextColor))
            v_tips_money2.setTextColor(resources.getColor(mPresenter.moneyTextColor))

            v_tips_count.setTextColor(resources.getColor(mPresenter.countTextColor))
            mEdCount.setTextColor(resources.getColor(mPresenter.countTextColor))
            v_tips_count2.setTextColor(resources.getColor(mPresenter.countTextColor))
        })
        // Closes the screen only when the result equals the presenter's sendSuccess value.
        mPresenter.sendRedPackResult.observe(this, Observer {
            if (it != null && it == mPresenter.sendSuccess) {
                finish()
            }
        })

        // Code 0 means sent, so dialogs close and the screen finishes; -1 means a wrong password
        // and offers a retry; the loading dialog is closed for any value.
        mPresenter.sendRqResult.observe(this, Observer {
            LoadingDialogUtil.closeDialog()
            if (it != null && it == 0) {
                ToastUtil.showToast("发送成功")
                mPayDialog?.dismiss()
                mPassWordDialog?.dismiss()
                finish()

            } else if (it != null && it == -1) {
                showPwdErrorDialog()
            }
        })
    }

    /**
     * Its agree button posts "toForgetPwdActivity", the same event used for a forgotten password,
     * to reach password setup.
     */
    fun showIsNotPwd() {
        val dialog = CommentConfirmDialog(mContext)
        dialog.setContent("请先设置支付密码").setContentPadding(46)
        dialog.setContentColor(resources.getColor(R.color.c_000))
        dialog.setCancel("关闭")
        dialog.setCancelColor(resources.getColor(R.color.c_333))
        dialog.setAgree("去设置")
        dialog.setAgreeColor(resources.getColor(R.color.c_d7ae6b))
        dialog.setOnDialogListener(object : CommentConfirmDialog.OnDialogListener {
            override fun onCancel() {
                dialog.dismiss()

            }

            override fun onAgree() {
                dialog.dismiss()
                isNeedRequestData = true
                EventBus.getDefault().post("toForgetPwdActivity")
            }

        })
        dialog.show()
    }

    /**
     * Its cancel button leads to password reset and its agree button reopens password entry for
     * another try.
     */
    fun showPwdErrorDialog() {
        val dialog = CommentConfirmDialog(mContext)
        dialog.setContent("支付密码错误，请重试").setContentPadding(46)
        dialog.setContentColor(resources.getColor(R.color.c_000))
        dialog.setCancel("忘记密码")
        dialog.setCancelColor(resources.getColor(R.color.c_333))
        dialog.setAgree("重试")
        dialog.setAgreeColor(resources.getColor(R.color.c_d7ae6b))
        dialog.setOnDialogListener(object : CommentConfirmDialog.OnDialogListener {
            override fun onCancel() {
                dialog.dismiss()
                isNeedRequestData = true
                EventBus.getDefault().post("toForgetPwdActivity")
            }

            override fun onAgree() {
                dialog.dismiss()
                showPwdInput()
            }

        })
        dialog.show()

    }

    /**
     * Lucky packets label the amount as a total and show the hint icon; normal packets label it as
     * a per-packet amount.
     */
    fun setGroupRedPack() {
        if (!mPresenter.isNormalRedPack) {
            v_tips_money1.text = "总金额"
            mTvGroupRedPackTips.text = "当前为拼手气红包，"
            mTvGroupRedPackTipsSet.text = "改为普通红包"
            mIvCroupTips.visibility = View.VISIBLE

            v_tips_money1.setPadding(UIUtil.dipToPx(6f), 0, 0, 0)


        } else {
            v_tips_money1.text = "单个金额"
            mTvGroupRedPackTips.text = "当前为普通红包，"
            mTvGroupRedPackTipsSet.text = "改为拼手气红包"
            mIvCroupTips.visibility = View.GONE
            v_tips_money1.setPadding(UIUtil.dipToPx(16f), 0, 0, 0)
        }

    }

    /**
     * Converts the entered amount after a type switch so the total sent stays about the same. When
     * isNormalRedPack is now false, the per-packet amount becomes a total: 2.50 with count 4 gives
     * 10.00. When it is now true, the total is split: 10 with count 3 gives 3.33.
     */
    fun reSetGroupRedPack() {

        // An empty amount or count leaves the field unchanged.
        if (mEdtMoney.text.length == 0) return
        if (mEdCount.text.length == 0) return
        val money = BigDecimal(mEdtMoney.text.toString())
        val count = mEdCount.text.toString().toBigInteger()
        if (!mPresenter.isNormalRedPack) {
            val newMoney = money.multiply(BigDecimal(count))
            // setText fires the amount watcher, so checkMoney reruns on the converted value.
            mEdtMoney.setText(newMoney.toString())
        } else if (count.signum() != 0) {
            val newMoney = money.divide(
                BigDecimal(count),
                2,
                BigDecimal.ROUND_HALF_UP
            )
            mEdtMoney.setText(newMoney.toString())
        }
    }


    //EventBus监听跳转支付密码完成后，需要的刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rnReBack(event: String) {
        //查询用户信息
        if ("reSetPayPwdSuccess" == event || "rechargeSuccess" == event) {

            // Loading is shown while getMemberInfo reloads the password and balance state after
            // recharge or password setup.
            LoadingDialogUtil.showDialog(mContext, "")
            mPresenter.getMemberInfo()
        }

    }

}
