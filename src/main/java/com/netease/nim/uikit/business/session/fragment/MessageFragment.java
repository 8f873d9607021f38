/*
 * Shows one chat, an account or a team, from the arguments newInstance stores, and drives its
 * sending. onViewCreated reads the arguments and builds the list, input bar, action panel and
 * service-team state. It then registers SDK observers and EventBus subscribers and loads the
 * messages; onDestroyView unregisters them, so the callbacks assume the views exist. Arriving,
 * changed, revoked and bus-delivered messages reach the adapter through appendMessages,
 * refreshMessage or deleteItem, filtered to this chat by isMyMessage. Every send goes through
 * sendMessage, which applies the service-team rules before send stores, shows and logs the
 * message.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.dialog.LongClickMenuBean;
import com.netease.nim.uikit.business.session.module.dialog.MsgLongClickPop;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderLocalGoods;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.TeamMemberBean;
import com.netease.nim.uikit.my.event.DeleteMessageEvent;
import com.netease.nim.uikit.my.event.MessageListToLastEvent;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.event.SendMsgEvent;
import com.netease.nim.uikit.my.event.UpdateLocalMsgEvent;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nim.uikit.my.servicechat.ServiceChatOrderMsgBean;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.session.attachment.CustomAttachment;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nim.uikit.my.session.attachment.ServiceChatOrderAttachment;
import com.netease.nim.uikit.my.ui.activity.team.TeamAitMemberActivity;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat with one account or team: its messages, newest at the bottom, older ones loaded as the
 * list is scrolled up, new ones added as they arrive; a long press on a message offers copy,
 * quote, forward, revoke and delete; the input bar sends text (quoting a message, and in a team
 * mentioning members picked after "@"), and its "+" panel shows the chat's actions.
 */
public class MessageFragment extends Fragment implements ModuleProxy {

    /**
     * Set when the user rated a service chat, which ends it; the next message sent in a service
     * team then asks for a new agent (ServiceChatManager clears it when one is found).
     */
    public static boolean isEndServiceChatTeam = false;

    /**
     * Bundle keys shared by newInstance and onViewCreated.
     */
    private static final String ARG_ACCOUNT = "account";
    private static final String ARG_TYPE = "type";
    private static final String ARG_CUSTOMIZATION = "customization";
    private static final String ARG_ANCHOR = "anchor";

    /**
     * Page size when scrolling up; a page shorter than this is taken as the last one.
     */
    private static final int LOAD_COUNT = 20;
    /** The messages after an anchor that a search opened the chat at. */
    private static final int LOAD_NEWER_COUNT = 100;
    /** A sent message can be revoked this long. */
    private static final long REVOKE_TIME_LIMIT = 2 * 60 * 1000;
    /** The request code of the member picker for "@". */
    private static final int RQ_AIT_MEMBER = 201;

    /**
     * sessionId, sessionType and anchor come from the arguments in onViewCreated, before anything
     * reads them.
     */
    private String sessionId;
    private SessionTypeEnum sessionType;
    private IMMessage anchor;
    /**
     * Kept so onActivityResult can route results to the action that asked for them.
     */
    private final List<BaseAction> actions = new ArrayList<>();

    private RecyclerView recyclerView;
    private MsgAdapter adapter;
    private EditText editText;
    private ViewGroup actionsPanel;
    private View quoteBar;
    private TextView quoteTextView;
    /**
     * Created on the first long press and reused after that; dismissed in onDestroyView.
     */
    private MsgLongClickPop longClickPop;
    /** A service team's complaint entry, shown by ServiceChatManager.checkCanShowComplaint. */
    private View complaintView;

    /**
     * The message the next sent text quotes; set and cleared only through setQuote.
     */
    private IMMessage quoteMessage;
    /** The members mentioned in the text being written: account, name. */
    private final Map<String, String> aitMembers = new LinkedHashMap<>();

    /**
     * anchor may be null, which opens the chat at its newest messages.
     */
    public static MessageFragment newInstance(String account, SessionTypeEnum sessionType,
                                              SessionCustomization customization, IMMessage anchor) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT, account);
        args.putSerializable(ARG_TYPE, sessionType);
        args.putSerializable(ARG_CUSTOMIZATION, customization);
        args.putSerializable(ARG_ANCHOR, anchor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // getArguments is expected to be non-null, as it is for fragments made by newInstance.
        sessionId = args.getString(ARG_ACCOUNT);
        sessionType = (SessionTypeEnum) args.getSerializable(ARG_TYPE);
        anchor = (IMMessage) args.getSerializable(ARG_ANCHOR);
        SessionCustomization customization = (SessionCustomization) args.getSerializable(ARG_CUSTOMIZATION);

        // The adapter must exist before observers register and before loadMessages calls back into
        // it, so the list is built first.
        initList(view);
        initInput(view);
        initActions(view, customization);
        initServiceChat(view);
        registerObservers(true);
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the chat comes to the front, its unread count goes to zero.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views go stops late events from touching a dead adapter.
        registerObservers(false);
        if (longClickPop != null) {
            longClickPop.dismiss();
        }
        super.onDestroyView();
    }

    // ---------------------------------------------------------------- the list

    private void initList(View view) {
        recyclerView = view.findViewById(R.id.message_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list starts empty; loadMessages fills it.
        adapter = new MsgAdapter(recyclerView, new ArrayList<IMMessage>());
        adapter.setEventListener(new MsgAdapter.ViewHolderEventListener() {
            @Override
            public void onFailedBtnClick(IMMessage message) {
                resendMessage(message);
            }

            @Override
            public boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item) {
                showLongClickMenu(clickView, item);
                return true;
            }
        });
        // Fires when the list reaches its top, to load the page before the oldest message shown.
        adapter.setOnFetchMoreListener(new BaseMultiItemFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                loadOlderMessages();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /** The newest messages, or those around the anchor a search opened the chat at. */
    private void loadMessages() {
        // Without an anchor, an empty message with time 0 serves as the starting point of the
        // query.
        IMMessage from = anchor != null ? anchor : MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // The reply can arrive after the fragment has left its activity; it is
                        // then dropped.
                        if (!isAdded()) {
                            return;
                        }
                        final List<IMMessage> messages = new ArrayList<>();
                        if (code == ResponseCode.RES_SUCCESS && result != null) {
                            messages.addAll(result);
                        }
                        // A full page means older messages may exist. For example, 20 results
                        // enable fetching more and 12 do not. A failed query gives an empty list
                        // and no fetching.
                        final boolean hasOlder = messages.size() >= LOAD_COUNT;
                        if (anchor == null) {
                            showMessages(messages, hasOlder, -1);
                            return;
                        }
                        // The anchor goes after the older page and before the newer messages
                        // queried next.
                        messages.add(anchor);
                        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, LOAD_NEWER_COUNT, true)
                                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                                    @Override
                                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // Taken before the newer messages are added, this is the
                                        // anchor's position. With 20 older messages, the list
                                        // scrolls to 20.
                                        int anchorIndex = messages.size() - 1;
                                        if (code == ResponseCode.RES_SUCCESS && result != null) {
                                            messages.addAll(result);
                                        }
                                        showMessages(messages, hasOlder, anchorIndex);
                                    }
                                });
                    }
                });
    }

    /** Shows messages, at position (the bottom when it is -1). */
    private void showMessages(List<IMMessage> messages, boolean hasOlder, int position) {
        // Replaces everything shown, including messages appended before the query returned.
        adapter.setNewData(messages);
        adapter.setFetchMoreEnable(hasOlder);
        recyclerView.scrollToPosition(position >= 0 ? position : adapter.getItemCount() - 1);
    }

    private void loadOlderMessages() {
        // With nothing shown, there is no oldest message to query from, so fetching ends.
        if (adapter.getData().isEmpty()) {
            adapter.fetchMoreEnd(null);
            return;
        }
        // The oldest shown message is the start of the query for the page before it.
        NIMClient.getService(MsgService.class).queryMessageListEx(adapter.getData().get(0), QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (!isAdded()) {
                            return;
                        }
                        // A failure completes with no data rather than ending; a page shorter than
                        // LOAD_COUNT ends fetching.
                        if (code != ResponseCode.RES_SUCCESS || result == null) {
                            adapter.fetchMoreComplete(null);
                        } else if (result.size() < LOAD_COUNT) {
                            adapter.fetchMoreEnd(result);
                        } else {
                            adapter.fetchMoreComplete(result);
                        }
                    }
                });
    }

    private boolean isMyMessage(IMMessage message) {
        // Both type and id must match; a null message never matches.
        return message != null && message.getSessionType() == sessionType && sessionId.equals(message.getSessionId());
    }

    /** Adds the messages of this chat that the list doesn't show yet, at its bottom. */
    private void appendMessages(List<IMMessage> messages) {
        List<IMMessage> added = new ArrayList<>();
        for (IMMessage message : messages) {
            // The uuid check skips messages already shown. A message appended by send and
            // delivered again by an event then appears once.
            if (isMyMessage(message) && adapter.getItemIndex(message.getUuid()) < 0) {
                added.add(message);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        adapter.appendData(added);
        // New messages always bring the list to its bottom.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Shows message in place of the list's message with its uuid. */
    private void refreshMessage(IMMessage message) {
        // Messages not in the list are ignored; others are swapped in place so status or extension
        // changes show.
        int index = adapter.getItemIndex(message.getUuid());
        if (index >= 0) {
            adapter.getData().set(index, message);
            adapter.notifyItemChanged(index);
        }
    }

    // ---------------------------------------------------------------- what happens elsewhere

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            appendMessages(messages);
            // Unread is cleared only while the chat is in front; messages arriving meanwhile stay
            // unread until onResume.
            if (isResumed()) {
                NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
            }
        }
    };

    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isMyMessage(message)) {
                refreshMessage(message);
            }
        }
    };

    private final Observer<IMMessage> revokeMessageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isMyMessage(message)) {
                // A revoked message of this chat is removed from the list.
                adapter.deleteItem(message, false);
            }
        }
    };

    private final Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            int index = adapter.getItemIndex(progress.getUuid());
            // The total check avoids dividing by zero. For example, 512 of 2048 bytes gives 0.25.
            if (index >= 0 && progress.getTotal() > 0) {
                adapter.putProgress(adapter.getItem(index), (float) progress.getTransferred() / progress.getTotal());
                adapter.notifyItemChanged(index);
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver localMessageObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            // Clearing this account's history empties the list and stops loading older pages; only
            // the id is compared.
            if (sessionId.equals(account)) {
                adapter.setNewData(null);
                adapter.setFetchMoreEnable(false);
            }
        }
    };

    /**
     * One method does both sides, so every registration made in onViewCreated is undone in
     * onDestroyView.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeRevokeMessage(revokeMessageObserver, register);
        service.observeAttachmentProgress(attachmentProgressObserver, register);
        MessageListPanelHelper.getInstance().registerObserver(localMessageObserver, register);
        if (register) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Messages sent or stored elsewhere (forwards, shares, tips): those of this chat show. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageToList(SendMessgeToListEvent event) {
        appendMessages(event.getMessageList());
    }

    /** Messages built elsewhere for this chat to send. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMsg(SendMsgEvent event) {
        // Only the messages of this chat are sent; the others are ignored.
        if (event.messageList == null) {
            return;
        }
        for (IMMessage message : event.messageList) {
            if (isMyMessage(message)) {
                sendMessage(message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMessage(DeleteMessageEvent event) {
        // Removed by whatever the adapter matches; the event is not filtered by chat.
        adapter.deleteItem(event.message, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLocalMsg(UpdateLocalMsgEvent event) {
        if (isMyMessage(event.message)) {
            refreshMessage(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageListToLast(MessageListToLastEvent event) {
        // Scrolls to the message with that uuid if the list shows it.
        int index = adapter.getItemIndex(event.msgUuId);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    // ---------------------------------------------------------------- sending

    @Override
    public boolean sendMessage(IMMessage message) {
        // In a team where ServiceChatManager refuses sending, false keeps the typed text in
        // sendText.
        if (sessionType == SessionTypeEnum.Team && !ServiceChatManager.isServiceChatCanSend(sessionId)) {
            ToastUtil.showToast("您不是本次服务的客服，不能发送消息");
            return false;
        }
        // true is returned at once, but the message is sent only in the callback after the new
        // agent is found.
        if (sessionType == SessionTypeEnum.Team && ServiceChatManager.getIsNeedRefreshServiceSessionId(sessionId)) {
            // The service ended while the chat was open: the creator first gets a new agent, as
            // opening the chat does, and the message goes to the new session.
            ServiceChatManager.getNewServiceChat(sessionId, NimUIKitImpl.getAccount(), true, new Runnable() {
                @Override
                public void run() {
                    send(message);
                }
            });
            return true;
        }
        // After the user rated the service, a new agent is requested and the message is still sent
        // at once.
        if (isEndServiceChatTeam) {
            ServiceChatManager.getNewServiceChat2(sessionId, sessionType);
        }
        send(message);
        return true;
    }

    private void send(IMMessage message) {
        // The second argument false marks a first send; resendMessage passes true.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The message shows at once with its sending status; messageStatusObserver later replaces
        // it with its final state.
        appendMessages(Collections.singletonList(message));
        // The log and complaint check run after every send in any chat, with the chat's id and
        // type.
        ServiceChatManager.addNesServiceSendLog(sessionId, sessionType);
        ServiceChatManager.checkCanShowComplaint(sessionId, getActivity(), complaintView);
    }

    /**
     * In a service team: a new agent for its creator when the service has ended, the complaint
     * entry, and the order or goods that ServiceChatManager kept for the team (under teamId +
     * "Order" / "Goods") stored here as a card to send, as the one-to-one chat offers the goods
     * that startInterim keeps (MsgViewHolderLocalGoods).
     */
    private void initServiceChat(View view) {
        // Looked up for every chat, because send passes it to checkCanShowComplaint.
        complaintView = view.findViewById(R.id.message_complaint);
        // Everything below applies to service teams only.
        if (sessionType != SessionTypeEnum.Team || !ServiceChatManager.isServiceChatTeam(sessionId)) {
            return;
        }
        complaintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceChatManager.checkCanComplaint(sessionId, getActivity());
            }
        });
        ServiceChatManager.checkCanShowComplaint(sessionId, getActivity(), complaintView);
        if (ServiceChatManager.getIsNeedRefreshServiceSessionId(sessionId)) {
            ServiceChatManager.getNewServiceChat(sessionId, NimUIKitImpl.getAccount(), true);
        }
        // Each kind is read from its own key, sessionId + kind, and handled on its own.
        for (String kind : new String[]{"Order", "Goods"}) {
            try {
                Object kept = SharedPreferencesUtils.getObj(getActivity(), sessionId + kind);
                if (kept == null) {
                    continue;
                }
                // The kept bean's class decides the card: an order bean gives an order attachment,
                // anything else a goods attachment.
                CustomAttachment attachment = kept instanceof ServiceChatOrderMsgBean
                        ? new ServiceChatOrderAttachment() : new GoodsAttachment();
                // The bean is turned into JSON with Gson and parsed back to feed the attachment's
                // fromJson.
                attachment.fromJson(JSON.parseObject(new Gson().toJson(kept)));
                IMMessage card = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment);
                card.setContent(kept instanceof ServiceChatOrderMsgBean ? "订单消息" : "商品消息");
                // Marked success so the card looks sent although it is only stored locally.
                card.setStatus(MsgStatusEnum.success);
                Map<String, Object> local = new HashMap<>();
                // This flag marks the card as one kept to send.
                local.put(MsgViewHolderLocalGoods.KEPT_TO_SEND, true);
                card.setLocalExtension(local);
                // The card is stored locally without a notification, not sent.
                NIMClient.getService(MsgService.class).saveMessageToLocal(card, false);
                // Removing the key stores each card once, not again on the next opening.
                SharedPreferencesUtils.removeString(sessionId + kind);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resendMessage(IMMessage message) {
        // The message shows as sending before the resend, instead of keeping its failed mark.
        message.setStatus(MsgStatusEnum.sending);
        refreshMessage(message);
        NIMClient.getService(MsgService.class).sendMessage(message, true);
    }

    private void initInput(View view) {
        editText = view.findViewById(R.id.editTextMessage);
        quoteBar = view.findViewById(R.id.message_quote_bar);
        quoteTextView = view.findViewById(R.id.message_quote_text);
        view.findViewById(R.id.message_quote_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuote(null);
            }
        });
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only one typed "@" opens the picker. Typing "hi @" gives start 3 and count 1,
                // while pasting "@Li" gives count 3 and opens nothing.
                if (sessionType == SessionTypeEnum.Team && count == 1 && s.charAt(start) == '@') {
                    pickAitMember();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void sendText() {
        String text = editText.getText().toString();
        // Text of only whitespace is not sent, but other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        if (quoteMessage != null) {
            // The quote travels in the remote extension, under the keys getQuoteExtension writes.
            message.setRemoteExtension(getQuoteExtension(quoteMessage));
        }
        List<String> aitAccounts = new ArrayList<>();
        // Only members whose "@name" is still in the text get a forced push. If "@Li" was picked
        // and then deleted, Li is left out.
        for (Map.Entry<String, String> member : aitMembers.entrySet()) {
            if (text.contains("@" + member.getValue())) {
                aitAccounts.add(member.getKey());
            }
        }
        if (!aitAccounts.isEmpty()) {
            MemberPushOption option = new MemberPushOption();
            option.setForcePush(true);
            option.setForcePushList(aitAccounts);
            message.setMemberPushOption(option);
        }
        // When sending is refused, the text, mentions and quote stay for another try.
        if (!sendMessage(message)) {
            return;
        }
        editText.setText("");
        aitMembers.clear();
        setQuote(null);
    }

    private void pickAitMember() {
        TeamInfoDeleteOption option = new TeamInfoDeleteOption();
        option.title = "选择@的人";
        option.teamId = sessionId;
        option.isGetData = true;
        option.isAit = true;
        option.isExMe = true;
        TeamAitMemberActivity.startGetData(getActivity(), option, RQ_AIT_MEMBER);
    }

    /** Writes the picked member's name after the "@" just typed. */
    private void onAitMemberPicked(TeamMemberBean member) {
        // The @ all choice is stored under the AIT_ALL account.
        String account = member.isAitAll ? TeamMemberAitHelper.AIT_ALL : member.account;
        // The name falls back to the account when there is no nickname.
        String name = TextUtils.isEmpty(member.nickName) ? account : member.nickName;
        aitMembers.put(account, name);
        // The name goes at the cursor, normally just after the typed "@"; a missing selection of
        // -1 becomes 0.
        int cursor = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(cursor, name + " ");
    }

    // ---------------------------------------------------------------- quotes

    /** The kind of a quoted message, as the text view holder reads it; 0 when it can't be quoted. */
    private static int getQuoteType(IMMessage message) {
        // Text is decided by message type before any attachment is looked at.
        MsgAttachment attachment = message.getAttachment();
        if (message.getMsgType() == MsgTypeEnum.text) {
            return 1;
        } else if (attachment instanceof ImageAttachment) {
            return 2;
        } else if (attachment instanceof VideoAttachment) {
            return 3;
        } else if (attachment instanceof CollectionAttachment) {
            return 4;
        } else if (attachment instanceof MyLocationAttachment) {
            return 5;
        } else if (attachment instanceof FileAttachment) {
            return 6;
        } else if (attachment instanceof GoodsAttachment) {
            return 7;
        }
        return 0;
    }

    private static String getQuoteContent(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        // Images, videos and anything unquotable give an empty string; setQuote shows labels for
        // images and videos.
        switch (getQuoteType(message)) {
            case 1:
                return message.getContent();
            case 4:
                return ((CollectionAttachment) attachment).goodsname;
            case 5:
                return ((MyLocationAttachment) attachment).locationName;
            case 6:
                return ((FileAttachment) attachment).getDisplayName();
            case 7:
                return ((GoodsAttachment) attachment).productName;
            default:
                return "";
        }
    }

    private String getSenderName(IMMessage message) {
        // Team messages use the member's name in this team; other chats use the user's display
        // name.
        return sessionType == SessionTypeEnum.Team
                ? TeamHelper.getTeamMemberDisplayName(sessionId, message.getFromAccount())
                : UserInfoHelper.getUserDisplayName(message.getFromAccount());
    }

    /**
     * quoteMsgType is the kind from getQuoteType, and quoteMsgId the quoted message's uuid.
     */
    private Map<String, Object> getQuoteExtension(IMMessage quoted) {
        Map<String, Object> extension = new HashMap<>();
        extension.put("quoteMsgId", quoted.getUuid());
        extension.put("quoteMsgType", getQuoteType(quoted));
        extension.put("quoteMsgContent", getQuoteContent(quoted));
        extension.put("quoteMsgSendNick", getSenderName(quoted));
        return extension;
    }

    private void setQuote(IMMessage message) {
        quoteMessage = message;
        // null hides the bar and clears the quote.
        quoteBar.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (message != null) {
            int type = getQuoteType(message);
            String content = type == 2 ? "[图片]" : type == 3 ? "[视频]" : getQuoteContent(message);
            quoteTextView.setText(getSenderName(message) + ":  " + content);
        }
    }

    // ---------------------------------------------------------------- the long-press menu

    private LongClickMenuBean menuItem(String title, int icon, CustomDialogItem.ItemClick click) {
        return new LongClickMenuBean().setTitle(title).setIcon(icon).setItemClick(click);
    }

    private void showLongClickMenu(View anchorView, final IMMessage item) {
        List<LongClickMenuBean> items = new ArrayList<>();
        // Copy is offered only for text messages.
        if (item.getMsgType() == MsgTypeEnum.text) {
            items.add(menuItem("复制", R.drawable.im_ic_msg_menu_copy, new CustomDialogItem.ItemClick() {
                @Override
                public void onClick() {
                    ClipboardUtil.clipboardCopyText(getActivity(), item.getContent());
                }
            }));
        }
        if (getQuoteType(item) > 0) {
            items.add(menuItem("引用", R.drawable.im_ic_msg_menu_quote, new CustomDialogItem.ItemClick() {
                @Override
                public void onClick() {
                    setQuote(item);
                }
            }));
        }
        // Tips and notifications are never forwarded. Own messages can be forwarded only once sent
        // successfully.
        boolean notice = item.getMsgType() == MsgTypeEnum.tip || item.getMsgType() == MsgTypeEnum.notification;
        if (!notice && (item.getStatus() == MsgStatusEnum.success || item.getDirect() == MsgDirectionEnum.In)) {
            items.add(menuItem("转发", R.drawable.im_ic_msg_menu_forward, new CustomDialogItem.ItemClick() {
                @Override
                public void onClick() {
                    ImSessionContactActivity.start(getActivity(), item);
                }
            }));
        }
        // Revoke is offered only for own, successfully sent messages younger than two minutes. One
        // sent 90 s ago qualifies; one sent 130 s ago does not.
        if (item.getDirect() == MsgDirectionEnum.Out && item.getStatus() == MsgStatusEnum.success
                && System.currentTimeMillis() - item.getTime() < REVOKE_TIME_LIMIT) {
            items.add(menuItem("撤回", R.drawable.im_ic_msg_menu_revoke, new CustomDialogItem.ItemClick() {
                @Override
                public void onClick() {
                    revokeMessage(item);
                }
            }));
        }
        // Delete is always offered and removes the message from local history and the list.
        items.add(menuItem("删除", R.drawable.im_ic_msg_menu_delete, new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                NIMClient.getService(MsgService.class).deleteChattingHistory(item);
                adapter.deleteItem(item, true);
            }
        }));
        if (longClickPop == null) {
            longClickPop = new MsgLongClickPop(getActivity());
        }
        longClickPop.initPop(anchorView, items);
    }

    private void revokeMessage(final IMMessage message) {
        NIMClient.getService(MsgService.class).revokeMessage(message).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // On success the message goes from the list if the fragment is still attached; a
                // failure shows a toast either way.
                if (code == ResponseCode.RES_SUCCESS) {
                    if (isAdded()) {
                        adapter.deleteItem(message, true);
                    }
                } else {
                    ToastUtil.showToast("撤回失败");
                }
            }
        });
    }

    // ---------------------------------------------------------------- actions

    private void initActions(View view, SessionCustomization customization) {
        actionsPanel = view.findViewById(R.id.message_actions_panel);
        View moreButton = view.findViewById(R.id.buttonMoreFunction);
        // Every action gets the chat and this fragment as the proxy it sends through.
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        if (customization != null && customization.actions != null) {
            for (final BaseAction action : customization.actions) {
                action.setContainer(container);
                actions.add(action);
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.nim_message_action_item, actionsPanel, false);
                ((ImageView) item.findViewById(R.id.action_icon)).setImageResource(action.getIconResId());
                ((TextView) item.findViewById(R.id.action_title)).setText(action.getTitleId());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onClick();
                    }
                });
                actionsPanel.addView(item);
            }
        }
        // With no actions, the "+" button is hidden.
        moreButton.setVisibility(actions.isEmpty() ? View.GONE : View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the panel; showing it also hides the keyboard.
                boolean show = actionsPanel.getVisibility() != View.VISIBLE;
                actionsPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
    }

    /** A result for the screen: the member picked for "@", or an action's (by its request code). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The member picker's result is handled here and never reaches the actions.
        if (requestCode == RQ_AIT_MEMBER) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("teamMemberBean") != null) {
                onAitMemberPicked((TeamMemberBean) data.getSerializableExtra("teamMemberBean"));
            }
            return;
        }
        // Each action whose rqCode matches gets the result; several may share a code.
        for (BaseAction action : actions) {
            if (action.rqCode == requestCode) {
                action.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
