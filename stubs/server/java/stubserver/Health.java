package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Store.fail;
import static stubserver.Store.m;
import static stubserver.Store.now;
import static stubserver.Store.ok;

/** Body-check rows and their CSV, pedometer stat and step history, the emotion service, uploaded files, companion APKs. */
final class Health {
    private final Store s;

    Health(Store s) {
        this.s = s;
    }

    // ---- body-check rows ----

    static Map<String, Object> rowJson(Store.Row w) {
        return m("cc_user", w.user, "cc_value", w.value, "cc_day", w.day, "cc_month", w.month, "cc_time", w.time,
                "cc_tick", w.tick, "cc_extra", w.extra);
    }

    /** Stores one row; a row with the same user, type and tick is replaced. */
    Object upload(Http.Req r) {
        String user = r.s("cc_user"), type = r.s("type");
        if (user.isEmpty() || type.isEmpty()) return fail("cc_user and type are required");
        Store.Row w = find(user, type, r.s("cc_tick"), r.s("cc_day"));
        if (w == null) {
            w = new Store.Row();
            s.rows.add(w);
        }
        w.user = user;
        w.type = type;
        w.value = r.p.getOrDefault("cc_value", "");
        w.day = r.s("cc_day");
        w.month = r.s("cc_month");
        w.time = r.s("cc_time");
        w.tick = r.s("cc_tick");
        w.extra = r.s("cc_extra");
        if (w.month.isEmpty() && w.day.length() >= 7) w.month = w.day.substring(0, 7);
        s.dirty = true;
        return ok("count", rows(user, type).size());
    }

    Object remove(Http.Req r) {
        Store.Row w = find(r.s("cc_user"), r.s("type"), r.s("cc_tick"), r.s("cc_day"));
        if (w == null) return fail("No such record", "removed", 0);
        s.rows.remove(w);
        s.dirty = true;
        return ok("removed", 1);
    }

    /** Rows are keyed by user, type and tick; day files (type stepCounter) come without a tick, keyed by day. */
    private Store.Row find(String user, String type, String tick, String day) {
        for (Store.Row w : s.rows) {
            if (w.user.equals(user) && w.type.equals(type) && w.tick.equals(tick) && (!tick.isEmpty() || w.day.equals(day))) return w;
        }
        return null;
    }

    /** The user's rows of a type, oldest first (by tick). */
    List<Store.Row> rows(String user, String type) {
        List<Store.Row> l = new ArrayList<>();
        for (Store.Row w : s.rows) if (w.user.equals(user) && (type == null || w.type.equals(type))) l.add(w);
        l.sort(Comparator.comparingLong(w -> tick(w.tick)));
        return l;
    }

    static long tick(String t) {
        try {
            return Long.parseLong(t);
        } catch (Exception e) {
            return 0;
        }
    }

    /** getDataList: newest first, paged; restoreData: all rows. */
    Object list(Http.Req r, boolean paged) {
        List<Store.Row> l = rows(r.s("username"), r.s("type"));
        if (paged) {
            java.util.Collections.reverse(l);
            l = Store.page(l, r, 20);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Row w : l) out.add(rowJson(w));
        return ok("msg", r.s("type"), "res", out);
    }

    /** getDataItem: the latest value of one type of a user's data. */
    Object latest(Http.Req r) {
        List<Store.Row> l = rows(r.s("username"), r.s("type"));
        if (l.isEmpty()) return fail("No data", "value", "", "tick", "0");
        Store.Row w = l.get(l.size() - 1);
        return ok("value", w.value, "tick", w.tick, "day", w.day);
    }

    /** The export file: one line per row, type,value,extra,day,time,tick,month. */
    Http.Res csv(String user) {
        if (s.user(user) == null) return Http.Res.error(404, "No such user");
        List<Store.Row> l = rows(user, null);
        l.sort(Comparator.comparing((Store.Row w) -> w.type).thenComparingLong(w -> tick(w.tick)));
        StringBuilder b = new StringBuilder();
        for (Store.Row w : l) {
            String[] f = {w.type, w.value, w.extra, w.day, w.time, w.tick, w.month};
            for (int i = 0; i < f.length; i++) {
                String v = f[i] == null ? "" : f[i];
                if (i > 0) b.append(',');
                b.append(v.matches("[^,\"\r\n]*") ? v : '"' + v.replace("\"", "\"\"") + '"');
            }
            b.append('\n');
        }
        return Http.Res.text("text/csv", b.length() == 0 ? "\n" : b.toString());
    }

    // ---- pedometer ----

    /** Half-hour stats: stat_v2 holds {"yyyy-MM-dd": [cumulative steps...]} (an object or an array of them). */
    Object stat(Http.Req r) {
        String owner = !r.s("union_id").isEmpty() ? r.s("union_id") : !r.s("username").isEmpty() ? r.s("username") : r.s("device_id");
        int days = 0;
        try {
            JsonElement e = JsonParser.parseString(r.p.getOrDefault("stat_v2", ""));
            List<JsonObject> objs = new ArrayList<>();
            if (e.isJsonObject()) objs.add(e.getAsJsonObject());
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) objs.add(x.getAsJsonObject());
            TreeMap<String, List<Integer>> mine = s.steps.computeIfAbsent(owner, k -> new TreeMap<>());
            for (JsonObject o : objs) {
                for (String day : o.keySet()) {
                    if (!day.matches("\\d+-\\d+-\\d+") || !o.get(day).isJsonArray()) continue;
                    List<Integer> v = new ArrayList<>();
                    for (JsonElement x : o.get(day).getAsJsonArray()) v.add(x.getAsInt());
                    mine.put(day, v);
                    days++;
                }
            }
        } catch (RuntimeException ex) {
            return m("succeed", false, "status", "failed", "msg", "stat_v2 is not valid JSON");
        }
        if (days == 0) return m("succeed", false, "status", "failed", "msg", "No step data");
        s.dirty = true;
        return m("succeed", true, "status", "success", "msg", "", "days", days);
    }

    /** Step history of a WeChat account: its uploaded day files (type stepCounter) and half-hour stats. */
    Object history(Http.Req r) {
        String id = r.s("union_id");
        if (id.isEmpty()) return m("succeed", false, "err_msg", "union_id is required", "result", new ArrayList<>());
        TreeMap<String, List<Integer>> days = new TreeMap<>();
        for (String user : new String[] {id, "weixin" + id}) {
            for (Store.Row w : rows(user, "stepCounter")) {
                String[] parts = w.value.split(",");
                List<Integer> v = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) v.add(Store.toInt(parts[i], 0));
                if (!w.day.isEmpty()) days.put(w.day, v);
            }
            if (s.steps.containsKey(user)) days.putAll(s.steps.get(user));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> e : days.entrySet()) out.add(m("date", e.getKey(), "steps", e.getValue()));
        return m("succeed", true, "err_msg", "", "result", out);
    }

    // ---- emotion service (third party) ----

    /** EmoRate: classifies the heart-rate list by mean rate (arousal), beat-to-beat change (variability) and trend. */
    Object emoRate(Http.Req r) {
        String rates = r.s("arrrate");
        try {
            JsonObject d = JsonParser.parseString(r.p.getOrDefault("data", "")).getAsJsonObject();
            rates = Account.str(d, "arrrate");
        } catch (RuntimeException ignored) {
            if (rates.isEmpty()) rates = r.s("data");
        }
        List<Integer> hr = new ArrayList<>();
        Matcher mt = Pattern.compile("\\d+(\\.\\d+)?").matcher(rates);
        while (mt.find()) {
            int v = (int) Math.round(Double.parseDouble(mt.group()));
            if (v >= 30 && v <= 220) hr.add(v);
        }
        if (hr.size() < 3) {
            return m("resultcode", "1", "reason", "At least 3 heart-rate values are needed", "servertime", now(),
                    "rc_main", "", "rc_minor", "");
        }
        double mean = 0, diff = 0, first = 0, second = 0;
        int half = hr.size() / 2;
        for (int i = 0; i < hr.size(); i++) {
            mean += hr.get(i);
            if (i > 0) diff += Math.abs(hr.get(i) - hr.get(i - 1));
            if (i < half) first += hr.get(i); else second += hr.get(i);
        }
        mean /= hr.size();
        diff /= hr.size() - 1;
        double trend = second / (hr.size() - half) - first / half;
        int a = mean < 66 ? 0 : mean < 84 ? 1 : 2;
        double[] edges = {1.5, 3.5, 6};
        int v = diff < edges[0] ? 0 : diff < edges[1] ? 1 : diff < edges[2] ? 2 : 3;
        int v2 = v == 0 ? 1 : v == 3 ? 2 : Math.abs(diff - edges[v]) < Math.abs(diff - edges[v - 1]) ? v + 1 : v - 1;
        String sign = trend >= -0.5 ? "+" : "-";
        JsonArray codes = s.emo.getAsJsonArray("codes");
        return m("resultcode", "0", "reason", "success", "servertime", now(),
                "rc_main", codes.get(a * 4 + v).getAsString() + sign, "rc_minor", codes.get(a * 4 + v2).getAsString() + sign);
    }

    /** GetModinfo: the description of an emotion code, with the text for the sex asked for. */
    Object emoInfo(Http.Req r) {
        String code = "", sex = "0";
        long time = System.currentTimeMillis();
        try {
            JsonObject d = JsonParser.parseString(r.p.getOrDefault("data", "")).getAsJsonObject();
            code = Account.str(d, "emo_code");
            sex = Account.str(d, "sex");
            if (!Account.str(d, "time").isEmpty()) time = Long.parseLong(Account.str(d, "time"));
        } catch (RuntimeException ignored) {
        }
        String base = code.replaceAll("[+-]$", "");
        JsonObject texts = s.emo.getAsJsonObject("texts");
        if (base.isEmpty() || texts == null || !texts.has(base)) return m("STATUS", 1, "RESULT", null);
        JsonArray t = texts.getAsJsonArray(base);
        String desc = t.get(0).getAsString(), detail = t.get(1).getAsString();
        boolean up = !code.endsWith("-");
        String story = detail + " " + (up ? Account.str(s.emo, "rising") : Account.str(s.emo, "falling")) + " "
                + Account.str(s.emo, "1".equals(sex) ? "tip_female" : "tip_male");
        int id = s.id();
        return m("STATUS", 0, "RESULT", m("call_log_id", id, "dateTime", time, "emo_code", code, "emo_desc", desc,
                "emo_value", up ? "positive" : "negative", "icon", Account.str(s.emo, "icon"), "icon_desc", desc,
                "icon_detail", detail, "id", id, "record", "", "record_path", "", "sid", "", "story", story.trim(),
                "time", (int) (time / 1000)));
    }

    // ---- uploaded files ----

    /** /api/upload.php: stores the file part under its file name (the name the caller then sends in posts and avatars). */
    Object uploadFile(Http.Req r) throws IOException {
        String field = r.files.containsKey("uploadedfile") ? "uploadedfile" : r.files.containsKey("file") ? "file"
                : r.files.isEmpty() ? null : r.files.keySet().iterator().next();
        if (field == null || r.files.get(field).length == 0) return m("result", "error", "status", "failed", "msg", "No file uploaded");
        String name = safeName(Http.decode(r.fileNames.get(field)));
        if (name.isEmpty() || name.startsWith(".")) name = "file" + s.id() + name;
        s.putFile(name, r.files.get(field));
        return m("result", "success", "status", "success", "msg", "", "file", "/media/" + name, "name", name,
                "type", r.s("type"));
    }

    /** The last path segment with anything but letters, digits, '.', '_' and '-' replaced by '_'. */
    static String safeName(String name) {
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * The latest APK of companion app N, kept as file app-N.apk (also served from /media/). The stand-in
     * has no real APKs: the first request stores a plain stand-in file, a zip with one text entry.
     */
    Http.Res latestApk(Http.Req r) throws IOException {
        String name = "app-" + r.i("app", 0) + ".apk";
        if (!s.files.containsKey(name)) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("stand-in.txt"));
                z.write(("Stand-in for the APK of companion app " + r.i("app", 0) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            s.putFile(name, b.toByteArray());
        }
        return file(name);
    }

    /** Serves a stored file (a .php one as a page) from /media/..., or as .../xyzsup_name, .../upload_name, .../photo_name, .../s_name. */
    Http.Res file(String path) {
        String name = safeName(path);
        while (!s.files.containsKey(name)) {
            String n = name.replaceFirst("^(xyzsup_|upload_|photo_|s_)", "");
            if (n.equals(name)) return null;
            name = n;
        }
        String type = name.endsWith(".php") ? "text/html" : URLConnection.guessContentTypeFromName(name);
        return new Http.Res(200, type == null ? "application/octet-stream" : type, s.files.get(name));
    }
}
