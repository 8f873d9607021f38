/*
 * Settings screen for a one-to-one chat with a single account, identified by the session id passed
 * through start. initView reads that id, hides the delete option for non-friends, and binds three
 * switches (sticky, mute, blacklist) that write through SessionUtil on each toggle. Clicks go
 * through onMyViewClick to the card, alias editing, history search, complaint, clear-history and
 * delete-friend flows. getData fills the avatar and display name from the contact alias and the
 * NIM user service, and onActivityResult calls it again when the alias editor returns RESULT_OK
 * under SET_NICK_CODE. The nick it stores is reused in dialog and toast text.
 */
package com.alnoria.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.search.ui.SearchMessageActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.my.ui.activity.ImAddFriendActivity;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.SwitchButton;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;
import com.alnoria.R;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 个人资料设置
 */
public class ImUserSetActivity extends BaseActivity {

    /**
     * Request code handed to ImUserSetNickActivity; onActivityResult compares against it to decide
     * when to reload the name.
     */
    private int SET_NICK_CODE = 1001;

    ImageView ivHead;
    TextView tvTitleName;
    TextView tvDetailName;
    View llName;
    View vClearMsgRecord;
    View vDeleteFriend;
    View mNnvSearchRecord;
    /**
     * Name shown in the name row, chosen by getData; it stays empty until getData has run, and the
     * clear and delete dialogs embed whatever value it holds.
     */
    String nick = "";
    private String mSessionId;

    /**
     * Stores the session id under the key "sessionId", the same key initView reads back.
     */
    public static void start(Context mContext, String sessionId) {
        Intent intent = new Intent(mContext, ImUserSetActivity.class);
        intent.putExtra("sessionId", sessionId);
        mContext.startActivity(intent);

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("资料设置");
        // Relies on the extras written by start; the session id read here is the peer account used
        // by every later call on this screen.
        Bundle bundle = getIntent().getExtras();
        mSessionId = bundle.getString("sessionId");

        ivHead = findViewById(R.id.imageViewHeader);
        llName = findViewById(R.id.ll_user_name_layout);
        tvTitleName = (TextView) llName.findViewById(R.id.item_title);
        tvDetailName = (TextView) llName.findViewById(R.id.item_detail);
        vClearMsgRecord = findViewById(R.id.tv_clear_msg_record);
        vDeleteFriend = findViewById(R.id.tv_delete_friend);
        mNnvSearchRecord = findViewById(R.id.nnv_search_msg_record);
        // The delete-friend row is hidden for non-friends, and its visibility is only set here, so
        // it does not change while the screen stays open.
        if (!SessionUtil.getIsMyFriend(mSessionId)) {
            vDeleteFriend.setVisibility(View.GONE);
        }

        tvTitleName.setText("备注名称");

        // 设置置顶开关
        SwitchButton mSwitchMsgTop = (SwitchButton) findViewById(R.id.switch_msg_top);
        // Sticky state is read for the P2P session; every toggle writes the new state at once,
        // with no confirmation.
        mSwitchMsgTop.setChecked(SessionUtil.getIsSticky(mSessionId, SessionTypeEnum.P2P.toString()));
        mSwitchMsgTop.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SessionUtil.updateSticky(mSessionId, isChecked, SessionTypeEnum.P2P);

            }
        });

        // 设置免打扰开关
        SwitchButton switchMsgNotify = (SwitchButton) findViewById(R.id.switch_msg_notify);
        // The switch means "do not disturb", the inverse of the notify flag: notify true shows the
        // switch off. The listener negates again, so checking it calls setFriendMsgNotify with
        // false.
        switchMsgNotify.setChecked(!SessionUtil.getIsNotify(mSessionId, SessionTypeEnum.P2P));
        switchMsgNotify.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SessionUtil.setFriendMsgNotify(mSessionId, !isChecked);
            }
        });

        // 加入黑名单
        SwitchButton mSwitchMsgBlackList = (SwitchButton) findViewById(R.id.switch_msg_black_list);
        // Checked means the account is on the blacklist; each toggle adds or removes it
        // immediately.
        mSwitchMsgBlackList.setChecked(SessionUtil.getIsBlack(mSessionId));
        mSwitchMsgBlackList.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SessionUtil.addOrRemoveBlack(isChecked, mSessionId);
            }
        });
        View clComplaint = findViewById(R.id.cl_complaint);

        // These six views are routed to onMyViewClick, which dispatches on the view id.
        addClickListener(ivHead);
        addClickListener(vClearMsgRecord);
        addClickListener(vDeleteFriend);
        addClickListener(llName);
        addClickListener(mNnvSearchRecord);
        addClickListener(clComplaint);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_user_info;
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        switch (view.getId()) {
            case R.id.imageViewHeader:
                ImUserCardActivity.start(mContext, mSessionId);
                break;
            case R.id.ll_user_name_layout:
                // Editing the alias requires friendship; non-friends get a dialog offering to add
                // the friend instead, and the editor is not opened.
                if (!SessionUtil.getIsMyFriend(mSessionId)) {
                    showIsNotFriendDialog("非好友，无法修改备注名称，请先添加好友");
                    return;
                }
                // Started for result with the current nick so the editor is prefilled; a
                // successful save comes back through onActivityResult.
                ImUserSetNickActivity.start(this, mSessionId, nick, SET_NICK_CODE);
                break;
            case R.id.tv_clear_msg_record:
                showClearMsgRecord();
                break;
            case R.id.tv_delete_friend:
                showDeleteFriendDialog();
                break;
            case R.id.nnv_search_msg_record:
                SearchMessageActivity.start(mContext, mSessionId, SessionTypeEnum.P2P);
                break;
            case R.id.cl_complaint:
                ComplaintActivity.startMember(mContext, mSessionId);
                break;
        }
    }

    /**
     * Agree dismisses the dialog and opens the add-friend screen for this session; cancel only
     * dismisses.
     */
    private void showIsNotFriendDialog(String content) {
        CommentConfirmDialog dialog = new CommentConfirmDialog(mContext);
        dialog.setContentPadding(40);
        dialog.setContent(content);
        dialog.setAgree("加好友");
        dialog.setContentColor(getResources().getColor(R.color.c_333));
        dialog.setCancelColor(getResources().getColor(R.color.c_333));
        dialog.setCancel("取消");
        dialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onAgree() {
                dialog.dismiss();
                ImAddFriendActivity.start(ImUserSetActivity.this, mSessionId);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the name is only reloaded after the editor
        // reports RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SET_NICK_CODE) {
            getData();
        }
    }

    @Override
    public void getData() {
        // Name precedence is contact alias, then the user's name, then the raw session id. For
        // example, with no alias and a user name "Lee" the nick becomes "Lee"; with no user info
        // it becomes the session id and the avatar URL stays empty.
        String markName = NimUIKit.getContactProvider().getAlias(mSessionId);
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(mSessionId);

        String name = mSessionId;
        String headImgUrl = "";
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                name = userInfo.getName();
            }
            // The avatar URL is taken whenever user info exists, even if the name was empty.
            headImgUrl = userInfo.getAvatar();
        }

        nick = !TextUtils.isEmpty(markName) ? markName : name;
        GlideUtil.loadImageCircle(mContext, ivHead, headImgUrl);
        tvDetailName.setText(nick);
    }


    /**
     * 清空与好友的聊天记录
     */
    private void showClearMsgRecord() {
        // Single-item action dialog: choosing the red item clears the local P2P history for this
        // session and shows the success toast right after the call.
        MyCustomAlertDialog myCustomAlertDialog = new MyCustomAlertDialog(mContext);
        myCustomAlertDialog.setTitle("将清空与" + nick + "的聊天记录");
        CustomDialogItem customDialogItem = new CustomDialogItem();
        customDialogItem.setTitle("清除聊天记录");
        customDialogItem.setTitleColor(R.color.c_ea4d3d);
        customDialogItem.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                SessionUtil.clearMsgRecord(mSessionId, SessionTypeEnum.P2P);
                ToastUtil.showToast("成功清除聊天记录");
            }
        });
        myCustomAlertDialog.addItem(customDialogItem);
        myCustomAlertDialog.show();
    }

    public void showDeleteFriendDialog() {
        // Deletion takes two steps: this dialog only confirms, and deleteFriend makes the server
        // call.
        MyCustomAlertDialog myCustomAlertDialog = new MyCustomAlertDialog(mContext);
        myCustomAlertDialog.setTitle("将好友" + nick + "删除，同时删除与该好友的聊天记录");
        CustomDialogItem customDialogItem = new CustomDialogItem();
        customDialogItem.setTitle("确定");
        customDialogItem.setTitleColor(R.color.c_ea4d3d);
        customDialogItem.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                deleteFriend();
            }
        });
        myCustomAlertDialog.addItem(customDialogItem);
        myCustomAlertDialog.show();
    }

    private void deleteFriend() {
        // The progress dialog stays up until one of the callbacks dismisses it.
        DialogMaker.showProgressDialog(mContext, getString(R.string.empty), true);

        NIMClient.getService(FriendService.class).deleteFriend(mSessionId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // After the server removes the friendship, the system messages, local history and
                // session record for this account are removed as well.
                SessionUtil.deleteSysMsg(mSessionId);
                SessionUtil.clearMsgRecord(mSessionId, SessionTypeEnum.P2P);
                SessionUtil.deleteSessionRecord(mSessionId, SessionTypeEnum.P2P);

                // The final steps run 2000 ms later on the main-thread handler: hide the progress
                // dialog, toast, post the "deleteFriendSuccess" string event to listeners, and
                // close the screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogMaker.dismissProgressDialog();
                        ToastUtil.showToast("成功与" + nick + "删除好友关系，并清空聊天记录");
                        EventBus.getDefault().post("deleteFriendSuccess");
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                ToastUtil.showToast("操作失败");
            }

            @Override
            public void onException(Throwable exception) {
                // An exception only hides the progress dialog; unlike onFailed, no toast is shown.
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Created on the activity's thread, so it uses the main looper and the delayed runnable runs
     * on the UI thread.
     */
    Handler handler = new Handler();
}
