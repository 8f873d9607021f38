package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Which view holder shows a message: MsgViewHolderLocalGoods for a service team's kept order or
 * goods; the one registered for its attachment's class (or the nearest superclass registered);
 * else text by MsgViewHolderText, tips by the tip view holder, team notifications by
 * MsgViewHolderNotification, anything else by MsgViewHolderUnknown.
 */
public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder = MsgViewHolderTip.class;

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        Map<String, Object> local = message.getLocalExtension();
        if (local != null && local.containsKey(MsgViewHolderLocalGoods.KEPT_TO_SEND)) {
            return MsgViewHolderLocalGoods.class;
        }
        if (attachment != null) {
            for (Class<?> clazz = attachment.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                Class<? extends MsgViewHolderBase> viewHolder = viewHolders.get(clazz);
                if (viewHolder != null) {
                    return viewHolder;
                }
            }
        }
        MsgTypeEnum type = message.getMsgType();
        if (type == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        } else if (type == MsgTypeEnum.tip) {
            return tipMsgViewHolder;
        } else if (type == MsgTypeEnum.notification) {
            return MsgViewHolderNotification.class;
        }
        return MsgViewHolderUnknown.class;
    }
}
