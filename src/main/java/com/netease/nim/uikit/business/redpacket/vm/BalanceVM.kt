/*
 * Builds a fixed in-memory list of balance entries, then gives each one a text colour resource and
 * a sign prefix. requestData appends to mDatas and runs resetData as its last step. Callers should
 * read the list only after requestData returns.
 */
package com.netease.nim.uikit.business.redpacket.vm

import android.text.TextUtils

import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.redpacket.bean.BalanceItem
import com.garrano.lib.base.vm.BasePresenter

import java.math.BigDecimal

class BalanceVM : BasePresenter() {

    /**
     * Not cleared by requestData, so each call appends another eleven entries.
     */
    val mDatas = mutableListOf<BalanceItem>()

    fun requestData() {

        val item = BalanceItem()
        item.title = "红包"
        item.code = "TC321231231"
        item.time = System.currentTimeMillis()
        item.money = "+182"

        val item1 = BalanceItem()
        item1.title = "红包"
        item1.code = "TC321231231"
        item1.time = System.currentTimeMillis() - 19 * 60 * 1000
        item1.money = "12"

        val item2 = BalanceItem()
        item2.title = "购买一体机"
        item2.code = "TC321231231"
        item2.time = System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000
        item2.money = "-1222"

        mDatas.add(item)
        mDatas.add(item1)
        mDatas.add(item2)
        // The same item instance is added many times, and resetData visits it each time. It stays
        // unchanged because its money already contains "+".
        mDatas.add(item)
        mDatas.add(item)
        mDatas.add(item)
        mDatas.add(item)
        mDatas.add(item)
        mDatas.add(item)
        mDatas.add(item)
        mDatas.add(item)

        resetData()

    }

    /**
     * Defaults every entry to c_000, then uses c_d7ae6b for gains. A value already containing "+"
     * keeps its text, while a positive unsigned one gets "+" prepended: "12" becomes "+12", and
     * "-1222" stays c_000. A money string without "+" that BigDecimal cannot parse throws here.
     */
    private fun resetData() {
        mDatas.forEach { item ->
            item.moneyColor = R.color.c_000
            if (item == null || TextUtils.isEmpty(item.money)) return@forEach
            if (item.money.contains("+")) {
                item.moneyColor = R.color.c_d7ae6b
            } else {
                if (BigDecimal(item.money).compareTo(BigDecimal.ZERO) > 0) {
                    item.moneyColor = R.color.c_d7ae6b
                    item.money = "+" + item.money
                }
            }
        }
    }


}
