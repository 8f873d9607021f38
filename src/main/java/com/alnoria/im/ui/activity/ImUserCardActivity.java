/*
 * Shows a chat user's profile card. It reads the target account and any friend-request context
 * from the launching Intent, then loads level and display name through the presenter and avatar
 * and account through the NIM UserService. It shows a shop panel whenever the presenter's shop
 * LiveData changes. setUserResult decides whether the bottom action opens a chat, starts an
 * add-friend flow or offers to accept a pending request. Friend-change notifications re-run
 * getData and two EventBus strings close the screen; both subscriptions open in initView and close
 * in onDestroy.
 */
package com.alnoria.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.ui.activity.ImAddFriendActivity;
import com.netease.nim.uikit.my.ui.activity.PictureActivity;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.im.DemoCache;
import com.alnoria.im.session.attachment.AskAddFriendAttachment;
import com.alnoria.im.ui.adapter.ImUserMomentCoverAdapter;
import com.alnoria.im.ui.presenter.ImUserCardPresenter;
import com.alnoria.ui.activity.RNRechargeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Card state is split: the presenter holds the session id, friend flag, avatar, level, name and
 * shop bean, while the activity keeps the friend-request context taken from the Intent.
 */
public class ImUserCardActivity extends BaseMvpActivity<ImUserCardPresenter> {
  ImageView mIvAvatar;
  TextView mTvNick,mTvAccount,mLevel;
  View btnApplyAdd;
  View llBlackTips;

  ConstraintLayout mClCardShop;
  ImageView mIvShopCover;
  TextView mTvShopName;
  TextView mTvShopAuthType;
  LinearLayout llSend;
  TextView mTvSendMsg;
  ImageView mIvSend;
  TextView mTvApplyFriendMsg;
  RecyclerView mRvMoment;
  ConstraintLayout mClMoment2;
  View ivMomentNext1;
  View ivMomentNext2;
  ImUserMomentCoverAdapter adapter;
  View vComplaint;
  /**
   * System-message id of the friend request, used to mark it passed after accepting; read only
   * when a msgStatus extra exists, otherwise it stays 0.
   */
  long msgId;
  /**
   * Null unless launched with request context; a value of passed makes sendMsg and setUserResult
   * treat the user as a friend.
   */
  SystemMessageStatus msgStatus;
  boolean isApplyFriend;
  String applyFriendMsg;
  /**
   * Request code for ImAddFriendActivity, matched again in onActivityResult.
   */
  final int ADD_FRIEND_CODE = 1001;
  String sendAddFriendMsg = "";

  public static void start(Context context, String account) {
    Intent intent = new Intent(context, ImUserCardActivity.class);
    intent.putExtra("sessionId", account);
    context.startActivity(intent);
  }

  public static void startByService(Context context, String account) {
    Intent intent = new Intent(context, ImUserCardActivity.class);
    intent.putExtra("sessionId", account);
    intent.putExtra("isService", true);
    context.startActivity(intent);
  }

  /**
   * Launch with friend-request context; when the user is not yet a friend, isApplyFriend shows the
   * accept button and applyMsg instead of the send row.
   */
  public static void start(Context context, String account, boolean isApplyFriend, String applyMsg,
      long msgId, SystemMessageStatus messageStatus) {
    Intent intent = new Intent(context, ImUserCardActivity.class);
    intent.putExtra("sessionId", account);
    intent.putExtra("isApplyFriend", isApplyFriend);
    intent.putExtra("applyFriendMsg", applyMsg);
    intent.putExtra("msgId", msgId);
    intent.putExtra("msgStatus", messageStatus);
    context.startActivity(intent);
  }

  @NotNull @Override public Class<ImUserCardPresenter> getPresenterClazz() {
    return ImUserCardPresenter.class;
  }

  @Override public int getLayoutId() {
    return R.layout.im_acrtivity_user_card;
  }

  @Override public void initView(@Nullable Bundle savedInstanceState) {
    // Presenter fields are set before loadUserInfo, because getCardInfo and the friend check both
    // rely on mSessionId.
    mPresenter.isService = getIntent().getBooleanExtra("isService", false);
    mPresenter.mSessionId = getIntent().getStringExtra("sessionId");
    isApplyFriend = getIntent().getBooleanExtra("isApplyFriend", false);
    applyFriendMsg = getIntent().getStringExtra("applyFriendMsg");
    mPresenter.isMyFriend = SessionUtil.getIsMyFriend(mPresenter.mSessionId);
    // msgId and msgStatus are read only as a pair, so plain launches leave msgStatus null and
    // msgId 0.
    if (getIntent().getSerializableExtra("msgStatus") != null) {
      msgId = getIntent().getLongExtra("msgId", -1);
      msgStatus = (SystemMessageStatus) getIntent().getSerializableExtra("msgStatus");
    }
    mIvAvatar = findViewById(R.id.iv_avatar);
    mTvNick = findViewById(R.id.tv_nick);
    mTvAccount = findViewById(R.id.tv_account);
    mLevel = findViewById(R.id.tv_account_level);
    llBlackTips = findViewById(R.id.llBlackTips);
    mRvMoment = findViewById(R.id.rv_moment);
    mClMoment2 = findViewById(R.id.clMoment2);
    llSend = findViewById(R.id.ll_send_msg);
    mTvSendMsg = findViewById(R.id.tv_send_msg);
    mIvSend = findViewById(R.id.iv_send_msg);
    mTvApplyFriendMsg = findViewById(R.id.tv_apply_friend_content);
    btnApplyAdd = findViewById(R.id.btn_apply_add);
    mClCardShop = findViewById(R.id.clCardShop);
    mIvShopCover = findViewById(R.id.ivShopCover);
    mTvShopName = findViewById(R.id.tvShopName);
    mTvShopAuthType = findViewById(R.id.tvShopAuthType);
    addClickListener(mClCardShop);

    setTitle("");
    mIvRight1.setImageResource(R.drawable.im_msg_session_more);
    // The cover strip is bound to the presenter's momentCoverImgList instance and scrolls
    // horizontally.
    adapter = new ImUserMomentCoverAdapter(mPresenter.momentCoverImgList);
    mRvMoment.setAdapter(adapter);
    LinearLayoutManager manager = new LinearLayoutManager(mContext);
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mRvMoment.setLayoutManager(manager);
    View vMoment = findViewById(R.id.v_moment);
    ivMomentNext1 = findViewById(R.id.ivMomentNext1);
    ivMomentNext2 = findViewById(R.id.ivMomentNext2);
    vComplaint = findViewById(R.id.cl_complaint);
    addClickListener(llSend);
    addClickListener(mIvRight1);
    addClickListener(btnApplyAdd);
    addClickListener(vMoment);
    addClickListener(vComplaint);
    addClickListener(mIvAvatar);
    // Paired with register(false) in onDestroy so the SDK observer is removed with the screen.
    register(true);
    loadUserInfo();
    EventBus.getDefault().register(this);
  }

  @Override protected void onResume() {
    super.onResume();
    // Checked on every resume, so a blacklist change made while another screen was on top shows on
    // return.
    if (SessionUtil.getIsBlack(mPresenter.mSessionId)) {
      llBlackTips.setVisibility(View.VISIBLE);
    } else {
      llBlackTips.setVisibility(View.GONE);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    register(false);
    EventBus.getDefault().unregister(this);
  }

  @Override public void onMyViewClick(@NotNull View view) {
    switch (view.getId()){
      case R.id.ll_send_msg:
        sendMsg();
        break;
      case R.id.btn_apply_add:
        // Always passes agree as true, so only the accept branch of the callback runs from this
        // button.
        ackAddFriendRequest( ImUserCardActivity.this.mPresenter.mSessionId,true);
        break;
      case R.id.iv_title_right1:
        ImUserSetActivity.start(mContext, mPresenter.mSessionId);
        break;
      case R.id.cl_complaint:
        ComplaintActivity.startMember(mContext, mPresenter.mSessionId);
        break;
      case R.id.clCardShop:
        // Uses the same mShopDetailBean that setShopInfo reads when it shows this panel.
        RNRechargeActivity.startShop(mContext,mPresenter.mShopDetailBean.shopId);
        break;
      case R.id.iv_avatar:
        PictureActivity.start(mContext, mPresenter.avatar);
        break;
      default:
        break;
    }
  }

  /**
   * The loading dialog is closed on both outcomes; on false the level and nickname keep their
   * layout text. The name prefers a non-empty alias only for friends, e.g. a friend with alias "A"
   * shows "A", while a non-friend always shows fullName.
   */
  private void loadUserInfo() {
    LoadingDialogUtil.showDialog(mContext, "");
    mPresenter.getCardInfo(
        new Consumer<Boolean>() {
          @Override public void accept(Boolean aBoolean) {
            LoadingDialogUtil.closeDialog();
            if (!aBoolean) {
              return;
            }
            mLevel.setText(mPresenter.levelStr);
            String alias = "";
            if (mPresenter.isMyFriend) {
              alias = NimUIKit.getContactProvider().getAlias(mPresenter.mSessionId);
            }
            String name = TextUtils.isEmpty(alias) ? mPresenter.fullName : alias;
            mTvNick.setText(name);
          }
        });
  }

  @Override public void getData() {
    List<String> list = new ArrayList<>();
    list.add(mPresenter.mSessionId);
    // onChanged ignores the Boolean and fills the shop panel for any posted value; each call of
    // getData adds another observer.
    mPresenter.getShopResult.observe(this,new androidx.lifecycle.Observer<Boolean>() {
      @Override public void onChanged(Boolean aBoolean) {
        setShopInfo();
      }
    });
    // Fetches one account from the server, so the result list holds at most the entry for
    // mSessionId; both failure paths only toast.
    NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
      @Override public void onSuccess(List<NimUserInfo> param) {
        setUserResult(param);
      }

      @Override public void onFailed(int code) {
        ToastUtil.showToast("获取失败");
      }

      @Override public void onException(Throwable exception) {
        ToastUtil.showToast("获取失败");
      }
    });
  }

  private void setShopInfo() {
    mClCardShop.setVisibility(View.VISIBLE);
    GlideUtil.loadImageCircle(mContext, mIvShopCover, mPresenter.mShopDetailBean.logo);
    mTvShopName.setText(mPresenter.mShopDetailBean.shopName);
    mTvShopAuthType.setText(mPresenter.mShopDetailBean.getShopType());
  }

  @Override protected void onActivityResult(final int requestCode, int resultCode, @Nullable final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any non-OK result, such as backing out of the add-friend screen, leaves the button
    // unchanged.
    if (resultCode != RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case ADD_FRIEND_CODE:
        // Only the label and colour change; llSend keeps its click handling, so tapping it again
        // goes through sendMsg.
        sendAddFriendMsg = "你已发送添加请求";
        mIvSend.setVisibility(View.GONE);
        mTvSendMsg.setText(sendAddFriendMsg);
        mTvSendMsg.setTextColor(getResources().getColor(R.color.color_999999));
        break;
      default:
        break;
    }
  }

  private void sendMsg() {
    // The chat opens for a friend, for the user's own card, or after a request from this user was
    // accepted here; every other case goes to the add-friend screen for a result.
    if (SessionUtil.getIsMyFriend(mPresenter.mSessionId) || DemoCache.getAccount()
        .equals(mPresenter.mSessionId) || SystemMessageStatus.passed == msgStatus) {
      NimUIKitImpl.startP2PSession(mContext, mPresenter.mSessionId);
    } else {
      ImAddFriendActivity.start(this, mPresenter.mSessionId, ADD_FRIEND_CODE);
    }
  }

  private void setUserResult(List<NimUserInfo> list) {
    // A null or empty result returns early, leaving avatar, account and button at their previous
    // state.
    if (null == list || list.size() <= 0) {
      return;
    }
    NimUserInfo info = list.get(0);
    // Re-read here because friendships may have changed since initView; a passed request overrides
    // a stale false.
    mPresenter.isMyFriend = SessionUtil.getIsMyFriend(mPresenter.mSessionId);
    if (SystemMessageStatus.passed == msgStatus) {
      mPresenter.isMyFriend = true;
    }
    mPresenter.avatar = info.getAvatar();
    GlideUtil.loadImageCircle(mContext, mIvAvatar, mPresenter.avatar);
    mTvAccount.setText("(" + info.getAccount() + ")");
    mTvSendMsg.setText(mPresenter.isMyFriend ? "发送消息" : "添加好友");
    mIvSend.setImageResource(mPresenter.isMyFriend ? R.drawable.im_name_card_type_send
        : R.drawable.im_name_card_type_add);
    mTvApplyFriendMsg.setVisibility(View.GONE);
    mIvRight1.setVisibility(View.VISIBLE);
    // The own-account card returns early with the send label, so the accept-request branch and
    // complaint entry never apply to oneself.
    if (DemoCache.getAccount().equals(mPresenter.mSessionId)) {
      mIvRight1.setVisibility(View.GONE);
      llSend.setVisibility(View.VISIBLE);
      vComplaint.setVisibility(View.GONE);
      if (mPresenter.isService) {
        llSend.setVisibility(View.GONE);
        mIvRight1.setVisibility(View.GONE);
      }
      mTvSendMsg.setText("发送消息");
      mIvSend.setImageResource(R.drawable.im_name_card_type_send);
      return;
    }
    // Trace for a non-friend opened from a request (isApplyFriend true): the send row hides, and
    // the accept button and request text show; without a request the send row shows its add-friend
    // label.
    if (mPresenter.isMyFriend) {
      llSend.setVisibility(View.VISIBLE);
      btnApplyAdd.setVisibility(View.GONE);
    } else {
      if (isApplyFriend) {
        llSend.setVisibility(View.GONE);
        btnApplyAdd.setVisibility(View.VISIBLE);
        mTvApplyFriendMsg.setVisibility(View.VISIBLE);
        mTvApplyFriendMsg.setText(applyFriendMsg);
      } else {
        llSend.setVisibility(View.VISIBLE);
        btnApplyAdd.setVisibility(View.GONE);
      }
    }
    // A service launch hides the send row and settings icon even for friends.
    if (mPresenter.isService) {
      llSend.setVisibility(View.GONE);
      mIvRight1.setVisibility(View.GONE);
    }
  }

  private Observer<FriendChangedNotify> friendChangedNotifyObserver =
      new Observer<FriendChangedNotify>() {
        @Override public void onEvent(FriendChangedNotify friendChangedNotify) {
          getData();
        }
      };

  /**
   * true adds the observer and false removes it; the same field instance must be passed both times
   * for removal to match.
   */
  public void register(boolean register) {
    NIMClient.getService(FriendServiceObserve.class)
        .observeFriendChangedNotify(friendChangedNotifyObserver, register);
  }

  /***
   * 同意好友请求
   *
   * @param account 好友账号
   * @param agree true 同意后的处理
   */
  public void ackAddFriendRequest(final String account, final boolean agree) {
    NIMClient.getService(FriendService.class)
        .ackAddFriendRequest(account, true)
        .setCallback(new RequestCallback<Void>() {
          @Override public void onSuccess(Void param) {
            // After the SDK accepts, the user is unblocked, the system message with msgId is
            // marked passed, and msgStatus is updated locally so later taps open the chat; then
            // the tip message is sent and the chat opens.
            if (agree) {
              ToastUtil.showToast("添加成功");
              NIMClient.getService(FriendService.class).removeFromBlackList(account);
              NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(msgId,
                  SystemMessageStatus.passed);
              msgStatus = SystemMessageStatus.passed;
              sendAgreeAddFriend(account);
              // Starts the chat from MainActivity.context rather than this activity.
              NimUIKitImpl.startP2PSession(MainActivity.context, account);
            } else {
              ToastUtil.showToast("已拒绝添加");
            }
          }

          @Override public void onFailed(int code) {
            ToastUtil.showToast("操作失败");
          }

          @Override public void onException(Throwable exception) {
            ToastUtil.showToast("操作失败");
          }
        });
  }

  /**
   * EventBus delivers every posted String to both handlers on the main thread; each one acts only
   * on its own fixed value.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void deleteFriend(String msg) {
    if ("deleteFriendSuccess".equals(msg)) {
      finish();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFinishImUserCardActivity(String method) {
    if ("finishImUserCardActivity".equals(method)) {
      this.finish();
    }
  }

  private void sendAgreeAddFriend(String account) {
    // A P2P tip message carries the acceptance notice to the other account.
    IMMessage friendAddMessage =
    MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
    CustomMessageConfig config = new CustomMessageConfig();
    // With history, roaming and push disabled, the tip is not kept in server history, not synced
    // to other devices and raises no push notification.
    config.enableHistory = false;
    config.enableRoaming = false;
    config.enablePush = false;
    friendAddMessage.setConfig(config);
    friendAddMessage.setContent("addFriend");
    friendAddMessage.setAttachment(new AskAddFriendAttachment("addFriend"));
    // The second argument false marks this as a new send rather than a resend.
    NIMClient.getService(MsgService.class).sendMessage(friendAddMessage, false); //发送添加好友消息
  }

}
