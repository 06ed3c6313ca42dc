package com.quavafen.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Working replacement for the app's backend (cash-app, loan-app, utils_service), which can't be had:
 * a loopback HTTP server answering the paths the app calls with {result:{status}, data:{...}},
 * computed from each request and the accounts it keeps. Start it, then
 * System.setProperty("quavafen.server", BackendServer.url()). Every request is recorded, see received().
 */
public final class BackendServer {

    public static final int OK = 1;
    public static final int FAILED = 0;
    public static final int MAX_STEP = 10000;
    /** Steps per 10 doudou. */
    public static final int STEP_UNIT = 2000;
    /** Doudou per yuan. */
    public static final int DOUDOU_PER_RMB = 100;
    public static final String AD_SLOTS_FILE = "stubs/com/quavafen/backend/ad_slots.json";
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76L"
            + "AAAAE0lEQVR4nGP4P5PhPz7MMDIUAACQI6XBebyiQQAAAABJRU5ErkJggg==");

    /** One request as received: method, path (without query), query, body. */
    public static final class Received {
        public final String method, path, query, body;

        Received(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    static final class Account {
        final String id, token;
        String openId, clientId;
        boolean guideShown;
        /** {time, doudou, steps} of each credited exchange. */
        final List<long[]> exchanges = new CopyOnWriteArrayList<>();

        Account(String id) {
            this.id = id;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    static final class Bonus {
        final Account owner;
        final int number, step;
        boolean credited;

        Bonus(Account owner, int number, int step) {
            this.owner = owner;
            this.number = number;
            this.step = step;
        }
    }

    private static HttpServer server;
    private static JSONObject adSlots;
    private static final AtomicLong IDS = new AtomicLong(10000);
    private static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Bonus> BONUSES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PUSH_CLICKS = new ConcurrentHashMap<>();
    private static volatile boolean lockOpen = true;
    private static final java.util.Set<Integer> BLOCKED_CHANNELS = ConcurrentHashMap.newKeySet();
    private static volatile int iconCount = 2;
    /** The statistics path, and the paths of the URLs the app is handed to report to: a launch JSON's
     * callback_url, share callback URLs, iPinyou win/click URLs and upload URLs. */
    private static final String STATISTICS_PATH = "/utils_service/statistics/event";
    private static final String[] REPORT_PATHS = {"/callback/", "/share/", "/ipinyou/", "/upload/"};

    private BackendServer() {
    }

    /** Starts on 127.0.0.1 at a free port with empty state, unless running; returns url(). */
    public static synchronized String start() throws IOException {
        if (server == null) {
            try {
                adSlots = new JSONObject(new String(Files.readAllBytes(Paths.get(AD_SLOTS_FILE)), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(AD_SLOTS_FILE, e);
            }
            reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", BackendServer::handle);
            server.start();
        }
        return url();
    }

    /** Base URL, e.g. "http://127.0.0.1:12345"; the value of the quavafen.server property. */
    public static synchronized String url() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets accounts, bonuses, push clicks and received requests; lock open, no channel blocked, two icons. */
    public static void reset() {
        RECEIVED.clear();
        ACCOUNTS.clear();
        BONUSES.clear();
        PUSH_CLICKS.clear();
        lockOpen = true;
        BLOCKED_CHANNELS.clear();
        iconCount = 2;
    }

    /** The received requests whose path contains pathPart. */
    public static List<Received> received(String pathPart) {
        List<Received> list = new ArrayList<>();
        for (Received r : RECEIVED) {
            if (r.path.contains(pathPart)) {
                list.add(r);
            }
        }
        return list;
    }

    /** How many items /exportations/sport_icon answers. */
    public static void setIconCount(int count) {
        iconCount = count;
    }

    public static void setLockOpen(boolean open) {
        lockOpen = open;
    }

    public static void setChannelBlocked(int channel, boolean blocked) {
        if (blocked) {
            BLOCKED_CHANNELS.add(channel);
        } else {
            BLOCKED_CHANNELS.remove(channel);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            RECEIVED.add(new Received(ex.getRequestMethod(), path, query, body));
            JSONObject req = request(body, query);
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/img/")) {
                out = PNG;
                type = "image/png";
            } else if (path.startsWith("/page/")) {
                out = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = answer(ex, path, req, host).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = reply(FAILED, String.valueOf(e), new JSONObject()).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject answer(HttpExchange ex, String path, JSONObject req, String host) throws JSONException {
        JSONObject data = new JSONObject();
        if (path.endsWith("/advertisement/splash-screen")) {
            return splash(host);
        }
        if (path.endsWith("/user/activate")) {
            Account a = account(ex);
            boolean isNew = a == null;
            if (isNew) {
                a = new Account(String.valueOf(IDS.incrementAndGet()));
                ACCOUNTS.put(a.id, a);
            }
            return reply(OK, null, accountData(a).put("isNew", isNew));
        }
        if (path.endsWith("/switch/is-screen-lock-open")) {
            return reply(OK, null, data.put("isOpen", lockOpen));
        }
        if (path.endsWith("/switch/is-channel-blocked")) {
            return reply(OK, null, data.put("isBlocked", BLOCKED_CHANNELS.contains(req.optInt("channel", -1))));
        }
        if (path.endsWith("/ad/get")) {
            String code = arg(req, "adCode");
            Bonus b = code == null ? null : BONUSES.get(code);
            if (b == null || b.owner != account(ex)) {
                return reply(OK, null, adData(code));
            }
            // The ad of a priced exchange (its bonus id); /bonus/callback credits it once the reward is received.
            return reply(OK, null, adData("106").put("id", code).put("number", b.number).put("step", b.step)
                    .put("title", "+" + b.number).put("desc", b.step + " steps = " + b.number + " doudou")
                    .put("convertedRmb", rmb(b.number)).putOpt("slot", arg(req, "slot")));
        }
        if (path.endsWith("/common") && "15".equals(arg(req, "funid"))) {
            return bid(req, host);
        }
        if (path.endsWith("/push/click")) {
            String id = arg(req, "messageId");
            if (id == null) {
                return reply(FAILED, "no messageId", data);
            }
            PUSH_CLICKS.merge(id, 1, Integer::sum);
            return reply(OK, null, data.put("messageId", id).put("clicks", PUSH_CLICKS.get(id)));
        }
        if (path.equals(STATISTICS_PATH) || isReportPath(path)) {
            return reply(OK, null, data.put("path", path).put("received", RECEIVED.size()));
        }
        Account a = account(ex);
        if (a == null) {
            // Every other app path belongs to an activated account.
            return reply(FAILED, "account not activated", data);
        }
        if (path.endsWith("/bonus/callback")) {
            // The reward of a priced exchange (its bonus id) was received: credited once.
            Bonus b = BONUSES.get(String.valueOf(arg(req, "id")));
            if (b == null || b.owner != a || b.credited) {
                return reply(FAILED, "no bonus to credit", data);
            }
            b.credited = true;
            a.exchanges.add(new long[]{System.currentTimeMillis(), b.number, b.step});
            return reply(OK, null, data.put("id", arg(req, "id")).put("number", b.number).put("step", b.step));
        }
        if (path.endsWith("/sport/index")) {
            return reply(OK, null, data.put("maxStep", MAX_STEP).put("unit", STEP_UNIT)
                    .put("todayTotal", sum(a, dayStart(), 1)).put("weekTotal", sum(a, weekStart(), 1))
                    .put("todayStep", sum(a, dayStart(), 2)).put("weekStep", sum(a, weekStart(), 2)));
        }
        if (path.endsWith("/sport/popup")) {
            int step = req.optInt("step");
            long today = sum(a, dayStart(), 1);
            int number = (int) Math.min(step / STEP_UNIT * 10, MAX_STEP / STEP_UNIT * 10 - today);
            if (number <= 0) {
                return reply(FAILED, "nothing to exchange", data.put("number", 0).put("step", step));
            }
            // The first exchange of a day is given without an ad.
            boolean needAd = today > 0;
            Bonus bonus = new Bonus(a, number, number / 10 * STEP_UNIT);
            String id = String.valueOf(IDS.incrementAndGet());
            BONUSES.put(id, bonus);
            return reply(OK, null, data.put("number", number).put("step", bonus.step).put("needAd", needAd)
                    .put("convertedRmb", rmb(number))
                    .put("bonusItem", new JSONObject().put("id", id).put("showType", needAd ? "VIDEO_AD" : "DEFAULT")));
        }
        if (path.endsWith("/sport/guide")) {
            boolean open = !a.guideShown;
            a.guideShown = true;
            return reply(OK, null, data.put("open", open).put("guidePage", action("launch_vc_dialog_webview",
                    host + "/page/guide?account=" + a.id)));
        }
        if (path.endsWith("/exportations/sport_icon")) {
            JSONArray items = new JSONArray();
            for (int i = 1; i <= iconCount; i++) {
                items.put(new JSONObject().put("id", i).put("title", "icon " + i)
                        .put("before_click_img_url", host + "/img/icon" + i + ".png")
                        .put("after_click_img_url", host + "/img/icon" + i + "_clicked.png")
                        .put("action", action("launch_vc_webView", host + "/page/icon" + i + "?account=" + a.id)));
            }
            return reply(OK, null, data.put("items", items));
        }
        if (path.endsWith("/exportations/sport_hot_activity")) {
            JSONArray items = new JSONArray();
            for (int i = 1; i <= 3; i++) {
                items.put(new JSONObject().put("id", i).put("title", "activity " + i)
                        .put("before_click_img_url", host + "/img/activity" + i + ".png")
                        .put("action", action("launch_vc_webView", host + "/page/activity" + i + "?account=" + a.id)));
            }
            return reply(OK, null, data.put("items", items));
        }
        if (path.endsWith("/exportations/sport_recommend")) {
            JSONObject act = new JSONObject().put("launch", "launch_vc_ad_video")
                    .put("launchParams", new JSONObject().put("codeId", "103").put("uuid", a.id));
            return reply(OK, null, data.put("items", new JSONArray().put(new JSONObject().put("id", 1)
                    .put("title", "recommend").put("action", act))));
        }
        if (path.endsWith("/user/activate/every")) {
            return reply(OK, null, accountData(a).put("isNew", false));
        }
        if (path.endsWith("/push/client_id")) {
            a.clientId = arg(req, "clientId");
            return reply(a.clientId == null ? FAILED : OK, null, data.put("clientId", a.clientId));
        }
        if (path.endsWith("/user/wechat")) {
            return reply(OK, null, data.put("hasBind", a.openId != null).put("openId", a.openId));
        }
        if (path.endsWith("/user/wechat/binding")) {
            String openId = openId(req);
            for (Account b : ACCOUNTS.values()) {
                if (b != a && openId != null && openId.equals(b.openId)) {
                    return reply(FAILED, "wechat bound to another account", data.put("hasBind", a.openId != null));
                }
            }
            if (openId == null) {
                return reply(FAILED, "no code", data.put("hasBind", a.openId != null));
            }
            a.openId = openId;
            return reply(OK, null, data.put("hasBind", true).put("openId", openId));
        }
        if (path.endsWith("/user/wechat/login")) {
            String openId = openId(req);
            if (openId == null) {
                return reply(FAILED, "no code", data);
            }
            for (Account b : ACCOUNTS.values()) {
                if (openId.equals(b.openId)) {
                    return reply(OK, null, accountData(b).put("openId", openId));
                }
            }
            a.openId = openId;
            return reply(OK, null, accountData(a).put("openId", openId));
        }
        return reply(FAILED, "unknown path " + path, data);
    }

    private static boolean isReportPath(String path) {
        for (String report : REPORT_PATHS) {
            if (path.startsWith(report)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject splash(String host) throws JSONException {
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject ad = new JSONObject().put("id", IDS.incrementAndGet()).put("channel", 0)
                .put("imgurl", host + "/img/splash.png").put("min_version_code", 0).put("max_version_code", Integer.MAX_VALUE)
                .put("launchParams", action("launch_vc_webView", host + "/page/splash").toString())
                .put("persist_time", 3).put("start_time", f.format(now - 3600000L)).put("end_time", f.format(now + 86400000L))
                .put("cityids", "[]");
        return reply(OK, null, new JSONObject()).put("time_stamp", now).put("advertisements", new JSONArray().put(ad));
    }

    /** iPinyou bid for the request in "adbody": one ad whose price is 50 above the slot's floor. */
    private static JSONObject bid(JSONObject req, String host) throws JSONException {
        JSONObject imp = new JSONObject(req.getString("adbody")).getJSONArray("imp").getJSONObject(0);
        String adId = imp.optString("tagid") + "-" + IDS.incrementAndGet();
        return reply(OK, null, new JSONObject().put("adId", adId).put("price", imp.optInt("bidfloor", 300) + 50)
                .put("landingUrl", host + "/page/ipinyou/" + adId)
                .put("winNoticeUrls", new JSONArray().put(host + "/ipinyou/win?ad=" + adId + "&price=%%WINNING_PRICE%%"))
                .put("clickUrls", new JSONArray().put(host + "/ipinyou/click?ad=" + adId)));
    }

    private static String rmb(int doudou) {
        return String.format(java.util.Locale.US, "%.2f", (double) doudou / DOUDOU_PER_RMB);
    }

    private static JSONObject adData(String code) throws JSONException {
        JSONObject entry = code == null ? null : adSlots.optJSONObject(code);
        JSONObject data = new JSONObject().put("code", code).put("uuId", UUID.randomUUID().toString())
                .put("taskCode", entry == null ? "" : entry.optString("taskCode"));
        JSONArray slots = entry == null ? new JSONArray() : new JSONArray(entry.getJSONArray("slots").toString());
        for (int i = 0; i < slots.length(); i++) {
            slots.getJSONObject(i).put("taskCode", data.getString("taskCode"));
        }
        return data.put("adInfo", slots);
    }

    private static JSONObject action(String launch, String htmlUrl) throws JSONException {
        return new JSONObject().put("launch", launch).put("launchParams", new JSONObject().put("htmlUrl", htmlUrl));
    }

    private static JSONObject accountData(Account a) throws JSONException {
        return new JSONObject().put("accountId", a.id).put("accessToken", a.token);
    }

    private static JSONObject reply(int status, String msg, JSONObject data) {
        try {
            return new JSONObject().put("result", new JSONObject().put("status", status).put("msg", msg == null ? "ok" : msg))
                    .put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String openId(JSONObject req) {
        String code = arg(req, "code");
        return code == null ? null : "openid-" + code;
    }

    /** The account whose access token the "token" header carries. */
    private static Account account(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        for (Account a : ACCOUNTS.values()) {
            if (a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    /** Sum of column col (1 doudou, 2 steps) of the account's exchanges since from. */
    private static long sum(Account a, long from, int col) {
        long s = 0;
        for (long[] e : a.exchanges) {
            if (e[0] >= from) {
                s += e[col];
            }
        }
        return s;
    }

    private static long dayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long weekStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart());
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c.getTimeInMillis();
    }

    /** The JSON body (empty if it is none) with the query's fields added. */
    private static JSONObject request(String body, String query) throws JSONException {
        JSONObject req;
        try {
            req = new JSONObject(body);
        } catch (JSONException e) {
            req = new JSONObject();
        }
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    req.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return req;
    }

    /** The request's field name as a non-empty string, else null. */
    private static String arg(JSONObject req, String name) {
        String v = req.optString(name);
        return v.isEmpty() ? null : v;
    }
}
