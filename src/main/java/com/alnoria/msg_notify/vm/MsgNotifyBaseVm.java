/*
 * Loads paged notification lists for one category and shapes them for display. getIntentData must
 * run first, because it sets the notifyType, title and pageName that the request uses. getData
 * fetches one page and also posts a mark-all-read request for that type. checkData enriches each
 * item from its params JSON and appends it to mData. resetData then derives times, year headers
 * and marker rows, and dataResult tells the view to redraw.
 */
package com.alnoria.msg_notify.vm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.garrano.lib.base.http.GsonUtil;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.vm.BasePresenter;
import com.alnoria.jiguang.JpushNotifyManagerService;
import com.alnoria.msg_notify.bean.MsgNotifyByTypeData;
import com.alnoria.msg_notify.bean.MsgNotifyDetailGoods;
import com.alnoria.msg_notify.bean.MsgNotifyDetailItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MsgNotifyBaseVm extends BasePresenter {

    /**
     * Category codes read from the notifyType extra; they become the path suffix of both the list
     * URL and the read URL.
     */
    public static final int NOTIFY_TYPE_NOTICE = 1;
    public static final int NOTIFY_TYPE_TRADE = 2;
    public static final int NOTIFY_TYPE_SERVICE = 3;
    public static final int NOTIFY_TYPE_EARNINGS = 4;

    public int notifyType;
    /**
     * Passed to HttpManager.getInstance2 for the matching category; pageName stays empty when
     * notifyType is unknown.
     */
    final String pageNameNotice = "PushNotifyNotice";
    final String pageNameTrade = "PushNotifyTrade";
    final String pageNameService = "PushNotifyService";
    final String pageNameEarnings = "PushNotifyEarnings";
    String pageName = "";

    /**
     * Adapter backing list, including marker rows with negative itemType added by resetData. A
     * refresh clears it and a load-more appends to it.
     */
    public List<MsgNotifyDetailItem> mData = new ArrayList<>();
    /**
     * Set to true after every success or failure, purely as a signal to re-read mData and
     * isCanLoadMore.
     */
    public MutableLiveData<Boolean> dataResult = new MutableLiveData();
    public String title = "";
    /**
     * Cleared at the start of every request and set true only when a returned page holds mPageSize
     * items.
     */
    public boolean isCanLoadMore = false;
    private int mPageNo = 1;
    private int mPageSize = 10;

    private static Comparator<MsgNotifyDetailItem> comp = new Comparator<MsgNotifyDetailItem>() {
        @Override
        public int compare(MsgNotifyDetailItem lhs, MsgNotifyDetailItem rhs) {
            long value = rhs.timeLong - lhs.timeLong;
            return value == 0 ? 0 : value < 0 ? -1 : 1;//按时间从新到旧
        }
    };

    public void getIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        // Defaults to 0 when the extra is absent; 0 matches no branch, which leaves title and
        // pageName empty.
        notifyType = intent.getIntExtra("notifyType", 0);

        if (notifyType == NOTIFY_TYPE_NOTICE) {
            title = "公告";
            pageName = pageNameNotice;
        } else if (notifyType == NOTIFY_TYPE_TRADE) {
            title = "交易通知";
            pageName = pageNameTrade;
        } else if (notifyType == NOTIFY_TYPE_SERVICE) {
            title = "服务通知";
            pageName = pageNameService;
        } else if (notifyType == NOTIFY_TYPE_EARNINGS) {
            title = "收益通知";
            pageName = pageNameEarnings;
        }
    }

    public void getData(boolean isRefresh) {
        isCanLoadMore = false;
        if (isRefresh) {
            mPageNo = 1;
        } else {
            mPageNo++;
        }

        HashMap<String, Object> params = new HashMap<>();
        // Example: the third load-more after a refresh sends pageNum 4 with pageSize 10.
        params.put("pageNum", mPageNo);
        params.put("pageSize", mPageSize);
        // The code is appended straight to the base path, so type 2 yields NOTIFICATION_LIST_TYPE
        // followed by "2".
        String url = HttpUrlManager.NOTIFICATION_LIST_TYPE + notifyType;
        // Every page load, load-more included, also posts the read request for this type.
        setAllRead(notifyType);
        HttpManager.getInstance2(pageName).sendGet(url, params, new MyRequestCallBack<MsgNotifyByTypeData>() {
            @Override
            public void onSuccess(MsgNotifyByTypeData data) {
                checkData(data, isRefresh);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure mData and its marker rows stay as they were, and isCanLoadMore stays
                // false.
                setDataResult();
            }
        });
    }

    private void checkData(MsgNotifyByTypeData bean, boolean isRefresh) {
        // mData is cleared only when a refresh response arrives, so the previous rows remain
        // during the request and after a failed refresh.
        if (isRefresh) {
            mData.clear();
        }
        // A null body or null data still reaches resetData, so an empty list receives its -4 row.
        if (bean != null && bean.data != null) {
            List<MsgNotifyDetailItem> list = new ArrayList<>();
            list.addAll(bean.data);
            // A short page is taken as the last one: 7 items with size 10 stop paging. Exactly 10
            // items allow another request, even if that request returns nothing.
            if (list.size() < mPageSize) {
                isCanLoadMore = false;
            } else {
                isCanLoadMore = true;
            }

            // Goods types 2 and 6 switch the row to layout 1 and attach the goods. Type 3 routes
            // to goods.detail as the url, and types 4, 5 and 7 route by orderNo. Any other type
            // leaves the item unchanged.
            for (MsgNotifyDetailItem item : list) {
                if (item != null && !TextUtils.isEmpty(item.params)) {

                    try {
                        MsgNotifyDetailGoods goods = GsonUtil.jsonToBean(item.params, MsgNotifyDetailGoods.class);
                        if (goods != null && (2 == goods.type || 6 == goods.type)) {
                            //2,6
                            item.goods = goods;
                            item.itemType = 1;
                        } else if (goods != null && 3 == goods.type) {
                            item.routeType = 3;
                            item.url = goods.detail;
                        } else if (goods != null && 4 == goods.type) {
                            item.routeType = 4;
                            item.orderNo = goods.orderNo;
                        } else if (goods != null && 5 == goods.type) {
                            item.routeType = 5;
                            item.orderNo = goods.orderNo;
                        } else if (goods != null && 7 == goods.type) {
                            item.routeType = 7;
                            item.orderNo = goods.orderNo;
                        }
                    } catch (Exception e) {
                        // A malformed params string is printed and skipped, and the item is still
                        // added with its server values.
                        e.printStackTrace();
                    }
                }
            }
            mData.addAll(list);
        }
        // Runs over all of mData, not just the new page, so times and year titles are recomputed
        // for every row.
        resetData(isRefresh);
        setDataResult();
    }

    private void setDataResult() {
        // LiveData.setValue is main-thread only, so these callbacks must be delivered on the main
        // thread.
        dataResult.setValue(true);
    }

    private void resetData(boolean isRefresh) {
        Map<String, String> yearMap = new HashMap<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyy年", Locale.getDefault());
        String thisYear = simpleDateFormatYear.format(System.currentTimeMillis());
        // Seeding with the current year means rows from this year never get a yearTitle. For each
        // other year, only the first row met in list order gets one.
        yearMap.put(thisYear, thisYear);
        for (MsgNotifyDetailItem item : mData) {
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Marker rows have a null createTime; parsing then throws and the empty catch
                // skips them, as it does any malformed date.
                Date date = simpleDateFormat2.parse(item.createTime);
                item.timeLong = date.getTime();
                String year = simpleDateFormatYear.format(item.timeLong);
                if (yearMap.get(year) == null) {
                    item.yearTitle = year;
                    yearMap.put(year, year);
                }
                // Shows month, day, hours and minutes only, in the default locale and time zone.
                item.time = simpleDateFormat.format(item.timeLong);
            } catch (Exception e) {
            }

        }

        // An empty result gets a single -4 row, and paging stops.
        if (mData.size() <= 0) {
            isCanLoadMore = false;
            MsgNotifyDetailItem item = new MsgNotifyDetailItem();
            item.itemType = -4;
            mData.add(item);
        } else {
            if (isRefresh) {
                // On refresh a -1 row is inserted at index 0, ahead of the items.
                MsgNotifyDetailItem item = new MsgNotifyDetailItem();
                item.itemType = -1;
                mData.add(0, item);
            }

            if (!isCanLoadMore) {
                // When no further page is expected, a -3 row closes the list; none is added while
                // paging can continue.
                MsgNotifyDetailItem item = new MsgNotifyDetailItem();
                item.itemType = -3;
                mData.add(item);
            }
        }
    }

    /**
     * Posts an empty body to NOTIFICATION_READ plus the type, using the authorization instance
     * rather than the page-named one. On success it refreshes the unread count through
     * JpushNotifyManagerService; failures are ignored.
     */
    public void setAllRead(int type) {
        HashMap<String, Object> params = new HashMap<>();
        String url = HttpUrlManager.NOTIFICATION_READ + type;
        HttpManager.getInstance(authorization).sendPost(url, params, new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean) {
                JpushNotifyManagerService.getMsgUnReadCount(true);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
