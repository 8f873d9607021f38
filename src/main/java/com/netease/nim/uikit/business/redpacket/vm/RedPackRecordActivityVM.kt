/*
 * Holds the current year as a four-digit string, formatted once with the default locale when the
 * presenter is created.
 */
package com.netease.nim.uikit.business.redpacket.vm

import com.garrano.lib.base.vm.BasePresenter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RedPackRecordActivityVM : BasePresenter() {
    val formatter: SimpleDateFormat = SimpleDateFormat("yyyy", Locale.getDefault())

    /**
     * 当前年份
     */
    var nowYear = formatter.format(Date())
}
