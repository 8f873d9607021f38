/*
 * Holds the server base address and the endpoint paths used for requests. init trims one trailing
 * slash from a given address, stores it in shared preferences under the key "BASE_URL", and then
 * sets BASE_URL in memory. The endpoint constants are built from BASE_URL once, when the class
 * loads, so later calls to init do not change them. Constants ending in "/" take path variables
 * appended after them, as their inline notes list.
 */
package com.garrano.lib.base.http;

import android.text.TextUtils;

import com.garrano.lib.base.utils.SharedPreferencesUtils;

/**
 * 请求接口地址
 */
public class HttpUrlManager {
    /**
     * Public and mutable; init sets it after saving the same value to preferences. It is still
     * empty while the constants below are being initialised.
     */
    public static String BASE_URL = "";
    /**
     * 设置请求地址，去掉末尾的"/"并保存
     */
    public static void init(String url) {
        // Null or empty input returns at once and leaves both the stored preference and BASE_URL
        // unchanged. It also keeps the substring below from running on a zero-length string.
        if (TextUtils.isEmpty(url)) return;
        // Only one trailing slash is removed: "a/b/" becomes "a/b", but "a/b//" becomes "a/b/". A
        // lone "/" becomes an empty string, and that empty string is still saved.
        if ("/".equals(url.substring(url.length() - 1, url.length()))) {
            url = url.substring(0, url.length() - 1);
        }
        // The value is saved before the field is set, so the stored copy and BASE_URL match once
        // init returns. The preference copy outlives the process; the static field does not.
        SharedPreferencesUtils.saveString("BASE_URL", url);
        BASE_URL = url;
    }

    /**
     * Unlike the constants below, this one and ORDINARY_GOODS_LIST have no BASE_URL prefix and are
     * bare paths.
     */
    public static final String AUTHO_GOODS_LIST = "/goods/authGoodsList";

    public static final String ORDINARY_GOODS_LIST = "/goods/ordinaryGoodsList";
    /**
     * Static fields are evaluated in declaration order at class load, after BASE_URL has its
     * initial empty value. So this and every later BASE_URL-based constant equals just its path,
     * for example "/treasureHouse/goods".
     */
    public static final String TREASUREHOUSE_GOODS_LIST = BASE_URL + "/treasureHouse/goods";
    public static final String COLLECTION_GOODS_LIST = BASE_URL + "/treasureHouse/collection";
    public static final String SHOPS_DETAIL = BASE_URL + "/treasureHouse/shops/";// 商家信息(pathVaribles:shopId)


    /**
     * Ends with "/" so that memberId and relationId can be appended as path segments; the other
     * constants ending in "/" follow the same pattern.
     */
    public static final String CHAT_ROOM_JOIN = BASE_URL + "/im/joinChatRoom/";// 加入禁言聊天室(pathVaribles:memberId,relationId)
    public static final String CHAT_ROOM_REMOVE = BASE_URL + "/im/closeChatRoom/";// 关闭聊天室(pathVaribles:memberId,relationId)
    public static final String COMPLAINT = BASE_URL + "/forum/forumReport";// 举报信息

    public static final String UPLOAD_PIC = BASE_URL + "/api/upload";// 图片上传
    public static final String UPLOAD_FILE = BASE_URL + "/uploadFile/";
    public static final String GET_MEMBER_MYPAGE = BASE_URL + "/member/myPage";// 我的页面
    public static final String GET_MEMBER_INFO = BASE_URL + "/member/getMemberInfo";// 用户信息
    public static final String REDPACKER_SEND = BASE_URL + "/redPacker/send";// 发红包
    public static final String REDPACKER_RECEIVE = BASE_URL + "/redPacker/receive";// 抢红包
    public static final String REDPACKER_RECEIVE_RECORDS = BASE_URL + "/redPacker/receiveRecords";// 抢红包记录
    public static final String REDPACKER_RECORDS_LIST = BASE_URL + "/redPacker/records/";//红包(pathVaribles:mobile)


    public static final String IM_GROUP_NOTIFICATION = BASE_URL + "/im/groupNotification";// 群消息通知设置
    public static final String IM_CREATE_SERVICE_CHAT = BASE_URL + "/im/createGroup";// 创建客服聊天
    public static final String IM_SERVICE_SEND_APPRAISE = BASE_URL + "/im/customerSendAppraise/";// 客服发送评价(pathVaribles:memberId,goodMemberId)
    /**
     * The leave path variable selects the reception mode and takes 0 or 1, per the inline note.
     */
    public static final String IM_SERVICE_SEND_APPRAISE_Set = BASE_URL + "/im/memberSendAppraise/";//设置客服接待模式(pathVaribles:memberId,leave) leave	客服接待模式（0/1）

    public static final String IM_getCustomerService = BASE_URL + "/im/getCustomerService/";

    public static final String IM_GET_AUTOREPLY = BASE_URL + "/im/autoReply/";// 自动回复(pathVaribles:customerId,memberId)
    public static final String IM_CANCEL_GROUP_NOTIFICATION = BASE_URL + "/im/cancelGroupNotification";// 取消屏蔽聊天室信息
    public static final String NOTIFICATION_MANAGER_LIST = BASE_URL + "/notifyMessage/pushNotify";
    public static final String NOTIFICATION_LIST_TYPE = BASE_URL + "/notifyMessage/pushMsg/";// 根据类型获取推送列表(pathVaribles:type)
    public static final String NOTIFICATION_READ = BASE_URL + "/notifyMessage/read/";// 消息设置已读(pathVaribles:mobile)


    public static final String MEMBER_LABEL_LIST = BASE_URL + "/label/memberLabelcList/";// 好友标签列表(pathVaribles:memberId)
    public static final String MEMBER_LABEL_FRIEND = BASE_URL + "/member/label/friend/";// 好友接口(多个标签ID,间格) (pathVaribles:name.labelIds)


    public static final String IM_SOLITARY_CREATE = BASE_URL + "/im/solitaire";// 创建接龙找群
    public static final String IM_SOLITARY_JOIN = BASE_URL + "/im/join/solitaire";// 参加或者退出接龙找群
    public static final String IM_SOLITARY_JOIN_LIST = BASE_URL + "/im/join/solitaire/list/";// 接龙列表(pathVaribles:relationId)


    public static final String FORUM_LIST = BASE_URL + "/forum/forumList/";// 获取论坛信息(pathVaribles:relationId)
    public static final String FORUM_THUMBSUP = BASE_URL + "/forum/thumbsUp/";// 点赞(pathVaribles:forumId)

    public static final String FORUM_FOLLOW = BASE_URL + "/forum/follow/";// 讨论区关注
    public static final String FORUM_FOLLOW_MEMBER = BASE_URL + "/forum/followMember/";
    public static final String FORUM_COLLECT = BASE_URL + "/forum/collect/";// 收藏(pathVaribles:forumId)

    public static final String FORUM_DELETE = BASE_URL + "/forum/del/";// 删除(pathVaribles:forumId)
    public static final String FORUM_COMMENT = BASE_URL + "/forum/comment/";// 评论(pathVaribles:forumId)
    public static final String FORUM_COMMENTLISTBYFORUMID = BASE_URL + "/forum/commentListByForumId/";// 根据论坛ID获取评论列表 (pathVaribles:forumId)
    public static final String FORUM_COMMENT_LIST_BYPARENTID = BASE_URL + "/forum/commentListByParentId/";// 获取二级评论列表(pathVaribles:parentId)
    public static final String FORUM_COMMENTTHUMBSUP = BASE_URL + "/forum/commentThumbsUp/";// 评论点赞(pathVaribles:commentId)
    public static final String FORUM_DETAIL = BASE_URL + "/forum/detail/";// 论坛详情(pathVaribles:forumId)
    public static final String FORUM_MEMBERFORUMS = BASE_URL + "/forum/memberForums/";// 获取用户发布的论坛
    public static final String FORUM_ADD = BASE_URL + "/forum/add";// 发动态
    public static final String FORUM_COMMEND_GOODS = BASE_URL + "/forum/commendGoods/";// 获取推荐商品(pathVaribles:goodsId)
    public static final String FORUM_COMMENT_DEL = BASE_URL + "/forum/commentDel/";// 删除评论(pathVaribles:commentId)
    public static final String FORUM_MEMBER_REWARD = BASE_URL + "/member/member/reward/";// 用户打赏(pathVaribles:value)


    /**
     * Holds the same path as TREASUREHOUSE_GOODS_LIST.
     */
    public static final String TREASUREHOUSE_GOODS = BASE_URL + "/treasureHouse/goods";// 宝库商品列表
    public static final String FORUM_READ_INFO = BASE_URL + "/forum/read/info";// 论坛阅读记录

    public static final String FORUM_TOPICS_LIST = BASE_URL + "/forum/topics";// 话题列表
    public static final String FORUM_RELEASE_LIMIT = BASE_URL + "/forum/release/limit";// 是否可发布论坛
}
