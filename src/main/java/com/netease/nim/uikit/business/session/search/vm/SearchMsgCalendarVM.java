/*
 * Builds a month-by-month calendar for one chat session and attaches to each day cell the message
 * found for that day. getData starts a chain of asynchronous steps. Two one-message queries fill
 * startTime and endTime, then getCalendar and getData2 call each other to prepend one month of
 * cells per step to data, from endTime's month back to startTime's month. When the walk passes
 * startTime's month, resetData flags year labels, notifies the view, and getCarlendarMsg queries
 * the day cells one at a time from the end of data. init and setSearchMsgCalendarView must both be
 * called before getData.
 */
package com.netease.nim.uikit.business.session.search.vm;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.search.bean.SearchMsgCalendarBean;
import com.netease.nim.uikit.business.session.search.vm.view.SearchMsgCalendarView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMsgCalendarVM extends BasePresenter {

    /**
     * Flat list of header cells (type 1) and day cells (type 2), oldest month first, because each
     * newly built month is inserted at the front.
     */
    public List<SearchMsgCalendarBean> data = new ArrayList<SearchMsgCalendarBean>();
    public String sessionId;

    public SessionTypeEnum sessionType;

    /**
     * Time of the message from getHistoryMsgFirst as yyyy-MM-dd HH:mm:ss; empty until that query
     * succeeds.
     */
    private String startTime = "";

    private String endTime = "";

    /**
     * Months already built, keyed by their yyyy-MM string, so getData2 never inserts the same
     * month twice.
     */
    public Map<String, String> mountMap = new HashMap<>();
    public List<IMMessage> searchResultList = new ArrayList<>();
    private IMMessage emptyMsg;

    /**
     * Must be set before resetData runs, because resetData and getCarlendarMsg call it directly.
     */
    public SearchMsgCalendarView searchMsgCalendarView;

    public void init(Intent intent) {
        sessionId = intent.getStringExtra("sessionId");
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("sessionType");
    }

    public void getData() {
        getHistoryMsgFirst();
    }

    /**
     * Adds one month, then passes the same number on to getCalendar, which counts that many months
     * back from endTime's month, so each round moves one month further back. A month already in
     * mountMap adds nothing and the walk just continues.
     */
    public void getData2(Date date, int number) {

        List<SearchMsgCalendarBean> tempList = new ArrayList<SearchMsgCalendarBean>();

        // 根据日期 --> 年月
        String key = TimeUtil.getDateTimeString(date.getTime(), "yyyy-MM");

        if (!TextUtils.isEmpty(mountMap.get(key))) {
            getCalendar(number);
            return;
        }

        mountMap.put(key, key);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        LogUtil.d("fristWeek" + cal.get(Calendar.WEEK_OF_MONTH));

        // Header cell: title holds the month number and yearStr the year, each with its unit
        // character appended.
        SearchMsgCalendarBean searchMsgCalendarBean = new SearchMsgCalendarBean();
        searchMsgCalendarBean.type = 1;
        searchMsgCalendarBean.title = month + "月";
        searchMsgCalendarBean.yearStr = year + "年";

        //该月前面的空白天数
        int week = getWeekOnFisrtDayOfMonth(year, month);


        // 该月总日数
        int days = getDays(year, month);

        // Total cells are leading blanks plus days. For example, a 30-day month whose first day is
        // a Wednesday gives week 3 and 33 cells, so i = 3 is day 1 and i = 32 is day 30.
        int index = week + days;

        tempList.add(searchMsgCalendarBean);

        for (int i = 0; i < index; i++) {
            SearchMsgCalendarBean searchMsgCalendarBean2 = new SearchMsgCalendarBean();
            searchMsgCalendarBean2.type = 2;

            if (i >= week) {
                int day = i + 1 - week;
                searchMsgCalendarBean2.title = day + "";
                StringBuffer sb = new StringBuffer();
                sb.append(year).append("-");
                // Zero padding makes time the same yyyy-MM-dd form that getCarlendarMsg compares
                // message dates against.
                if (month < 10) sb.append("0");
                sb.append(month).append("-");
                if (day < 10) sb.append("0");

                sb.append(day);
                searchMsgCalendarBean2.time = sb.toString();
            } else {
                // Blank cells keep a null time, so getCarlendarMsg skips them without a query.
                searchMsgCalendarBean2.title = "";
            }
            tempList.add(searchMsgCalendarBean2);
        }

        // Inserting at index 0 puts each older month ahead of the months already built.
        data.addAll(0, tempList);
        getCalendar(number);
    }

    /**
     * Counts the cells before day 1 in a Sunday-first week: DAY_OF_WEEK runs from 1 for Sunday to
     * 7 for Saturday, so the result is 0 to 6.
     */
    public int getWeekOnFisrtDayOfMonth(int year, int month) {
        Calendar cale = Calendar.getInstance();
        cale.set(Calendar.YEAR, year);
        cale.set(Calendar.MONTH, month - 1);
        cale.set(Calendar.DAY_OF_MONTH, cale.getActualMinimum(Calendar.DAY_OF_MONTH));
        LogUtil.d("firstDayOfMonth:" + new SimpleDateFormat("yyyy-MM-dd").format(cale.getTime()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cale.getTime());
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        LogUtil.d("year:" + year + "  week:" + index);

        return index;
    }

    /**
     * Gregorian month lengths. February has 29 days when the year is divisible by 4 but not by
     * 100, or is divisible by 400, so a century year not divisible by 400 gets 28. A month outside
     * 1 to 12 returns 0.
     */
    public int getDays(int year, int month) {
        int days = 0;
        //判断大月份
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            days = 31;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {    //判断小月

            days = 30;
        } else if (month == 2) {
            //判断平年闰年
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                days = 29;
            } else {
                days = 28;
            }
        }
        System.out.println("当月有" + days + "天！");
        return days;
    }


    /**
     * Asks for one message in the QUERY_NEW direction from a time-0 anchor, stores its time as
     * startTime, then chains to getHistoryMsgLastTime. On an empty result, a failure or an
     * exception the chain stops and no calendar is built.
     */
    public void getHistoryMsgFirst() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, 1, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                if (param == null || param.isEmpty()) {
                    return;
                }
                long time = param.get(0).getTime();
                startTime = TimeUtil.getDateTimeString(time, "yyyy-MM-dd HH:mm:ss");
                LogUtil.d("firstTime" + time);
                LogUtil.d("firstTime" + startTime);
                getHistoryMsgLastTime();
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Same single-message query in the QUERY_OLD direction; its time becomes endTime and starts
     * the month walk with number 0.
     */
    public void getHistoryMsgLastTime() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 1, false).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                if (param == null || param.isEmpty()) {
                    return;
                }
                long time = param.get(0).getTime();
                endTime = TimeUtil.getDateTimeString(time, "yyyy-MM-dd HH:mm:ss");
                LogUtil.d("lastTime" + time);
                LogUtil.d("lastTime" + endTime);
                getCalendar(0);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * number counts months back from endTime's month, and 0 builds that month directly. Otherwise
     * number months are subtracted, with Calendar rolling a negative month into the year before,
     * and the month is built while it is not earlier than startTime's month. If startTime is two
     * months before endTime, offsets 0, 1 and 2 are built and offset 3 ends the walk in resetData.
     */
    private void getCalendar(int number) {

        String endTime1 = TimeUtil.getYyyyMM(endTime, "yyyy-MM-dd");

        Date date12 = TimeUtil.getDateFromFormatString(endTime1);

        if (number == 0) {
            mountMap.put(endTime1, endTime1);
            getData2(date12, number + 1);
        } else {
            Date startDate = TimeUtil.getDateFromFormatString(startTime);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(startDate);
            int startYear = calendar2.get(Calendar.YEAR);
            int startMoth = calendar2.get(Calendar.MONTH) + 1;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date12);
            calendar1.set(Calendar.MONTH, calendar1.get(Calendar.MONTH) - number);
            int year = calendar1.get(Calendar.YEAR);
            int month = calendar1.get(Calendar.MONTH) + 1;

            if (year > startYear) {
                getData2(calendar1.getTime(), number + 1);
            } else {
                if (year == startYear) {
                    if (month >= startMoth) {
                        getData2(calendar1.getTime(), number + 1);
                    } else {
                        resetData();
                    }
                } else {
                    resetData();
                }
            }
        }
    }

    /**
     * Years that already have a visible label in the current resetData pass.
     */
    Map<String, String> monthShowYearMap = new HashMap<>();

    /**
     * Because data runs oldest month first, only the first header of each year gets isShowYear.
     * The map is recreated so that every pass starts fresh.
     */
    private void resetData() {

        monthShowYearMap = new HashMap<>();

        for (SearchMsgCalendarBean bean : data) {
            if (bean != null) {
                if (bean.type == 1) {

                    String key = monthShowYearMap.get(bean.yearStr);

                    if (!TextUtils.isEmpty(bean.yearStr) && !bean.yearStr.equals(key)) {
                        bean.isShowYear = true;
                        monthShowYearMap.put(bean.yearStr, bean.yearStr);
                    }
                }
            }
        }


        searchMsgCalendarView.onDataResult();

        // The day lookup starts at the last cell and walks toward the first.
        getCarlendarMsg(data.size() - 1);
    }

    /**
     * Each step issues the next query only from the current query's callback, so queries never
     * overlap. Reaching position -1 ends the walk with notifyData(-1), and an empty data list ends
     * it at once.
     */
    private void getCarlendarMsg(int position) {

        if (position < 0 || position >= data.size()) {
            searchMsgCalendarView.notifyData(position);
            return;
        }

        SearchMsgCalendarBean searchMsgCalendarBean = data.get(position);

        int p = position - 1;

        if (searchMsgCalendarBean != null && searchMsgCalendarBean.type == 2 && !TextUtils.isEmpty(searchMsgCalendarBean.time)) {


            // The query asks for one message forward from this day's anchor time. It is attached
            // only when that message's yyyy-MM-dd date equals the cell's date, so a message from a
            // later day is ignored.
            long time = TimeUtil.getTimeOfString(searchMsgCalendarBean.time, "yyyy-MM-dd");

            IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, time);
            NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, 1, false).setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> param) {

                    if (param != null && param.size() > 0) {
                        long time = param.get(0).getTime();
                        String startTime = TimeUtil.getDateTimeString(time, "yyyy-MM-dd HH:mm:ss");
                        LogUtil.d("time2" + time);
                        LogUtil.d("time2" + startTime);
                        LogUtil.d("position:" + position);

                        String time2 = TimeUtil.getDateTimeString(time, "yyyy-MM-dd");
                        if (!TextUtils.isEmpty(time2) && time2.equals(searchMsgCalendarBean.time)) {
                            searchMsgCalendarBean.message = param.get(0);
                        }
                        getCarlendarMsg(p);
                    } else {
                        getCarlendarMsg(p);
                    }
                }

                @Override
                public void onFailed(int code) {
                    getCarlendarMsg(p);
                }

                @Override
                public void onException(Throwable exception) {
                    getCarlendarMsg(p);
                }
            });

        } else {
            // Header and blank cells need no query and recurse straight to the previous position.
            getCarlendarMsg(p);
        }
    }

    public void setSearchMsgCalendarView(SearchMsgCalendarView searchMsgCalendarView) {
        this.searchMsgCalendarView = searchMsgCalendarView;
    }
}
