/*
 * Shows a paged list of red-pack records for a selected year, with the data held and fetched by
 * the RedPackRecordVM presenter. The adapter wraps the presenter's mDatas list directly, so the
 * presenter fills that list and the fragment only notifies the adapter. lazyData starts the first
 * request and registers the dataResult observer. setYear re-requests for a different year, and the
 * observer closes the loading dialog, attaches an empty view once and refreshes the list. The
 * load-more listener is installed once, on the first successful result that reports more pages,
 * and later fetches further pages with requestData(false).
 */
package com.netease.nim.uikit.business.redpacket.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.redpacket.adapter.RedPackRecordClaimedAdapter
import com.netease.nim.uikit.business.redpacket.bean.RedPackRecordItem
import com.netease.nim.uikit.business.redpacket.vm.RedPackRecordVM
import com.garrano.lib.base.ui.BaseMvpFragment
import com.garrano.lib.base.utils.LoadingDialogUtil
import com.garrano.lib.base.widget.view.EmptyView

class RedPackRecordFragment : BaseMvpFragment<RedPackRecordVM>() {
    var type = 0


    var mAdapter: RedPackRecordClaimedAdapter? = null
    protected override fun setLayout(): Any {
        return R.layout.im_redpack_fragment_record
    }

    protected override fun initView(
        view: View?,
        savedInstanceState: Bundle?
    ) {
        // Lets the presenter read the fragment arguments before the adapter is bound to its list.
        mPresenter!!.getIntent(arguments)
        mAdapter = RedPackRecordClaimedAdapter(mPresenter.mDatas)
        requireView().findViewById<RecyclerView>(R.id.mRvRedPackRecord).setLayoutManager(LinearLayoutManager(lifecycleActivity))
        requireView().findViewById<RecyclerView>(R.id.mRvRedPackRecord).setAdapter(mAdapter)
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The click position indexes the same mDatas list that the adapter displays.
                val recordItem: RedPackRecordItem = mPresenter.mDatas.get(position)
                mPresenter.redPackReceiveRecords(lifecycleActivity!!, recordItem)
            }

        })
        // Built here but attached only when the first result comes back empty.
        mEmptyView = EmptyView(lifecycleActivity!!)
        mEmptyView!!.setEmptyContent("暂无红包记录")
        mEmptyView!!.setEmptyIcon(R.drawable.base_ic_empty_data)

    }
    var mEmptyView: EmptyView? = null
    var isNeedAddEmptyView = true
    override fun getPresenterClazz(): Class<RedPackRecordVM> {
        return RedPackRecordVM::class.java
    }

    override fun lazyData() {
        super.lazyData()
        // Load-more is disabled while the fresh first request runs, and the observer enables it
        // again on success.
        LoadingDialogUtil.showDialog(lifecycleActivity, "")
        if (mAdapter != null) {
            mAdapter!!.setEnableLoadMore(false)
        }
        mPresenter.requestData(true)
        dataResult()
    }

    fun setYear(year: String) {
        // Selecting the year that is already shown returns early, without a reload or a loading
        // dialog.
        if (mPresenter.yearName == year) {
            return
        }
        mPresenter.yearName = year
        LoadingDialogUtil.showDialog(lifecycleActivity, "")
        if (mAdapter != null) {
            mAdapter!!.setEnableLoadMore(false)
        }
        mPresenter.requestData(true)
    }

    fun dataResult() {
        mPresenter.dataResult.observe(this) { integer ->
            LoadingDialogUtil.closeDialog()
            // The empty view is set at most once; after that the adapter keeps showing it whenever
            // the list is empty.
            if (mPresenter.mDatas.size <= 0 && isNeedAddEmptyView) {
                isNeedAddEmptyView = false
                if (mAdapter != null) {
                    mAdapter!!.setEmptyView(mEmptyView)
                }
            }
            // Only result code 0 refreshes the list and the tip text; any other value just closes
            // the loading dialog.
            if (integer == 0) {
                if (mAdapter != null) {
                    mAdapter!!.notifyDataSetChanged()
                }
                requireView().findViewById<TextView>(R.id.mTvInfo).setText(mPresenter.topTips)
                if (mPresenter.isCanLoadMore) {
                    if (mAdapter != null) {
                        mAdapter!!.setEnableLoadMore(true)
                    }
                    if (mAdapter != null) {
                        mAdapter!!.loadMoreComplete()
                    }
                    setLoadMore()
                } else {
                    if (mAdapter != null) {
                        mAdapter!!.loadMoreEnd()
                    }
                }
            }
        }
    }

    var isNeedSetLoadMore = true
    fun setLoadMore() {
        if (isNeedSetLoadMore) {
            // If a request is still running, this returns without clearing the flag, so a later
            // successful result tries the installation again.
            if (mPresenter.isLoadDataing) {
                return
            }
            isNeedSetLoadMore = false
            if (mAdapter != null) {
                mAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                    // Rechecks isCanLoadMore when the user scrolls, because a later page may have
                    // reported the end.
                    if (mPresenter.isCanLoadMore) {
                        mPresenter.requestData(false)
                    } else {
                        if (mAdapter != null) {
                            mAdapter!!.loadMoreEnd()
                        }
                    }
                }, requireView().findViewById<RecyclerView>(R.id.mRvRedPackRecord))
            }
        }
    }

    /**
     * No view clicks are handled by this fragment.
     */
    override fun onMyViewClick(v: View) {}
}
