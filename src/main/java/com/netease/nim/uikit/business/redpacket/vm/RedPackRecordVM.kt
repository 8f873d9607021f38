/*
 * Loads a paged list of red packet records, either sent (type 1) or received, for one year, and
 * formats each record for display. requestData sends a GET and passes the reply to resetData,
 * which decorates the items, appends them to mDatas and updates topTips. It then posts 0 to
 * dataResult for observers. redPackReceiveRecords fetches the claim list of one packet and opens
 * the detail screen with it.
 */
package com.netease.nim.uikit.business.redpacket.vm

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.netease.nim.uikit.business.redpacket.activity.RedPackDetailActivity
import com.netease.nim.uikit.business.redpacket.bean.RedPackReceiveBean
import com.netease.nim.uikit.business.redpacket.bean.RedPackRecordItem
import com.netease.nim.uikit.business.redpacket.bean.RedPackRecordsData
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nim.uikit.my.utils.SessionUtil
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.garrano.lib.base.http.HttpManager
import com.garrano.lib.base.http.HttpUrlManager
import com.garrano.lib.base.http.MyRequestCallBack
import com.garrano.lib.base.utils.LoadingDialogUtil
import com.garrano.lib.base.utils.ToastUtil
import com.garrano.lib.base.vm.BasePresenter
import java.math.BigDecimal

class RedPackRecordVM: BasePresenter() {

    /**
     * Passed to HttpManager.getInstance2 by both requests.
     */
    var pageName = "RedPackList"

    // 0刷新成功
    val dataResult = MutableLiveData<Int>()

    /**
     * Accumulates records across pages and is cleared only when a refresh completes.
     */
    val mDatas = mutableListOf<RedPackRecordItem>()

    /**
     * Appended to the list URL; value 1 selects sent records, any other value selects received
     * ones.
     */
    var type = 1

    var isLoadDataing = false
    /**
     * True only when the last reply held at least pageSize items.
     */
    var isCanLoadMore = false

    var pageNum = 1
    private val pageSize = 10

    var topTips = ""

    var yearName = ""

    /**
     * 获取初始意图
     */
    fun getIntent(arguments: Bundle?) {
        // yearName is later sent as the "year" query parameter.
        type = arguments?.getInt("type")!!
        yearName = arguments.getString("yearName")
    }

    /**
     * A refresh resets pageNum to 1; otherwise it is incremented before the request, so from
     * pageNum 3 the next page asked for is 4.
     */
    fun requestData(isRefresh : Boolean) {
        if (isRefresh) {
            pageNum = 1
        } else {
            pageNum++
        }
        val url = HttpUrlManager.REDPACKER_RECORDS_LIST + type
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        map["year"] = yearName

        isLoadDataing = true
        // Both callbacks clear isLoadDataing before calling resetData; a failure passes null, so a
        // failed refresh still empties mDatas.
        HttpManager.getInstance2(pageName).sendGet(url, map, object : MyRequestCallBack<RedPackRecordsData>() {
            override fun onSuccess(redPackRecordsData: RedPackRecordsData?) {
                isLoadDataing = false
                resetData(isRefresh, redPackRecordsData)
            }

            override fun onFailure(error: Int, msg: String?) {
                ToastUtil.showToast(msg)
                isLoadDataing = false
                resetData(isRefresh, null)
            }
        })
    }

    private fun resetData(isRefresh: Boolean, redPackRecordsData: RedPackRecordsData?) {
        val newDatas = mutableListOf<RedPackRecordItem>()
        val data = redPackRecordsData?.data?.data
        val size = if(data != null) { // 避免 data为null
            newDatas.addAll(data)
            newDatas.size
        } else {
            0
        }
        if (isRefresh) {
            mDatas.clear()
        }
        // With pageSize 10, a page of 10 items allows more loading, 7 items do not, and a null
        // reply counts as 0.
        isCanLoadMore = size >= pageSize
        for (item in newDatas) {
            if (item == null) {
                continue
            }
            // For sent records, item.type "2" selects one title and any other value the other; id
            // is copied into redPacketId for the detail request.
            if (type == 1) {
                item.isMySend = true
                if ("2" == item.type) {
                    item.showTitle ="拼手气红包"
                } else {
                    item.showTitle = "普通红包"
                }
                item.redPacketId = item.id
                checkStatus(item)
            } else { // 收红包
                item.isMySend = false
                item.showTitle = SessionUtil.getNick(item.fromMember)
            }
            // Money is rounded half up to two decimals, so 3.456 becomes 3.46 before the unit
            // suffix.
            item.showMoney = BigDecimal(item.money).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元"
            // createTime must match yyyy-MM-dd HH:mm:ss to be parsed before it is reformatted.
            item.showTime = TimeUtil.getTimeShowString3(TimeUtil.getTimeOfString(item.createTime, "yyyy-MM-dd HH:mm:ss"))
        }

        // The summary changes only on a refresh with data present, so loading later pages keeps
        // the first page's totals.
        if (isRefresh && redPackRecordsData?.data != null) {
            val recordsMoney = BigDecimal(redPackRecordsData.data.recordsMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            if (type == 1) {
                topTips = "共发出${redPackRecordsData.data.recordsNum}个红包，总计${recordsMoney}元"
            } else {
                topTips = "共收到${redPackRecordsData.data.recordsNum}个红包，总计${recordsMoney}元"
            }

        }
        mDatas.addAll(newDatas)
        dataResult.value = 0
    }

    /**
     * 我发的 红包状态检查
     * 领取数等于总数时显示已领完，状态为 2 时显示已过期
     */
    private fun checkStatus(item: RedPackRecordItem?) {
        if (item == null) {
            return
        }
        var tip = ""
        // A fully claimed packet gets the claimed tip whatever its status; only status 2 adds the
        // expired tip, and any other status leaves it empty.
        if (item.num == item.receiveNum) {
            // 已领完
            tip = "已领完"
        } else when (item.status) {
            0, 1 -> {
                tip = ""
            }
            2 -> { //已过期
                tip = "已过期"
            }
        }

        // For example, num 5, receiveNum 3 and status 0 give "3/5".
        item.mySendTips = "$tip${item.receiveNum}/${item.num}"
    }

    /**
     * 红包领取记录
     */
    fun redPackReceiveRecords(context: Activity, redPackRecordItem: RedPackRecordItem) {
        val redPackId = redPackRecordItem.redPacketId
        // Type "1" opens the detail as a one-to-one session; every other type opens it as a team
        // session.
        val sessionTypeEnum = if ("1" == redPackRecordItem.type) {
            SessionTypeEnum.P2P
        } else {
            SessionTypeEnum.Team
        }

        LoadingDialogUtil.showDialog(context, "")
        val url = StringBuffer().append(HttpUrlManager.REDPACKER_RECEIVE_RECORDS)
                .append("/")
                .append(redPackId)
                .toString()
        // The loading dialog is closed on both outcomes, and the detail screen opens only for a
        // non-null reply.
        HttpManager.getInstance2(pageName).sendGet(url, HashMap<String, Any>(), object : MyRequestCallBack<RedPackReceiveBean>() {
            override fun onSuccess(redPackReceiveBean: RedPackReceiveBean?) {
                LoadingDialogUtil.closeDialog()
                if (redPackReceiveBean != null) {
                    RedPackDetailActivity.start(context, redPackReceiveBean, sessionTypeEnum)
                }
            }
            override fun onFailure(error: Int, msg: String) {
                LoadingDialogUtil.closeDialog()
                ToastUtil.showToast(msg)
            }
        })
    }


}
