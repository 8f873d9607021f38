// Local replacement for the app's own HTTP server (which can't be had here): serving only the
// paths the app calls. This part: the forum (posts, topics, likes, follows, collections,
// comments, reads), the goods and shops it shows, and picture and file uploads.
package com.alnoria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ForumApi {

    static JsonObject handle(Req r, State s) {
        List<String> v;
        if ((v = r.at("GET", "/forum/forumList/")) != null) return list(r, s, v);
        if (r.at("GET", "/forum/topics") != null) return topics(r, s);
        if ((v = r.at("GET", "/forum/detail/")) != null) return detail(r, s, last(v));
        if ((v = r.at("PATCH", "/forum/thumbsUp/")) != null) return toggle(r, s, v.get(0), false);
        if ((v = r.at("PATCH", "/forum/collect/")) != null) return toggle(r, s, v.get(0), true);
        if ((v = r.at("PATCH", "/forum/follow/")) != null) return follow(r, s, v.get(0));
        if ((v = r.at("PATCH", "/forum/followMember/")) != null) return followMember(r, s, v.get(0));
        if ((v = r.at("DELETE", "/forum/del/")) != null) return delete(r, s, v.get(0));
        if (r.at("POST", "/forum/comment/") != null) return comment(r, s);
        if ((v = r.at("GET", "/forum/commentListByForumId/")) != null) return comments(r, s, last(v), true);
        if ((v = r.at("GET", "/forum/commentListByParentId/")) != null) return comments(r, s, last(v), false);
        if ((v = r.at("PATCH", "/forum/commentThumbsUp/")) != null) return commentLike(r, s, v.get(0));
        if ((v = r.at("DELETE", "/forum/commentDel/")) != null) return commentDelete(r, s, v);
        if ((v = r.at("GET", "/forum/memberForums/")) != null) return member(r, s, v.get(0));
        if (r.at("POST", "/forum/add") != null) return add(r, s);
        if ((v = r.at("GET", "/forum/commendGoods/")) != null) return forumGoods(s, v.get(0));
        if (r.at("GET", "/member/member/reward/") != null) return reward(r, s);
        if (r.at("POST", "/forum/read/info") != null) return read(r, s);
        if (r.at("GET", "/forum/release/limit") != null) {
            return r.me == null ? Req.res(422, 425, "请先登录后再发布") : Req.ok();
        }
        if (r.at("GET", "/treasureHouse/goods") != null) return goods(r, s, new ArrayList<>(s.goods.values()));
        if (r.at("GET", "/treasureHouse/collection") != null) return collection(r, s);
        if ((v = r.at("GET", "/treasureHouse/shops/")) != null) return shop(s, v.get(0));
        if (r.at("POST", "/api/upload") != null) return uploadPic(r, s);
        if ((v = r.at("POST", "/uploadFile/")) != null) return uploadFile(r, s, v.get(0));
        return null;
    }

    private static String last(List<String> v) {
        return v.get(v.size() - 1);
    }

    /** GET forumList/{viewer}/{category}/{types}: 1 followed, 2 recommended, 3 newest, 4 hot, 5 works, 6 collected. */
    private static JsonObject list(Req r, State s, List<String> v) {
        if (v.size() < 3) return Req.res(422, 103, "参数错误");
        String category = v.get(1);
        Set<Integer> types = new TreeSet<>();
        try {
            for (String t : v.get(2).split(",")) types.add(Integer.parseInt(t.trim()));
        } catch (NumberFormatException e) {
            types = null; // no usable type list: all types
        }
        String check = r.p("checkMemberNo").isEmpty() && r.me != null ? r.me.memberNo : r.p("checkMemberNo");
        String parentId = r.p("parentId"), content = r.p("content");
        List<State.Forum> out = new ArrayList<>();
        for (State.Forum f : s.forums.values()) {
            if ((types != null && !types.contains(f.type))
                    || (!parentId.isEmpty() && !parentId.equals(f.parentId))
                    || (!content.isEmpty() && !f.content.contains(content) && !f.title.contains(content))
                    || (category.equals("1") && !s.follows(r.me).contains(f.memberNo))
                    || (category.equals("5") && !f.memberNo.equals(check))
                    || (category.equals("6") && !f.collects.contains(check))) {
                continue;
            }
            out.add(0, f);
        }
        if (category.equals("2") || category.equals("4")) {
            final boolean hot = category.equals("4");
            out.sort((a, b) -> Integer.compare(score(s, b, hot), score(s, a, hot)));
        }
        return forums(r, s, out, "forumId");
    }

    /** GET topics?pageNum&pageSize&content: the topics (type 6), newest first. */
    private static JsonObject topics(Req r, State s) {
        List<State.Forum> out = new ArrayList<>();
        String content = r.p("content");
        for (State.Forum f : s.forums.values()) {
            if (f.type == 6 && (f.title.contains(content) || f.content.contains(content))) out.add(0, f);
        }
        return forums(r, s, out, null);
    }

    private static JsonObject forums(Req r, State s, List<State.Forum> all, String cursor) {
        JsonArray items = new JsonArray();
        for (State.Forum f : r.page(all, 10, cursor, x -> x.id)) items.add(forum(s, f, r.me));
        JsonObject d = new JsonObject();
        d.addProperty("imgUrl", s.filesUrl);
        d.addProperty("total", all.size());
        d.add("data", items);
        return Req.ok("data", d);
    }

    private static JsonObject detail(Req r, State s, String id) {
        State.Forum f = s.forums.get(id);
        if (f == null) return Req.res(422, 103, "动态不存在");
        JsonObject d = new JsonObject();
        d.add("forum", forum(s, f, r.me));
        d.add("goods", Req.GSON.toJsonTree(goodsOf(s, f)));
        d.addProperty("serverTime", State.format(System.currentTimeMillis()));
        d.addProperty("ossUrl", s.filesUrl);
        if (f.reward != null) d.addProperty("forumIconStatus", "1");
        return Req.ok("data", d);
    }

    /** PATCH thumbsUp/{id} or collect/{id}: flips; memberNo (and forumId) set while on, "" when off. */
    private static JsonObject toggle(Req r, State s, String id, boolean collect) {
        if (r.me == null) return Req.login();
        State.Forum f = s.forums.get(id);
        if (f == null) return Req.res(422, 103, "动态不存在");
        boolean on = flip(collect ? f.collects : f.likes, r.me.memberNo);
        JsonObject o = Req.ok();
        o.addProperty("id", f.id);
        o.addProperty("memberNo", on ? r.me.memberNo : "");
        o.addProperty("forumId", on ? f.id : "");
        if (on && !collect && f.likesPaid.add(r.me.memberNo)) split(o, s, f, r.me, 3);
        return o;
    }

    /** PATCH follow/{forumId}: follows a topic itself, else the post's author. */
    private static JsonObject follow(Req r, State s, String id) {
        if (r.me == null) return Req.login();
        State.Forum f = s.forums.get(id);
        if (f == null) return Req.res(422, 103, "动态不存在");
        if (f.type != 6) return followMember(r, s, f.memberNo);
        boolean on = flip(f.followers, r.me.memberNo);
        JsonObject o = Req.ok();
        o.addProperty("memberNo", on ? r.me.memberNo : "");
        return o;
    }

    private static JsonObject followMember(Req r, State s, String memberNo) {
        if (r.me == null) return Req.login();
        if (!s.accounts.containsKey(memberNo)) return Req.res(422, 103, "用户不存在");
        if (memberNo.equals(r.me.memberNo)) return Req.res(422, 103, "不能关注自己");
        boolean on = flip(r.me.follows, memberNo);
        JsonObject o = Req.ok();
        o.addProperty("memberNo", on ? r.me.memberNo : "");
        o.addProperty("followMemberNo", memberNo);
        return o;
    }

    private static JsonObject delete(Req r, State s, String id) {
        if (r.me == null) return Req.login();
        State.Forum f = s.forums.get(id);
        if (f == null) return Req.res(422, 103, "动态不存在");
        if (!f.memberNo.equals(r.me.memberNo)) return Req.res(422, 103, "只能删除自己的动态");
        s.forums.remove(id);
        s.comments.values().removeIf(c -> c.forumId.equals(id));
        return Req.ok();
    }

    /** POST comment/ with CommentRequestBean: CommentResultData, the comment at the top level. */
    private static JsonObject comment(Req r, State s) {
        if (r.me == null) return Req.login();
        JsonObject b = r.obj();
        String forumId = Req.s(b, "forumId"), content = Req.s(b, "content").trim();
        if (!s.forums.containsKey(forumId)) return Req.res(422, 103, "动态不存在");
        if (content.isEmpty()) return Req.res(422, 103, "评论内容不能为空");
        int parentId = Math.max(0, Req.n(b, "parentId"));
        State.Comment parent = s.comments.get(parentId);
        if (parentId > 0 && (parent == null || !parent.forumId.equals(forumId))) {
            return Req.res(422, 103, "回复的评论不存在");
        }
        State.Comment c = new State.Comment();
        c.id = Integer.parseInt(s.newId());
        c.forumId = forumId;
        c.content = content;
        c.memberNo = r.me.memberNo;
        c.parentId = parentId;
        c.rootParentId = parent == null ? 0 : parent.rootParentId != 0 ? parent.rootParentId : parent.id;
        c.toMemberNo = parent == null ? "" : parent.memberNo;
        c.time = System.currentTimeMillis();
        c.createTime = State.format(c.time);
        s.comments.put(c.id, c);
        JsonObject o = comment(s, c, r.me);
        for (Map.Entry<String, JsonElement> e : Req.ok().entrySet()) o.add(e.getKey(), e.getValue());
        split(o, s, s.forums.get(forumId), r.me, 2);
        return o;
    }

    /** Top-level comments of a post (newest first) or the replies under a top-level comment. */
    private static JsonObject comments(Req r, State s, String id, boolean top) {
        List<State.Comment> all = new ArrayList<>();
        if (top && !s.forums.containsKey(id)) return Req.res(422, 103, "动态不存在");
        for (State.Comment c : s.comments.values()) {
            if (top && c.forumId.equals(id) && c.rootParentId == 0) all.add(0, c);
            if (!top && c.rootParentId != 0 && String.valueOf(c.rootParentId).equals(id)) all.add(c);
        }
        JsonArray items = new JsonArray();
        for (State.Comment c : r.page(all, 10, "commentId", x -> String.valueOf(x.id))) items.add(comment(s, c, r.me));
        JsonObject o = Req.ok("data", items);
        o.addProperty("imgUrl", s.filesUrl);
        o.addProperty("total", all.size());
        return o;
    }

    private static JsonObject commentLike(Req r, State s, String id) {
        if (r.me == null) return Req.login();
        State.Comment c = s.comments.get(parse(id));
        if (c == null) return Req.res(422, 103, "评论不存在");
        boolean on = flip(c.likes, r.me.memberNo);
        JsonObject o = Req.ok();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("commentId", String.valueOf(c.id));
        o.addProperty("memberNo", on ? r.me.memberNo : "");
        return o;
    }

    /** DELETE commentDel/{forumId}/{commentId}: by the comment's or the post's author; a top one takes its replies. */
    private static JsonObject commentDelete(Req r, State s, List<String> v) {
        if (r.me == null) return Req.login();
        State.Comment c = v.size() < 2 ? null : s.comments.get(parse(v.get(1)));
        if (c == null || !c.forumId.equals(v.get(0))) return Req.res(422, 103, "评论不存在");
        State.Forum f = s.forums.get(c.forumId);
        if (!c.memberNo.equals(r.me.memberNo) && (f == null || !f.memberNo.equals(r.me.memberNo))) {
            return Req.res(422, 103, "只能删除自己的评论");
        }
        s.comments.remove(c.id);
        s.comments.values().removeIf(x -> x.rootParentId == c.id);
        return Req.ok();
    }

    /** GET memberForums/{memberNo}: MediaMemberForumsData / ForumMemberInfoBean at the top level. */
    private static JsonObject member(Req r, State s, String memberNo) {
        State.Account a = s.accounts.get(memberNo);
        if (a == null) return Req.res(422, 103, "用户不存在");
        State.Account viewer = r.me != null ? r.me : s.accounts.get(r.p("myMemberNo"));
        int fans = 0, praise = 0, liked = 0;
        for (State.Account x : s.accounts.values()) if (x.follows.contains(memberNo)) fans++;
        for (State.Forum f : s.forums.values()) {
            if (f.memberNo.equals(memberNo)) praise += f.likes.size();
            if (f.likes.contains(memberNo)) liked++;
        }
        JsonObject o = Req.ok();
        o.addProperty("fansNum", fans);
        o.addProperty("followsNum", a.follows.size());
        o.addProperty("follow", viewer != null && viewer.follows.contains(memberNo));
        o.addProperty("fullName", a.nickName);
        o.addProperty("headImg", url(s, a.headImg));
        o.addProperty("level", String.valueOf(a.level));
        o.addProperty("getPraiseNum", praise);
        o.addProperty("thumbsupNum", liked);
        o.addProperty("shopId", a.shopId);
        return o;
    }

    /** POST add with PublishForumRequestBean; refusals are 422/425 with the message shown. */
    private static JsonObject add(Req r, State s) {
        if (r.me == null) return Req.res(422, 425, "请先登录后再发布");
        JsonObject b = r.obj();
        int type = Req.n(b, "type");
        String content = Req.s(b, "content").trim(), image = Req.s(b, "image").trim();
        String parentId = "0".equals(Req.s(b, "parentId")) ? "" : Req.s(b, "parentId");
        if (type < 0 || type > 2) return Req.res(422, 425, "发布类型有误");
        if (content.isEmpty() && image.isEmpty()) return Req.res(422, 425, "请输入内容");
        if (type > 0 && image.isEmpty()) return Req.res(422, 425, "请选择图片或视频");
        State.Forum topic = s.forums.get(parentId);
        if (!parentId.isEmpty() && (topic == null || topic.type != 6)) return Req.res(422, 425, "话题不存在");
        State.Forum f = new State.Forum();
        f.id = s.newId();
        f.memberNo = r.me.memberNo;
        f.type = type;
        f.content = content;
        f.image = image;
        f.coverImage = image.split(",")[0];
        f.imageSize = Req.s(b, "imageSize");
        f.location = Req.s(b, "location");
        f.lat = Req.s(b, "lat");
        f.lng = Req.s(b, "lng");
        f.parentId = parentId;
        f.shareId = Req.s(b, "shareId");
        f.shopId = Req.s(b, "shopId");
        f.time = System.currentTimeMillis();
        f.createTime = State.format(f.time);
        s.forums.put(f.id, f);
        JsonObject o = Req.ok();
        o.addProperty("topicId", parentId);
        o.addProperty("data", f.id);
        split(o, s, f, r.me, 1);
        return o;
    }

    /**
     * Under a topic's reward the member is paid its award for a work (1), comment (2) or like (3)
     * while the pool lasts: isTips "1" with what was paid and the awards, "2" once it is shared out.
     */
    static void split(JsonObject o, State s, State.Forum post, State.Account me, int kind) {
        State.Forum topic = s.forums.get(post.parentId);
        if (topic == null || topic.reward == null) return;
        String[] rw = topic.reward;
        BigDecimal award = new BigDecimal(rw[kind]), paid = new BigDecimal(rw[4]);
        if (award.signum() <= 0) return;
        if (paid.add(award).compareTo(new BigDecimal(rw[0])) > 0) {
            o.addProperty("isTips", "2");
            return;
        }
        rw[4] = paid.add(award).toPlainString();
        me.balance += award.movePointRight(2).longValue();
        topic.paidTimes.computeIfAbsent(me.memberNo, k -> new int[3])[kind - 1]++;
        o.addProperty("isTips", "1");
        o.addProperty("splitAmount", award.toPlainString());
        o.addProperty("releaseRewards", rw[1]);
        o.addProperty("commentRewards", rw[2]);
        o.addProperty("praiseRewards", rw[3]);
        o.addProperty("associatedRewards", "0");
    }

    private static JsonObject forumGoods(State s, String id) {
        State.Forum f = s.forums.get(id);
        return f == null ? Req.res(422, 103, "动态不存在") : Req.ok("data", goodsOf(s, f));
    }

    /**
     * GET reward/{value}?forumId: TopicRewardData, how many works, comments and likes the topic's
     * reward paid the viewer for and how much, and all that the pool paid.
     */
    private static JsonObject reward(Req r, State s) {
        if (r.me == null) return Req.login();
        State.Forum t = s.forums.get(r.p("forumId"));
        if (t == null || t.type != 6) return Req.res(422, 103, "话题不存在");
        int[] times = t.paidTimes.getOrDefault(r.me.memberNo, new int[3]);
        String[] rw = t.reward != null ? t.reward : new String[]{"0", "0", "0", "0", "0"};
        BigDecimal[] paid = {paid(rw, times, 1), paid(rw, times, 2), paid(rw, times, 3)};
        JsonObject d = new JsonObject();
        d.addProperty("memberTotalBonus", new BigDecimal(rw[4]));
        d.addProperty("topicTotalBonus", new BigDecimal(rw[0]));
        d.addProperty("memberBonus", paid[0].add(paid[1]).add(paid[2]).toPlainString());
        d.addProperty("topicWorksNum", times[0]);
        d.addProperty("topicWorksAward", paid[0].toPlainString());
        d.addProperty("topicCommentNum", times[1]);
        d.addProperty("topicCommentAward", paid[1].toPlainString());
        d.addProperty("topicThumbsupNum", times[2]);
        d.addProperty("topicThumbsupAward", paid[2].toPlainString());
        d.addProperty("image", t.image);
        d.addProperty("activeStatus", 0);
        d.addProperty("ossUrl", s.filesUrl);
        return Req.ok("data", d);
    }

    /** What the reward paid for the times a work (1), comment (2) or like (3) was paid: award x times. */
    private static BigDecimal paid(String[] rw, int[] times, int kind) {
        int n = times[kind - 1];
        return n == 0 ? BigDecimal.ZERO : new BigDecimal(rw[kind]).multiply(BigDecimal.valueOf(n));
    }

    /** POST read/info with a list of PointData: each new uuId adds a read to its post. */
    private static JsonObject read(Req r, State s) {
        if (r.json == null || !r.json.isJsonArray()) return Req.res(422, 103, "数据格式错误");
        for (JsonElement e : r.json.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            State.Forum f = s.forums.get(Req.s(e.getAsJsonObject(), "forumId"));
            if (f != null && s.readIds.add(Req.s(e.getAsJsonObject(), "uuId"))) f.readNum++;
        }
        return Req.ok();
    }

    /** Goods filtered by the shopId, type and status sent, one page by pageNum. */
    private static JsonObject goods(Req r, State s, List<State.Goods> all) {
        List<State.Goods> out = new ArrayList<>();
        for (State.Goods g : all) {
            if ((r.p("shopId").isEmpty() || r.p("shopId").equals(g.shopsId))
                    && (r.p("type").isEmpty() || r.p("type").equals(String.valueOf(g.type)))
                    && (r.p("status").isEmpty() || r.p("status").equals(String.valueOf(g.status)))) {
                out.add(g);
            }
        }
        return Req.ok("data", r.page(out, 10, null, null));
    }

    private static JsonObject collection(Req r, State s) {
        if (r.me == null) return Req.login();
        List<State.Goods> out = new ArrayList<>();
        Set<String> set = s.goodsCollects.get(r.me.memberNo);
        if (set != null) for (String serial : set) if (s.goods.containsKey(serial)) out.add(s.goods.get(serial));
        return goods(r, s, out);
    }

    /** GET shops/{shopId}: ShopDetailBean of the account that has the shop. */
    private static JsonObject shop(State s, String shopId) {
        for (State.Account a : s.accounts.values()) {
            if (a.shopId <= 0 || !String.valueOf(a.shopId).equals(shopId)) continue;
            int count = 0;
            for (State.Goods g : s.goods.values()) if (g.shopsId.equals(shopId)) count++;
            JsonObject o = Req.ok();
            o.addProperty("shopId", shopId);
            o.addProperty("shopName", a.nickName);
            o.addProperty("shopMember", a.memberNo);
            o.addProperty("logo", url(s, a.headImg));
            o.addProperty("goodsCount", String.valueOf(count));
            return o;
        }
        return Req.res(422, 103, "店铺不存在");
    }

    /** POST api/upload with UploadPicBean (a base64 data URI): UploadPicResultBean. */
    private static JsonObject uploadPic(Req r, State s) {
        JsonObject b = r.obj();
        Matcher m = Pattern.compile("data:([^;,]*);base64,(.+)", Pattern.DOTALL).matcher(Req.s(b, "base64Str"));
        byte[] data;
        try {
            data = m.matches() ? Base64.getMimeDecoder().decode(m.group(2)) : new byte[0];
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) return Req.res(422, 103, "图片数据有误");
        String type = m.group(1).contains("/") ? m.group(1) : "application/octet-stream";
        return store(s, Req.s(b, "dirName"), "." + type.substring(type.indexOf('/') + 1).replaceAll("\\W", ""), type, data);
    }

    /** POST uploadFile/{dir}, multipart with the part "file": UploadPicResultBean. */
    private static JsonObject uploadFile(Req r, State s, String dir) {
        if (r.files.isEmpty()) return Req.res(422, 103, "未收到文件");
        String key = r.files.containsKey("file") ? "file" : r.files.keySet().iterator().next();
        String[] info = r.fileInfo.get(key);
        String name = info[0], ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^\\w.]", "") : "";
        return store(s, dir, ext, info[1] == null ? "application/octet-stream" : info[1], r.files.get(key));
    }

    private static JsonObject store(State s, String dir, String ext, String type, byte[] data) {
        dir = dir.replaceAll("[^\\w-]", "");
        String name = (dir.isEmpty() ? "file" : dir) + "/" + s.newId() + ext;
        s.files.put(name, data);
        s.fileTypes.put(name, type);
        JsonObject o = Req.ok();
        o.addProperty("picturePath", name);
        o.addProperty("ossUrl", s.filesUrl);
        return o;
    }

    static JsonObject forum(State s, State.Forum f, State.Account viewer) {
        JsonObject o = Req.GSON.toJsonTree(f).getAsJsonObject();
        State.Account author = s.accounts.get(f.memberNo);
        String me = viewer == null ? null : viewer.memberNo;
        List<State.Forum> works = new ArrayList<>();
        for (State.Forum x : s.forums.values()) if (x.parentId.equals(f.id)) works.add(0, x);
        o.addProperty("headImg", author == null ? "" : author.headImg);
        o.addProperty("fullName", author == null ? f.memberNo : author.nickName);
        o.addProperty("commentNum", commentCount(s, f));
        o.addProperty("thumbsUpNum", f.likes.size());
        o.addProperty("collectNum", f.collects.size());
        o.addProperty("followNum", f.followers.size());
        o.addProperty("worksNum", works.size());
        o.addProperty("thumbsUpId", f.likes.contains(me) ? me : "");
        o.addProperty("collectId", f.collects.contains(me) ? me : "");
        boolean following = f.type == 6 ? f.followers.contains(me) : s.follows(viewer).contains(f.memberNo);
        o.addProperty("followId", following ? me : "");
        o.addProperty("weight", String.valueOf(score(s, f, false)));
        State.Forum parent = s.forums.get(f.parentId);
        if (parent != null) o.addProperty("parentContent", parent.title);
        if (f.type == 6) {
            JsonArray replies = new JsonArray();
            for (State.Forum x : works.subList(0, Math.min(3, works.size()))) {
                State.Account a = s.accounts.get(x.memberNo);
                JsonObject reply = new JsonObject();
                reply.addProperty("id", x.id);
                reply.addProperty("memberNo", x.memberNo);
                reply.addProperty("headImg", a == null ? "" : a.headImg);
                reply.addProperty("fullName", a == null ? x.memberNo : a.nickName);
                reply.addProperty("content", x.content);
                replies.add(reply);
            }
            o.add("topicReplys", replies);
        }
        return o;
    }

    private static JsonObject comment(State s, State.Comment c, State.Account viewer) {
        JsonObject o = Req.GSON.toJsonTree(c).getAsJsonObject();
        State.Account a = s.accounts.get(c.memberNo), to = s.accounts.get(c.toMemberNo);
        String me = viewer == null ? null : viewer.memberNo;
        int replies = 0;
        for (State.Comment x : s.comments.values()) if (c.rootParentId == 0 && x.rootParentId == c.id) replies++;
        o.addProperty("fullName", a == null ? c.memberNo : a.nickName);
        o.addProperty("headImg", a == null ? "" : a.headImg);
        o.addProperty("toFullName", to == null ? "" : to.nickName);
        o.addProperty("commentNum", replies);
        o.addProperty("thumbsUpNum", c.likes.size());
        o.addProperty("thumbsUpId", c.likes.contains(me) ? me : "");
        return o;
    }

    private static List<State.Goods> goodsOf(State s, State.Forum f) {
        List<State.Goods> out = new ArrayList<>();
        for (String serial : f.shareId.split(",")) {
            if (s.goods.containsKey(serial.trim())) out.add(s.goods.get(serial.trim()));
        }
        return out;
    }

    private static int commentCount(State s, State.Forum f) {
        int n = 0;
        for (State.Comment c : s.comments.values()) if (c.forumId.equals(f.id)) n++;
        return n;
    }

    /** Order of the recommended (2) and hot (4) lists. */
    private static int score(State s, State.Forum f, boolean hot) {
        int comments = commentCount(s, f);
        return hot ? f.likes.size() + comments : 3 * f.likes.size() + 2 * comments + 2 * f.collects.size() + f.readNum;
    }

    private static boolean flip(Set<String> set, String member) {
        return set.remove(member) ? false : set.add(member);
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String url(State s, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : s.filesUrl + path;
    }
}
