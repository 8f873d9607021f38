/*
 * Shows a team red packet together with the list of who received it. start and the non-P2P route
 * of RedPackDetailActivity.start both deliver a "redPackReceiveBean" extra, which
 * RedPackDetailTeamVM reads in initView. setGroupClaimed builds a RecyclerView over the
 * presenter's redPackReceiverList. A header view on that list carries the sender, the title, the
 * tips and the viewer's own amount. getData observes the presenter's isNeedNotifyData and
 * refreshes the whole list each time it fires.
 */
package com.netease.nim.uikit.business.redpacket.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.redpacket.adapter.RedPackReceiveAdapter
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean
import com.netease.nim.uikit.business.redpacket.vm.RedPackDetailTeamVM
import com.garrano.lib.base.ui.BaseMvpActivity
import com.garrano.lib.base.utils.GlideUtil
import com.garrano.lib.base.utils.LogUtil
import kotlinx.android.synthetic.main.im_activity_redpack_detail.*
import org.greenrobot.eventbus.EventBus

class RedPackDetailTeamActivity : BaseMvpActivity<RedPackDetailTeamVM>() {

    var redPackReceiveAdapter: RedPackReceiveAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.im_activity_redpack_detail
    }

    override fun getData() {
        // Bound to this activity's lifecycle; the safe call covers an emission that comes before
        // setGroupClaimed has created the adapter.
        mPresenter.isNeedNotifyData.observe(this, {
            redPackReceiveAdapter?.notifyDataSetChanged()
        })
    }

    companion object {
        fun start(context: Context, redPackReceiveBean: RedPackReceiveBean) {
            val intent = Intent(context, RedPackDetailTeamActivity::class.java)
            intent.putExtra("redPackReceiveBean", redPackReceiveBean)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setAndroidNativeLightStatusBar(false)
        mPresenter.getIntent(intent)
        GlideUtil.loadImageCircle(mContext, mIvAvatar, mPresenter.sendAvatar)

        setGroupClaimed()

        addClickListener(mIvToRecord)
    }

    override fun getPresenterClazz(): Class<RedPackDetailTeamVM> {
        return RedPackDetailTeamVM::class.java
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

    fun setGroupClaimed() {
        mClRedPack.setBackgroundColor(resources.getColor(R.color.c_fff))
        mRvRedPackReceive.layoutManager = LinearLayoutManager(mContext)
        // The adapter is given the presenter's list itself, so a refresh from isNeedNotifyData
        // shows whatever the presenter has put in it.
        redPackReceiveAdapter = RedPackReceiveAdapter(mPresenter.redPackReceiverList)

        // With a null parent, the root layout params of the header XML are not applied.
        val topView = LayoutInflater.from(mContext).inflate(R.layout.view_redpack_receive_team_top, null)

        topView.findViewById<TextView>(R.id.tv_team_receive_tips).text = mPresenter.teamRedPackTopTips
        topView.findViewById<TextView>(R.id.mTvFrom2).text = "${mPresenter.sendNick} 的红包"
        topView.findViewById<TextView>(R.id.mTvTitle2).text = mPresenter.redPackTitle

        // The own-amount block and its balance link appear only when the viewer has received a
        // share; the link is looked up in the header, not through synthetic view access.
        if (mPresenter.teamRedPackMyIsReceive) {
            topView.findViewById<View>(R.id.mClMeClaimed).visibility = View.VISIBLE
            topView.findViewById<TextView>(R.id.mTvTotal2).text = "${mPresenter.myTeamReceiveTotal}"
            val mTvToBalanceDetail = topView.findViewById<View>(R.id.mTvToBalanceDetail)
            LogUtil.d("mPresenter.myReceiveTotal: ${mPresenter.myTeamReceiveTotal}")
            addClickListener(mTvToBalanceDetail)
        }
        // The tips line shows only to the sender while the packet is not yet completed, and is
        // hidden in every other case.
        if (mPresenter.isMySend && !mPresenter.isCompleted) {
            mTvTeamTips.visibility = View.VISIBLE
        } else {
            mTvTeamTips.visibility = View.GONE
        }

        // The header is added before the adapter is attached, so the first layout already includes
        // it.
        redPackReceiveAdapter?.addHeaderView(topView)

        mRvRedPackReceive.adapter = redPackReceiveAdapter
    }
}
