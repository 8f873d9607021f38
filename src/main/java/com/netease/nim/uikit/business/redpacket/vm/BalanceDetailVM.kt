/*
 * Holds the balance entry handed to a detail screen. getIntent reads it from the launching Intent
 * under the key "balanceItem".
 */
package com.netease.nim.uikit.business.redpacket.vm

import android.content.Intent

import com.netease.nim.uikit.business.redpacket.bean.BalanceItem
import com.garrano.lib.base.vm.BasePresenter

class BalanceDetailVM : BasePresenter() {

    var balanceItem: BalanceItem? = null

    fun getIntent(intent: Intent?) {
        balanceItem = intent?.getSerializableExtra("balanceItem") as BalanceItem?
    }
}
