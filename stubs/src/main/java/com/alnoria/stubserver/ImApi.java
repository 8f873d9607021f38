// Local replacement for the app's own HTTP server (which can't be had here): serving only the
// paths the app calls. This part: chat rooms, group notifications, service chats and their
// appraisal, group solitaires, push notifications, friend labels and complaints.
package com.alnoria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ImApi {
    private static final String[] NOTICE_KEYS = {"announcement", "deal", "serve", "income"};
    /** How long an agent's session in a service team lasts. */
    private static final long SERVICE_TIME = 30 * 60 * 1000;

    static JsonObject handle(Req r, State s) {
        List<String> v;
        if ((v = r.at("GET", "/im/joinChatRoom/")) != null) return joinRoom(r, s, v);
        if ((v = r.at("PATCH", "/im/closeChatRoom/")) != null) return closeRoom(r, s, v.get(0));
        if (r.at("POST", "/im/groupNotification") != null) return groupNotice(r, s);
        if ((v = r.at("PATCH", "/im/cancelGroupNotification")) != null) return cancelNotice(r, s, v.get(0));
        if (r.at("POST", "/im/createGroup") != null) return createGroup(r, s);
        if ((v = r.at("GET", "/im/getCustomerService/")) != null) return customerService(r, s, v.get(0));
        if (r.at("POST", "/im/memberSendAppraise/") != null) return appraise(r, s);
        if (r.at("POST", "/im/solitaire") != null) return createSolitaire(r, s);
        if (r.at("GET", "/im/join/solitaire/list/") != null) return solitaireList(r, s);
        if (r.at("POST", "/im/join/solitaire") != null) return joinSolitaire(r, s);
        if (r.at("GET", "/notifyMessage/pushNotify") != null) return noticeSummary(r, s);
        if ((v = r.at("GET", "/notifyMessage/pushMsg/")) != null) return notices(r, s, v.get(0));
        if ((v = r.at("POST", "/notifyMessage/read/")) != null) return readNotices(r, s, v.get(0));
        if ((v = r.at("GET", "/label/memberLabelcList/")) != null) return labels(r, s, v.get(0));
        if ((v = r.at("GET", "/member/label/friend/")) != null) return labelFriends(r, s, v.get(0));
        if (r.at("POST", "/forum/forumReport") != null) return report(r, s);
        return null;
    }

    /** GET joinChatRoom/{roomId}[/{password}]: a member once joined needs no password again. */
    private static JsonObject joinRoom(Req r, State s, List<String> v) {
        if (r.me == null) return Req.login();
        State.Room room = s.rooms.get(v.get(0));
        if (room == null || room.closed) return Req.res(422, 103, "聊天室不存在或已关闭");
        String me = r.me.memberNo, pwd = v.size() > 1 ? v.get(1) : "";
        boolean known = room.owner.equals(me) || room.members.contains(me);
        if (!known && room.password != null && !room.password.isEmpty() && !room.password.equals(pwd)) {
            return Req.res(422, 103, "密码错误");
        }
        room.members.add(me);
        return Req.ok();
    }

    private static JsonObject closeRoom(Req r, State s, String roomId) {
        if (r.me == null) return Req.login();
        State.Room room = s.rooms.get(roomId);
        if (room == null || room.closed) return Req.res(422, 103, "聊天室不存在或已关闭");
        if (!room.owner.equals(r.me.memberNo)) return Req.res(422, 103, "只有创建者可以关闭聊天室");
        room.closed = true;
        return Req.ok();
    }

    /**
     * POST groupNotification {content, groupId, fromId, uuid}: stored under uuid, and the content
     * (an invite confirmation) goes to the team's other members in the sender's name.
     */
    private static JsonObject groupNotice(Req r, State s) {
        if (r.me == null) return Req.login();
        JsonObject b = r.obj();
        String uuid = Req.s(b, "uuid");
        if (uuid.isEmpty() || Req.s(b, "groupId").isEmpty()) return Req.res(422, 103, "参数错误");
        if (s.groupNotifications.containsKey(uuid)) return Req.res(422, 103, "通知已存在");
        Map<String, String> n = new HashMap<>();
        n.put("groupId", Req.s(b, "groupId"));
        n.put("fromId", r.me.memberNo);
        n.put("content", Req.s(b, "content"));
        n.put("status", "0");
        s.groupNotifications.put(uuid, n);
        final String from = r.me.memberNo, to = n.get("groupId"), json = n.get("content");
        LocalServer.onMain(() -> LocalImServer.sendCustomToOthersAs(from, to, json));
        return Req.ok();
    }

    private static JsonObject cancelNotice(Req r, State s, String uuid) {
        if (r.me == null) return Req.login();
        Map<String, String> n = s.groupNotifications.get(uuid);
        if (n == null) return Req.res(422, 103, "通知不存在");
        n.put("status", "1");
        return Req.ok();
    }

    /**
     * POST createGroup: makes the member's service team in the IM cloud, named, with an agent
     * (see agent) as a member and the team's server extension (see serviceExt); data its id.
     */
    private static JsonObject createGroup(Req r, State s) {
        if (r.me == null) return Req.login();
        String agent = agent(s, r.me.memberNo);
        if (agent == null) return Req.res(422, 103, "暂无在线客服");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "在线客服");
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
        String teamId = LocalImServer.createTeam(r.me.memberNo, fields, Collections.singletonList(agent),
                serviceExt(s, agent));
        s.serviceGroups.put(teamId, new String[]{r.me.memberNo, agent});
        return Req.ok("data", teamId);
    }

    /** GET getCustomerService/{teamId}/{creator}: a new session with an agent, added as by createGroup. */
    private static JsonObject customerService(Req r, State s, String teamId) {
        if (r.me == null) return Req.login();
        String[] group = s.serviceGroups.get(teamId);
        if (group == null) return Req.res(422, 103, "客服会话不存在");
        String agent = agent(s, group[0]);
        if (agent == null) return Req.res(422, 103, "暂无在线客服");
        group[1] = agent;
        LocalImServer.updateTeam(teamId, Collections.singletonList(agent), serviceExt(s, agent));
        JsonObject o = Req.ok();
        o.addProperty("onlineCustomer", agent);
        return o;
    }

    /** The service account, other than the customer, serving the fewest service teams; null for none. */
    private static String agent(State s, String customer) {
        String best = null;
        int bestLoad = Integer.MAX_VALUE;
        for (State.Account a : new TreeMap<>(s.accounts).values()) {
            if (!a.customerService || a.memberNo.equals(customer)) continue;
            int load = 0;
            for (String[] g : s.serviceGroups.values()) if (a.memberNo.equals(g[1])) load++;
            if (load < bestLoad) {
                best = a.memberNo;
                bestLoad = load;
            }
        }
        return best;
    }

    /**
     * A service team's server extension, as ServiceChatManager reads it: a new session (sessionId)
     * with the agent (serviceId) that ends SERVICE_TIME from now (endTime, in milliseconds).
     */
    private static String serviceExt(State s, String agent) {
        JsonObject ext = new JsonObject();
        ext.addProperty("isServiceChat", true);
        ext.addProperty("serviceId", agent);
        ext.addProperty("sessionId", s.newId());
        ext.addProperty("endTime", System.currentTimeMillis() + SERVICE_TIME);
        return ext.toString();
    }

    /** POST memberSendAppraise/ {accId, accUser, memberNo, sessionId, score}: once per session. */
    private static JsonObject appraise(Req r, State s) {
        if (r.me == null) return Req.login();
        JsonObject b = r.obj();
        int score = Req.n(b, "score");
        String key = Req.s(b, "sessionId").isEmpty() ? Req.s(b, "accId") : Req.s(b, "sessionId");
        if (score < 1 || score > 5 || key.isEmpty()) return Req.res(422, 103, "评价有误");
        if (s.appraisals.containsKey(key)) return Req.res(422, 103, "已评价");
        Map<String, String> a = new HashMap<>();
        for (String k : Arrays.asList("accId", "memberNo", "sessionId", "score")) a.put(k, Req.s(b, k));
        a.put("accUser", r.me.memberNo);
        s.appraisals.put(key, a);
        return Req.ok();
    }

    /** POST solitaire {title, sampleContent, groupId, content, ...}: data the new id. */
    private static JsonObject createSolitaire(Req r, State s) {
        if (r.me == null) return Req.login();
        JsonObject b = r.obj();
        if (Req.s(b, "title").trim().isEmpty() || Req.s(b, "groupId").isEmpty()) {
            return Req.res(422, 103, "请输入接龙主题");
        }
        State.Solitaire sol = new State.Solitaire();
        sol.id = s.newId();
        sol.groupId = Req.s(b, "groupId");
        sol.creator = r.me.memberNo;
        sol.title = Req.s(b, "title");
        sol.sampleContent = Req.s(b, "sampleContent");
        s.solitaires.put(sol.id, sol);
        setEntry(sol, r.me.memberNo, Req.s(b, "content"));
        deliver(r.me.memberNo, sol, b);
        return Req.ok("data", sol.id);
    }

    /** POST join/solitaire {solitaireId, content, ...}: an empty content takes the entry out. */
    private static JsonObject joinSolitaire(Req r, State s) {
        if (r.me == null) return Req.login();
        JsonObject b = r.obj();
        State.Solitaire sol = s.solitaires.get(Req.s(b, "solitaireId"));
        if (sol == null) return Req.res(422, 103, "接龙不存在");
        setEntry(sol, r.me.memberNo, Req.s(b, "content"));
        deliver(r.me.memberNo, sol, b);
        return Req.ok();
    }

    /**
     * As the IM cloud's server API: the request's message body, with the solitaire's id and its
     * entries ({@code joinJson}), goes to the team as the member's message.
     */
    private static void deliver(final String from, State.Solitaire sol, JsonObject b) {
        if (Req.s(b, "body").isEmpty()) return;
        JsonObject msg = JsonParser.parseString(Req.s(b, "body")).getAsJsonObject();
        JsonArray joins = new JsonArray();
        for (Map.Entry<String, String[]> e : sol.entries.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("memberNo", e.getKey());
            o.addProperty("content", e.getValue()[0]);
            joins.add(o);
        }
        msg.getAsJsonObject("data").addProperty("solitaireId", Integer.parseInt(sol.id));
        msg.getAsJsonObject("data").addProperty("joinJson", joins.toString());
        final String to = sol.groupId, content = Req.s(b, "pushContent"), json = msg.toString();
        LocalServer.onMain(() -> LocalImServer.sendCustomAs(from, to, SessionTypeEnum.Team, content, json));
    }

    private static void setEntry(State.Solitaire sol, String memberNo, String content) {
        if (content.trim().isEmpty()) sol.entries.remove(memberNo);
        else sol.entries.put(memberNo, new String[]{content, String.valueOf(System.currentTimeMillis())});
    }

    /** GET join/solitaire/list/?solitaireId: SolitaryJoinData. */
    private static JsonObject solitaireList(Req r, State s) {
        State.Solitaire sol = s.solitaires.get(r.p("solitaireId"));
        if (sol == null) return Req.res(422, 103, "接龙不存在");
        JsonArray items = new JsonArray();
        for (Map.Entry<String, String[]> e : sol.entries.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(items.size() + 1));
            o.addProperty("memberNo", e.getKey());
            o.addProperty("content", e.getValue()[0]);
            o.addProperty("time", Long.parseLong(e.getValue()[1]));
            items.add(o);
        }
        return Req.ok("data", items);
    }

    /** GET pushNotify: MsgNotifyAllData, the latest notification and unread count of each type. */
    private static JsonObject noticeSummary(Req r, State s) {
        if (r.me == null) return Req.login();
        JsonObject d = new JsonObject();
        for (int type = 1; type <= 4; type++) {
            List<State.Notice> list = visible(s, r.me, type);
            if (list.isEmpty()) continue;
            int unread = 0;
            for (State.Notice n : list) if (!n.readBy.contains(r.me.memberNo)) unread++;
            State.Notice latest = list.get(0);
            JsonObject o = new JsonObject();
            o.addProperty("content", latest.title == null || latest.title.isEmpty() ? latest.content : latest.title);
            o.addProperty("time", latest.createTime);
            o.addProperty("type", type);
            o.addProperty("unread", unread);
            d.add(NOTICE_KEYS[type - 1], o);
        }
        return Req.ok("data", d);
    }

    /** GET pushMsg/{type}?pageNum&pageSize: MsgNotifyByTypeData, newest first. */
    private static JsonObject notices(Req r, State s, String type) {
        if (r.me == null) return Req.login();
        int t = noticeType(type);
        if (t < 1) return Req.res(422, 103, "通知类型有误");
        JsonArray items = new JsonArray();
        for (State.Notice n : r.page(visible(s, r.me, t), 10, null, null)) {
            JsonObject o = new JsonObject();
            o.addProperty("memberNo", n.memberNo);
            o.addProperty("title", n.title);
            o.addProperty("content", n.content);
            o.addProperty("createTime", n.createTime);
            o.addProperty("type", String.valueOf(n.type));
            o.addProperty("params", n.params);
            items.add(o);
        }
        return Req.ok("data", items);
    }

    /** POST read/{type}: marks that type read, or every type for -1. */
    private static JsonObject readNotices(Req r, State s, String type) {
        if (r.me == null) return Req.login();
        int t = "-1".equals(type) ? -1 : noticeType(type);
        if (t == 0) return Req.res(422, 103, "通知类型有误");
        for (int k = 1; k <= 4; k++) {
            if (t == -1 || t == k) for (State.Notice n : visible(s, r.me, k)) n.readBy.add(r.me.memberNo);
        }
        return Req.ok();
    }

    private static int noticeType(String type) {
        return Arrays.asList("1", "2", "3", "4").indexOf(type) + 1;
    }

    private static List<State.Notice> visible(State s, State.Account me, int type) {
        List<State.Notice> out = new ArrayList<>();
        for (State.Notice n : s.notices) {
            if (n.type == type && (n.memberNo == null || n.memberNo.equals(me.memberNo))) out.add(0, n);
        }
        return out;
    }

    /** GET memberLabelcList/[memberId]: ReCommendLabelData of the account's labels. */
    private static JsonObject labels(Req r, State s, String memberId) {
        State.Account a = memberId.isEmpty() ? r.me : s.accounts.get(memberId);
        if (a == null) return memberId.isEmpty() ? Req.login() : Req.res(422, 103, "用户不存在");
        JsonArray items = new JsonArray();
        for (String label : a.labels) {
            JsonObject o = new JsonObject();
            o.addProperty("id", label);
            o.addProperty("name", label);
            items.add(o);
        }
        return Req.ok("data", items);
    }

    /** GET label/friend/[labelIds]?memberNoList&pageNum&pageSize: accounts sharing a label, friends left out. */
    private static JsonObject labelFriends(Req r, State s, String labelIds) {
        if (r.me == null) return Req.login();
        List<String> labels = labelIds.isEmpty() ? r.me.labels : Arrays.asList(labelIds.split(","));
        List<String> friends = Arrays.asList(r.p("memberNoList").split(","));
        List<JsonObject> out = new ArrayList<>();
        for (State.Account a : new TreeMap<>(s.accounts).values()) {
            if (a == r.me || friends.contains(a.memberNo) || Collections.disjoint(a.labels, labels)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("username", a.memberNo);
            o.addProperty("fullname", a.nickName);
            o.addProperty("image", ForumApi.url(s, a.headImg));
            o.addProperty("isCanAdd", true);
            out.add(o);
        }
        return Req.ok("data", r.page(out, 20, null, null));
    }

    /**
     * POST forumReport {reportId, reportBusinessType, reportRemarks, reportType}: stored. The
     * reasons of a service (reportBusinessType 4) are 0 to 4; elsewhere 0 is none chosen.
     */
    private static JsonObject report(Req r, State s) {
        if (r.me == null) return Req.login();
        JsonObject b = r.obj();
        String type = Req.s(b, "reportType");
        boolean service = "4".equals(Req.s(b, "reportBusinessType"));
        if (Req.s(b, "reportId").isEmpty()) return Req.res(422, 103, "举报对象不能为空");
        if ((type.isEmpty() || ("0".equals(type) && !service)) && Req.s(b, "reportRemarks").trim().isEmpty()) {
            return Req.res(422, 103, "请选择举报类型");
        }
        Map<String, String> c = new HashMap<>();
        for (String k : Arrays.asList("reportId", "reportBusinessType", "reportRemarks", "reportType")) c.put(k, Req.s(b, k));
        c.put("memberNo", r.me.memberNo);
        c.put("createTime", State.format(System.currentTimeMillis()));
        s.complaints.add(c);
        return Req.ok();
    }
}
