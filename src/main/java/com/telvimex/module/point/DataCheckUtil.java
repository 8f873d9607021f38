/*
 * Batches video-view records and posts them as JSON to the forum read-info endpoint. init stores
 * the device id and must run before addVideoData, whose records carry that id. Each added record
 * goes through checkData, which posts a batch once five are queued, while checkData2 flushes the
 * queue on demand. The queue is one static list shared by every caller, and a batch that is
 * rejected or fails goes back to its front.
 */
package com.telvimex.module.point;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class DataCheckUtil {

    static Handler mHandler;

    /**
     * Prefix of each record's uuId; it stays null until init runs.
     */
    String androidId;
    public boolean isRequestData;
    /**
     * Pending records, oldest first; emptied when the singleton is first created.
     */
    static List<PointData> mPointDataList = new ArrayList<>();

    static DataCheckUtil instance;

    public static DataCheckUtil getInstance() {
        if (instance == null){
            synchronized (DataCheckUtil.class){
                if (instance == null){
                    instance = new DataCheckUtil();
                    mPointDataList.clear();
                }
            }
        }
        return instance;
    }

    public void init(Application context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mHandler = new Handler(Looper.myLooper());
    }

    public void addVideoData(String forumId){
        PointData pointData = new PointData();
        pointData.addVideoData(forumId);
        // The device id followed directly by the millisecond clock with no separator, so two
        // records added in the same millisecond get the same uuId.
        pointData.uuId = androidId + System.currentTimeMillis();
        mPointDataList.add(pointData);
        checkData();
    }

    /**
     * 累计满 5 条后上报数据
     */
    public void checkData(){
        if (mPointDataList.size() >= 5) {
            // A copy is posted so the callback can requeue exactly this batch while new records
            // keep landing in the emptied shared list.
            List<PointData> pointDataList = new ArrayList<>();
            pointDataList.addAll(mPointDataList);
            mPointDataList.clear();
            postData(pointDataList);
        }
    }

    public void checkData2(){
        // Sends whatever is queued regardless of its size, including an empty list.
        if (mPointDataList.size() >= 0) {
            List<PointData> pointDataList = new ArrayList<>();
            pointDataList.addAll(mPointDataList);
            mPointDataList.clear();
            postData(pointDataList);
        }
    }

    private void postData(final List<PointData> pointDataList){
        // Marks a request in flight; both callbacks clear it before any requeue.
        isRequestData = true;
        Gson gson = new Gson();
        String json = gson.toJson(pointDataList);
        HttpManager.getInstance("").sendPostJson(HttpUrlManager.FORUM_READ_INFO, json
                , new MyRequestCallBack<HttpBaseBean>() {


                    @Override
                    public void onSuccess(HttpBaseBean result) {
                        isRequestData = false;
                        // 上报未成功时放回队列头部
                        if (result == null || result.status != 200){
                            // A rejected batch goes back to the front of the queue and is resent
                            // first with the next batch. A batch that ends in onFailure is put
                            // back the same way.
                            mPointDataList.addAll(0,pointDataList);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        isRequestData = false;
                        // Example: if a batch of 5 fails, the queue holds those 5; the next
                        // addVideoData makes it 6, which passes the size check, so all 6 go out in
                        // one post.
                        mPointDataList.addAll(0,pointDataList);
                    }
                });
    }

}
