/*
 * Lists balance entries and opens the detail screen for the one tapped. initView asks the
 * BalanceVM presenter to request data. It then binds a BalanceItemAdapter over the presenter's
 * mDatas in a vertical RecyclerView. Taps look up the entry in that same list by position and pass
 * it to BalanceDetailActivity.
 */
package com.netease.nim.uikit.business.redpacket.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.redpacket.adapter.BalanceItemAdapter
import com.netease.nim.uikit.business.redpacket.vm.BalanceVM
import com.garrano.lib.base.ui.BaseMvpActivity
import kotlinx.android.synthetic.main.im_activity_redpack_balance.*

class BalanceActivity : BaseMvpActivity<BalanceVM>() {

    var mAdapter: BalanceItemAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.im_activity_redpack_balance
    }

    companion object {
        /**
         * Takes an Activity rather than a plain Context, so the launch needs no new-task flag.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BalanceActivity::class.java))
        }
    }

    override fun getData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("余额明细")
        mPresenter.requestData()

        mAdapter = BalanceItemAdapter(mPresenter.mDatas)
        mRvBalance.layoutManager = LinearLayoutManager(mContext)
        mRvBalance.adapter = mAdapter

        // The click position indexes mPresenter.mDatas directly, so this only holds while the
        // adapter shows no header rows ahead of the data.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val item = mPresenter.mDatas[position]
            BalanceDetailActivity.start(mContext, item)
        }
    }

    override fun getPresenterClazz(): Class<BalanceVM> {
        return BalanceVM::class.java
    }

    override fun onMyViewClick(view: View) {
    }
}
