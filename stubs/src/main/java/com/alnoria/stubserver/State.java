// Local replacement for the app's own HTTP server (which can't be had here): serving only the
// paths the app calls. This class holds its in-memory state and the public methods that tests use
// to register accounts and to seed what no request of the app creates.
package com.alnoria.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    /** An account; balance is in cents, the payment password kept as the app sends it (MD5 hex). */
    public static class Account {
        public String token, memberNo, nickName, headImg = "", phone = "";
        public int level = 1;
        public long balance;
        public int shopId;
        /** Accounts that /im/createGroup and /im/getCustomerService may make a service team's agent. */
        public boolean customerService;
        /** Label names, read by /label/memberLabelcList and /member/label/friend. */
        public List<String> labels = new ArrayList<>();
        transient String payPw;
        transient final Set<String> follows = new HashSet<>();
    }

    /** Goods of a shop; type 1 personal, 2 certified; createTime in milliseconds, as the app reads it. */
    public static class Goods {
        public String goodsId, shopsId, goodsName, coverImg, price, serialNumber, createTime, owner;
        public int type, num = 1, status = 1;
    }

    static class RedPack {
        String id, from, toObj, title, createTime;
        int type, num;
        long money, left, time;
        boolean refunded;
        final List<Receive> receives = new ArrayList<>();
    }

    static class Receive {
        String id, redPacketId, memberNo, createTime;
        long money, time;
    }

    static class Forum {
        String id, memberNo, content = "", title = "", image = "", imageSize = "", coverImage = "",
                location = "", lng = "", lat = "", createTime, parentId = "", shareId = "", shopId = "",
                status = "0";
        int type, readNum;
        long time;
        transient final Set<String> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>(),
                followers = new LinkedHashSet<>();
        /** The members once paid for liking this post: a like is paid once. */
        transient final Set<String> likesPaid = new HashSet<>();
        /** A topic's reward: its pool, the award per work, per comment and per like, what is paid (yuan). */
        transient String[] reward;
        /** How many works, comments and likes the reward paid each member for (at its fixed awards). */
        transient final Map<String, int[]> paidTimes = new HashMap<>();
    }

    static class Comment {
        int id, parentId, rootParentId;
        String forumId, content, memberNo, toMemberNo = "", createTime;
        long time;
        transient final Set<String> likes = new LinkedHashSet<>();
    }

    static class Notice {
        String memberNo, title, content, params, createTime;
        int type;
        final Set<String> readBy = new HashSet<>();
    }

    static class Room {
        String owner, password;
        boolean closed;
        final Set<String> members = new LinkedHashSet<>();
    }

    static class Solitaire {
        String id, groupId, creator, title, sampleContent;
        final Map<String, String[]> entries = new LinkedHashMap<>(); // memberNo -> {content, time}
    }

    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, RedPack> packs = new LinkedHashMap<>();
    final Map<String, Forum> forums = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Set<String> readIds = new HashSet<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Set<String>> goodsCollects = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Room> rooms = new HashMap<>();
    final Map<String, Solitaire> solitaires = new HashMap<>();
    final Map<String, String[]> serviceGroups = new HashMap<>(); // teamId -> {member, customer}
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    /** Stored complaints (reports), group notifications and service appraisals, as received. */
    public final List<Map<String, String>> complaints = new ArrayList<>();
    public final Map<String, Map<String, String>> groupNotifications = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> appraisals = new LinkedHashMap<>();
    String filesUrl = "";
    private int nextId = 1;

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /**
     * Registers an account under a token (the app sends the token as is in Authorization).
     * balanceYuan like "100.00"; payPassword the plain digits, or null for none set yet.
     */
    public synchronized Account registerAccount(String token, String memberNo, String nickName,
                                                String balanceYuan, String payPassword) {
        Account a = new Account();
        a.token = token;
        a.memberNo = memberNo;
        a.nickName = nickName;
        a.balance = new BigDecimal(balanceYuan).movePointRight(2).longValueExact();
        a.payPw = payPassword == null ? null : md5(payPassword);
        tokens.put(token, a);
        accounts.put(memberNo, a);
        return a;
    }

    /** Ages every red packet past its 24 hours, as if a day had gone by: the rests are refunded. */
    public synchronized void expireRedPacks() {
        for (RedPack p : packs.values()) p.time -= RedPackApi.EXPIRY;
        RedPackApi.refundExpired(this);
    }

    public synchronized Account account(String memberNo) {
        return accounts.get(memberNo);
    }

    /** Balance of an account in yuan, e.g. "12.34". */
    public synchronized String balance(String memberNo) {
        return yuan(accounts.get(memberNo).balance);
    }

    /** A forum topic (type 6), which nothing in the app creates; returns its id. */
    public synchronized String seedTopic(String memberNo, String title, String content, String image) {
        Forum f = new Forum();
        f.id = newId();
        f.memberNo = memberNo;
        f.type = 6;
        f.title = title;
        f.content = content;
        f.image = image == null ? "" : image;
        f.coverImage = f.image;
        f.time = System.currentTimeMillis();
        f.createTime = format(f.time);
        forums.put(f.id, f);
        return f.id;
    }

    /**
     * A picture post (type 1) by memberNo, under the topic parentId ("" for none), paid as a
     * published one under a topic's reward; returns its id.
     */
    public synchronized String seedPost(String memberNo, String parentId, String content, String image) {
        String id = seedTopic(memberNo, "", content, image);
        forums.get(id).type = 1;
        forums.get(id).parentId = parentId;
        ForumApi.split(new JsonObject(), this, forums.get(id), accounts.get(memberNo), 1);
        return id;
    }

    /** Puts a reward on a topic (nothing in the app does): its pool and the awards, in yuan. */
    public synchronized void seedTopicReward(String topicId, String pool, String work, String comment, String like) {
        forums.get(topicId).reward = new String[]{pool, work, comment, like, "0"};
    }

    /** A video post (type 2) by memberNo with its video address; returns its id. */
    public synchronized String seedVideo(String memberNo, String content, String video) {
        String id = seedPost(memberNo, "", content, video);
        forums.get(id).type = 2;
        return id;
    }

    public synchronized Goods seedGoods(int shopId, int type, String serialNumber, String goodsName,
                                        String price, String coverImg) {
        Goods g = new Goods();
        g.goodsId = newId();
        g.shopsId = String.valueOf(shopId);
        g.type = type;
        g.serialNumber = serialNumber;
        g.goodsName = goodsName;
        g.price = price;
        g.coverImg = coverImg;
        g.createTime = String.valueOf(System.currentTimeMillis());
        goods.put(serialNumber, g);
        return g;
    }

    /** Puts seeded goods into an account's collection (nothing in the app does). */
    public synchronized void collectGoods(String memberNo, String serialNumber) {
        Set<String> set = goodsCollects.get(memberNo);
        if (set == null) goodsCollects.put(memberNo, set = new LinkedHashSet<>());
        set.add(serialNumber);
    }

    /** A push notification: type 1 announcement, 2 deal, 3 service, 4 income; memberNo null for all. */
    public synchronized void seedNotification(String memberNo, int type, String title, String content,
                                              String params) {
        Notice n = new Notice();
        n.memberNo = memberNo;
        n.type = type;
        n.title = title;
        n.content = content;
        n.params = params;
        n.createTime = format(System.currentTimeMillis());
        notices.add(n);
    }

    /** A chat room that /im/joinChatRoom can join; password null for none. */
    public synchronized void seedChatRoom(String roomId, String ownerMemberNo, String password) {
        Room r = new Room();
        r.owner = ownerMemberNo;
        r.password = password;
        rooms.put(roomId, r);
    }

    public synchronized Set<String> chatRoomMembers(String roomId) {
        return new LinkedHashSet<>(rooms.get(roomId).members);
    }

    public synchronized boolean chatRoomClosed(String roomId) {
        return rooms.get(roomId).closed;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    Set<String> follows(Account a) {
        return a == null ? new HashSet<String>() : a.follows;
    }
}
