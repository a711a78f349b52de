/*
 * Stand-in for the app's server (a small working replacement; the real server is not part of the
 * project and no registry serves it). A plain HTTP server on the JDK's com.sun.net.httpserver,
 * listening on loopback only. It keeps each user's state in memory and its fixed content (tasks,
 * features, function grid, withdraw rules, tab config ...) in server-data.json beside this file.
 *
 * Start: java -cp <classes and dependencies> server.AppServer <port> [data file]
 * (the data file defaults to stubs/server/server-data.json, relative to the working directory).
 * In tests: new AppServer(dataPath).start(0) returns the free port it got; stop() ends it.
 *
 * Every request is a GET or a form POST (application/x-www-form-urlencoded, UTF-8). Every answer
 * is JSON {"code": 200, "msg": "ok", "data": ...}; a refused request answers {"code": n, "msg": ...}
 * with HTTP status 200. Code 401: unknown user_id or token (the client then forgets its user).
 *
 * path               parameters                          data of the answer (bean)
 * /user/register     -                                   {user_id, token}: a new user
 * /app/config        -                                   AppConfig fields
 * /app/tabs          type ("tool" | "main")              TabConfigList {list: [TabBean {id, name}]}
 * /home/user         user_id                             HomeMainUserDataBean (the whole answer is a
 *                                                        HomeMainUserInfo): gold, daily_gold
 *                                                        [HomeMainSignBean {is_today, is_signed}],
 *                                                        signed_finish, sign_*, flow_*, recharge_*,
 *                                                        first_tx_switch, use_app_time
 * /home/tasks        user_id                             {list: [HomeTask.DataBean.ListBean {task_id,
 *                                                        title, gold, hasGot, countdown}]} (whole
 *                                                        answer = HomeTask);
 *                                                        countdown = the seconds left of the task's
 *                                                        wait after the user's registration
 * /sign              user_id                             SignRewardBean {gold};
 *                                                        10001 = already signed in today
 * /flow/reward       user_id, gold, kb                   FlowRewardBean {gold}: at most
 *                                                        flow_max_gold a day; 10002 = used up today
 * /flow/exchange     user_id                             FlowExchangeBean {flow (MB), msg}: the
 *                                                        traffic collected by flow rewards
 * /task/claim        user_id, task_id                    RewardVideoBean {gold};
 *                                                        once per task: 10003 = claimed, 10004 =
 *                                                        unknown task (reward videos, H5 ad tasks),
 *                                                        10006 = its wait has not passed
 * /power/reward      user_id, gold                       PowerUpRewardBean {gold}: the
 *                                                        charging pool, at most recharge_gold a
 *                                                        claim; 10005 = nothing collected
 * /me/features       token, type                         {list: [HomeMeFeatures.DataBean.ListBean
 *                                                        {text, url, notice, version, h5Url}]}
 *                                                        (whole answer = HomeMeFeatures)
 * /fun/data          user_id                             {text: [WiFiTextBean {position, data:
 *                                                        [StrBean]}], free: [WiFiFreeBean {title,
 *                                                        data: [FreeDataBean {name, time, status}]}]}
 * /ad/list           user_id, type ("8" | "h5")          [BannerAdInfo {task_id, title, content,
 *                                                        btnContent, url, icon, viewTime, hasGot}]:
 *                                                        the same list for either type
 * /ad/report         user_id, ad_rit_id, platform,       {}
 *                    ad_type, action, ecpm
 * /withdraw/info     user_id                             UserInfo {gold, money, remain_withdraw_ltv,
 *                                                        bind_wx, status, uname, nickName,
 *                                                        withdraw_note_rules [WithdrawNoteRulesBean],
 *                                                        app_h5 [BannerAdInfo], withdraw_note_item_*,
 *                                                        html_gzsm, html_tkjzcsm, video_course_url}
 * /withdraw/request  user_id, withdraw_id, money, type   WithdrawResult {money, contact_tips,
 *                                                        wechat_account, withdraw_tips}; 11001 =
 *                                                        above the balance, 11002 = unknown rule,
 *                                                        11003 = rule locked, 11004 = one a day;
 *                                                        wechat_account is the official account
 *                                                        of the data file; contact_tips 0 when
 *                                                        the user is unbound or the rule's payout
 *                                                        waits for following that account
 * /withdraw/unlock   user_id, withdraw_id                WithdrawNoteRulesBean, now unlocked
 * /withdraw/records  user_id                             [{money, date}]: the user's withdraws
 * /withdraw/bind     user_id, code                       WechatBean {nickname}; 10011 = no code
 * /user/code         user_id, phone                     {}: issues a code for the phone and writes
 *                                                        it to this server's log (no SMS is sent)
 * /user/verify       user_id, phone_token | phone, code  {}: the user is verified (isVerifyPhone 0 in
 *                                                        the rules); 10010 = no token, not the
 *                                                        issued code
 * /h5/{name}         -                                   an HTML page of the data file ("pages")
 * /dp/settings       -                                   the content SDK's feed settings
 *                                                        ("dp_settings"), in the form SettingParser
 *                                                        reads; it stands in for that SDK's service
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class AppServer {
    public static final String DEFAULT_DATA = "stubs/server/server-data.json";

    /** A request the rules refuse: answered with its code and message. */
    public static class Refused extends Exception {
        public final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: the answer's data from the parameters and the state. */
    public interface Api {
        JsonElement answer(Map<String, String> p) throws Refused;
    }

    /** One user's state. */
    public static class User {
        public String id;
        public String token;
        /** Registration time, epoch millis: the tasks' waits count from it. */
        public long registered;
        public long gold;
        public double ltv;
        public boolean bindWx;
        public int status;
        public String uname;
        public LocalDate lastSign;
        public int signDays;
        public LocalDate flowDay;
        public long flowGold;
        public long flowKb;
        public LocalDate lastWithdraw;
        public int withdrawCount;
        public String phone;
        public String smsCode;
        public boolean phoneVerified;
        public Set<String> claimed = new HashSet<>();
        public Set<String> unlocked = new HashSet<>();
        public JsonArray records = new JsonArray();
    }

    public final String dataPath;
    public JsonObject content;
    public HttpServer http;
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    public long lastId = 10000;

    public AppServer(String dataPath) {
        this.dataPath = dataPath;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        AppServer server = new AppServer(args.length > 1 ? args[1] : DEFAULT_DATA);
        port = server.start(port);
        System.out.println("AppServer listening on http://127.0.0.1:" + port + " (data: " + server.dataPath + ")");
    }

    /** Reads the data file and listens on loopback; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = http.getAddress().getPort();
        String raw = new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8);
        content = new JsonParser().parse(raw.replace("{base}", "http://127.0.0.1:" + port)).getAsJsonObject();
        route("/user/register", p -> register());
        route("/app/config", p -> content.get("app_config"));
        route("/dp/settings", p -> content.get("dp_settings"));
        route("/app/tabs", p -> tabs(p));
        route("/home/user", p -> homeUser(user(p)));
        route("/home/tasks", p -> homeTasks(user(p)));
        route("/sign", p -> sign(user(p)));
        route("/flow/reward", p -> flowReward(user(p), p));
        route("/flow/exchange", p -> flowExchange(user(p)));
        route("/task/claim", p -> claim(user(p), p.get("task_id")));
        route("/power/reward", p -> powerReward(user(p), p));
        route("/me/features", p -> features(p));
        route("/fun/data", p -> funData(user(p)));
        route("/ad/list", p -> ads(user(p)));
        route("/ad/report", p -> {
            user(p);
            return new JsonObject();
        });
        route("/withdraw/info", p -> withdrawInfo(user(p)));
        route("/withdraw/request", p -> withdraw(user(p), p.get("withdraw_id")));
        route("/withdraw/unlock", p -> unlock(user(p), p.get("withdraw_id")));
        route("/withdraw/records", p -> user(p).records);
        route("/withdraw/bind", p -> bind(user(p), p.get("code")));
        route("/user/code", p -> smsCode(user(p), p.get("phone")));
        route("/user/verify", p -> verify(user(p), p));
        http.createContext("/h5/", this::page);
        http.start();
        return port;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public void route(String path, Api api) {
        http.createContext(path, exchange -> {
            JsonObject body = new JsonObject();
            try {
                JsonElement data;
                synchronized (this) {
                    data = api.answer(params(exchange));
                }
                body.addProperty("code", 200);
                body.addProperty("msg", "ok");
                body.add("data", data);
            } catch (Refused e) {
                body.addProperty("code", e.code);
                body.addProperty("msg", e.getMessage());
            } catch (RuntimeException e) {
                body.addProperty("code", 500);
                body.addProperty("msg", String.valueOf(e));
            }
            send(exchange, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(body));
        });
    }

    public void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/h5/".length());
        JsonElement html = content.getAsJsonObject("pages").get(name);
        if (html == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "text/html; charset=utf-8", html.getAsString());
    }

    public static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query parameters and the form body together. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(body.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    public static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    public JsonObject register() {
        JsonObject fresh = content.getAsJsonObject("new_user");
        User u = new User();
        u.id = String.valueOf(++lastId);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.registered = System.currentTimeMillis();
        u.gold = fresh.get("gold").getAsLong();
        u.ltv = fresh.get("remain_withdraw_ltv").getAsDouble();
        u.bindWx = fresh.get("bind_wx").getAsBoolean();
        u.status = fresh.get("status").getAsInt();
        u.uname = fresh.get("uname").getAsString();
        users.put(u.id, u);
        tokens.put(u.token, u);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", u.id);
        data.addProperty("token", u.token);
        return data;
    }

    public User user(Map<String, String> p) throws Refused {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            throw new Refused(401, "用户不存在，请重新登录");
        }
        return u;
    }

    public JsonObject tabs(Map<String, String> p) {
        JsonElement list = content.getAsJsonObject("tabs").get(String.valueOf(p.get("type")));
        JsonObject data = new JsonObject();
        data.add("list", list == null ? new JsonArray() : list);
        return data;
    }

    /** Days signed in the current run of consecutive days (a missed day starts it again). */
    public int streak(User u) {
        if (u.lastSign == null || u.lastSign.isBefore(today().minusDays(1))) {
            return 0;
        }
        return u.signDays;
    }

    public JsonObject homeUser(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("gold", u.gold);
        JsonArray signGold = content.getAsJsonArray("sign_gold");
        boolean signedToday = today().equals(u.lastSign);
        int days = streak(u);
        if (!signedToday && days == signGold.size()) {
            days = 0;
        }
        int todayIndex = signedToday ? days - 1 : days;
        JsonArray daily = new JsonArray();
        for (int i = 0; i < signGold.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("is_today", i == todayIndex);
            day.addProperty("is_signed", i < days ? 1 : 0);
            daily.add(day);
        }
        data.add("daily_gold", daily);
        data.addProperty("signed_finish", signedToday && days == signGold.size());
        for (String group : new String[]{"sign", "flow", "recharge"}) {
            for (Map.Entry<String, JsonElement> e : content.getAsJsonObject(group).entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        data.addProperty("first_tx_switch", u.withdrawCount == 0);
        data.addProperty("use_app_time", 0);
        return data;
    }

    public JsonObject homeTasks(User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            task.addProperty("hasGot", u.claimed.contains(task.get("task_id").getAsString()));
            task.addProperty("countdown", waitLeft(u, task));
            list.add(task);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** Seconds left of the task's wait ("wait", seconds after registration); 0 once passed. */
    public static long waitLeft(User u, JsonObject task) {
        long wait = task.has("wait") ? task.get("wait").getAsLong() : 0;
        return Math.max(0, wait - (System.currentTimeMillis() - u.registered) / 1000);
    }

    public JsonObject sign(User u) throws Refused {
        if (today().equals(u.lastSign)) {
            throw new Refused(10001, "今日已签到");
        }
        JsonArray signGold = content.getAsJsonArray("sign_gold");
        int days = streak(u) % signGold.size() + 1;
        int gold = signGold.get(days - 1).getAsInt();
        u.gold += gold;
        u.signDays = days;
        u.lastSign = today();
        JsonObject data = new JsonObject();
        data.addProperty("gold", gold);
        return data;
    }

    public JsonObject flowReward(User u, Map<String, String> p) throws Refused {
        if (!today().equals(u.flowDay)) {
            u.flowDay = today();
            u.flowGold = 0;
        }
        long max = content.getAsJsonObject("flow").get("flow_max_gold").getAsLong();
        long gold = Math.min(number(p.get("gold")), max - u.flowGold);
        if (gold <= 0) {
            throw new Refused(10002, "今日流量奖励已领完");
        }
        u.flowGold += gold;
        u.gold += gold;
        u.flowKb += number(p.get("kb"));
        JsonObject data = new JsonObject();
        data.addProperty("gold", gold);
        return data;
    }

    public JsonObject flowExchange(User u) {
        long mb = u.flowKb / 1024;
        u.flowKb -= mb * 1024;
        JsonObject data = new JsonObject();
        data.addProperty("flow", mb);
        data.addProperty("msg", mb > 0 ? "已兑换" + mb + "MB流量" : "暂无可兑换流量");
        return data;
    }

    public JsonObject claim(User u, String taskId) throws Refused {
        JsonObject task = find(content.getAsJsonArray("tasks"), "task_id", taskId);
        if (task == null) {
            throw new Refused(10004, "任务不存在");
        }
        if (waitLeft(u, task) > 0) {
            throw new Refused(10006, "任务还未开始，请稍后再来");
        }
        if (!u.claimed.add(taskId)) {
            throw new Refused(10003, "奖励已领取");
        }
        u.gold += task.get("gold").getAsLong();
        JsonObject data = new JsonObject();
        data.add("gold", task.get("gold"));
        return data;
    }

    public JsonObject powerReward(User u, Map<String, String> p) throws Refused {
        long gold = Math.min(number(p.get("gold")), content.getAsJsonObject("recharge").get("recharge_gold").getAsLong());
        if (gold <= 0) {
            throw new Refused(10005, "暂无可领取的充电金币");
        }
        u.gold += gold;
        JsonObject data = new JsonObject();
        data.addProperty("gold", gold);
        return data;
    }

    public JsonObject features(Map<String, String> p) throws Refused {
        if (!tokens.containsKey(p.get("token"))) {
            throw new Refused(401, "登录已失效，请重新登录");
        }
        JsonElement list = content.getAsJsonObject("features").get(String.valueOf(p.get("type")));
        JsonObject data = new JsonObject();
        data.add("list", list == null ? new JsonArray() : list);
        return data;
    }

    public JsonObject funData(User u) {
        JsonObject text = new JsonObject();
        text.addProperty("position", 1);
        text.add("data", content.get("fun_grid"));
        JsonObject free = content.getAsJsonObject("free_wifi").deepCopy();
        long since = today().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonElement e : free.getAsJsonArray("data")) {
            e.getAsJsonObject().addProperty("time", since);
        }
        JsonObject data = new JsonObject();
        data.add("text", one(text));
        data.add("free", one(free));
        return data;
    }

    /** The data file's one ad list, whatever the slot type. */
    public JsonArray ads(User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            ad.addProperty("hasGot", u.claimed.contains(ad.get("task_id").getAsString()));
            list.add(ad);
        }
        return list;
    }

    public JsonArray rules(User u) {
        JsonArray rules = new JsonArray();
        for (JsonElement e : content.getAsJsonArray("withdraw_rules")) {
            JsonObject rule = e.getAsJsonObject().deepCopy();
            if (u.unlocked.contains(rule.get("withdraw_id").getAsString())) {
                rule.addProperty("unlock", true);
            }
            if (u.phoneVerified) {
                rule.addProperty("isVerifyPhone", 0);
            }
            rules.add(rule);
        }
        return rules;
    }

    public JsonObject withdrawInfo(User u) {
        JsonObject data = content.getAsJsonObject("withdraw_page").deepCopy();
        data.addProperty("gold", String.valueOf(u.gold));
        data.addProperty("money", String.format(Locale.US, "%.2f", (double) u.gold / goldPerYuan()));
        data.addProperty("remain_withdraw_ltv", u.ltv);
        data.addProperty("bind_wx", u.bindWx);
        data.addProperty("status", u.status);
        data.addProperty("uname", u.uname);
        data.addProperty("nickName", u.uname);
        data.add("withdraw_note_rules", rules(u));
        data.add("app_h5", ads(u));
        return data;
    }

    public JsonObject withdraw(User u, String withdrawId) throws Refused {
        JsonObject rule = find(rules(u), "withdraw_id", withdrawId);
        if (rule == null) {
            throw new Refused(11002, "提现档位不存在");
        }
        if (!rule.get("unlock").getAsBoolean()) {
            throw new Refused(11003, "请先解锁该提现档位");
        }
        if (today().equals(u.lastWithdraw)) {
            throw new Refused(11004, "今日已提现，明天再来吧");
        }
        double money = rule.get("money").getAsDouble();
        boolean ltv = "ltv".equals(rule.get("type").getAsString());
        long gold = Math.round(money * goldPerYuan());
        if (ltv ? money > u.ltv : gold > u.gold) {
            throw new Refused(11001, "余额不足");
        }
        if (ltv) {
            u.ltv -= money;
        } else {
            u.gold -= gold;
        }
        u.lastWithdraw = today();
        u.withdrawCount++;
        JsonObject data = new JsonObject();
        data.addProperty("money", money);
        data.addProperty("date", u.lastWithdraw.toString());
        u.records.add(data.deepCopy());
        boolean follow = rule.has("follow_account") && rule.get("follow_account").getAsBoolean();
        data.addProperty("contact_tips", u.bindWx && !follow ? 1 : 0);
        data.add("wechat_account", content.get("wechat_account"));
        data.addProperty("withdraw_tips", "");
        return data;
    }

    public JsonObject unlock(User u, String withdrawId) throws Refused {
        if (find(content.getAsJsonArray("withdraw_rules"), "withdraw_id", withdrawId) == null) {
            throw new Refused(11002, "提现档位不存在");
        }
        u.unlocked.add(withdrawId);
        return find(rules(u), "withdraw_id", withdrawId);
    }

    public JsonObject bind(User u, String code) throws Refused {
        if (code == null || code.isEmpty()) {
            throw new Refused(10011, "微信授权失败");
        }
        u.bindWx = true;
        JsonObject data = new JsonObject();
        data.addProperty("nickname", u.uname);
        return data;
    }

    /** Stands in for SMS delivery: the code is kept with the user and logged instead of sent. */
    public JsonObject smsCode(User u, String phone) {
        u.phone = phone;
        u.smsCode = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        System.out.println("AppServer: SMS code " + u.smsCode + " for " + phone + " (user " + u.id + ")");
        return new JsonObject();
    }

    public JsonObject verify(User u, Map<String, String> p) throws Refused {
        String phoneToken = p.get("phone_token");
        boolean issued = u.smsCode != null && u.smsCode.equals(p.get("code")) && Objects.equals(u.phone, p.get("phone"));
        if ((phoneToken == null || phoneToken.isEmpty()) && !issued) {
            throw new Refused(10010, "验证码错误，请重新输入");
        }
        u.phoneVerified = true;
        return new JsonObject();
    }

    public long goldPerYuan() {
        return content.get("gold_per_yuan").getAsLong();
    }

    public static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
