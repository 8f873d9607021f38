/*
 * Presenter for a paged, selectable list of collection items and for sending the selected ones
 * into a chat session. mType picks one of three sources. getMyOrdinaryGoods fetches a page into
 * the shared data list through resetData, and the view reads it via getData and toggles items with
 * setSelect, capped at maxSelectCount. sendCollection turns each selected bean into a
 * custom-attachment message for mAccount and sessionType, sends it through the NIM SDK, and posts
 * all sent messages in one EventBus event.
 */
package com.alnoria.ui.presenter;

import androidx.core.util.Consumer;

import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.bean.CollectionBean;
import com.alnoria.bean.CollectionListBean;
import com.alnoria.http.MyBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionPresenter extends MyBasePresenter {
    /**
     * Source selector. 0 and 1 are shop lists requested with type "1" and "2", and 2 is the
     * collection list. Any other value makes getMyOrdinaryGoods return without a request or a
     * callback.
     */
    public int mType = 0;
    String pageName = "";
    public String mAccount;
    public SessionTypeEnum sessionType;
    /**
     * Cleared at the start of each load and set again only when a page comes back full.
     */
    public boolean isCanLoadMore;
    public int maxSelectCount = 9;//最大选择条数

    final String pageNamePersonal = "GoodsListPersonal";
    final String pageNameAuth = "GoodsListAuth";
    final String pageNameCollection = "GoodsListCollection ";

    private List<CollectionBean> data = new ArrayList<>();

    private int pageSize = 20;
    private int pageNo = 1;

    public CollectionPresenter() {
    }


    public void getMyOrdinaryGoods(boolean isReLoadMore, Consumer<Integer> result) {
        isCanLoadMore = false;
        if (isReLoadMore) {
            // The page number moves before the request: a refresh resets it to 1, and a load-more
            // after page 1 asks for page 2.
            pageNo++;
        } else {
            pageNo = 1;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNo);
        map.put("pageSize", pageSize);

        String path = null;
        int shopId = SharedPreferencesUtils.loadint("shopId");

        if (mType == 0) {
            pageName = pageNamePersonal;
            path = HttpUrlManager.TREASUREHOUSE_GOODS_LIST;
            map.put("shopId", shopId);
            map.put("type", "1");
            // Without a shop id the request is skipped. resetData gets null, so the list is left
            // unchanged and the callback still fires.
            if (shopId <= 0) {//没有店铺  直接返回空数据
                resetData(isReLoadMore, null, result);
                return;
            }
        } else if (mType == 1) {
            pageName = pageNameAuth;
            path = HttpUrlManager.TREASUREHOUSE_GOODS_LIST;
            map.put("shopId", shopId);
            map.put("type", "2");
            if (shopId <= 0) {//没有店铺  直接返回空数据
                resetData(isReLoadMore, null, result);
                return;
            }
        } else if (mType == 2) {
            pageName = pageNameCollection;
            path = HttpUrlManager.COLLECTION_GOODS_LIST;
        } else {
            return;
        }


        // Both outcomes go through resetData, so result is called once per request. On failure the
        // data stays as it was.
        HttpManager.getInstance2(pageName).sendGet(path, map, new MyRequestCallBack<CollectionListBean>() {
            @Override
            public void onSuccess(CollectionListBean bean) {
                resetData(isReLoadMore, bean, result);
            }

            @Override
            public void onFailure(int code, String message) {
                resetData(isReLoadMore, null, result);
            }
        });


    }

    public String getTitle() {
        if (mType == 0) {
            return "个人藏品";
        } else if (mType == 1) {
            return "认证藏品";
        } else if (mType == 2) {
            return "我的收藏";
        } else {
            return "";
        }

    }

    /**
     * 把已选择收藏项转成消息发送出去
     *
     * @param consumer 通知是否成功回调
     */
    public void sendCollection(io.reactivex.functions.Consumer<Boolean> consumer) {

        // Only beans with isSelect set come back, so the isSelect check in the loop below repeats
        // that filter.
        List<CollectionBean> list = getSelectCollection();

        List<IMMessage> imMessageList = new ArrayList<>();//会话消息集合
        List<ChatRoomMessage> chatRoomMessageList = new ArrayList<>();//聊天室消息集合
        SendMessgeToListEvent event = new SendMessgeToListEvent();

        // With nothing selected, the method shows a toast, reports false and sends nothing.
        if (list.size() <= 0) {
            ToastUtil.showToast("请选择要发送的藏品");
            // The RxJava Consumer declares a checked Exception, hence the try/catch around accept.
            try {

                consumer.accept(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        for (CollectionBean bean : list) {
            if (bean == null) {
                continue;
            }
            if (!bean.isSelect) {
                continue;
            }
            String content = "";
            // collectType 1 gets one text label and every other type gets the other. The
            // attachment below is chosen from the same collectType.
            if (bean.collectType == 1) {
                content = "收藏品消息";
            } else {
                content = "商品消息";
            }
            MsgAttachment attachment = createMsgAttachment(bean);

            // Chat rooms use the chat-room builder and service. Every other session type uses the
            // regular message service. Sent messages are collected per kind for the event.
            if (SessionTypeEnum.ChatRoom == sessionType) {//聊天室消息
                ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(mAccount, attachment);
                message.setContent(content);
                NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
                chatRoomMessageList.add(message);

            } else {
                IMMessage imMessage = MessageBuilder.createCustomMessage(mAccount, sessionType, attachment);
                imMessage.setContent(content);
                NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
                imMessageList.add(imMessage);


                // For a P2P peer that SessionUtil says cannot be messaged, a local-only notice
                // message is saved after each sent item. It is marked successful, excluded from
                // the unread count, and included in the event list.
                if (!SessionUtil.getIsCanSendMsg(mAccount, sessionType) && SessionTypeEnum.P2P == sessionType) {//非好友 防骚扰
                    IsNoFriendAttachment isNotFriend = new IsNoFriendAttachment();
                    IMMessage friendMessage = MessageBuilder.createCustomMessage(mAccount, sessionType, isNotFriend);
                    friendMessage.setContent(" ");
                    friendMessage.setStatus(MsgStatusEnum.success);
                    CustomMessageConfig messageConfig = new CustomMessageConfig();
                    messageConfig.enableUnreadCount = false;
                    friendMessage.setConfig(messageConfig);
                    NIMClient.getService(MsgService.class).saveMessageToLocal(friendMessage, false);
                    imMessageList.add(friendMessage);
                }
            }
        }
        // The event carries both lists even when one is empty. sendMessage results are not
        // awaited, so the toast and the true report follow as soon as all sends are issued.
        event.messageList = imMessageList;
        event.chatRoomMessageList = chatRoomMessageList;
        EventBus.getDefault().post(event);

        ToastUtil.showToast("已发送");
        try {
            consumer.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Merges a fetched page. Null leaves data untouched, a refresh replaces data, and a load-more
     * appends. Load-more stays enabled only for a full page: 20 items with pageSize 20 enable it,
     * 13 do not. result always receives 1, so the caller learns only that the load finished.
     */
    private void resetData(boolean isReLoadMore, CollectionListBean collectionListBean, Consumer<Integer> result) {
        isCanLoadMore = false;
        if (collectionListBean == null) {
            result.accept(1);
            return;
        }
        if (!isReLoadMore) {
            data.clear();
        }
        data.addAll(collectionListBean.getData());
        if (collectionListBean.getData().size() >= pageSize) {
            isCanLoadMore = true;
        }

        result.accept(1);
    }

    public List<CollectionBean> getData() {
        return data;
    }

    public List<CollectionBean> getSelectCollection() {
        List<CollectionBean> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        for (CollectionBean bean : data) {
            if (bean == null) {
                continue;
            }
            if (bean.isSelect) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * With maxSelectCount 9 and nine items selected, tapping a tenth shows a toast and changes
     * nothing, while tapping a selected one unselects it. position must be a valid index into
     * data.
     */
    public void setSelect(int position) {

        // 已选中的项允许取消选择
        if (getSelectCollection().size() >= maxSelectCount
                && (data.get(position) == null || !data.get(position).isSelect)) {
            ToastUtil.showToast("最多只能发送" + maxSelectCount + "个");
            return;
        }

        if (data.get(position) != null) {
            data.get(position).isSelect = !data.get(position).isSelect;
        }
    }

    public boolean isMore;

    /**
     * Copies the flag to each loaded bean. Beans added by later loads do not receive it until this
     * is called again.
     */
    public void setIsMore(boolean isMore) {
        this.isMore = isMore;
        for (CollectionBean bean : data) {
            if (bean == null) {
                continue;
            }
            bean.isMore = this.isMore;
        }
    }

    public boolean getIsMore() {
        return this.isMore;
    }


    /**
     * collectType 1 maps to a CollectionAttachment, 2 to a GoodsAttachment, and any other value to
     * null. That null is then passed to the message builder in sendCollection.
     */
    private MsgAttachment createMsgAttachment(CollectionBean bean) {
        if (bean.collectType == 1) {
            return createMsg1(bean);
        } else if (bean.collectType == 2) {
            return createMsg2(bean);
        } else {
            return null;
        }
    }

    private MsgAttachment createMsg2(CollectionBean bean) {
        GoodsAttachment attachment = new GoodsAttachment();
        attachment.cover = bean.getImage();
        attachment.productName = bean.goodsName;
        attachment.productId = bean.goodsId;
        attachment.price = bean.price;

        return attachment;
    }

    private CollectionAttachment createMsg1(CollectionBean bean) {
        CollectionAttachment attachment = new CollectionAttachment();
        attachment.price = bean.price;
        attachment.cover = bean.getImage();
        attachment.goodsname = bean.goodsName;
        // typename is always sent empty. collectionType carries the bean's type field, not
        // collectType.
        attachment.typename = "";
        attachment.serialNumber = bean.serialNumber;
        attachment.shopsId = bean.shopsId;
        attachment.goodsYears = bean.goodsYears;
        attachment.collectionType = bean.type;
        return attachment;
    }

}
