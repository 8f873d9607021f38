/*
 * Lists the file messages of one chat session and lets the user open any of them. start passes the
 * session id and type as extras, and initView hands the Intent to the presenter. The adapter is
 * built directly on the presenter's mMessageList. getData asks the presenter to load the files,
 * and the presenter reports back through onFileListResult. That callback only has to notify the
 * adapter and check the size of the same list to switch the empty hint.
 */
package com.netease.nim.uikit.my.file.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.file.ui.adapter.FileMsgRecordAdapter;
import com.netease.nim.uikit.my.file.vm.FileMsgRecordVM;
import com.netease.nim.uikit.my.file.vm.view.FileMsgRecordView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.ui.BaseMvpActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileMsgRecordActivity extends BaseMvpActivity<FileMsgRecordVM> implements FileMsgRecordView {

    /**
     * The session travels as two extras. SessionTypeEnum goes in as a Serializable value because
     * Java enums are Serializable.
     */
    public static void start(Activity activity, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(activity, FileMsgRecordActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        activity.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<FileMsgRecordVM> getPresenterClazz() {
        return FileMsgRecordVM.class;
    }

    RecyclerView mRvFile;
    FileMsgRecordAdapter mAdapter;
    TextView mTvEmptyTips;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_msg_browser;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("文件");

        // The view is registered before any presenter call, so callbacks such as onFileListResult
        // reach this activity.
        mPresenter.setFileMsgRecordView(this);

        mPresenter.getIntent(getIntent());

        // The shared layout has a search bar, which this screen hides.
        findViewById(R.id.cl_search_show).setVisibility(View.GONE);

        mRvFile = findViewById(R.id.rv_file_browser);
        mRvFile.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter reads the presenter's list, so the presenter's changes show after
        // notifyDataSetChanged.
        mAdapter = new FileMsgRecordAdapter(mPresenter.mMessageList);
        mRvFile.setAdapter(mAdapter);

        mTvEmptyTips = findViewById(R.id.tv_empty_tips);
        mTvEmptyTips.setText("暂无文件内容");

        mAdapter.setOnItemListener(new FileMsgRecordAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {
                // The presenter gets the context and the row position and works out whether the
                // file is stored locally.
                mPresenter.checkFileIsLocal(mContext, position);
            }

            @Override
            public void onToMsg(int position) {
            }
        });
    }

    @Override
    public void getData() {
        // Loading starts here, and the results arrive later in onFileListResult.
        mPresenter.getFileMsg();
    }

    @Override
    public void onMyViewClick(@NotNull View v) {

    }

    @Override
    public void onFileListResult() {
        mAdapter.notifyDataSetChanged();
        // The empty hint shows exactly when the list has no items. With 0 messages it is VISIBLE,
        // and with 3 it is GONE.
        if (mPresenter.mMessageList.size() > 0)
            mTvEmptyTips.setVisibility(View.GONE);
        else
            mTvEmptyTips.setVisibility(View.VISIBLE);
    }

}
