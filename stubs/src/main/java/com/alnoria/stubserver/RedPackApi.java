// Local replacement for the app's own HTTP server (which can't be had here): serving only the
// paths the app calls. This part: red packets and the member page (balance, payment password).
package com.alnoria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class RedPackApi {
    private static final Random RANDOM = new Random();
    /** Unopened packets expire 24 hours after they are sent. */
    static final long EXPIRY = 24 * 3600 * 1000L;

    static JsonObject handle(Req r, State s) {
        List<String> v;
        refundExpired(s);
        if (r.at("GET", "/member/myPage") != null) return myPage(r);
        if (r.at("POST", "/redPacker/send") != null) return send(r, s);
        if ((v = r.at("PATCH", "/redPacker/receive")) != null) return receive(r, s, v);
        if ((v = r.at("GET", "/redPacker/receiveRecords")) != null) return details(r, s, v);
        if ((v = r.at("GET", "/redPacker/records/")) != null) return records(r, s, v);
        return null;
    }

    /** UserInfoBean: money in yuan, erjipassword "1" once a payment password is set. */
    private static JsonObject myPage(Req r) {
        State.Account me = r.me;
        if (me == null) return Req.login();
        JsonObject d = new JsonObject();
        d.addProperty("money", State.yuan(me.balance));
        d.addProperty("erjipassword", me.payPw == null ? "0" : "1");
        d.addProperty("id", me.memberNo);
        d.addProperty("username", me.memberNo);
        d.addProperty("nickName", me.nickName);
        d.addProperty("phone", me.phone);
        d.addProperty("image", me.headImg);
        d.addProperty("level", me.level);
        return Req.ok("data", d);
    }

    /** RedPackSendRqBean: money in cents, type 1 P2P, 2 lucky group, 3 normal group. */
    private static JsonObject send(Req r, State s) {
        State.Account me = r.me;
        if (me == null) return Req.login();
        JsonObject b = r.obj();
        int money = Req.n(b, "money"), num = Req.n(b, "num"), type = Req.n(b, "type");
        String toId = Req.s(b, "toId");
        if (type < 1 || type > 3 || toId.isEmpty() || num < 1 || (type == 1 && num != 1) || money < num) {
            return Req.res(422, 103, "红包金额或个数有误");
        }
        if (me.payPw == null) return Req.res(422, 103, "请先设置支付密码");
        if (!me.payPw.equalsIgnoreCase(Req.s(b, "payPw"))) return Req.res(422, 101, "支付密码错误");
        if (me.balance < money) return Req.res(422, 103, "余额不足");
        me.balance -= money;
        State.RedPack p = new State.RedPack();
        p.id = s.newId();
        p.from = me.memberNo;
        p.toObj = toId;
        p.type = type;
        p.num = num;
        p.money = money;
        p.left = money;
        p.title = Req.s(b, "title");
        p.time = System.currentTimeMillis();
        p.createTime = State.format(p.time);
        s.packs.put(p.id, p);
        // As the IM cloud's server API: the jsonString, with the packet's id and time, goes to
        // the chat as the sender's message.
        JsonObject msg = JsonParser.parseString(Req.s(b, "jsonString")).getAsJsonObject();
        msg.getAsJsonObject("data").addProperty("redPacketId", p.id);
        msg.getAsJsonObject("data").addProperty("time", p.time);
        deliver(p.from, p, Req.s(b, "pushContent"), msg);
        JsonObject out = Req.ok();
        out.addProperty("data", p.id);
        return out;
    }

    /** PATCH receive/{id}/{1 look, 2 open}: RedPackReceiveBean with the packet and its receivers. */
    private static JsonObject receive(Req r, State s, List<String> v) {
        State.Account me = r.me;
        if (me == null) return Req.login();
        State.RedPack p = s.packs.get(v.get(0));
        if (p == null) return Req.res(422, 108, "红包不存在");
        String mode = v.size() > 1 ? v.get(1) : "";
        if (!mode.equals("1") && !mode.equals("2")) return Req.res(422, 103, "参数错误");
        if (mine(p, me) != null) return pack(Req.res(422, 105, "你已领取过该红包"), p);
        if (p.left == 0) return pack(Req.res(422, 107, "红包已领完"), p);
        if (System.currentTimeMillis() - p.time > EXPIRY) return pack(Req.res(422, 106, "红包已过期"), p);
        if (p.type == 1 && me.memberNo.equals(p.from)) return pack(Req.res(422, 110, "对方尚未领取该红包"), p);
        if (p.type == 1 && !me.memberNo.equals(p.toObj)) return Req.res(422, 109, "不能领取该红包");
        if (mode.equals("1")) return pack(Req.ok(), p);
        int n = p.num - p.receives.size();
        long share = p.left;
        if (n > 1 && p.type == 2) share = 1 + RANDOM.nextInt((int) Math.max(1, Math.min(2 * p.left / n, p.left - (n - 1))));
        else if (n > 1) share = p.left / n;
        p.left -= share;
        me.balance += share;
        State.Receive rc = new State.Receive();
        rc.id = s.newId();
        rc.redPacketId = p.id;
        rc.memberNo = me.memberNo;
        rc.money = share;
        rc.time = System.currentTimeMillis();
        rc.createTime = State.format(rc.time);
        p.receives.add(rc);
        JsonObject tips = new JsonObject(), data = new JsonObject();
        data.addProperty("redPacketId", p.id);
        data.addProperty("redPackSendId", p.from);
        data.addProperty("receiveId", me.memberNo);
        tips.addProperty("type", "ReaPackMsgTips");
        tips.add("data", data);
        deliver(me.memberNo, p, "红包", tips);
        return pack(Req.res(200, 0, "领取成功"), p);
    }

    /** GET receiveRecords/{id}: the packet with its receivers, code 105/107 as for receive. */
    private static JsonObject details(Req r, State s, List<String> v) {
        State.Account me = r.me;
        if (me == null) return Req.login();
        State.RedPack p = s.packs.get(v.get(0));
        if (p == null) return Req.res(422, 108, "红包不存在");
        int code = mine(p, me) != null ? 105 : p.left == 0 ? 107 : 0;
        return pack(Req.res(200, code, "成功"), p);
    }

    /** GET records/{1 sent, 2 received}?pageNum&pageSize&year: RedPackRecordsData. */
    private static JsonObject records(Req r, State s, List<String> v) {
        State.Account me = r.me;
        if (me == null) return Req.login();
        String type = v.get(0);
        if (!type.equals("1") && !type.equals("2")) return Req.res(422, 103, "参数错误");
        String year = r.p("year").replaceAll("\\D", "");
        List<JsonObject> items = new ArrayList<>();
        long sum = 0;
        for (State.RedPack p : s.packs.values()) {
            if (!p.createTime.startsWith(year)) continue;
            State.Receive rc = mine(p, me);
            if (type.equals("1") ? !p.from.equals(me.memberNo) : rc == null) continue;
            JsonObject o = info(p);
            o.remove("fromMember");
            o.addProperty("memberNo", p.from);
            o.addProperty("receiveNum", p.receives.size());
            o.addProperty("status", 1);
            o.addProperty("redPacketId", p.id);
            if (rc != null && type.equals("2")) {
                o.addProperty("id", rc.id);
                o.addProperty("money", State.yuan(rc.money));
                o.addProperty("createTime", rc.createTime);
                o.addProperty("time", rc.time);
            }
            sum += type.equals("1") ? p.money : rc.money;
            items.add(0, o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("recordsMoney", State.yuan(sum));
        d.addProperty("recordsNum", String.valueOf(items.size()));
        d.add("data", Req.GSON.toJsonTree(r.page(items, 10, null, null)));
        d.addProperty("pageNum", r.i("pageNum", 1));
        d.addProperty("pageSize", r.i("pageSize", 10));
        d.addProperty("total", items.size());
        return Req.ok("data", d);
    }

    /**
     * The rest of each packet past its 24 hours goes back to the sender's balance, once, and the
     * refund message (RedPackRefundAttachment, status "2") goes to the sender alone, in the
     * packet's chat.
     */
    static void refundExpired(State s) {
        for (State.RedPack p : s.packs.values()) {
            if (p.refunded || p.left == 0 || System.currentTimeMillis() - p.time <= EXPIRY) continue;
            p.refunded = true;
            s.accounts.get(p.from).balance += p.left;
            JsonObject refund = new JsonObject(), data = new JsonObject();
            data.addProperty("redPackStatus", "2");
            data.addProperty("content", "红包已过期，金额已退回余额");
            data.addProperty("from", p.from);
            data.addProperty("toId", p.toObj);
            data.addProperty("redPackId", p.id);
            refund.addProperty("type", "ReaPackMsgRefund");
            refund.add("data", data);
            final String from = p.from, to = p.toObj, json = refund.toString();
            final SessionTypeEnum type = p.type == 1 ? SessionTypeEnum.P2P : SessionTypeEnum.Team;
            LocalServer.onMain(() -> LocalImServer.sendCustomToOne(from, to, type, "红包退款", json));
        }
    }

    /** Sends the message to the packet's chat (the other side of a P2P packet, or its team). */
    private static void deliver(final String from, State.RedPack p, final String content, JsonObject msg) {
        final String to = p.type != 1 ? p.toObj : from.equals(p.from) ? p.toObj : p.from;
        final SessionTypeEnum type = p.type == 1 ? SessionTypeEnum.P2P : SessionTypeEnum.Team;
        final String json = msg.toString();
        LocalServer.onMain(() -> LocalImServer.sendCustomAs(from, to, type, content, json));
    }

    private static State.Receive mine(State.RedPack p, State.Account me) {
        for (State.Receive rc : p.receives) if (rc.memberNo.equals(me.memberNo)) return rc;
        return null;
    }

    private static JsonObject info(State.RedPack p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("fromMember", p.from);
        o.addProperty("toObj", p.toObj);
        o.addProperty("orderNo", p.id);
        o.addProperty("createTime", p.createTime);
        o.addProperty("money", State.yuan(p.money));
        o.addProperty("num", p.num);
        o.addProperty("type", String.valueOf(p.type));
        o.addProperty("status", "1");
        o.addProperty("receiveNum", String.valueOf(p.receives.size()));
        o.addProperty("title", p.title);
        o.addProperty("time", p.time);
        return o;
    }

    private static JsonObject pack(JsonObject res, State.RedPack p) {
        JsonArray receives = new JsonArray();
        for (State.Receive rc : p.receives) {
            JsonObject o = Req.GSON.toJsonTree(rc).getAsJsonObject();
            o.addProperty("money", State.yuan(rc.money));
            receives.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("receives", receives);
        d.add("redPacket", info(p));
        res.add("data", d);
        return res;
    }
}
