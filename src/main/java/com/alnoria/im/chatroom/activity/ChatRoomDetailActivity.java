/*
 * Shows a chat room's details: the room id and type arrive as intent extras and are copied into
 * the presenter, which loads the room info and the member accounts that this screen displays.
 * getData fills the title, announcement and last-time text, and it runs both at setup and on every
 * resume. getAccountList refreshes the five-column member grid and sets the dissolve button and
 * edit arrows from the presenter's isCreator and isManager2 flags. Clicks lead to sharing, to the
 * edit screen, or to a confirm dialog that dissolves the room. After the add and remove screens
 * return, and on a matching EventBus string, the account list is reloaded.
 */
package com.alnoria.im.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.my.chatroom.MyChatRoomAddActivity;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nim.uikit.my.ui.activity.TeamInfoDeleteActivity;
import com.netease.nim.uikit.my.ui.adapater.TeamAccountAdapter;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;
import com.garrano.lib.base.widget.view.NavNextView;
import com.alnoria.R;
import com.alnoria.im.chatroom.vm.ChatRoomDetailVM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 聊天室详情
 */
public class ChatRoomDetailActivity extends BaseMvpActivity<ChatRoomDetailVM> {

    RecyclerView mRvRoomAccount;
    TextView mTvRemoveRoom;

    /**
     * initView reads these two extras back, and roomType falls back to 1 when the extra is absent.
     */
    public static void start(Activity context, String roomId, int roomType) {
        Intent intent = new Intent(context, ChatRoomDetailActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomType", roomType);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<ChatRoomDetailVM> getPresenterClazz() {
        return ChatRoomDetailVM.class;
    }

    TextView mTvLastTime;
    NavNextView mNvTitle, mNvDesc;
    TextView mTvDesc;
    View vShare;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The presenter fields must be set before getAccountList and getData below, because those
        // requests use the room id.
        mPresenter.roomId = getIntent().getStringExtra("roomId");
        mPresenter.roomType = getIntent().getIntExtra("roomType", 1);
        // Registration here is paired with unregister in onDestroy, which keeps the subscriber
        // active for the whole life of the screen.
        EventBus.getDefault().register(this);
        setTitle("聊天室详情");
        mRvRoomAccount = findViewById(R.id.rv_chat_room);
        mTvRemoveRoom = findViewById(R.id.tv_remove_room);
        mTvLastTime = findViewById(R.id.tv_chat_room_lasttime);
        mNvTitle = findViewById(R.id.nv_room_title);
        mTvDesc = findViewById(R.id.tv_room_desc);
        vShare = findViewById(R.id.ll_share_room);
        mNvDesc = findViewById(R.id.nv_room_desc);
        View mNv_room_desc= findViewById(R.id.nv_room_desc);
        mRvRoomAccount.setLayoutManager(new GridLayoutManager(mContext, 5));
        // The adapter holds the presenter's teamMemberBeanList itself, so later refreshes only
        // call notifyDataSetChanged and never set a new adapter.
        teamAccountAdapter = new TeamAccountAdapter(mPresenter.teamMemberBeanList);
        mRvRoomAccount.setAdapter(teamAccountAdapter);
        teamAccountAdapter.setOnClickListener(new TeamAccountAdapter.OnClickListener() {
            @Override
            public void onDelete() {
                // Opens the removal picker with the current accounts under RQ_REMOVE, and
                // onActivityResult reloads the list when it returns RESULT_OK.
                TeamInfoDeleteOption option = new TeamInfoDeleteOption();
                option.teamType = "ChatRoom";
                option.accounts = mPresenter.accountList;
                option.title = "移除管理员";
                option.rightTitle = "完成";
                option.teamId = mPresenter.roomId;
                TeamInfoDeleteActivity.start(mContext, option, RQ_REMOVE);
            }

            @Override
            public void onAdd() {
                // The picked accounts come back under RQ_INVITE_JOIN_SELECT, are passed to
                // setManager, and the list is then reloaded.
                MyChatRoomAddActivity.start(mContext,
                        RQ_INVITE_JOIN_SELECT,
                        mPresenter.getSelectOption(),
                        mPresenter.accountList);
            }

            @Override
            public void onDetail(String sessionId) {
                // No screen is opened here; a ToUserCardEvent with the session id is posted on the
                // default bus for its subscriber to handle.
                ToUserCardEvent event = new ToUserCardEvent();
                event.sessionId = sessionId;
                EventBus.getDefault().post(event);
            }
        });

        // Both description views are routed to the same case in onMyViewClick.
        addClickListener(mNvTitle);
        addClickListener(mNv_room_desc);
        addClickListener(mTvDesc);
        addClickListener(vShare);
        addClickListener(mTvRemoveRoom);
        // The account list is requested first; its callback is what sets the creator and manager
        // controls.
        getAccountList();
        getData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showRemoveRoomDialog() {
        MyCustomAlertDialog dialog = new MyCustomAlertDialog(mContext);
        dialog.setTitle("确定要解散该聊天室么");
        final CustomDialogItem item = new CustomDialogItem();
        item.setTitle("确定");
        item.setTitleColor(R.color.c_ea4d3d);
        item.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                // The static flag is set before the removal request is sent, so it is already set
                // whatever the result turns out to be.
                ChatRoomActivity.isMyFinish = true;
                LoadingDialogUtil.showDialog(mContext, "");
                mPresenter.removeRoom(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuc) {
                        // The loading dialog closes on either result, but the screen finishes only
                        // when removal succeeds and otherwise stays open.
                        LoadingDialogUtil.closeDialog();
                        if (isSuc) {
                            finish();
                        }
                    }
                });
            }
        });
        dialog.addItem(item);
        dialog.show();
    }

    /**
     * The event is delivered on the main thread, so the callback can touch views directly. Any
     * String posted on the bus reaches this method, and only the exact text below triggers work;
     * for the creator no reload happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomChangeEvent(String message) {
        if ("ChatRoomChangeEvent".equals(message)) {
            if (!mPresenter.isCreator) {
                getAccountList();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from ChatRoomUpdateInfoActivity, the title and description are as they are now.
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_chat_room_detail;
    }

    @Override
    public void getData() {
        // The views change only on success, so after a failed request the text shown before stays
        // in place.
        mPresenter.getRoomInfo(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuc) {
                if (isSuc) {
                    mNvTitle.setContent(mPresenter.roomTitle);
                    mTvDesc.setText(mPresenter.announcement);
                    mTvLastTime.setText(mPresenter.lastTimeTips);
                }
            }
        });
    }

    TeamAccountAdapter teamAccountAdapter;

    private void getAccountList() {
        // The boolean result is ignored, and the views refresh after every response. For example,
        // isCreator false with isManager2 true hides the dissolve button but shows the title and
        // description arrows.
        mPresenter.getAccountList(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean data) {
                teamAccountAdapter.notifyDataSetChanged();
                mTvRemoveRoom.setVisibility(mPresenter.isCreator ? View.VISIBLE : View.GONE);
                mNvTitle.setShowNext(mPresenter.isManager2);
                mNvDesc.setShowNext(mPresenter.isManager2);
            }
        });
    }

    //普通分享
    private int RQ_SHARE_SELECT_P2P = 257, RQ_SHARE_SELECT_TEAM = 260;
    /**
     * The request codes 257 to 260 must stay distinct, because onActivityResult tells the flows
     * apart by these values alone.
     */
    private int RQ_INVITE_JOIN_SELECT = 258, RQ_REMOVE = 259;

    @Override
    public void onMyViewClick(@NotNull View v) {
        switch (v.getId()) {
            case R.id.ll_share_room:
                // The contact picker gets a share message built by the presenter, and it is
                // started without a request code.
                ImSessionContactActivity.start(mContext, mPresenter.createShareRoomMsg());
                break;
            case R.id.tv_room_desc:
            case R.id.nv_room_desc:
                // For non-managers the click does nothing. false selects editing the description
                // and true selects the title, which matches isUpTitle on the edit screen.
                if (mPresenter.isManager2) {
                    ChatRoomUpdateInfoActivity.start(mContext, mPresenter.getUpRoomOption(false));
                }
                break;
            case R.id.nv_room_title:
                if (mPresenter.isManager2) {
                    ChatRoomUpdateInfoActivity.start(mContext, mPresenter.getUpRoomOption(true));
                }
                break;
            case R.id.tv_remove_room:
                showRemoveRoomDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped here, so no branch below runs without RESULT_OK.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == RQ_SHARE_SELECT_P2P) {
            mPresenter.shareRoom(data, SessionTypeEnum.P2P);
        } else if (requestCode == RQ_SHARE_SELECT_TEAM) {
            mPresenter.shareRoom(data, SessionTypeEnum.Team);
        } else if (requestCode == RQ_INVITE_JOIN_SELECT) {
            mPresenter.setManager(data, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    // The list reloads whether setManager reports success or failure.
                    getAccountList();
                }
            });
        } else if (requestCode == RQ_REMOVE) {
            getAccountList();
        }
    }
}
