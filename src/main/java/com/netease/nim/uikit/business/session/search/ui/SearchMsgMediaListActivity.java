/*
 * Shows a session's images and videos in a four-column grid under full-width date rows, with a
 * selection mode for deleting or forwarding picked items. The title-bar button asks the presenter
 * to switch modes, and only its callback updates the bottom menu, the grid and the button label.
 * The adapter reports selection counts that enable or disable the delete and share icons. Share
 * launches a single-pick contact selector, and onActivityResult passes the chosen account to the
 * presenter to forward. getData opens a loading dialog that onDataResult closes.
 */
package com.netease.nim.uikit.business.session.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectOption;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectType;
import com.netease.nim.uikit.business.session.search.adapter.SearchMsgMedioAdapter;
import com.netease.nim.uikit.business.session.search.vm.SearchMsgPicturyVM;
import com.netease.nim.uikit.business.session.search.vm.view.SearchMsgMediaView;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import java.util.ArrayList;

public class SearchMsgMediaListActivity extends BaseMvpActivity<SearchMsgPicturyVM> implements SearchMsgMediaView {

    /**
     * These are the request codes for the contact selector, and onActivityResult uses them to tell
     * a person target from a team target.
     */
    public static final int REQUEST_CODE_FORWARD_PERSON = 1;
    public static final int REQUEST_CODE_FORWARD_TEAM = 2;


    View mClMore;
    ImageView mIvDel;
    ImageView mIvShare;
    TextView mTvEmptyTips;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SearchMsgMediaListActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        context.startActivity(intent);
    }

    @Override
    public Class<SearchMsgPicturyVM> getPresenterClazz() {
        return SearchMsgPicturyVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_search_msg_media;
    }

    @Override
    public void onMyViewClick(View view) {
        // Only the delete and share icons are registered through addClickListener in initView, so
        // these are the two ids handled here.
        if(view.getId() == R.id.iv_media_del){
            showIsDelete();
        }else if(view.getId() == R.id.iv_media_share){
            prepareDualogItemList();
        }
    }

    RecyclerView recyclerView;
    SearchMsgMedioAdapter mAdapter;
    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("图片及视频");
        // Puts the title-bar button in its entry state. Its listener touches mPresenter and
        // mAdapter only when tapped, after both are set below.
        setIsSelect(true);
        mPresenter.init(getIntent(), this);
        mPresenter.setSearchMsgMediaView(this);
        mClMore = findViewById(R.id.cl_more_menu);
        mIvDel = findViewById(R.id.iv_media_del);
        mIvShare = findViewById(R.id.iv_media_share);
        mTvEmptyTips = findViewById(R.id.tv_empty_tips);
        mTvEmptyTips.setText("暂无图片及视频内容");
        recyclerView = findViewById(R.id.rv_media_msg);
        mAdapter = new SearchMsgMedioAdapter(mPresenter.data);
        recyclerView.setAdapter(mAdapter);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        // Date rows take all 4 spans and media take 1, so a date row followed by 6 items gives one
        // full-width row, a row of 4 and a row of 2.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mPresenter.data.get(position).isDate)
                    return 4;
                return 1;
            }
        });
        // Each selection change reports the new count here, and that count drives the enabled
        // state of delete and share.
        mAdapter.setOnMediaListener(new SearchMsgMedioAdapter.OnMediaListener() {
            @Override
            public void onSelectCount(int numCount) {
                setSelectCount(numCount);
            }
        });
        addClickListener(mIvDel);
        addClickListener(mIvShare);
        recyclerView.setLayoutManager(manager);
    }


    private void setSelectCount(int count){
        // Any count above zero switches both icons to the _fff drawables and enables them. Zero
        // switches them to the _8a8a8a drawables and disables them, for example after each mode
        // switch.
        mIvDel.setImageResource(count>0?R.drawable.ic_del_fff:R.drawable.ic_del_8a8a8a);
        mIvShare.setImageResource(count>0?R.drawable.ic_share_fff:R.drawable.ic_share_8a8a8a);
        mIvDel.setEnabled(count>0);
        mIvShare.setEnabled(count>0);
    }

    @Override
    public void getData() {
        // The loading dialog opened here is closed at the start of onDataResult.
        LoadingDialogUtil.showDialog(mContext, "");
        mPresenter.getPicturyList();
    }

    @Override
    public void onDataResult() {
        LoadingDialogUtil.closeDialog();
        mAdapter.notifyData();
        recyclerView.scrollToPosition(mPresenter.data.size()-1);
        if(mPresenter.data != null && mPresenter.data.size() > 0)
            mTvEmptyTips.setVisibility(View.GONE);
        else
            mTvEmptyTips.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data continues, and an empty or missing RESULT_DATA list returns
        // early. The selector was opened with maxSelectNum 1, so only the first entry is used. The
        // request code decides whether it is forwarded as a P2P or a Team account.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (CommonUtil.isEmpty(selected)) {
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_FORWARD_PERSON:
                    doForwardMessage(selected.get(0),SessionTypeEnum.P2P);
                    break;
                case REQUEST_CODE_FORWARD_TEAM:
                    doForwardMessage(selected.get(0),SessionTypeEnum.Team);
                    break;
            }
        }
    }

    /**
     * Rebinds the title-bar button on each call: true shows the select label in the accent colour,
     * and false shows the cancel label in grey. The listener captures isSelect and passes it to
     * the presenter. Once the presenter accepts, the listener shows the bottom menu when isSelect
     * is true, refreshes the grid, rebinds the button with the opposite value and resets the count
     * to zero. Example: tapping after the initial true call shows the menu and leaves the button
     * in its false state.
     */
    private void setIsSelect(boolean isSelect){
        mTvRight1.setText(isSelect?"选择":"取消");
        int colorResId = isSelect ? R.color.c_d7ae6b : R.color.color_999999;
        mTvRight1.setTextColor(mContext.getResources().getColor(colorResId));
        mTvRight1.setVisibility(View.VISIBLE);
        mTvRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.setIsShowSelect(isSelect, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        mClMore.setVisibility(isSelect?View.VISIBLE:View.GONE);
                        mAdapter.notifyData();
                        setIsSelect(!isSelect);
                        setSelectCount(0);
                    }
                });
            }
        });
    }

    private void showIsDelete(){
        new CommentConfirmDialog(mContext)
                .setContent("确定删除?")
                .setCancel("取消")
                .setAgree("删除")
                .setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                    @Override
                    public void onAgree() {
                        // Shows loading and asks the presenter to delete the selection, then
                        // rebinds the title-bar button in its false state without waiting for any
                        // result.
                        LoadingDialogUtil.showDialog(mContext, "");
                        mPresenter.deleteSelect();
                        setIsSelect(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

    }

    /**
     * Builds a two-item dialog for the share icon: forward to a person, or forward to a team.
     */
    public void prepareDualogItemList() {
        MyCustomAlertDialog dialog = new MyCustomAlertDialog(mContext);
        longClickItemForwardToPerson2(dialog);
        longClickItemForwardToTeam2(dialog);
        dialog.show();
    }

    private void longClickItemForwardToPerson2(MyCustomAlertDialog dialog) {
        String text = mContext.getString(R.string.forward_to_person);
        dialog.addItem(new CustomDialogItem().setTitle(text).setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                // Opens a single-choice buddy picker, and the REQUEST_CODE_FORWARD_PERSON case in
                // onActivityResult handles its result.
                ContactSelectOption option = new ContactSelectOption();
                option.title = "选择转发的人";
                option.type = ContactSelectType.BUDDY;
                option.multi = false;
                option.maxSelectNum = 1;
                NimUIKit.startContactSelector(mContext, option, REQUEST_CODE_FORWARD_PERSON);
            }
        }));
    }

    private void longClickItemForwardToTeam2(MyCustomAlertDialog dialog) {
        String text = mContext.getString(R.string.forward_to_team);
        dialog.addItem(new CustomDialogItem().setTitle(text).setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                // Works the same as the person picker but lists teams, paired with
                // REQUEST_CODE_FORWARD_TEAM.
                ContactSelectOption option = new ContactSelectOption();
                option.title = "选择转发的群";
                option.type = ContactSelectType.TEAM;
                option.multi = false;
                option.maxSelectNum = 1;
                NimUIKit.startContactSelector(mContext, option, REQUEST_CODE_FORWARD_TEAM);
            }
        }));
    }

    private void doForwardMessage(String account,SessionTypeEnum sessionType) {
        // The callback refreshes the grid on both success and failure.
        mPresenter.forwardMessage(account, sessionType, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean succ) {
                mAdapter.notifyData();
            }
        });

    }
}
