/*
 * Shows a red packet's state in a one-to-one chat. start routes non-P2P sessions to
 * RedPackDetailTeamActivity instead. initView lets RedPackDetailP2PVM read the
 * "redPackReceiveBean" extra and then picks one of three panels (claimed, timed out or unclaimed)
 * from the presenter's flags. The claimed panel differs for sender and receiver. Clicks either
 * post a "toBillListActivity" string on the default EventBus or open RedPackRecordActivity.
 */
package com.netease.nim.uikit.business.redpacket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean
import com.netease.nim.uikit.business.redpacket.vm.RedPackDetailP2PVM
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.garrano.lib.base.ui.BaseMvpActivity
import com.garrano.lib.base.utils.GlideUtil
import kotlinx.android.synthetic.main.im_activity_redpack_detail_p2p.*
import org.greenrobot.eventbus.EventBus

class RedPackDetailActivity : BaseMvpActivity<RedPackDetailP2PVM>() {

    var mIvClaimedAvatar: ImageView? = null
    var mTvClaimedName: TextView? = null
    var mTvClaimedTime: TextView? = null
    var mTvClaimedTotal: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.im_activity_redpack_detail_p2p
    }

    override fun getData() {
    }

    companion object {
        fun start(context: Context, redPackReceiveBean: RedPackReceiveBean, sessionType: SessionTypeEnum) {
            // Only SessionTypeEnum.P2P lands here; every other session type opens the team screen
            // with the same extra key.
            val intent = if (SessionTypeEnum.P2P == sessionType)
                Intent(context, RedPackDetailActivity::class.java)
            else
                Intent(context, RedPackDetailTeamActivity::class.java)
            intent.putExtra("redPackReceiveBean", redPackReceiveBean)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setAndroidNativeLightStatusBar(false)
        mPresenter.getIntent(intent)
        // These views are looked up by hand into nullable fields, which is why setClaimedView
        // writes to them through safe calls.
        mIvClaimedAvatar = findViewById(R.id.mIvClaimedAvatar)
        mTvClaimedName = findViewById(R.id.mTvClaimedName)
        mTvClaimedTime = findViewById(R.id.mTvClaimedTime)
        mTvClaimedTotal = findViewById(R.id.mTvClaimedTotal)

        GlideUtil.loadImageCircle(mContext, mIvAvatar, mPresenter.sendAvatar)
        // Branch order matters: isClaimed wins over isTimeOut, so a claimed packet that has also
        // expired still shows the claimed panel. A completed but unclaimed packet gets the claimed
        // panel too, and only when no flag is set does the unclaimed panel appear.
        when {
            mPresenter.isClaimed -> {
                setClaimedView()
            }
            mPresenter.isTimeOut -> {
                setTimeOutView()
            }
            mPresenter.isCompleted -> {
                setClaimedView()
            }
            else -> {
                setUnClaimedView()
            }
        }
        addClickListener(mIvToRecord)
    }

    override fun getPresenterClazz(): Class<RedPackDetailP2PVM> {
        return RedPackDetailP2PVM::class.java
    }

    private fun setTimeOutView() {
        mClTimeOut.visibility = View.VISIBLE

        // The counts are fixed at 0/1 and 0.00, with only the total taken from the presenter; for
        // example, a myReceiveTotal of 5.00 reads "已领取0/1个，共0.00/5.00".
        mTvTimeOutTips.text = "该红包已过期，已领取0/1个，共0.00/${mPresenter.myReceiveTotal}"
    }

    override fun onMyViewClick(view: View) {
        when (view.id) {
            R.id.mTvToBalanceDetail -> {
                EventBus.getDefault().post("toBillListActivity")
            }
            R.id.mIvToRecord -> {
                RedPackRecordActivity.start(mContext)
            }
        }
    }

    /**
     * Uses the dark c_9d4740 background, while the claimed panel uses c_fff. The amount is shown
     * without a currency suffix.
     */
    fun setUnClaimedView() {
        mClRedPack.setBackgroundColor(resources.getColor(R.color.c_9d4740))
        mClUnClaimed.visibility = View.VISIBLE

        mTvFrom.text = "${mPresenter.sendNick} 的红包"
        mTvTitle.text = mPresenter.redPackTitle
        mTvTotal.text = "红包金额" + mPresenter.myReceiveTotal + "，等待对方领取"

        GlideUtil.loadImageCircle(mContext, mIvAvatar, mPresenter.sendAvatar)
    }

    fun setClaimedView() {
        mClRedPack.setBackgroundColor(resources.getColor(R.color.c_fff))
        mClClaimed.visibility = View.VISIBLE

        mTvFrom2.text = "${mPresenter.sendNick} 的红包"
        mTvTitle2.text = mPresenter.redPackTitle

        // The sender sees the receiver's avatar, nick, time and amount with 元 appended. Otherwise
        // the viewer's own amount is shown, and only in that branch is the balance link made
        // clickable.
        if (mPresenter.isMySend) {
            mClMeClaimed2.visibility = View.VISIBLE

            GlideUtil.loadImageCircle(mContext, mIvClaimedAvatar, mPresenter.p2pReceiveAvatar)
            mTvClaimedName?.text = mPresenter.p2pReceiveNick
            mTvClaimedTime?.text = mPresenter.p2pReceiveTime
            mTvClaimedTotal?.text = "${mPresenter.myReceiveTotal}元"
        } else {
            mClMeClaimed.visibility = View.VISIBLE
            mTvTotal2.text = "${mPresenter.myReceiveTotal}"
            addClickListener(mTvToBalanceDetail)
        }
    }
}
