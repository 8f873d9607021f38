/*
 * Share-target picker that shows recent contacts with a search box, plus links to a friend list
 * and a single-team selector, so the user can pick one session for the message passed in under the
 * "forwardMsg" extra. The SessionContactVM presenter owns the contact list, receives the launching
 * intent and does the sending. This activity binds that list to SessionContactAdapter, refreshes
 * it when dataResult fires, and sends every picked contact, from the list or from
 * onActivityResult, into a confirmation dialog. With no logged-in account, initView shows only a
 * dialog that closes the activity and skips all view setup.
 */
package com.netease.nim.uikit.business.session.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectOption;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectType;
import com.netease.nim.uikit.business.session.contact.adapter.SessionContactAdapter;
import com.netease.nim.uikit.business.session.contact.bean.RnRecentContactBean;
import com.netease.nim.uikit.business.session.contact.vm.SessionContactVM;
import com.netease.nim.uikit.common.ui.dialog.CommentSendDialog;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.ui.activity.ContactActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.view.EmptyView;
import com.garrano.lib.base.widget.view.NavNextView;
import com.garrano.lib.base.widget.view.SearchView;

import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分享到会话选择页面
 */
public class ImSessionContactActivity extends BaseMvpActivity<SessionContactVM> {


    /**
     * Request codes let onActivityResult tell a pick from the friend list (1) apart from a pick in
     * the team selector (2).
     */
    private final int RQ_CONTACT = 1;
    private static final int RQ_TEAM = 2;
    /**
     * Puts the message to share under the "forwardMsg" key; initView later hands the launching
     * intent to the presenter.
     */
    public static void start(Context context, IMMessage msg) {
        Intent intent = new Intent(context, ImSessionContactActivity.class);
        intent.putExtra("forwardMsg", msg);
        context.startActivity(intent);
    }
    /**
     * These views stay null when no account is logged in, because initView then skips every
     * findViewById call.
     */
    NavNextView nextContact;
    NavNextView nextGroup;
    SearchView mSearchView;
    TextView mTvContactTips;
    RecyclerView mRvContact;
    SessionContactAdapter sessionContactAdapter;
    EmptyView mEmptyView;

    @NotNull
    @Override
    public Class<SessionContactVM> getPresenterClazz() {
        return SessionContactVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_session_contact;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("选择一个聊天");
        //获得储存读写权限
        RxPermissions rxPermission = new RxPermissions(this);
        // Storage permission is requested on every open, before the login check, so it runs even
        // when the screen is about to close.
        rxPermission
                .request(new MyPermissionUtil().STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAllow) throws Exception {
                        if (isAllow) {
                            //允许
                        } else {
                            //拒绝

                        }
                    }
                });

//判断用户信息是否为空
        if (TextUtils.isEmpty(NimUIKitImpl.getAccount())) {
            // Both buttons finish the activity and an outside touch cannot dismiss the dialog, so
            // a user who is not logged in can only leave the screen.
            CommentConfirmDialog dialog = new CommentConfirmDialog(mContext);
            dialog.setTitle("提示")
                    .setContent("未登录无法分享，请先前往app登录")
                    .setAgree("好的")
                    .setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                                             @Override
                                             public void onCancel() {
                                                 finish();
                                             }

                                             @Override
                                             public void onAgree() {
                                                 finish();
                                             }
                                         }
                    );
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } else {
            nextContact = (NavNextView) findViewById(R.id.next_view_contact);
            nextGroup = (NavNextView) findViewById(R.id.next_view_group);
            mSearchView = (SearchView) findViewById(R.id.search_view);
            mTvContactTips = (TextView) findViewById(R.id.tv_contact_tips);
            mRvContact = (RecyclerView) findViewById(R.id.rv_contact);
            mRvContact.setLayoutManager(new LinearLayoutManager(mContext));
            // The adapter wraps the presenter's rnContactList itself, so onContactListResult
            // refreshes it with notifyDataSetChanged instead of passing in a new list.
            sessionContactAdapter = new SessionContactAdapter(mPresenter.rnContactList);
            sessionContactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped position is turned into a contact by the presenter, which owns
                    // the list the adapter shows.
                    RnRecentContactBean recentContactBean = mPresenter.getRecentContactBean(position);

                    showSendDialog(recentContactBean);

                }
            });
            mRvContact.setAdapter(sessionContactAdapter);
            // Both navigation rows go through addClickListener, so their taps arrive in
            // onMyViewClick.
            addClickListener(nextContact);
            addClickListener(nextGroup);

            mSearchView.setOnContentChangListener(new SearchView.OnContentChangListener() {
                @Override
                public void afterTextChanged(String text) {
                    // Every text change starts a presenter search; results come back through
                    // dataResult with the search flag.
                    mPresenter.searchContact(text);
                }
            });
            // Called last, after the adapter and listeners exist, and passes the launching intent
            // and context to the presenter.
            mPresenter.getIntent(getIntent(),mContext);
        }
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.next_view_contact) {
            // The chosen friend returns through onActivityResult under RQ_CONTACT.
            ContactActivity.start(mContext, RQ_CONTACT);
        } else if (v.getId() == R.id.next_view_group) {
            // Team selector limited to a single choice with at most one item and no send button;
            // the pick returns under RQ_TEAM.
            ContactSelectOption option = new ContactSelectOption();
            option.title = "选择一个群";
            option.type = ContactSelectType.TEAM;
            option.multi = false;
            option.maxSelectNum = 1;
            option.isShowSend = false;
            NimUIKit.startContactSelector(this, option, RQ_TEAM);

        }
    }

    @Override
    public void getData() {
        // Loads recent contacts, then observes dataResult for this activity's lifecycle; each
        // emission carries whether the list now holds search results.
        mPresenter.getSessionContact();
        mPresenter.dataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSearch) {
                onContactListResult(isSearch);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored; both request codes end in the same
        // confirmation dialog.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == RQ_CONTACT) {
                RnRecentContactBean bean = mPresenter.getContactByResult(data);
                showSendDialog(bean);

            } else if (requestCode == RQ_TEAM) {
                RnRecentContactBean bean = mPresenter.getContactTeamByResult(data);
                showSendDialog(bean);
            }

        }
    }

    public void onContactListResult(boolean isSearch) {
        // The adapter is null when no account was logged in, so list updates are then dropped.
        if (sessionContactAdapter != null) {
            sessionContactAdapter.notifyDataSetChanged();
            // An empty list gets a new EmptyView whose text and minimum height depend on isSearch:
            // 60 when a search matched nothing, 260 when there are no recent contacts. The tips
            // line is hidden only in this case.
            if (mPresenter.rnContactList.size() <=0 ){
                mEmptyView = new  EmptyView(mContext);
                if (isSearch){
                    mEmptyView.setMiniHight(60);
                    mEmptyView.setEmptyContent("暂无该搜索的联系人");
                }else {
                    mEmptyView.setMiniHight(260);
                    mEmptyView.setEmptyContent("暂无最近联系人");
                }

                sessionContactAdapter.setEmptyView(mEmptyView);
                mTvContactTips.setVisibility(View.GONE);
            }else {
                mTvContactTips.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Drops a null contact or one with an empty target account without any feedback. Otherwise it
     * shows either the size-limit notice or a send dialog that previews the file info and the
     * target's avatar, nick and session type. Only onAgree sends, through the presenter, with the
     * chosen contact.
     */
    private void showSendDialog(RnRecentContactBean contactBean) {
        if (contactBean != null && !TextUtils.isEmpty(contactBean.to)) {
//          文件大小超限后，需要弹出对话框
            if(!mPresenter.isCanSend){
                showCanNotSend();
                return;
            }
            String fileInfo=mPresenter.getFileInfo();
            CommentSendDialog dialog = new CommentSendDialog(mContext);
            dialog.setFileInfo(fileInfo);
            // setShowNext(false) is applied to every dialog, and seeFile is left empty, so only
            // the agree button leads to a send.
            dialog.setShowNext(false);
            dialog.setSessionAvatar(contactBean.avatar);
            dialog.setSessionNick(contactBean.nick);
            dialog.setSessionTypeEnum(contactBean.sessionTypeEnum);
            dialog.setOnDialogListener(new CommentSendDialog.OnDialogListener() {
                                           @Override
                                           public void seeFile() {

                                           }

                                           @Override
                                           public void onAgree() {
                                               mPresenter.sendMessage(contactBean);
                                           }

                                       }
            );
            dialog.show();
        }


    }

    /**
     * A notice with one button; both callbacks only dismiss it, and the chosen contact is not kept
     * for a retry.
     */
    private void showCanNotSend(){
        CommentConfirmDialog confirmDialog = new CommentConfirmDialog(mContext);
        confirmDialog.setContent("文件大于100MB，发送不成功");
        confirmDialog.setAgree("确定");
        confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onAgree() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

}
