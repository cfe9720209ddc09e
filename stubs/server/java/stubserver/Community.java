package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Store.fail;
import static stubserver.Store.m;
import static stubserver.Store.now;
import static stubserver.Store.ok;
import static stubserver.Store.page;
import static stubserver.Store.today;

/** Forums, topics, replies and moderation; news, diet and videos with comments; follows, user pages, family, messages. */
final class Community {
    private final Store s;
    private final Account acc;

    Community(Store s, Account acc) {
        this.s = s;
        this.acc = acc;
    }

    // ---- shared ----

    private String nick(String user) {
        Store.User u = s.user(user);
        return u == null ? "" : u.nickname;
    }

    private String face(String user) {
        Store.User u = s.user(user);
        return u == null ? "" : u.photo;
    }

    /** The poster named by key, if registered and not blocked; else null and the reason in why[0]. */
    private Store.User poster(Http.Req r, String key, String[] why) {
        Store.User u = s.user(r.s(key));
        why[0] = u == null ? "Please log in first" : u.blocked ? "Your account has been blocked" : "";
        return u == null || u.blocked ? null : u;
    }

    private Store.User admin(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        return u != null && u.admin ? u : null;
    }

    private Store.Msg note(String to, String from, String kind, String title, String content, String cb, String cbTitle) {
        Store.Msg x = new Store.Msg();
        x.id = s.id();
        x.kind = kind;
        x.to = to;
        x.from = from;
        x.title = title;
        x.content = content;
        x.date = now();
        x.cb1 = cb;
        x.cbt1 = cbTitle;
        s.msgs.add(x);
        return x;
    }

    static <T> List<T> where(List<T> l, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : l) if (p.test(t)) out.add(t);
        return out;
    }

    private static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    // ---- forums and topics ----

    private Store.Forum forum(int id) {
        for (Store.Forum f : s.forums) if (f.id == id) return f;
        return null;
    }

    private Store.Topic topic(int id) {
        for (Store.Topic t : s.topics) if (t.id == id && !t.deleted) return t;
        return null;
    }

    private List<Store.Topic> live(Predicate<Store.Topic> p) {
        List<Store.Topic> l = where(s.topics, t -> !t.deleted && p.test(t));
        l.sort(Comparator.comparing((Store.Topic t) -> t.date).thenComparingInt(t -> t.id).reversed());
        return l;
    }

    private List<Store.Comment> repliesOf(int topicId) {
        return where(s.replies, c -> c.parent == topicId && !c.deleted);
    }

    Map<String, Object> forumJson(Store.Forum f) {
        List<Store.Topic> l = live(t -> t.classId == f.id);
        int todays = where(l, t -> t.date.startsWith(today())).size();
        return m("class_img", f.img, "class_name", f.name, "lastest_topic_title", l.isEmpty() ? "" : l.get(0).title,
                "class_abstract", f.abs, "class_id", "" + f.id, "topic_num", "" + l.size(), "today_total", "" + todays);
    }

    private static String images(String picture, String full) {
        return full.isEmpty() ? picture : full;
    }

    private Map<String, Object> topicJson(Store.Topic t, String viewer) {
        return m("news_id", t.id, "title", t.title, "support_number", t.support, "comment_number", repliesOf(t.id).size(),
                "content", t.content, "images_full", images(t.picture, t.pictureFull), "user_id", t.user,
                "Nickname", nick(t.user), "Photo", face(t.user), "picture", t.picture, "news_date", t.date,
                "last_date", t.lastDate, "excellent", t.excellent, "top", t.top, "hasSeperator", 0,
                "showAddNotice", canFollow(viewer, t.user));
    }

    private boolean canFollow(String viewer, String target) {
        return s.user(viewer) != null && s.user(target) != null && !viewer.equals(target) && !follows(viewer, target);
    }

    private List<Object> topicList(List<Store.Topic> l, String viewer) {
        List<Object> out = new ArrayList<>();
        for (Store.Topic t : l) out.add(topicJson(t, viewer));
        return out;
    }

    Object classList() {
        List<Object> out = new ArrayList<>();
        for (Store.Forum f : s.forums) if (!f.hidden) out.add(forumJson(f));
        return ok("res", out);
    }

    /** getNewsListWithTop: topics of a board, pinned first, then by latest activity. */
    Object topics(Http.Req r) {
        Store.Forum f = forum(r.i("class_id", 1));
        if (f == null) return Http.Res.error(404, "No such board");
        List<Store.Topic> l = live(t -> t.classId == f.id);
        l.sort(Comparator.comparingInt((Store.Topic t) -> t.top).thenComparing(t -> t.lastDate).reversed());
        List<Object> out = topicList(page(l, r, 20), "");
        for (int i = 0; i + 1 < out.size(); i++) {
            @SuppressWarnings("unchecked") Map<String, Object> a = (Map<String, Object>) out.get(i), b = (Map<String, Object>) out.get(i + 1);
            if ((int) a.get("top") == 1 && (int) b.get("top") == 0) a.put("hasSeperator", 1);
        }
        return ok("res", out, "res_class", forumJson(f));
    }

    private Map<String, Object> replyJson(Store.Comment c, List<Store.Comment> pool, boolean news) {
        Store.Comment at = null;
        for (Store.Comment x : pool) if (c.atId > 0 && x.id == c.atId) at = x;
        Map<String, Object> j = m("comment_id", c.id, "comment_order", c.order, "content", c.content, "comment_date", c.date,
                "user_id", c.user, "Nickname", nick(c.user), "Photo", face(c.user), "at_id", at == null ? "0" : "" + at.id,
                "at_username", at == null ? "" : at.user, "at_nickname", at == null ? "" : nick(at.user),
                "at_content", at == null ? "" : at.content, "at_date", at == null ? "" : at.date);
        if (news) j.put("comment_support_number", 0);
        else j.putAll(m("is_deleted", c.deleted, "images_full", images(c.picture, c.pictureFull), "picture", c.picture));
        return j;
    }

    /** getNewsContentWithUserName: the topic and one page of its replies (by floor). */
    Object topicContent(Http.Req r) {
        Store.Topic t = topic(r.i("news_id", -1));
        if (t == null) return Http.Res.error(404, "This topic does not exist or was deleted");
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : page(repliesOf(t.id), r, 20)) out.add(replyJson(c, s.replies, false));
        return m("status", true, "msg", "", "res", m("topic", topicJson(t, r.s("user_id")), "comments", out));
    }

    private static String pics(String v) {
        return "null".equals(v) ? "" : v;
    }

    /** postNews: a new topic; the first topic of a day pays 5 coins (hadAddCoin). */
    Object postTopic(Http.Req r) {
        String[] why = new String[1];
        Store.User u = poster(r, "user_id", why);
        if (u == null) return fail(why[0]);
        Store.Forum f = forum(r.i("class_id", 1));
        if (f == null) return fail("No such board");
        if (r.s("title").isEmpty() && r.s("content").isEmpty()) return fail("The topic is empty");
        Store.Topic t = new Store.Topic();
        t.id = s.id();
        t.classId = f.id;
        t.user = u.username;
        t.title = r.s("title");
        t.content = r.s("content");
        t.picture = pics(r.s("picture"));
        t.pictureFull = pics(r.s("picture_full"));
        t.date = t.lastDate = now();
        s.topics.add(t);
        boolean coin = !acc.rewardedToday(u.username, "bbs_topic");
        if (coin) acc.reward(u, "bbs_topic", 5);
        return ok("hadAddCoin", coin, "news_id", t.id);
    }

    /** postComment: a reply, quoting reply at_id when > 0; the topic's author is notified. */
    Object postReply(Http.Req r) {
        String[] why = new String[1];
        Store.User u = poster(r, "user_id", why);
        if (u == null) return fail(why[0]);
        Store.Topic t = topic(r.i("news_id", -1));
        if (t == null) return fail("This topic does not exist or was deleted");
        if (r.s("content").isEmpty() && pics(r.s("picture")).isEmpty()) return fail("The reply is empty");
        int at = r.i("at_id", 0);
        Store.Comment c = new Store.Comment();
        c.id = s.id();
        c.parent = t.id;
        for (Store.Comment x : s.replies) if (x.parent == t.id) c.order = Math.max(c.order, x.order);
        c.order++;
        c.atId = at > 0 && where(s.replies, x -> x.id == at && x.parent == t.id).size() > 0 ? at : 0;
        c.user = u.username;
        c.content = r.s("content");
        c.picture = pics(r.s("picture"));
        c.pictureFull = pics(r.s("picture_full"));
        c.date = t.lastDate = now();
        s.replies.add(c);
        if (!t.user.equals(u.username) && s.user(t.user) != null) {
            note(t.user, u.username, "reply", "New reply", (u.nickname.isEmpty() ? u.username : u.nickname)
                    + " replied to your topic \"" + t.title + "\"", "cchong://topic/" + t.id, "View");
        }
        boolean coin = !acc.rewardedToday(u.username, "bbs_reply");
        if (coin) acc.reward(u, "bbs_reply", 5);
        return ok("hadAddCoin", coin, "comment_id", c.id);
    }

    /** Moderation by an admin: delete, blacklist, pin, mark excellent, delete a reply (also allowed to its author). */
    Object moderate(Http.Req r, String what) {
        Store.User a = admin(r);
        if (what.equals("deleteReply") || what.equals("deleteInfoReply")) {
            List<Store.Comment> pool = what.equals("deleteReply") ? s.replies : s.infoComments;
            int id = r.i("reply_id", -1);
            for (Store.Comment c : pool) {
                if (c.id == id && !c.deleted) {
                    if (a == null && !c.user.equals(r.s("username"))) return fail("Permission denied");
                    c.deleted = true;
                    s.dirty = true;
                    return ok("result", "success");
                }
            }
            return fail("No such reply");
        }
        if (a == null) return fail("Permission denied");
        if (what.equals("blackUser")) {
            Store.User u = s.user(r.s("user_id"));
            if (u == null || u.admin) return fail("No such user");
            u.blocked = true;
            s.dirty = true;
            return ok("result", "success");
        }
        Store.Topic t = topic(r.i("news_id", -1));
        if (t == null) return fail("No such topic");
        int st = r.i("status", 0) == 1 ? 1 : 0;
        if (what.equals("deleteTopic")) t.deleted = true;
        else if (what.equals("changTopicTopState")) t.top = st;
        else t.excellent = st;
        s.dirty = true;
        return ok("result", "success");
    }

    // ---- news, diet, videos ----

    private Store.Info info(int id) {
        for (Store.Info i : s.infos) if (i.id == id) return i;
        return null;
    }

    private Map<String, Object> infoJson(Store.Info i) {
        int n = where(s.infoComments, c -> c.parent == i.id && !c.deleted).size();
        return m("info_id", i.id, "info_title", i.title, "info_abstract", i.abs, "info_titleimg", i.img,
                "info_content", i.content, "info_date", i.date, "info_author", i.author, "info_source", i.source,
                "info_support_number", "" + i.support, "info_status", "1", "info_comment_number", "" + n,
                "info_pageview", "" + i.pageview, "info_top", i.top, "info_ad", i.ad, "info_classid", i.classId);
    }

    /** kind news (of class_id, default 1), food, video (class_id 0 = all) or the recommended strip. */
    Object infos(Http.Req r, String kind, boolean withAds) {
        int cls = r.i("class_id", kind.equals("news") ? 1 : 0);
        List<Store.Info> l = where(s.infos, i -> kind.equals("recommend")
                ? i.kind.equals("news") && (i.recommend || i.ad && withAds)
                : i.kind.equals(kind) && !i.ad && (kind.equals("food") || cls == 0 && kind.equals("video") || i.classId == cls));
        l.sort(Comparator.comparingInt((Store.Info i) -> i.top).thenComparing(i -> i.date).thenComparingInt(i -> i.id).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Info i : kind.equals("recommend") ? l.subList(0, Math.min(10, l.size())) : page(l, r, 12)) out.add(infoJson(i));
        return ok("res", out);
    }

    /** getInfoContent: the article (its page view counted) and a page of comments. */
    Object infoContent(Http.Req r) {
        Store.Info i = info(r.i("info_id", -1));
        if (i == null) return Http.Res.error(404, "No such article");
        i.pageview++;
        s.dirty = true;
        List<Store.Comment> l = where(s.infoComments, c -> c.parent == i.id && !c.deleted);
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : page(l, r, 20)) out.add(replyJson(c, s.infoComments, true));
        return m("status", true, "msg", "", "res", m("info", infoJson(i), "comments", out));
    }

    Object postInfoComment(Http.Req r) {
        String[] why = new String[1];
        Store.User u = poster(r, "user_id", why);
        if (u == null) return fail(why[0]);
        Store.Info i = info(r.i("info_id", -1));
        if (i == null) return fail("No such article");
        if (r.s("content").isEmpty()) return fail("The comment is empty");
        int at = r.i("at_id", 0);
        Store.Comment c = new Store.Comment();
        c.id = s.id();
        c.parent = i.id;
        for (Store.Comment x : s.infoComments) if (x.parent == i.id) c.order = Math.max(c.order, x.order);
        c.order++;
        c.atId = at > 0 && where(s.infoComments, x -> x.id == at && x.parent == i.id).size() > 0 ? at : 0;
        c.user = u.username;
        c.content = r.s("content");
        c.date = now();
        s.infoComments.add(c);
        boolean coin = !acc.rewardedToday(u.username, "news_comment");
        if (coin) acc.reward(u, "news_comment", 5);
        return ok("hadAddCoin", coin, "comment_id", c.id);
    }

    Object addView(Http.Req r) {
        Store.Info i = info(r.i("video_id", -1));
        if (i == null) return fail("No such video");
        i.pageview++;
        s.dirty = true;
        return ok("info_pageview", "" + i.pageview);
    }

    /** /info/infocontentview.php: the article body shown in the app's web view. */
    Http.Res infoPage(Http.Req r) {
        Store.Info i = info(r.i("info_id", -1));
        if (i == null) return Http.Res.error(404, "No such article");
        return Http.Res.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Http.esc(i.title)
                + "</title></head><body><h1>" + Http.esc(i.title) + "</h1><p class=\"meta\">" + Http.esc(i.author) + " "
                + Http.esc(i.date) + "</p><div class=\"content\">" + i.content + "</div></body></html>");
    }

    // ---- follows and user pages ----

    boolean follows(String from, String to) {
        for (Store.Follow f : s.follows) if (f.from.equals(from) && f.to.equals(to)) return true;
        return false;
    }

    List<String> following(String user) {
        List<String> l = new ArrayList<>();
        for (Store.Follow f : s.follows) if (f.from.equals(user)) l.add(f.to);
        return l;
    }

    List<String> fans(String user) {
        List<String> l = new ArrayList<>();
        for (Store.Follow f : s.follows) if (f.to.equals(user)) l.add(f.from);
        return l;
    }

    /** addNotice / cancelNotice: username follows (or stops following) user_id. */
    Object follow(Http.Req r, boolean on) {
        String me = r.s("username"), other = r.s("user_id");
        if (s.user(me) == null) return fail("Please log in first", "fun_num", "" + fans(other).size(), "is_fun", false);
        if (s.user(other) == null || me.equals(other))
            return fail("You cannot follow this user", "fun_num", "" + fans(other).size(), "is_fun", follows(me, other));
        if (on && !follows(me, other)) {
            Store.Follow f = new Store.Follow();
            f.from = me;
            f.to = other;
            f.date = now();
            s.follows.add(f);
            note(other, me, "follow", "New follower", (nick(me).isEmpty() ? me : nick(me)) + " follows you now", "", "");
        }
        if (!on) s.follows.removeIf(f -> f.from.equals(me) && f.to.equals(other));
        s.dirty = true;
        return ok("msg", on ? "Followed" : "Unfollowed", "fun_num", "" + fans(other).size(), "is_fun", on);
    }

    Object userInfo(Http.Req r) {
        String me = r.s("username"), other = r.s("user_id");
        Store.User u = s.user(other);
        if (u == null) return fail("This user does not exist");
        Store.Family link = link(me, other);
        return ok("userface", u.photo, "nickname", u.nickname, "coin_num", "" + u.coin, "notice_num", "" + following(other).size(),
                "fun_num", "" + fans(other).size(), "is_fun", follows(me, other), "is_friend", isFamily(me, other),
                "friend_name", link == null ? "" : link.relation);
    }

    /** getNoticeList (whom user_id follows) or getFunList (who follows user_id), seen by username. */
    Object people(Http.Req r, boolean followingList) {
        String me = r.s("username"), owner = r.s("user_id");
        List<Object> out = new ArrayList<>();
        for (String u : page(followingList ? following(owner) : fans(owner), r, 20)) {
            out.add(m("username", u, "nickname", nick(u), "userface", face(u), "topic_num", live(t -> t.user.equals(u) && !acc.isFeedback(t.classId)).size(),
                    "fun_num", fans(u).size(), "is_fun", follows(me, u)));
        }
        return ok("res", out);
    }

    private static String firstImage(Store.Topic t) {
        String all = images(t.picture, t.pictureFull);
        return all.isEmpty() ? "" : all.split("\\|")[0];
    }

    /** getTimeLineItem: topics of the page owner. */
    Object timeline(Http.Req r) {
        String owner = r.s("username");
        List<Object> out = new ArrayList<>();
        for (Store.Topic t : page(live(t -> t.user.equals(owner) && !acc.isFeedback(t.classId)), r, 20)) {
            out.add(m("topic_id", "" + t.id, "topic_title", t.title, "topic_content", t.content, "topic_date", t.date,
                    "topic_image", firstImage(t), "comment_number", repliesOf(t.id).size()));
        }
        return ok("res", out);
    }

    /** do_userpage.php deleteTopic: the author (checked by password) or an admin deletes a topic. */
    Object deleteOwnTopic(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        if (u == null || !u.password.equals(r.p.getOrDefault("password", ""))) return fail("Wrong username or password");
        Store.Topic t = topic(r.i("topic_id", -1));
        if (t == null) return fail("No such topic");
        if (!t.user.equals(u.username) && !u.admin) return fail("Permission denied");
        t.deleted = true;
        s.dirty = true;
        return ok("result", "success");
    }

    /** getUserActive: topics of the users username follows. */
    Object active(Http.Req r) {
        String me = r.s("username");
        List<String> f = following(me);
        List<Object> out = new ArrayList<>();
        for (Store.Topic t : page(live(t -> f.contains(t.user) && !acc.isFeedback(t.classId)), r, 20)) {
            out.add(m("topic_id", "" + t.id, "topic_title", t.title, "topic_content", t.content, "topic_date", t.date,
                    "topic_image", firstImage(t), "username", t.user, "nickname", nick(t.user), "userface", face(t.user),
                    "comment_number", repliesOf(t.id).size(), "showAddNotice", canFollow(me, t.user)));
        }
        return ok("res", out);
    }

    /** getTopicStatus: replies others wrote to username's topics, newest first. */
    Object topicStatus(Http.Req r) {
        String me = r.s("username");
        List<Store.Comment> l = where(s.replies, c -> !c.deleted && !c.user.equals(me) && topic(c.parent) != null && topic(c.parent).user.equals(me));
        l.sort(Comparator.comparing((Store.Comment c) -> c.date).thenComparingInt(c -> c.id).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : page(l, r, 20)) {
            out.add(m("topic_id", "" + c.parent, "topic_title", c.content, "topic_date", c.date, "topic_base", topic(c.parent).title,
                    "username", c.user, "nickname", nick(c.user), "userface", face(c.user)));
        }
        return ok("res", out);
    }

    /** getUserReplyComment: username's own replies, newest first. */
    Object myReplies(Http.Req r) {
        String me = r.s("username");
        List<Store.Comment> l = where(s.replies, c -> !c.deleted && c.user.equals(me) && topic(c.parent) != null);
        l.sort(Comparator.comparing((Store.Comment c) -> c.date).thenComparingInt(c -> c.id).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : page(l, r, 20)) {
            out.add(m("topic_id", c.parent, "comment_content", c.content, "comment_date", c.date, "topic_base", topic(c.parent).title));
        }
        return ok("res", out);
    }

    /** getUserTopicList / getUserReplyTopicList / getUserFeedbackTopicList, each with the header the list screen needs. */
    Object userTopics(Http.Req r, String which) {
        String me = r.s("username");
        List<Store.Topic> l;
        Map<String, Object> head = null;
        if (which.equals("feedback")) {
            l = live(t -> t.user.equals(me) && acc.isFeedback(t.classId));
            for (Store.Forum x : s.forums) if (x.feedback) head = forumJson(x);
        } else if (which.equals("replied")) {
            Map<Integer, String> last = new LinkedHashMap<>();
            for (Store.Comment c : s.replies) if (!c.deleted && c.user.equals(me)) last.merge(c.parent, c.date, (a, b) -> a.compareTo(b) > 0 ? a : b);
            l = live(t -> last.containsKey(t.id));
            l.sort(Comparator.comparing((Store.Topic t) -> last.get(t.id)).reversed());
        } else {
            l = live(t -> t.user.equals(me) && !acc.isFeedback(t.classId));
        }
        if (head == null) {
            String f = face(me);
            head = m("class_img", f.isEmpty() || f.startsWith("http") ? f : "http://cdn.app-service.example/upload_" + f, "class_name", nick(me).isEmpty() ? me : nick(me), "lastest_topic_title",
                    l.isEmpty() ? "" : l.get(0).title, "class_abstract", "", "class_id", "0");
        }
        head.put("topic_num", "" + l.size());
        head.put("today_total", "" + where(l, t -> t.date.startsWith(today())).size());
        return ok("res", topicList(page(l, r, 20), me), "res_class", head);
    }

    // ---- family ----

    private Store.Family link(String user, String member) {
        for (Store.Family f : s.family) if (f.user.equals(user) && f.member.equals(member)) return f;
        return null;
    }

    boolean isFamily(String a, String b) {
        return link(a, b) != null || link(b, a) != null;
    }

    Object familyList(Http.Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Family f : s.family) {
            if (f.user.equals(r.s("username")))
                out.add(m("mobile", f.member, "date", f.date, "nickname", nick(f.member), "userface", face(f.member), "relation", f.relation));
        }
        return ok("res", out);
    }

    /**
     * tryAddFamily: asks mobile to join username's family. The request reaches mobile as a notice whose
     * "accept" button calls tryAddFamily back the other way; a request that meets the opposite one links both.
     */
    Object tryAddFamily(Http.Req r, boolean en) {
        String me = r.s("username"), other = r.s("mobile"), rel = r.s("relation");
        if (s.user(me) == null) return fail("Please log in first");
        if (s.user(other) == null) return fail("No user is registered as " + other);
        if (me.equals(other)) return fail("You cannot add yourself");
        if (rel.isEmpty()) rel = en ? "Family" : "家人";
        if (link(me, other) != null && link(other, me) != null) return ok("msg", other + " is already in your family");
        Store.Pending back = null;
        for (Store.Pending p : s.pending) if (p.from.equals(other) && p.to.equals(me)) back = p;
        String who = nick(me).isEmpty() ? me : nick(me);
        if (back != null) {
            addLink(other, me, back.relation);
            addLink(me, other, rel);
            s.pending.remove(back);
            for (Store.Msg x : s.msgs) if (x.id == back.msgId) { x.status = "read"; x.cb1 = ""; x.cbt1 = ""; }
            note(other, me, "family", "Family request accepted", who + " accepted your family request", "", "");
            return ok("msg", other + " is now in your family");
        }
        s.pending.removeIf(p -> p.from.equals(me) && p.to.equals(other));
        Store.Pending p = new Store.Pending();
        p.from = me;
        p.to = other;
        p.relation = rel;
        p.date = now();
        p.msgId = note(other, me, "family", "Family request", who + " wants to add you to the family list",
                "api://www.health-app.example/api/do_user_friends.php?Action=tryAddFamily&username=" + enc(other)
                        + "&mobile=" + enc(me) + "&relation=" + enc(en ? "Family" : "家人"), en ? "Accept" : "接受").id;
        s.pending.add(p);
        s.dirty = true;
        return ok("msg", "Request sent: " + other + " joins your family after accepting it");
    }

    private void addLink(String user, String member, String rel) {
        Store.Family f = link(user, member);
        if (f == null) {
            f = new Store.Family();
            f.user = user;
            f.member = member;
            s.family.add(f);
        }
        f.relation = rel;
        f.date = now();
        s.dirty = true;
    }

    Object isFriend(Http.Req r) {
        return isFamily(r.s("username"), r.s("mobile")) ? ok("result", "success") : fail("Not in the family list", "result", "failed");
    }

    Object cancelFamily(Http.Req r) {
        String me = r.s("username"), other = r.s("user_id");
        if (s.user(me) == null) return fail("Please log in first", "is_friend", isFamily(me, other));
        s.family.removeIf(f -> f.user.equals(me) && f.member.equals(other) || f.user.equals(other) && f.member.equals(me));
        s.pending.removeIf(p -> p.from.equals(me) && p.to.equals(other) || p.from.equals(other) && p.to.equals(me));
        s.dirty = true;
        return ok("msg", "Removed from the family list", "is_friend", false);
    }

    // ---- messages ----

    private static Map<String, Object> msgJson(Store.Msg x) {
        return m("msg_id", "" + x.id, "msg_type", x.type, "msg_title", x.title, "msg_content", x.content, "msg_date", x.date,
                "msg_username", x.to, "msg_from", x.from, "msg_status", x.status, "msg_callback_1", x.cb1,
                "msg_cb_title_1", x.cbt1, "msg_callback_2", x.cb2, "msg_cb_title_2", x.cbt2);
    }

    private List<Object> msgPage(List<Store.Msg> l, Http.Req r) {
        l.sort(Comparator.comparingInt((Store.Msg x) -> x.id).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Msg x : page(l, r, 20)) out.add(msgJson(x));
        return out;
    }

    /** getMsgList: messages to username of a type ("shixin" = private chat). */
    Object msgList(Http.Req r) {
        String me = r.s("username"), type = r.s("type").equals("shixin") ? "chat" : r.s("type");
        return ok("res", msgPage(where(s.msgs, x -> x.to.equals(me) && x.type.equals(type)), r));
    }

    /** getMsgListForFriend: the chat between username and from, both directions. */
    Object chat(Http.Req r) {
        String a = r.s("username"), b = r.s("from"), type = r.s("type").isEmpty() ? "chat" : r.s("type");
        return ok("res", msgPage(where(s.msgs, x -> x.type.equals(type)
                && (x.to.equals(a) && x.from.equals(b) || x.to.equals(b) && x.from.equals(a))), r));
    }

    /** getUserMsgList: one row per chat partner of user_id, latest message first. */
    Object conversations(Http.Req r) {
        String me = r.s("user_id");
        Map<String, Store.Msg> last = new LinkedHashMap<>();
        for (Store.Msg x : s.msgs) {
            if (!x.type.equals("chat") || !(x.to.equals(me) || x.from.equals(me))) continue;
            String other = x.to.equals(me) ? x.from : x.to;
            if (!last.containsKey(other) || last.get(other).id < x.id) last.put(other, x);
        }
        List<Map.Entry<String, Store.Msg>> l = new ArrayList<>(last.entrySet());
        l.sort(Comparator.comparingInt((Map.Entry<String, Store.Msg> e) -> e.getValue().id).reversed());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Store.Msg> e : page(l, r, 20)) {
            Store.Msg x = e.getValue();
            out.add(m("username", e.getKey(), "nickname", nick(e.getKey()), "userface", face(e.getKey()),
                    "usermsg_latest_date", x.date, "usermsg_latest_content", x.content.isEmpty() ? x.title : x.content));
        }
        return ok("res", out);
    }

    /** createChatMsg (from, target, content) and tryAskAct (an invitation with a cchong:// button). */
    Object send(Http.Req r, boolean invite) {
        String from = r.s(invite ? "msg_from" : "from"), to = r.s(invite ? "msg_username" : "target");
        Store.User u = s.user(from);
        if (u == null) return fail("Please log in first");
        if (u.blocked) return fail("Your account has been blocked");
        if (s.user(to) == null || to.equals(from)) return fail("No such user");
        String cb = r.s("msg_callback_1");
        if (invite ? r.s("msg_title").isEmpty() || !cb.startsWith("cchong://") : r.s("content").isEmpty())
            return fail("Nothing to send");
        Store.Msg x = note(to, from, invite ? "invite" : "chat", invite ? r.s("msg_title") : "", invite ? "" : r.s("content"),
                invite ? cb : "", invite ? r.s("msg_cb_title_1") : "");
        x.type = "chat";
        s.dirty = true;
        return ok("msg_id", "" + x.id, "result", "success");
    }

    Object setRead(Http.Req r) {
        int id = r.i("msg_id", -1);
        for (Store.Msg x : s.msgs) {
            if (x.id == id) {
                x.status = "read";
                s.dirty = true;
                return ok("result", "success");
            }
        }
        return fail("No such message");
    }
}
