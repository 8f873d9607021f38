/*
 * Sends a user complaint. setIntent must run first to read the ComplainParam extra.
 * submitComplaint then checks that remarks were entered, posts the whole parameter object as JSON
 * and reports the outcome through a boolean consumer.
 */
package com.alnoria.im.ui.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.google.gson.Gson;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.http.MyBasePresenter;
import com.alnoria.im.ui.bean.ComplainParam;

import java.util.HashMap;
import java.util.Map;

public class ComplaintPresenter extends MyBasePresenter{
    String[] reportType = new String[]{"垃圾广告信息", "有害信息", "色情低俗", "违法违规", "造谣、伪科学", "其他"};

    public ComplainParam complainParam;

    public void setIntent(Intent intent){
        complainParam = (ComplainParam)intent.getSerializableExtra("complainParam");
    }

    public void submitComplaint(Consumer<Boolean> consumer) {
        // Empty or null remarks stop here with a toast, and the consumer is not called at all, so
        // callers get no false result for this case.
        if(TextUtils.isEmpty(complainParam.reportRemarks)){
            ToastUtil.showToast("请输入投诉原因");
            return;
        }
        Map<String, String> params = new HashMap<>();

        String json = new Gson().toJson(complainParam);

        HttpManager.getInstance(authorization).sendPostJson(HttpUrlManager.COMPLAINT, json, new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean) {
                // A success callback with a null body still counts as failure, so the consumer
                // gets true only for a non-null parsed response.
                if(bean != null){
                    consumer.accept(true);
                }else {
                    consumer.accept(false);
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                consumer.accept(false);
            }
        });
    }
}
