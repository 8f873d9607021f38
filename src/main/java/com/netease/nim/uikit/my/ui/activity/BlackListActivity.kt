/*
 * Shows the blacklist in a RecyclerView whose adapter is built from the view model's mData.
 * getData shows a loading dialog and asks BlackListVm to fetch. The getDataResult observer closes
 * the dialog, sets an empty view when the list is empty and refreshes the adapter. Tapping a row
 * posts a SessionToNextEvent with that row's account on EventBus.
 */
package com.netease.nim.uikit.my.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.netease.nim.uikit.R
import com.netease.nim.uikit.my.event.SessionToNextEvent
import com.netease.nim.uikit.my.ui.adapater.BlackListAdapter
import com.netease.nim.uikit.my.ui.vm.BlackListVm
import com.garrano.lib.base.ui.BaseMvpActivity
import com.garrano.lib.base.utils.LoadingDialogUtil
import com.garrano.lib.base.utils.LogUtil
import com.garrano.lib.base.widget.view.EmptyView

import org.greenrobot.eventbus.EventBus

class BlackListActivity : BaseMvpActivity<BlackListVm>() {

    var mAdapter: BlackListAdapter? = null
    var mEmptyView: EmptyView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_im_black_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("黑名单")
        mAdapter = BlackListAdapter(mPresenter.mData)
        findViewById<RecyclerView>(R.id.mRvBlack).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRvBlack).adapter = mAdapter
        mEmptyView = EmptyView(mContext)
        mEmptyView?.setEmptyContent("暂无黑名单人员")
        mEmptyView!!.setEmptyIcon(R.drawable.base_ic_empty_data)
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (System.currentTimeMillis() - oldTime > 1500) {
                LogUtil.d("EventBus.getDefault().post(event)")
                oldTime = System.currentTimeMillis()
                val info = mPresenter.mData[position]
                val event = SessionToNextEvent()
                event.type = 1
                event.sessionId = info.account
                EventBus.getDefault().post(event)
            }

        }

        mPresenter.getDataResult.observe(this, Observer {
            LoadingDialogUtil.closeDialog()
            if (mPresenter.mData.size <= 0) {
                mAdapter?.setEmptyView(mEmptyView)
            }
            mAdapter?.notifyDataSetChanged()
        })
    }


    override fun onResume() {
        super.onResume()
        // BaseActivity.onCreate already calls getData, so on first launch the fetch runs twice;
        // after that it reruns each time the screen returns.
        getData()
    }


    override fun onMyViewClick(view: View) {
    }

    companion object {
        fun start(content: Context) {
            content.startActivity(Intent(content, BlackListActivity::class.java))
        }
    }

    override fun getPresenterClazz(): Class<BlackListVm> {
        return BlackListVm::class.java
    }

    override fun getData() {
        LoadingDialogUtil.showDialog(mContext, "")
        mPresenter.getBlackList()
    }

    /**
     * Time of the last accepted row tap, in epoch milliseconds.
     */
    var oldTime = 0L
}
