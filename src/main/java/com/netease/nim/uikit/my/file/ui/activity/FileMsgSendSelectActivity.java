/*
 * Shows the files the user has already chosen to send, lets them toggle entries, and returns the
 * chosen set to the caller. The caller passes the list of FileMessageBean as a Serializable extra
 * along with a request code. The presenter reads that extra in initView into mMessageList, which
 * backs the adapter. Select toggles go to the presenter, which owns the selection state. When the
 * presenter calls onSelectResult, the chosen ids and system files are placed in a RESULT_OK
 * result. getData loads nothing because all data arrives with the Intent.
 */
package com.netease.nim.uikit.my.file.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.file.bean.FileMessageBean;
import com.netease.nim.uikit.my.file.ui.adapter.FileMsgAdapter;
import com.netease.nim.uikit.my.file.vm.FileMsgSendSelectVM;
import com.netease.nim.uikit.my.file.vm.view.FileMsgSendSelectView;
import com.garrano.lib.base.ui.BaseMvpActivity;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileMsgSendSelectActivity extends BaseMvpActivity<FileMsgSendSelectVM> implements FileMsgSendSelectView {

    /**
     * The cast needs a list whose runtime class is Serializable, such as ArrayList. Any other list
     * type throws ClassCastException here.
     */
    public static void start(Activity activity, int requestCode, List<FileMessageBean> mMessageList) {
        Intent intent = new Intent(activity, FileMsgSendSelectActivity.class);
        intent.putExtra("fileMessageBeanList", (Serializable) mMessageList);
        activity.startActivityForResult(intent, requestCode);
    }

    @NotNull
    @Override
    public Class<FileMsgSendSelectVM> getPresenterClazz() {
        return FileMsgSendSelectVM.class;
    }

    RecyclerView mRvFile;
    FileMsgAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_send_select_browser;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("已选中文件");

        mPresenter.setFileMsgSendSelectView(this);

        // The extra must be read before the adapter is built, because the adapter below is
        // constructed on mPresenter.mMessageList.
        mPresenter.getIntent(getIntent());

        mRvFile = findViewById(R.id.rv_file_browser);
        mRvFile.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new FileMsgAdapter(mPresenter.mMessageList, false, false);
        mRvFile.setAdapter(mAdapter);

        mAdapter.setOnItemListener(new FileMsgAdapter.OnItemListener() {
            @Override
            public void onItemSelect(int pos, boolean isSelect) {
                // This activity keeps no selection state of its own. Each toggle is forwarded with
                // its position for the presenter to track.
                mPresenter.onItemSelect(pos, isSelect);
            }

            @Override
            public void onItemClick(int position) {
                // Opening a file is delegated to the presenter, which checks whether the file is
                // stored locally.
                mPresenter.checkFileIsLocal(mContext, position);
            }
        });
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View v) {

    }

    @Override
    public void onSelectResult() {
        // The two extras are the presenter's msgIdList and systemFileList. The caller reads them
        // in onActivityResult under the request code it used in start.
        Intent intent = new Intent();
        intent.putExtra("fileMsgIdList", (Serializable) mPresenter.msgIdList);
        intent.putExtra("systemFileList", (Serializable) mPresenter.systemFileList);
        // setResult only records the result. The caller receives it once this activity finishes.
        setResult(Activity.RESULT_OK, intent);
    }

}
