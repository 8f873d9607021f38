/*
 * Shows a single balance entry handed over by start. The entry travels as the "balanceItem" Intent
 * extra. initView passes the Intent to BalanceDetailVM and then fills the total and title views
 * from the presenter's balanceItem.
 */
package com.netease.nim.uikit.business.redpacket.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.redpacket.bean.BalanceItem
import com.netease.nim.uikit.business.redpacket.vm.BalanceDetailVM
import com.garrano.lib.base.ui.BaseMvpActivity
import kotlinx.android.synthetic.main.im_activity_redpack_balance_detail.*

class BalanceDetailActivity : BaseMvpActivity<BalanceDetailVM>() {

    override fun getLayoutId(): Int {
        return R.layout.im_activity_redpack_balance_detail
    }

    override fun getData() {
    }

    companion object {
        fun start(activity: Activity, balanceItem: BalanceItem) {
            val intent = Intent(activity, BalanceDetailActivity::class.java)
            // BalanceItem has to be Parcelable or Serializable for this putExtra overload to
            // compile.
            intent.putExtra("balanceItem", balanceItem)
            activity.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("余额详情")
        // Must run before the reads below; if balanceItem is still null, the safe calls set null
        // text and both views show empty.
        mPresenter.getIntent(intent)
        mTvTotal.text = mPresenter.balanceItem?.money
        mTvTitle.text = mPresenter.balanceItem?.title
    }

    override fun getPresenterClazz(): Class<BalanceDetailVM> {
        return BalanceDetailVM::class.java
    }

    override fun onMyViewClick(view: View) {
    }
}
