package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * State of the stand-in backend: everything the actions store and read back. Kept in memory; when
 * a data folder is given it is written there as state.json (uploaded files under files/) after
 * every change, and read back on the next start. A fresh state starts from seed.json.
 */
final class Store {
    static final class User {
        String username = "", password = "", nickname = "", realname = "", sex = "", email = "", mobile = "",
                photo = "", country = "", province = "", city = "", type = "", fix = "", fixTime = "",
                regId = "", deviceId = "", resetToken = "", resetTime = "", boundTo = "", created = "";
        int age, coin;
        boolean admin, blocked;
    }

    static final class CoinLog { String user, day, tag, time; int coin; }

    /** One body-check row (DataItem): value, day, month, time, tick, extra of one type. */
    static final class Row { String user, type, value, day, month, time, tick, extra; }

    static final class Forum { int id; String name = "", img = "", abs = ""; boolean hidden, feedback; }

    static final class Topic {
        int id, classId, top, excellent, support;
        String user = "", title = "", content = "", picture = "", pictureFull = "", date = "", lastDate = "";
        boolean deleted;
    }

    /** A forum reply (parent = topic id) or a news comment (parent = info id). */
    static final class Comment {
        int id, parent, order, atId;
        String user = "", content = "", picture = "", pictureFull = "", date = "";
        boolean deleted;
    }

    /** News article, diet item ("food") or video. */
    static final class Info {
        int id, classId = 1, top, pageview, support;
        String kind = "news", title = "", abs = "", img = "", content = "", date = "", author = "", source = "";
        boolean ad, recommend;
    }

    static final class Follow { String from, to, date; }

    /** user counts member as family, calling them relation. */
    static final class Family { String user, member, relation, date; }

    static final class Pending { String from, to, relation, date; int msgId; }

    static final class Msg {
        int id;
        String type = "tongzhi", kind = "", title = "", content = "", date = "", to = "", from = "",
                status = "unread", cb1 = "", cbt1 = "", cb2 = "", cbt2 = "";
    }

    static final class Feedback { int id, score, topicId; String user, content, version, date; }

    Map<String, User> users = new LinkedHashMap<>();
    List<CoinLog> coinLog = new ArrayList<>();
    List<Row> rows = new ArrayList<>();
    List<Forum> forums = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<Comment> replies = new ArrayList<>();
    List<Info> infos = new ArrayList<>();
    List<Comment> infoComments = new ArrayList<>();
    List<Follow> follows = new ArrayList<>();
    List<Family> family = new ArrayList<>();
    List<Pending> pending = new ArrayList<>();
    List<Msg> msgs = new ArrayList<>();
    List<Feedback> feedback = new ArrayList<>();
    /** Pedometer half-hour series: owner key to day to cumulative steps. */
    Map<String, TreeMap<String, List<Integer>>> steps = new HashMap<>();
    JsonObject banner = new JsonObject(), version = new JsonObject(), emo = new JsonObject();
    int nextId = 1;

    transient Map<String, byte[]> files = new HashMap<>();
    transient File dataDir;
    transient boolean dirty;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The seed file: plain lists the app needs before any user writes. */
    static final class Seed {
        List<User> users = new ArrayList<>();
        List<Forum> forums = new ArrayList<>();
        List<Info> infos = new ArrayList<>();
        JsonObject banner = new JsonObject(), version = new JsonObject(), emo = new JsonObject();
        Map<String, String> files = new HashMap<>();
    }

    static Store open(File dataDir) throws IOException {
        Store s = null;
        File state = dataDir == null ? null : new File(dataDir, "state.json");
        if (state != null && state.isFile()) {
            s = GSON.fromJson(Files.readString(state.toPath(), StandardCharsets.UTF_8), Store.class);
        }
        Seed seed = readSeed();
        if (s == null) {
            s = new Store();
            for (User u : seed.users) s.users.put(u.username, u);
            s.forums.addAll(seed.forums);
            s.infos.addAll(seed.infos);
            s.banner = seed.banner;
            s.version = seed.version;
            s.emo = seed.emo;
            for (Info i : s.infos) s.nextId = Math.max(s.nextId, i.id + 1);
            for (Forum f : s.forums) s.nextId = Math.max(s.nextId, f.id + 1);
            s.dirty = true;
        }
        s.files = new HashMap<>();
        for (Map.Entry<String, String> e : seed.files.entrySet()) s.files.put(e.getKey(), Base64.getDecoder().decode(e.getValue()));
        s.dataDir = dataDir;
        if (dataDir != null) {
            File fd = new File(dataDir, "files");
            File[] list = fd.listFiles();
            if (list != null) for (File f : list) if (f.isFile()) s.files.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        s.save();
        return s;
    }

    private static Seed readSeed() throws IOException {
        File f = findSeed();
        if (f == null) throw new IOException("stub server seed.json not found (set -Dstubserver.seed=<path>)");
        return GSON.fromJson(Files.readString(f.toPath(), StandardCharsets.UTF_8), Seed.class);
    }

    private static File findSeed() {
        String p = System.getProperty("stubserver.seed");
        if (p != null) return new File(p);
        for (String c : new String[] {"stubs/server/seed.json", "seed.json", "../stubs/server/seed.json"}) {
            if (new File(c).isFile()) return new File(c);
        }
        try {
            File d = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/server/seed.json");
                if (f.isFile()) return f;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    void save() throws IOException {
        if (dataDir == null || !dirty) {
            dirty = false;
            return;
        }
        Files.createDirectories(dataDir.toPath());
        File tmp = new File(dataDir, "state.json.tmp");
        Files.writeString(tmp.toPath(), GSON.toJson(this), StandardCharsets.UTF_8);
        Files.move(tmp.toPath(), new File(dataDir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        dirty = false;
    }

    void putFile(String name, byte[] data) throws IOException {
        files.put(name, data);
        if (dataDir != null) {
            File fd = new File(dataDir, "files");
            Files.createDirectories(fd.toPath());
            Files.write(new File(fd, name).toPath(), data);
        }
    }

    int id() {
        dirty = true;
        return nextId++;
    }

    User user(String name) {
        return name == null ? null : users.get(name);
    }

    // ---- helpers shared by the handlers ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m("status", "success", "msg", "");
        r.putAll(m(kv));
        return r;
    }

    static Map<String, Object> fail(String msg, Object... kv) {
        Map<String, Object> r = m("status", "failed", "msg", msg);
        r.putAll(m(kv));
        return r;
    }

    /** One page of a list: "pages" is 1-based, "nums" the page size. */
    static <T> List<T> page(List<T> all, Http.Req r, int defNums) {
        int n = r.i("nums", defNums);
        if (n <= 0) n = defNums;
        int from = (Math.max(1, r.i("pages", 1)) - 1) * n;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
