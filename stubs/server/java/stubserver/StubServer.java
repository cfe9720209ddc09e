/*
 * STAND-IN BACKEND SERVER for the health app in this repository (test code, not part of the app).
 *
 * The app's real backend cannot be had, so this small HTTP server replaces it on this machine. It was
 * written from the app's own request classes, the @JSONDict keys of their result classes and what the
 * screens do with the replies. It does the work for real: accounts, coins, rows, topics, follows,
 * messages and files are stored and read back; seed.json only provides the boards, news, diet items,
 * videos, promo banner, version info, emotion texts, the terms/help/about/video pages and an admin account that
 * exist before any user writes.
 *
 * How it is reached: the app keeps its placeholder hosts (*.example, api-web.emokit.com:802,
 * api-phone.emokit.com); tests set http.proxyHost=127.0.0.1 / http.proxyPort=<port>, so requests arrive
 * here with absolute URIs; https:// addresses come through the CONNECT port (Tunnel, https.proxyPort =
 * httpsProxyPort()) as origin-form requests. Routing is by path and the Action parameter; the host is
 * ignored. The stat parameters appended to every request are ignored. Action names with _en / _google /
 * _weixin suffixes (and do_default_en.php) go to the same handlers. JSON replies are never empty and never compressed.
 *
 * Actions (script: Action(s) -> what it does):
 *  do_v2.php|do_default_en.php: userRegister (creates an account; an existing third-party account with the
 *      same password is signed in), userLogin (checks the stored password; "failed" + msg otherwise),
 *      userChangePassword, modify_age_sex, modify_nickname, modify_photo (password-checked profile writes),
 *      syncRegID (push id), userBind (form body: binds a third-party account to a phone account)
 *  do.php: Forget (records a password-reset request; result "success" for a known user)
 *  do_coin.php|do_default_en.php: add_coin (password-checked; each tag once per user and day, "coinGain"
 *      any number of times), getCoinNumber, openCoinStore (HTML page: balance, today's earnings)
 *  do_task.php: getTodayTaskStatus (posted a topic / reply / news comment today)
 *  do_data_item.php: CCDataUpload, CCDataRemove (body-check rows by user, type, tick), getDataList (newest
 *      first, paged), restoreData (all rows of a type)
 *  /data_users/<user>.csv: all rows of a user as CSV: type,value,extra,day,time,tick,month
 *  do_fix.php: addFix_hand (calibration "high/low/heart rate" on the user, with date), removeFix
 *  do_version.php|do_default_en.php: CheckVersion_v2 (seed version info vs. the client's app_ver),
 *      getUserCenterStatusWithoutVersion (unread messages, unread reply notices, new version, coins,
 *      followers, following, topics)
 *  do_banner.php: getHuanliangCtl (promo banner from the seed)
 *  /api/feedback.php: stores feedback (content, version, score, username) as a topic of the feedback board
 *  do_topic.php: getUserFeedbackTopicList (that board's topics of a user), getUserTopicList,
 *      getUserReplyTopicList (both with the res_class header), getUserReplyComment
 *  /api/v4/pedometer/stat: stores half-hour step series (stat_v2); /api/pedometer/hist_data/: step history
 *      of a WeChat union id (its stepCounter day rows and stored series)
 *  do_bbs.php: getClassListWithoutNews, getNewsListWithTop, getNewsContentWithUserName, postNews,
 *      postComment (first topic / reply of a day pays 5 coins: hadAddCoin), deleteTopic, blackUser,
 *      changTopicTopState, changTopicExcellentState, deleteReply (admin moderation; own replies too),
 *      getInfoList, getFoodsList, getInfoRecomendList(WithAD), getInfoContent (counts the view),
 *      postInfoComment, deleteInfoReply, getVideoList, addVideoView
 *  /info/infocontentview(_en).php: article page (HTML) for the news screen and video links
 *  do_userpage.php: getUserInfo, addNotice, cancelNotice (follows), getNoticeList, getFunList,
 *      getTimeLineItem, deleteTopic (own topic, password-checked), getDataItem (latest value of a type)
 *  do_active.php: getUserActive (topics of followed users), getTopicStatus (replies to my topics)
 *  do_user_friends.php: getFamilyList, tryAddFamily (a request the other user accepts from a notice whose
 *      api:// button calls tryAddFamily back; crossing requests link both), isFrirend, cancelFamily
 *  do_msg.php: getMsgList, getUserMsgList, getMsgListForFriend, createChatMsg, tryAskAct, setMsgReaded
 *  /download/latest/?app=N: the latest APK of companion app N (a stand-in zip, see Health.latestApk)
 *  /statement(_en).htm, /help(_en).htm, /aboutus(_en).htm: the terms, help and about pages; /video/(cn|en)_home.php:
 *      health videos; /video/*_help_en.php, /video/bp_device_help.htm: the measurements' help pages (seed files)
 *  /api/upload.php: multipart file ("uploadedfile" or "file"), kept under its file name and served from
 *      /media/<name> and as .../xyzsup_<name>, .../upload_<name>, .../photo_<name>, /media/s_<name>
 *  emotion service: /emoface/EmoRate.do (computes rc_main / rc_minor from the posted heart-rate list),
 *      /phonebook/ReturnModinfo/GetModinfo.do (texts of an emotion code)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The stand-in backend: start(port, dataDir), port(), stop(), or main(port [dataDir]). */
public final class StubServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Account acc;
    private final Health health;
    private final Community com;
    private Tunnel tunnel;

    private StubServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.acc = new Account(store);
        this.health = new Health(store);
        this.com = new Community(store, acc);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts on 127.0.0.1:port (0 = any free port); dataDir null keeps everything in memory only. */
    public static StubServer start(int port, File dataDir) throws IOException {
        Store store = Store.open(dataDir);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        StubServer s = new StubServer(http, store);
        http.createContext("/", s::handle);
        http.setExecutor(s.pool);
        http.start();
        s.tunnel = new Tunnel(s.port(), s.pool);
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port for https.proxyPort: takes CONNECT and serves the same routes over TLS. */
    public int httpsProxyPort() {
        return tunnel.port();
    }

    public void stop() {
        server.stop(0);
        tunnel.stop();
        pool.shutdownNow();
    }

    /** args: port [dataDir]. Prints the port, then serves until killed. */
    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? new File(args[1]) : null);
        System.out.println(s.port());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) {
        Http.Res res;
        try {
            Http.Req r = Http.read(ex);
            synchronized (store) {
                Object o = route(r);
                res = o instanceof Http.Res ? (Http.Res) o : Http.Res.json(200, o);
                store.save();
            }
        } catch (Throwable t) {
            res = Http.Res.error(500, "Server error: " + t);
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", res.type);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(res.code, head ? -1 : res.body.length);
            if (!head) out.write(res.body);
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    private Object route(Http.Req r) throws IOException {
        String p = r.path;
        switch (p) {
            case "/api/upload.php": return health.uploadFile(r);
            case "/api/feedback.php": return acc.feedback(r);
            case "/api/v4/pedometer/stat": return health.stat(r);
            case "/api/pedometer/hist_data": case "/api/pedometer/hist_data/": return health.history(r);
            case "/emoface/EmoRate.do": return health.emoRate(r);
            case "/phonebook/ReturnModinfo/GetModinfo.do": return health.emoInfo(r);
            case "/download/latest/": return health.latestApk(r);
            case "/info/infocontentview.php": case "/info/infocontentview_en.php": return com.infoPage(r);
            default:
        }
        if (p.startsWith("/data_users/") && p.endsWith(".csv")) {
            return health.csv(Http.decode(p.substring("/data_users/".length(), p.length() - 4)));
        }
        if (p.startsWith("/api/") && p.endsWith(".php") && !r.s("Action").isEmpty()) {
            Object o = action(p.substring(5, p.length() - 4), r);
            if (o != null) return o;
            return Http.Res.error(404, "Unknown action " + r.s("Action"));
        }
        Http.Res f = health.file(p);
        return f != null ? f : Http.Res.error(404, "Not found: " + p);
    }

    private Object action(String script, Http.Req r) {
        String raw = r.s("Action");
        String a = raw.replaceFirst("_(en|google|weixin)$", "");
        boolean en = raw.endsWith("_en") || script.equals("do_default_en");
        switch (a) {
            case "userRegister": return acc.register(r);
            case "userLogin": return acc.login(r);
            case "Forget": return acc.forget(r);
            case "userChangePassword": return acc.changePassword(r);
            case "modify_age_sex": return acc.modify(r, "age_sex");
            case "modify_nickname": return acc.modify(r, "nickname");
            case "modify_photo": return acc.modify(r, "photo");
            case "syncRegID": return acc.syncRegId(r);
            case "userBind": return acc.bind(r);
            case "add_coin": return acc.addCoin(r);
            case "getCoinNumber": return acc.coinNumber(r);
            case "openCoinStore": return acc.coinStore(r);
            case "getTodayTaskStatus": return acc.taskStatus(r);
            case "CCDataUpload": return health.upload(r);
            case "CCDataRemove": return health.remove(r);
            case "getDataList": return health.list(r, true);
            case "restoreData": return health.list(r, false);
            case "getDataItem": return health.latest(r);
            case "addFix_hand": return acc.addFix(r);
            case "removeFix": return acc.removeFix(r);
            case "CheckVersion_v2": return acc.checkVersion(r);
            case "getUserCenterStatusWithoutVersion": return acc.centreStatus(r, com);
            case "getHuanliangCtl": return acc.banner();
            case "getClassListWithoutNews": return com.classList();
            case "getNewsListWithTop": return com.topics(r);
            case "getNewsContentWithUserName": return com.topicContent(r);
            case "postNews": return com.postTopic(r);
            case "postComment": return com.postReply(r);
            case "deleteTopic": return script.equals("do_userpage") ? com.deleteOwnTopic(r) : com.moderate(r, a);
            case "blackUser": case "changTopicTopState": case "changTopicExcellentState": case "deleteReply":
            case "deleteInfoReply": return com.moderate(r, a);
            case "getInfoList": return com.infos(r, "news", false);
            case "getFoodsList": return com.infos(r, "food", false);
            case "getVideoList": return com.infos(r, "video", false);
            case "getInfoRecomendListWithAD": case "getInfoRecomendList": return com.infos(r, "recommend", a.endsWith("WithAD"));
            case "getInfoContent": return com.infoContent(r);
            case "postInfoComment": return com.postInfoComment(r);
            case "addVideoView": return com.addView(r);
            case "getUserInfo": return com.userInfo(r);
            case "addNotice": return com.follow(r, true);
            case "cancelNotice": return com.follow(r, false);
            case "getNoticeList": return com.people(r, true);
            case "getFunList": return com.people(r, false);
            case "getTimeLineItem": return com.timeline(r);
            case "getUserActive": return com.active(r);
            case "getTopicStatus": return com.topicStatus(r);
            case "getUserReplyComment": return com.myReplies(r);
            case "getUserTopicList": return com.userTopics(r, "mine");
            case "getUserReplyTopicList": return com.userTopics(r, "replied");
            case "getUserFeedbackTopicList": return com.userTopics(r, "feedback");
            case "getFamilyList": return com.familyList(r);
            case "tryAddFamily": return com.tryAddFamily(r, en);
            case "isFrirend": return com.isFriend(r);
            case "cancelFamily": return com.cancelFamily(r);
            case "getMsgList": return com.msgList(r);
            case "getUserMsgList": return com.conversations(r);
            case "getMsgListForFriend": return com.chat(r);
            case "createChatMsg": return com.send(r, false);
            case "tryAskAct": return com.send(r, true);
            case "setMsgReaded": return com.setRead(r);
            default: return null;
        }
    }
}
