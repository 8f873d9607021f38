/*
 * Holds the state of a complaint form: a fixed list of five reasons, the user's selections capped
 * at three, and the submit request. initData reads the service and team ids from the launching
 * intent and fills mDatas, so it must run once before the other methods. checkItemClick keeps
 * selectCount in step with each item's isSelect, and checkCanSubmit requires at least one
 * selection. submitComplaint validates the input, builds a JSON body and posts it; on status 200
 * it logs the complaint for the team and sets submitResult.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.my.bean.ComplaintServiceItem;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintServiceActivityVm extends BasePresenter {

    /**
     * Reasons in display order; each type equals its position, 0 to 4, and is the code sent to the
     * server.
     */
    public List<ComplaintServiceItem> mDatas = new ArrayList<>();
    public MutableLiveData<Boolean> submitResult = new MutableLiveData<>();
    /**
     * selectCount must equal the number of items with isSelect true; only checkItemClick changes
     * either of them.
     */
    int maxSelectCount = 3;
    int selectCount = 0;
    String teamId;
    String serviceId;

    public void initData(Intent intent) {
        if (intent != null) {
            // teamId is read only when serviceId is present, so both stay null otherwise.
            if (intent.getStringExtra("serviceId") != null) {
                serviceId = intent.getStringExtra("serviceId");
                teamId = intent.getStringExtra("teamId");
            }
        }

        ComplaintServiceItem item1 = new ComplaintServiceItem();
        item1.type = 0;
        item1.title = "服务态度很差";

        ComplaintServiceItem item2 = new ComplaintServiceItem();
        item2.type = 1;
        item2.title = "客服不回复";

        ComplaintServiceItem item3 = new ComplaintServiceItem();
        item3.type = 2;
        item3.title = "客服回复不满意";

        ComplaintServiceItem item4 = new ComplaintServiceItem();
        item4.type = 3;
        item4.title = "没有解决到问题";

        ComplaintServiceItem item5 = new ComplaintServiceItem();
        item5.type = 4;
        item5.title = "其他";

        // Appends without clearing, so calling initData twice leaves ten items.
        mDatas.add(item1);
        mDatas.add(item2);
        mDatas.add(item3);
        mDatas.add(item4);
        mDatas.add(item5);
    }

    public void checkItemClick(int position) {
        ComplaintServiceItem item = mDatas.get(position);
        // Only blocks selecting a fourth reason; deselecting is always allowed. For example, with
        // three selected, tapping a selected one drops selectCount to 2.
        if (!item.isSelect && selectCount >= maxSelectCount) {
           ToastUtil.showToast("最多只能选" + maxSelectCount + "个原因");
           return;
        }
        item.isSelect = !item.isSelect;

        if (item.isSelect) {
            selectCount++;
        }
        else {
            selectCount--;
        }
    }

    /**
     * True as soon as any item is selected; false when nothing is.
     */
    public boolean checkCanSubmit() {
        boolean isOne = false;
        for (ComplaintServiceItem item : mDatas) {
            if (item.isSelect) {
                isOne = true;
                break;
            }
        }

        if (isOne) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * otherStr is required only when the type-4 reason is selected; otherwise it is sent as given,
     * even if empty.
     */
    public void submitComplaint(String otherStr) {
        boolean isS = false;
        for (ComplaintServiceItem item : mDatas) {
            if (item.isSelect && item.type == 4 && TextUtils.isEmpty(otherStr)) {
                isS = true;
                break;
            }
        }
        if (isS) {
            ToastUtil.showToast("请输入投诉原因");
            return;
        }

        // Joins the selected types with commas; types 0 and 3 give "0,3" once the trailing comma
        // is removed. With nothing selected the buffer is empty, deleteCharAt throws, the catch
        // absorbs it, and reportType is "".
        StringBuffer sb = new StringBuffer();
        for (ComplaintServiceItem item : mDatas) {
            if (item.isSelect) {
                sb.append(item.type);
                sb.append(",");
            }
        }
        try {
            sb.deleteCharAt(sb.length() - 1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("reportBusinessType", "4");
            // org.json drops a key whose put value is null, so reportId is omitted when the intent
            // carried no serviceId.
            jobj.put("reportId", serviceId);
            jobj.put("reportRemarks", otherStr);
            jobj.put("reportType", sb.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jobj.toString();

        // Success is decided by the status field in the response body. Any other status, or a
        // transport failure, only shows a toast and leaves submitResult unchanged.
        HttpManager.getInstance(authorization).sendPostJson(HttpUrlManager.COMPLAINT, data, new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean result) {
                if (result.status == 200) {
                    ToastUtil.showToast("提交成功");
                    ServiceChatManager.addComplaintServiceLog(teamId);
                    submitResult.setValue(true);
                }
                else {
                    ToastUtil.showToast("提交失败");
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showToast("提交失败");
            }
        });
    }
}
