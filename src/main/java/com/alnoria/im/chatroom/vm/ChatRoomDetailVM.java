/*
 * Backs a chat room detail screen. It loads the room's creator and admins, and the room title,
 * announcement and a last-time hint, through the IM SDK. It also removes the room over HTTP,
 * shares the room as custom messages and marks selected accounts as managers. getAccountList fills
 * accountList and teamMemberBeanList together and sets isCreator and isManager2; the selector
 * options, getManagers and getDefaultSelectMap then read accountList, so they reflect the latest
 * completed member fetch. roomId must be set before any call, and roomTitle and roomType feed the
 * share payloads and the update option. Async outcomes are reported through Consumer<Boolean>
 * callbacks.
 */
package com.alnoria.im.chatroom.vm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectOption;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectType;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.TeamMemberBean;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.attachment.ChatRoomAttachment;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;
import com.alnoria.R;
import com.alnoria.bean.base.BaseBean;
import com.alnoria.module.MyIntentModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomDetailVM extends BasePresenter {
    public String roomId;
    public String roomTitle;
    public String announcement;
    /**
     * True only when the signed-in account is the creator in the last member fetch; it decides
     * whether the add and remove manager entries are appended.
     */
    public boolean isCreator;
    /**
     * True when the signed-in account appears among the creator or admins in the last member
     * fetch.
     */
    public boolean isManager2;
    /**
     * Text built by SessionUtil.getChatRoomLastTime from the room extension's "ext" value; it
     * stays empty until getRoomInfo succeeds.
     */
    public String lastTimeTips;
    public int roomType;
    /**
     * Display list kept index-aligned with accountList, creator first, followed by up to two
     * action entries (type 1 and 2) that carry no account.
     */
    public List<TeamMemberBean> teamMemberBeanList = new ArrayList<>();

    /**
     * The strings start empty rather than null, so views can read them before the first fetch
     * completes.
     */
    public ChatRoomDetailVM() {
        super();
        announcement = "";
        roomTitle = "";
        lastTimeTips = "";
    }

    /**
     * Rebuilds both lists from the room's creator and admins and reports true once they are
     * complete, or false on SDK failure or exception.
     */
    public void getAccountList(Consumer<Boolean> consumer) {
        // Both lists are cleared before the async fetch, so anything reading them sees them empty
        // until the callback refills them.
        teamMemberBeanList.clear();
        accountList.clear();
        // Only the first page is examined: at most 50 members of the NORMAL query type, starting
        // at offset 0.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.NORMAL, 0, 50).setCallback(new RequestCallback<List<ChatRoomMember>>() {
            @Override
            public void onSuccess(List<ChatRoomMember> param) {
                // The flags are reset on every successful fetch, so a user who lost the role no
                // longer keeps them.
                isManager2 = false;
                isCreator = false;
                for (ChatRoomMember member : param) {
                    if (member != null) {
                        if (member.getMemberType() == MemberType.ADMIN || member.getMemberType() == MemberType.CREATOR) {
                            TeamMemberBean bean = new TeamMemberBean();
                            bean.account = member.getAccount();
                            bean.avatar = member.getAvatar();
                            bean.nickName = member.getNick();
                            // For the signed-in account the nickname is replaced by a fixed label,
                            // and the role flags are set.
                            if (member.getAccount().equals(NimUIKitImpl.getAccount())) {
                                isManager2 = true;
                                bean.nickName = "我";
                                if (member.getMemberType() == MemberType.CREATOR) {
                                    isCreator = true;
                                }
                            }
                            // The creator is inserted at index 0 of both lists, keeping them
                            // aligned; for example, members admin A, creator C, admin B give
                            // accountList [C, A, B].
                            if (member.getMemberType() == MemberType.CREATOR) {
                                accountList.add(0, member.getAccount());
                                teamMemberBeanList.add(0, bean);
                            } else {
                                accountList.add(member.getAccount());
                                teamMemberBeanList.add(bean);
                            }
                        }
                    }
                }
                // Action entries follow the member entries and are added only for the creator.
                // With 1 account only the add entry appears, with 2 or 3 accounts both appear, and
                // with 4 or more only the remove entry appears.
                if (isCreator) {
                    if (accountList.size() < 4) {
                        // "add manager" entry
                        TeamMemberBean bean = new TeamMemberBean();
                        bean.type = 1;
                        teamMemberBeanList.add(bean);
                    }
                    if (accountList.size() > 1) {
                        // "remove manager" entry
                        TeamMemberBean bean = new TeamMemberBean();
                        bean.type = 2;
                        teamMemberBeanList.add(bean);
                    }
                }
                consumer.accept(true);
            }

            @Override
            public void onFailed(int code) {
                consumer.accept(false);
            }

            @Override
            public void onException(Throwable exception) {
                consumer.accept(false);
            }
        });
    }

    /**
     * Loads the title, announcement and last-time hint, then reports true; SDK failure or
     * exception reports false and leaves the fields unchanged.
     */
    public void getRoomInfo(Consumer<Boolean> consumer) {
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo param) {
                announcement = param.getAnnouncement();
                roomTitle = param.getName();
                Map<String, Object> maps = param.getExtension();
                long value = 0;
                try {
                    // A missing extension, missing key, non-string or non-numeric value is caught
                    // here. It leaves value at 0, which is still passed to getChatRoomLastTime.
                    String time = (String) maps.get("ext");
                    value = Long.valueOf(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.d("time:" + value);
                lastTimeTips = SessionUtil.getChatRoomLastTime(value);
                consumer.accept(true);
            }

            @Override
            public void onFailed(int code) {
                consumer.accept(false);
            }

            @Override
            public void onException(Throwable exception) {
                consumer.accept(false);
            }
        });
    }

    /**
     * Removes the room through an HTTP PATCH to CHAT_ROOM_REMOVE with roomId appended and an empty
     * body, using the inherited authorization.
     */
    public void removeRoom(Consumer<Boolean> consumer) {

        StringBuilder url = new StringBuilder(HttpUrlManager.CHAT_ROOM_REMOVE);
        url.append(roomId);

        HttpManager.getInstance(authorization).sendPatch(url.toString(), new HashMap<>(), new MyRequestCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // A delivered response is not enough: the body status must be 200. The consumer is
                // notified before MyIntentModule.sendRemoveChatRoom is called with the room id.
                if (bean.status == 200) {
                    consumer.accept(true);
                    MyIntentModule.sendRemoveChatRoom(roomId);
                } else {
                    consumer.accept(false);
                    ToastUtil.showToast(bean.msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                consumer.accept(false);
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Sends a room-share custom message to each account picked in a selector result, then posts
     * them all in one SendMessgeToListEvent and shows a toast.
     */
    public void shareRoom(Intent data, SessionTypeEnum sessionTypeEnum) {
        if (data == null) return;
        // A null or empty "RESULT_DATA" list ends the method without sending, posting or showing a
        // toast.
        ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
        if (accounts != null && accounts.size() > 0) {
            SendMessgeToListEvent event = new SendMessgeToListEvent();

            List<IMMessage> msgList = new ArrayList<>();
            for (String account : accounts) {
                // Empty ids and the signed-in account are skipped, so users never share the room
                // with themselves.
                if (TextUtils.isEmpty(account) || NimUIKitImpl.getAccount().equals(account))
                    continue;
                // Each recipient gets its own attachment carrying the sender account, room id,
                // title and type.
                ChatRoomAttachment shareRoom = new ChatRoomAttachment();
                shareRoom.id = NimUIKitImpl.getAccount();
                shareRoom.chatRoomId = roomId;
                shareRoom.chatRoomName = roomTitle;
                shareRoom.chatRoomType = roomType;

                IMMessage msg = MessageBuilder.createCustomMessage(account, sessionTypeEnum, shareRoom);
                msg.setContent("[聚英阁]" + roomTitle);
                // The false argument is the SDK's resend flag, so each message goes out as a new
                // send.
                NIMClient.getService(MsgService.class).sendMessage(msg, false);
                msgList.add(msg);
            }
            event.messageList = msgList;

            EventBus.getDefault().post(event);
            ToastUtil.showToast("已发送");
        }
    }

    /**
     * Builds the same share payload as shareRoom, but with an empty session id and a null session
     * type, and without sending it.
     */
    public IMMessage createShareRoomMsg() {
        ChatRoomAttachment shareRoom = new ChatRoomAttachment();
        shareRoom.id = NimUIKitImpl.getAccount();
        shareRoom.chatRoomId = roomId;
        shareRoom.chatRoomName = roomTitle;
        shareRoom.chatRoomType = roomType;

        IMMessage msg = MessageBuilder.createCustomMessage("", null, shareRoom);
        msg.setContent("[聚英阁]" + roomTitle);
        return msg;
    }

    /**
     * Buddy selector used for sharing. It has no preset selections, and its filter returns true
     * only for the signed-in user's contact id.
     */
    public ContactSelectOption getShareContactSelectOption() {
        ContactSelectOption option = new ContactSelectOption();
        option.type = ContactSelectType.BUDDY;
        option.maxSelectNumVisible = false;
        option.isShowMe = false;
        option.searchVisible = true;
        option.isDefaultSelectCant = true;
        option.title = "选择成员";
        option.rightTitle1 = "完成";
        String tips = NimUIKit.getContext().getString(R.string.reach_capacity);
        option.maxSelectedTip = tips;

        option.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(AbsContactItem item) {
                if (((ContactItem) item).getContact().getContactId().equals(NimUIKitImpl.getAccount())) {
                    return true;
                }
                return false;
            }
        };
        return option;
    }


    /**
     * Multi-select option capped at maxManager selections.
     */
    public MySelectOption getSelectOption() {
        MySelectOption selectOption = new MySelectOption();
        selectOption.selectMax = maxManager;
        selectOption.isMoreSelect = true;
        String tips = NimUIKit.getContext().getString(R.string.reach_capacity);
        selectOption.maxSelectedTip = tips;
        return selectOption;
    }

    /**
     * Buddy selector for assigning managers. Current managers other than the signed-in user are
     * marked as already selected, and defaultSelect is built from all of accountList. Selection is
     * capped at maxManager.
     */
    public com.netease.nim.uikit.business.contact.selector.activity.ContactSelectOption getContactSelectOption() {
        ContactSelectOption option = new ContactSelectOption();
        option.type = ContactSelectType.BUDDY;
        option.maxSelectNumVisible = false;
        option.isShowMe = true;
        option.searchVisible = true;
        option.isDefaultSelectCant = true;
        option.alreadySelectedAccounts = getManagers();
        option.defaultSelect = getDefaultSelectMap();
        option.title = "设置管理员";
        option.rightTitle1 = "完成";
        option.maxSelectNum = maxManager;
        String tips = NimUIKit.getContext().getString(R.string.reach_capacity);
        option.maxSelectedTip = tips;

        option.itemFilter = new ContactItemFilter() {
            @Override
            public boolean filter(AbsContactItem item) {
                if (((ContactItem) item).getContact().getContactId().equals(NimUIKitImpl.getAccount())) {
                    return true;
                }
                return false;
            }
        };
        return option;
    }

    /**
     * Maps each non-empty account in accountList to itself and stores a repeat only once; for
     * example, [C, A, A] gives {C=C, A=A}.
     */
    public HashMap<String, String> getDefaultSelectMap() {
        HashMap<String, String> map = new HashMap<>();
        for (String key : accountList) {
            if (!TextUtils.isEmpty(key) && map.get(key) == null) {
                map.put(key, key);
            }
        }
        return map;
    }

    /**
     * Starts marking the accounts from a selector result as managers. A null intent or an empty or
     * missing list returns without calling the consumer.
     */
    public void setManager(Intent data, Consumer<Boolean> consumer) {
        if (data == null) return;
        ArrayList<String> account = data.getStringArrayListExtra("RESULT_DATA");
        if (account != null && account.size() > 0) {
            nextPosition = 0;
            setManager(account, nextPosition, consumer);
        }
    }

    /**
     * Index of the next account to mark. It is set before each async call and read back in that
     * call's callback.
     */
    int nextPosition = 0;

    // Marks the accounts as managers one after another, continuing on failure as well
    private void setManager(ArrayList<String> accountList, int position, Consumer<Boolean> consumer) {
        // Reaching the end always reports true, even if every mark failed. For ["a","b"], index 0
        // marks a, index 1 marks b, and index 2 is at least the size, so the consumer gets true.
        if (position >= accountList.size()) {
            consumer.accept(true);
            return;
        }
        String account = accountList.get(position);
        MemberOption option = new MemberOption(roomId, account);
        nextPosition = position + 1;
        // The true argument asks the SDK to grant manager status to the account in option for this
        // room.
        NIMClient.getService(ChatRoomService.class).markChatRoomManager(true, option).setCallback(new RequestCallback<ChatRoomMember>() {
            @Override
            public void onSuccess(ChatRoomMember param) {
                setManager(accountList, nextPosition, consumer);
            }

            @Override
            public void onFailed(int code) {
                setManager(accountList, nextPosition, consumer);
            }

            @Override
            public void onException(Throwable exception) {
                setManager(accountList, nextPosition, consumer);
            }
        });
    }

    /**
     * Cap of 4 used by both manager selectors; getAccountList applies its own literal 4 when
     * deciding whether to show the add entry.
     */
    int maxManager = 4;

    /**
     * Packages the current id, title and announcement with the field being edited.
     * ChatRoomUpdateInfoVm.setData reads an option of this type from the "updateOption" extra.
     */
    public com.alnoria.im.chatroom.vm.ChatRoomUpdateOption getUpRoomOption(boolean isUpTitle) {
        ChatRoomUpdateOption option = new ChatRoomUpdateOption();
        option.roomId = roomId;
        option.isUpTitle = isUpTitle;
        option.desc = announcement;
        option.title = roomTitle;
        return option;
    }

    /**
     * Returns accountList without the signed-in account and keeps its order, so the creator stays
     * first unless that is the signed-in user.
     */
    public ArrayList<String> getManagers() {
        ArrayList<String> managers = new ArrayList<>();
        String account = NimUIKitImpl.getAccount();
        for (String temp : accountList
        ) {
            if (!account.equals(temp)) {
                managers.add(temp);
            }
        }
        return managers;
    }

    /**
     * Account ids of the creator and admins from the last getAccountList, creator first.
     */
    public ArrayList<String> accountList = new ArrayList<>();
}
