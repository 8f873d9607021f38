/*
 * Screen for filing a complaint against a service, where the caller passes a team id and a service
 * id. The presenter receives the launching Intent and owns the list of reasons shown here. Each
 * row tap goes to the presenter, then the list is redrawn and the submit button is re-evaluated.
 * Submit sends the remark text to the presenter. The activity closes only when the presenter's
 * submitResult LiveData reports true.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.ui.adapater.ComplaintServiceAdapter;
import com.netease.nim.uikit.my.ui.vm.ComplaintServiceActivityVm;
import com.garrano.lib.base.ui.BaseMvpActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComplaintServiceActivity extends BaseMvpActivity<ComplaintServiceActivityVm> {

    TextView mTvSubmit;
    EditText mEdtRemarks;
    RecyclerView mRecyclerView;
    ComplaintServiceAdapter mAdapter;

    /**
     * Both ids travel as string extras and are read back through the Intent handed to the
     * presenter in initView.
     */
    public static void start(Context context, String teamId, String serviceId) {
        Intent intent = new Intent(context, ComplaintServiceActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("serviceId", serviceId);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<ComplaintServiceActivityVm> getPresenterClazz() {
        return ComplaintServiceActivityVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_complaint_service;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("投诉");

        // This must run before the adapter is built, because the adapter wraps the presenter's
        // mDatas list, and the presenter fills that list from the extras.
        mPresenter.initData(getIntent());

        mTvSubmit = findViewById(R.id.btn_submit);
        mEdtRemarks = findViewById(R.id.edt_complaint_remarks);
        mRecyclerView = findViewById(R.id.rv_complaint_service);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ComplaintServiceAdapter(mPresenter.mDatas);
        mRecyclerView.setAdapter(mAdapter);

        // Sets the button state once before any tap, so an empty selection starts the button in
        // whatever state checkCanSubmit reports.
        setCanSubmit();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                mPresenter.checkItemClick(position);

                // Redraws every row, not only the tapped position, so any row whose state
                // checkItemClick changed is refreshed.
                mAdapter.notifyDataSetChanged();

                setCanSubmit();
            }
        });

        addClickListener(mTvSubmit);
    }

    @Override
    public void onMyViewClick(@NotNull View v) {

        if (v.getId() == R.id.btn_submit) {
            mPresenter.submitComplaint(mEdtRemarks.getText().toString());
        }
    }

    @Override
    public void getData() {

        // The observer is bound to this activity's lifecycle. A false result leaves the screen
        // open so the user can submit again.
        mPresenter.submitResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {

                if (result) finish();
            }
        });
    }

    /**
     * Enables the button and swaps its background together, so the look always matches whether it
     * can be clicked.
     */
    private void setCanSubmit() {

        boolean bel = mPresenter.checkCanSubmit();

        mTvSubmit.setEnabled(bel);
        mTvSubmit.setBackground(getResources().getDrawable(bel ? R.drawable.shape_r30_send : R.drawable.shape_r30_send_normal));
    }
}
