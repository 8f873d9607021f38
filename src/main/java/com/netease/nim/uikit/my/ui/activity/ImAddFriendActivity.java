/*
 * Sends a friend request to the account given as "sessionId". Startup pre-fills a greeting with
 * the user's own name and shows a loading dialog. It then fetches the target's profile over HTTP
 * and fills the avatar, name, account and level when the reply status is 200 or 201. Tapping the
 * add row validates the input, removes the target from the blacklist and sends the request with
 * the greeting as the verification text. On success it posts a sticky event, sends a push-capable
 * custom notification, sets RESULT_OK and finishes half a second later.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.my.bean.ForumMemberInfoBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImAddFriendActivity extends BaseActivity {

    /**
     * Passed to HttpManager.getInstance2 for the profile request made here.
     */
    final String pageName = "AddFriend";

    String mSessionId;

    EditText mEtContent;
    ImageView mIvAvatar;
    TextView mTvNick;
    TextView mTvAccount;

    TextView mLevel;
    /**
     * levelStr and nickName start empty and avatar starts null until the profile reply fills them.
     */
    String levelStr = "";
    String nickName = "";
    String avatar;

    /**
     * Use this overload when the caller wants the RESULT_OK set after a successful request.
     */
    public static void start(Activity activity, String sessionId, int requestCode) {
        Intent intent = new Intent(activity, ImAddFriendActivity.class);
        intent.putExtra("sessionId", sessionId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String sessionId) {
        Intent intent = new Intent(activity, ImAddFriendActivity.class);
        intent.putExtra("sessionId", sessionId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_add_friend;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        mSessionId = getIntent().getStringExtra("sessionId");

        mEtContent = findViewById(R.id.et_content);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvNick = findViewById(R.id.tv_nick);
        mTvAccount = findViewById(R.id.tv_account);
        mLevel = findViewById(R.id.tv_account_level);

        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(MyBaseUserInfo.getAccount());

        // Falls back to the raw account id when the local user info is not cached. For example, an
        // uncached account "u1" gives "你好，我叫u1".
        mEtContent.setText("你好，我叫" + (userInfo != null ? userInfo.getName() : MyBaseUserInfo.getAccount()));
        // Puts the cursor after the pre-filled greeting so the user can keep typing.
        mEtContent.setSelection(mEtContent.length());

        setTitle("申请添加好友");

        addClickListener(findViewById(R.id.ll_add_friend));

        // The dialog is closed in both the success and failure callbacks of getUserInfoData.
        LoadingDialogUtil.showDialog(mContext, "");

        // The alias is only placeholder data. setInfo runs only after a good profile reply, which
        // replaces it with fullName, so a failed request leaves the views at their layout
        // defaults.
        nickName = NimUIKit.getContactProvider().getAlias(mSessionId);

        getUserInfoData();
    }

    @Override
    public void onMyViewClick(@NotNull View v) {

        if (v.getId() == R.id.ll_add_friend) {
            addFriend();
        }
    }

    @Override
    public void getData() {

    }

    public void addFriend(){

        // The text is trimmed, so a greeting of only spaces counts as empty and the tap does
        // nothing.
        final String content = mEtContent.getText().toString().trim();

        if (TextUtils.isEmpty(content)) return;

        if (!NetworkUtil.isNetAvailable(mContext)) {
            ToastUtil.showToast("网络连接失败，请检查你的网络设置");
            return;
        }
        if (mSessionId.equals(MyBaseUserInfo.getAccount())) {
            ToastUtil.showToast("不能加自己为好友置");
            return;
        }

        // Unblacklisting is fired without waiting and happens even if the request below fails.
        NIMClient.getService(FriendService.class).removeFromBlackList(mSessionId);
        // VERIFY_REQUEST sends a request that the other side must accept, with the content as its
        // verification message.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(mSessionId, VerifyType.VERIFY_REQUEST, content))
                .setCallback(new RequestCallback<Void>() {

                    @Override
                    public void onSuccess(Void param) {
                        DialogMaker.dismissProgressDialog();

                        ToastUtil.showToast("申请成功");

                        // Sticky posting lets subscribers registered later still receive this
                        // string event.
                        EventBus.getDefault().postSticky("updateAddReCommend");

                        // Runs only after the SDK accepts the request, so failures never notify
                        // the other side.
                        sendAddFriendMsg(mSessionId);

                        setResult(RESULT_OK);

                        // The result is set at once, while finish is delayed by 500 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },500);
                    }

                    @Override
                    public void onFailed(int code) {
                        // The error code is ignored, so a failure and an exception show the same
                        // toast.
                        DialogMaker.dismissProgressDialog();

                        ToastUtil.showToast("申请失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();

                        ToastUtil.showToast("申请失败");
                    }
                });
    }

    /**
     * 通知对方请求添加好友
     *
     * @param mSessionId
     */
    private void sendAddFriendMsg(String mSessionId) {
        // The parameter shadows the mSessionId field with the same value. The nickName local
        // likewise shadows the field and falls back to the account id.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(mSessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(MyBaseUserInfo.getAccount());
        String account =  MyBaseUserInfo.getAccount();
        String nickName = userInfo != null ? userInfo.getName(): account;
        boolean isOffline = false;
        // False means the notification is not limited to online users, so an offline recipient can
        // still get it, along with the push text set below.
        notification.setSendToOnlineUserOnly(isOffline);
        String apnsText = nickName + "请求加您为好友";
        notification.setApnsText(apnsText);
        Map<String, Object> data = new HashMap<>();
        // The push payload is an empty map.
        notification.setPushPayload(data);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    private void setInfo(){

        // Reads the fields filled by getUserInfoData. The account is shown in brackets, for
        // example "(u123)".
        GlideUtil.loadImageCircle(mContext,mIvAvatar,avatar);

        mTvNick.setText(nickName);

        mTvAccount.setText("(" + mSessionId + ")");

        mLevel.setText(levelStr);
    }

    private void getUserInfoData(){
        // The session id is appended directly to the FORUM_MEMBERFORUMS prefix, and the query map
        // is empty.
        String url = new StringBuffer().append(HttpUrlManager.FORUM_MEMBERFORUMS).append(mSessionId).toString();
        HttpManager.getInstance2(pageName).sendGet(url, new HashMap<String, String>(), new MyRequestCallBack<ForumMemberInfoBean>() {

            @Override
            public void onSuccess(ForumMemberInfoBean data) {
                LoadingDialogUtil.closeDialog();

                // Only statuses 200 and 201 are accepted. Any other reply just closes the dialog
                // and keeps the defaults.
                if(data != null && (data.status == 200 || data.status == 201)){
                    nickName = data.fullName;
                    levelStr = data.level;
                    avatar = data.headImg;
                    setInfo();
                }
            }

            @Override
            public void onFailure(int code, String errmsg) {
                // On failure only the dialog is closed, and no message is shown to the user.
                LoadingDialogUtil.closeDialog();
            }

        });
    }
}
