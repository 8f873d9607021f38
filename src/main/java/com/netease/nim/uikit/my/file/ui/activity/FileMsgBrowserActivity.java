/*
 * Lists the file messages of a chat session, lets the user search and select some, and returns the
 * chosen messages to the caller. FileMsgBrowserVM holds the message list, the selection and the
 * session details. This activity passes adapter clicks, selections and search text to it, and it
 * reports back through onFileListResult and isCanSend. Sending opens CommentSendDialog; agreeing
 * finishes with RESULT_OK and the selected list in the "messageList" extra. Callers must launch
 * with start so the result comes back through startActivityForResult.
 */
package com.netease.nim.uikit.my.file.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.dialog.CommentSendDialog;
import com.netease.nim.uikit.my.file.ui.adapter.FileMsgAdapter;
import com.netease.nim.uikit.my.file.vm.FileMsgBrowserVM;
import com.netease.nim.uikit.my.file.vm.view.FileMsgBrowserView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.widget.view.EmptyView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileMsgBrowserActivity extends BaseMvpActivity<FileMsgBrowserVM> implements FileMsgBrowserView {

    /**
     * The nick, avatar and session type extras are read back when initView passes this intent to
     * the presenter.
     */
    public static void start(Activity mContext, int requestCode, String sessionNick, String sessionAvatar, SessionTypeEnum sessionType) {
        Intent intent = new Intent(mContext, FileMsgBrowserActivity.class);
        intent.putExtra("sessionNick", sessionNick);
        intent.putExtra("sessionAvatar", sessionAvatar);
        intent.putExtra("sessionTypeEnum", sessionType);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * Request code for the selected-files screen; its result is handed to reSetSelect.
     */
    private final int RQ_TO_SEE_SELECT = 2;


    RecyclerView mRvFile;
    View mLlSearch;
    ConstraintLayout mClSearchInput;
    EditText mEdtSearch;
    FileMsgAdapter mAdapter;
    @NotNull
    @Override
    public Class<FileMsgBrowserVM> getPresenterClazz() {
        return FileMsgBrowserVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_msg_browser;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("聊天中的文件");
        // The view is registered before the file query below starts, because the query reports
        // back through this interface.
        mPresenter.setFileMsgBrowserView(this);
        mPresenter.getIntent(getIntent());
        mTvRight1.setText("发送");
        mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
        mTvRight1.setBackgroundResource(R.drawable.shape_r20_send_normal);
        // The send button stays disabled until the presenter enables it through isCanSend.
        mTvRight1.setEnabled(false);
        mRvFile = findViewById(R.id.rv_file_browser);
        mLlSearch = findViewById(R.id.ll_search_show);
        mClSearchInput = findViewById(R.id.ll_search_show_input);
        mEdtSearch = findViewById(R.id.edt_search_key);
        mRvFile.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on the presenter's mMessageList, and onFileListResult only calls
        // notifyDataSetChanged rather than passing a new list.
        mAdapter = new FileMsgAdapter(mPresenter.mMessageList, mPresenter.isNeedCheckFile,true);
        mRvFile.setAdapter(mAdapter);
        mAdapter.setOnItemListener(new FileMsgAdapter.OnItemListener() {
            @Override
            public void onItemSelect(int position, boolean isSelect) {
                mPresenter.onItemSelect(position, isSelect);
            }

            @Override
            public void onItemClick(int position) {
                mPresenter.checkFileIsLocal(mContext, position);
            }
        });

        // The loading dialog is closed in onFileListResult when the query answers.
        LoadingDialogUtil.showDialog(mContext, "");
        mPresenter.getFileMsg();
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a search on the trimmed text, and the results come back through
                // onFileListResult with isSearch set.
                mPresenter.searchFile(s.toString().trim());
            }
        });
        addClickListener(mIvRight1);
        addClickListener(mLlSearch);
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RQ_TO_SEE_SELECT:
                // The presenter rebuilds the selection from what the selected-files screen
                // returned.
                mPresenter.reSetSelect(data);
        }
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.tv_title_right1) {
            showSendDialog();
        } else if (v.getId() == R.id.ll_search_show) {
            // Tapping the search placeholder hides it and moves focus and the keyboard to the
            // search field.
            mLlSearch.setVisibility(View.GONE);
            showKeyBoard(mEdtSearch);
        }

    }

    @Override
    public void onFileListResult(boolean isSearch, Map<String, String> selectMap) {
        LoadingDialogUtil.closeDialog();
        mAdapter.notifyDataSetChanged();
        // A null map keeps the adapter's current selection as it is.
        if (selectMap != null) {
            mAdapter.selectMap.clear();
            mAdapter.selectMap.putAll(selectMap);
        }
        if (mPresenter.mMessageList.size() <= 0) {
            EmptyView emptyView = new EmptyView(mContext);
            emptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
            emptyView.setBackgroundColor(getResources().getColor(R.color.c_fff));
            if (isSearch) {
                emptyView.setEmptyContent("暂无该搜索的文件");
            } else {
                mLlSearch.setVisibility(View.GONE);
                mClSearchInput.setVisibility(View.GONE);
                mTvRight1.setVisibility(View.GONE);
                emptyView.setEmptyContent("暂无文件");
            }

            mAdapter.setEmptyView(emptyView);
        } else {
            mClSearchInput.setVisibility(View.VISIBLE);
            if (!isSearch)
                mLlSearch.setVisibility(View.VISIBLE);
            mTvRight1.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void isCanSend(boolean isCan, String tips) {
        mTvRight1.setEnabled(isCan);
        mTvRight1.setBackgroundResource(isCan ? R.drawable.shape_r20_send : R.drawable.shape_r20_send_normal);
        mTvRight1.setText(tips);
    }

    private void showSendDialog() {
        // The selection is captured when the dialog opens and returned unchanged on agree; the
        // cast requires the presenter's list to be Serializable.
        List messageList = mPresenter.checkSelectItem();
        CommentSendDialog dialog = new CommentSendDialog(mContext);
        dialog.setFileInfo(mPresenter.fileInfo);
        dialog.setSessionAvatar(mPresenter.sessionAvatar);
        dialog.setSessionNick(mPresenter.sessionNick);
        dialog.setSessionTypeEnum(mPresenter.sessionTypeEnum);
        dialog.setOnDialogListener(new CommentSendDialog.OnDialogListener() {
            @Override
            public void onAgree() {
                Intent intent = new Intent();
                intent.putExtra("messageList", (Serializable) messageList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void seeFile() {
                // The result of this screen comes back to onActivityResult under RQ_TO_SEE_SELECT.
                FileMsgSendSelectActivity.start(mContext, RQ_TO_SEE_SELECT, mPresenter.fileMsgSelectList);
            }
        });
        dialog.show();
    }
}
