/*
 * Collects a complaint against a member and submits it through ComplaintPresenter. startMember
 * puts a ComplainParam into the intent with the reported id and business type 2. initView hands
 * that intent to the presenter. On submit, the chosen radio option and the remark text are written
 * into the presenter's complainParam, and then submitComplaint runs. The callback's boolean
 * decides between closing the screen and showing a failure toast.
 */
package com.alnoria.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.core.util.Consumer;

import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.R;
import com.alnoria.im.ui.bean.ComplainParam;
import com.alnoria.im.ui.presenter.ComplaintPresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComplaintActivity extends BaseMvpActivity<ComplaintPresenter> {

    View mVSubmit;
    EditText mEdtRemark;
    RadioGroup radioGroup;

    /**
     * reportBusinessType is fixed at 2 for this entry point. The param goes in as an intent extra
     * under the key "complainParam", so ComplainParam has to be Parcelable or Serializable.
     */
    public static void startMember(Context context,String reportId) {
        Intent intent = new Intent(context, ComplaintActivity.class);
        ComplainParam param = new ComplainParam();
        param.reportId =reportId;
        param.reportBusinessType=2;
        intent.putExtra("complainParam", param);
        context.startActivity(intent);
    }


    @Override
    public Class<ComplaintPresenter> getPresenterClazz() {
        return ComplaintPresenter.class;
    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_complaint;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        setTitle("投诉");
        // The intent is passed to the presenter before the submit listener is attached, so the
        // presenter already has it whenever a submit can fire.
        mPresenter.setIntent(getIntent());
        mVSubmit = findViewById(R.id.btn_submit);
        mEdtRemark = findViewById(R.id.edt_complaint_remarks);
        radioGroup = findViewById(R.id.rgroup_complaint_type);
        addClickListener(mVSubmit);
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        int i = v.getId();
        if (i == R.id.btn_submit) {
            int complaintType = getComplaintType();
            // A type must be chosen, but the remark is not checked and may be empty.
            if (complaintType == -1) {
                ToastUtil.showToast("请选择投诉类型");
                return;
            }
            // These fields are written into the presenter's shared complainParam just before the
            // request, so pressing submit again after a failure overwrites them with the current
            // input.
            mPresenter.complainParam.reportRemarks = mEdtRemark.getText().toString();
            mPresenter.complainParam.reportType = complaintType;
            mPresenter.submitComplaint(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    // Only success finishes the activity. On failure the screen stays open with
                    // the entered data, so the user can press submit again.
                    if(aBoolean){
                        ToastUtil.showToast("提交成功");
                        finish();
                    }else{
                        ToastUtil.showToast("提交失败");
                    }
                }
            });
        }
    }

    /**
     * 获取投诉类型
     * @return 选中的类型 0-5，未选择时返回 -1
     */
    private int getComplaintType(){
        // Each radio id maps to its index; for example, checking rbtn_complaint_type3 gives
        // reportType 3. When nothing is checked, getCheckedRadioButtonId returns -1, which matches
        // no case and falls through to the -1 return.
        switch (radioGroup.getCheckedRadioButtonId()){
            case R.id.rbtn_complaint_type0:return 0;
            case R.id.rbtn_complaint_type1:return 1;
            case R.id.rbtn_complaint_type2:return 2;
            case R.id.rbtn_complaint_type3:return 3;
            case R.id.rbtn_complaint_type4:return 4;
            case R.id.rbtn_complaint_type5:return 5;
        }
        return -1;

    }
}
