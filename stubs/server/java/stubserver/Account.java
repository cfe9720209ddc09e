package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

import static stubserver.Store.fail;
import static stubserver.Store.m;
import static stubserver.Store.now;
import static stubserver.Store.ok;
import static stubserver.Store.today;

/** Accounts and profile, coins and tasks, calibration, version check, user-centre counters, promo banner, feedback. */
final class Account {
    private final Store s;
    private final SecureRandom random = new SecureRandom();

    Account(Store s) {
        this.s = s;
    }

    /** UserInfo as the app's LoginResult.res reads it. The password is never sent back: callers keep the typed one. */
    static Map<String, Object> userJson(Store.User u) {
        return m("Username", u.username, "Password", "", "Nickname", u.nickname, "Realname", u.realname, "Sex", u.sex,
                "Age", u.age, "Email", u.email, "Mobile", u.mobile, "Photo", u.photo, "Country", u.country,
                "Province", u.province, "City", u.city, "Coin", u.coin, "Type", u.type, "Fix", u.fix,
                "FixTime", u.fixTime, "isAdmin", u.admin);
    }

    /** The user named by "username" if "password" matches, else null. */
    private Store.User auth(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        return u != null && u.password.equals(r.p.getOrDefault("password", "")) ? u : null;
    }

    Object register(Http.Req r) {
        String name = r.s("username"), pw = r.p.getOrDefault("password", ""), type = r.s("usertype");
        if (name.isEmpty() || pw.isEmpty()) return fail("Username and password are required");
        Store.User u = s.user(name);
        if (u != null) {
            // A third-party account (e.g. WeChat) registers again on every sign-in: that is a login.
            if (!type.isEmpty() && type.equals(u.type) && pw.equals(u.password)) {
                if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
                if (!r.s("userface").isEmpty()) u.photo = r.s("userface");
                s.dirty = true;
                return ok("msg", "Login successful", "res", userJson(u));
            }
            return fail("This username is already registered");
        }
        u = new Store.User();
        u.username = name;
        u.password = pw;
        u.type = type;
        u.nickname = r.s("nickname");
        u.photo = r.s("userface");
        if (name.matches("\\d{11}")) u.mobile = name;
        u.created = now();
        s.users.put(name, u);
        s.dirty = true;
        return ok("msg", "Registration successful", "res", userJson(u));
    }

    Object login(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        if (u == null) return fail("This user does not exist");
        if (!u.password.equals(r.p.getOrDefault("password", ""))) return fail("Wrong password");
        return ok("msg", "Login successful", "res", userJson(u));
    }

    /** Records a password-reset request (token and time) for an existing account. */
    Object forget(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        if (u == null) return m("result", "failed", "status", "failed", "msg", "This user does not exist");
        u.resetToken = Long.toHexString(random.nextLong());
        u.resetTime = now();
        s.dirty = true;
        return m("result", "success", "status", "success", "msg", "A password reset link has been sent");
    }

    Object changePassword(Http.Req r) {
        Store.User u = auth(r);
        if (u == null) return fail("The current password is wrong");
        String np = r.p.getOrDefault("new_password", "");
        if (np.isEmpty()) return fail("The new password is empty");
        u.password = np;
        u.resetToken = "";
        s.dirty = true;
        return ok("msg", "Password changed");
    }

    Object modify(Http.Req r, String what) {
        Store.User u = auth(r);
        if (u == null) return fail("Wrong username or password");
        switch (what) {
            case "age_sex":
                int age = r.i("age", -1);
                if (age < 0 || age > 150) return fail("Invalid age");
                u.age = age;
                if (!r.s("sex").isEmpty()) u.sex = r.s("sex");
                break;
            case "nickname":
                if (r.s("nickname").isEmpty()) return fail("The nickname is empty");
                u.nickname = r.s("nickname");
                break;
            default:
                if (r.s("photo").isEmpty()) return fail("No photo given");
                u.photo = r.s("photo");
        }
        s.dirty = true;
        return ok("msg", "Saved", "res", userJson(u));
    }

    Object syncRegId(Http.Req r) {
        Store.User u = s.user(r.s("user_id"));
        if (u == null) return fail("This user does not exist");
        u.regId = r.s("reg_id");
        u.deviceId = r.s("device_id");
        s.dirty = true;
        return ok();
    }

    /** Binds a third-party account to a phone account: signs in to it, or creates it from the third-party profile. */
    Object bind(Http.Req r) {
        Store.User third = s.user(r.s("third_username"));
        String mobile = r.s("mobile"), pw = r.p.getOrDefault("password", "");
        if (third == null) return fail("Please log in first");
        if (mobile.isEmpty() || pw.isEmpty()) return fail("Phone number and password are required");
        Store.User u = s.user(mobile);
        if (u != null && !u.password.equals(pw)) return fail("This phone number is registered with another password");
        if (u == null) {
            u = new Store.User();
            u.username = mobile;
            u.password = pw;
            u.nickname = third.nickname;
            u.photo = third.photo;
            u.sex = third.sex;
            u.age = third.age;
            u.coin = third.coin;
            third.coin = 0;
            u.fix = third.fix;
            u.fixTime = third.fixTime;
            u.created = now();
            s.users.put(mobile, u);
        }
        u.mobile = mobile;
        third.boundTo = mobile;
        s.dirty = true;
        return ok("msg", "Bound", "res", userJson(u));
    }

    // ---- coins and tasks ----

    /** Adds coins; each task tag pays once per user and day, except the step reward "coinGain" (claimed as steps grow). */
    Object addCoin(Http.Req r) {
        Store.User u = auth(r);
        if (u == null) return fail("Please log in again", "add_coin", 0, "coin", 0);
        int n = r.i("coin", -1);
        if (n < 0 || n > 1000) return fail("Invalid coin amount", "add_coin", 0, "coin", u.coin);
        String tag = r.s("coin_tag"), day = today();
        if (!tag.equals("coinGain")) {
            for (Store.CoinLog c : s.coinLog) {
                if (c.user.equals(u.username) && c.day.equals(day) && c.tag.equals(tag))
                    return fail("These coins were already claimed today", "add_coin", 0, "coin", u.coin);
            }
        }
        reward(u, tag, n);
        return ok("add_coin", n, "coin", u.coin);
    }

    /** Books n coins for u under tag today. */
    void reward(Store.User u, String tag, int n) {
        Store.CoinLog c = new Store.CoinLog();
        c.user = u.username;
        c.day = today();
        c.time = now();
        c.tag = tag;
        c.coin = n;
        s.coinLog.add(c);
        u.coin += n;
        s.dirty = true;
    }

    /** True if u already got coins under tag today. */
    boolean rewardedToday(String user, String tag) {
        String day = today();
        for (Store.CoinLog c : s.coinLog) if (c.user.equals(user) && c.day.equals(day) && c.tag.equals(tag)) return true;
        return false;
    }

    Object coinNumber(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        return u == null ? fail("This user does not exist", "coin", 0) : ok("coin", u.coin);
    }

    Object taskStatus(Http.Req r) {
        String name = r.s("username"), day = today();
        boolean topic = false, reply = false, comment = false;
        for (Store.Topic t : s.topics) topic |= t.user.equals(name) && t.date.startsWith(day) && !isFeedback(t.classId);
        for (Store.Comment c : s.replies) reply |= c.user.equals(name) && c.date.startsWith(day);
        for (Store.Comment c : s.infoComments) comment |= c.user.equals(name) && c.date.startsWith(day);
        return ok("hasTopic", topic, "hasReply", reply, "hasComment", comment);
    }

    boolean isFeedback(int classId) {
        for (Store.Forum f : s.forums) if (f.id == classId) return f.feedback;
        return false;
    }

    /** The coin store page (opened in the app's web view): balance and today's earnings. */
    Http.Res coinStore(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Coin store</title></head><body>");
        if (u == null) {
            b.append("<p>Please log in to use the coin store.</p>");
        } else {
            b.append("<h2>").append(Http.esc(u.nickname.isEmpty() ? u.username : u.nickname)).append("</h2>");
            b.append("<p id=\"balance\">Coins: ").append(u.coin).append("</p><ul>");
            int sum = 0;
            for (Store.CoinLog c : s.coinLog) {
                if (c.user.equals(u.username) && c.day.equals(today())) {
                    b.append("<li>").append(Http.esc(c.tag)).append(": +").append(c.coin).append("</li>");
                    sum += c.coin;
                }
            }
            b.append("</ul><p id=\"today\">Earned today: ").append(sum).append("</p>");
        }
        return Http.Res.text("text/html", b.append("</body></html>").toString());
    }

    // ---- calibration ----

    /** Stores a by-hand calibration: "high/low" measured by a cuff, and the heart rate ("base") measured with it. */
    Object addFix(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        if (u == null) return fail("Please log in first");
        String[] v = r.s("value").split("/");
        int hi = v.length == 2 ? Store.toInt(v[0], -1) : -1, lo = v.length == 2 ? Store.toInt(v[1], -1) : -1;
        int hr = r.i("base", -1);
        if (hi < 60 || hi > 260 || lo < 30 || lo > 200 || lo >= hi) return fail("Invalid blood pressure value");
        if (hr < 30 || hr > 220) return fail("Invalid heart rate");
        u.fix = hi + "/" + lo + "/" + hr;
        u.fixTime = now();
        s.dirty = true;
        return ok("fix_str", u.fix, "fix_date", u.fixTime);
    }

    Object removeFix(Http.Req r) {
        Store.User u = s.user(r.s("username"));
        if (u == null) return fail("This user does not exist", "result", "failed");
        u.fix = "";
        u.fixTime = "";
        s.dirty = true;
        return ok("result", "success", "msg", "Calibration removed");
    }

    // ---- version, user centre, banner ----

    Object checkVersion(Http.Req r) {
        JsonObject v = s.version;
        String latest = str(v, "latest_version"), force = str(v, "force_version");
        String client = r.s("app_ver").isEmpty() ? r.s("version") : r.s("app_ver");
        String pkg = r.s("package_name").isEmpty() ? str(v, "update_packetname") : r.s("package_name");
        return ok("force_update", !client.isEmpty() && compare(client, force) < 0, "latest_version", latest,
                "force_version", force, "update_packetname", pkg, "update_url", str(v, "update_url"));
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** Compares dotted version numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Store.toInt(x[i], 0) : 0, q = i < y.length ? Store.toInt(y[i], 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    Object centreStatus(Http.Req r, Community c) {
        String name = r.s("username");
        Store.User u = s.user(name);
        if (u == null) return fail("This user does not exist");
        boolean newMsg = false, newReply = false;
        for (Store.Msg x : s.msgs) {
            if (x.to.equals(name) && "unread".equals(x.status)) {
                newMsg = true;
                newReply |= "reply".equals(x.kind);
            }
        }
        String client = r.s("app_ver");
        boolean newVersion = !client.isEmpty() && compare(str(s.version, "latest_version"), client) > 0;
        int posts = 0;
        for (Store.Topic t : s.topics) if (t.user.equals(name) && !t.deleted && !isFeedback(t.classId)) posts++;
        return ok("hasNewMsg", newMsg, "hasNewReply", newReply, "hasNewSetting", newVersion, "coinNum", u.coin,
                "funsNum", c.fans(name).size(), "noticeNum", c.following(name).size(), "postNum", posts);
    }

    Object banner() {
        Map<String, Object> r = ok();
        for (String k : s.banner.keySet()) r.put(k, s.banner.get(k).isJsonPrimitive() && s.banner.get(k).getAsJsonPrimitive().isBoolean()
                ? (Object) s.banner.get(k).getAsBoolean() : str(s.banner, k));
        return r;
    }

    // ---- feedback ----

    /** Stores the feedback and opens it as a topic in the feedback board, where replies to it can be read. */
    Object feedback(Http.Req r) {
        String content = r.s("content");
        if (content.isEmpty()) return fail("The feedback is empty");
        Store.Forum board = null;
        for (Store.Forum f : s.forums) if (f.feedback) board = f;
        Store.Feedback fb = new Store.Feedback();
        fb.id = s.id();
        fb.user = r.s("username");
        fb.content = content;
        fb.version = r.s("version");
        fb.score = Math.max(0, Math.min(10, r.i("score", 0)));
        fb.date = now();
        if (board != null) {
            Store.Topic t = new Store.Topic();
            t.id = s.id();
            t.classId = board.id;
            t.user = fb.user;
            t.title = content.length() > 30 ? content.substring(0, 30) + "..." : content;
            t.content = content + "\n\n[score " + fb.score + "/10, version " + fb.version + "]";
            t.date = t.lastDate = fb.date;
            s.topics.add(t);
            fb.topicId = t.id;
        }
        s.feedback.add(fb);
        s.dirty = true;
        return ok("msg", "Thank you for your feedback", "id", fb.id, "topic_id", fb.topicId);
    }
}
