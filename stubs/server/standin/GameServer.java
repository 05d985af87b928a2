// Stands in for the SDK's game server (the RetrofitUtils.BaseUrlLists hosts): kds/v1/init and every endpoint its
// api_list names, in the SDK's wire form (ResponseBodyUtils), with accounts, SMS codes and orders kept in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Answers the SDK's requests from memory. handle records each call, answers 503 or a gateway page
 * for endpoints set in down or badGateway, checks the sign when the request names a known app,
 * then routes to one method per endpoint, which reads and updates the account, SMS code and order
 * maps. Unlike a live game server it sends no text message, takes no money and keeps nothing
 * across a restart. Codes are read back through smsCode, and orders are settled with markPaid.
 */
public class GameServer {
    public static final String BASE = "https://api.host-one.example/kds/v1/";
    static final String[] ENDPOINTS = {"login", "login_guest", "login_mobile", "login_token", "login_weixin",
            "login_one_click", "register", "password_reset", "password_change", "real_name", "weixin_auth", "mobile",
            "sms_code", "order", "order_extra", "order_check", "coin_order", "coin_order_extra", "coin_order_check",
            "role", "subscribe", "adview", "open_close"};

    public static class App {
        public String env = "prod";
        public final JsonObject config = JsonParser.parseString("{\"float_ball\":\"1\",\"float_url\":\"https://api.host-one.example/user/center\","
                + "\"float_width\":\"360\",\"register\":\"1\",\"switch_account\":\"1\",\"show_game_icon\":\"0\",\"tx_alipay\":\"0\","
                + "\"service\":{\"qq\":\"800800800\",\"tel\":\"400-800-8000\",\"url\":\"https://api.host-one.example/service\","
                + "\"agreement\":\"https://api.host-one.example/agreement\",\"privacy\":\"https://api.host-one.example/privacy\"},"
                + "\"skin\":{\"login\":{\"guest\":{\"enable\":\"1\",\"auto\":\"0\"},\"mobile\":{\"enable\":\"1\"},\"register\":{\"enable\":\"1\"},"
                + "\"weixin\":{\"enable\":\"0\"},\"one_click\":{\"enable\":\"0\"}}}}").getAsJsonObject();
        public final JsonArray payMethods = JsonParser.parseString("[{\"type\":\"alipay_h5\",\"name\":\"支付宝\",\"popup\":\"0\"},"
                + "{\"type\":\"weixin_h5\",\"name\":\"微信支付\",\"popup\":\"0\"}]").getAsJsonArray();
        // login answer actions, e.g. {"type":"real_name","force":"1"}, {"type":"subscribe","force":"0"}
        public final JsonArray loginActions = new JsonArray();
        // init answer actions, e.g. {"type":"web_game","url":"..."}
        public final JsonArray actions = new JsonArray();
        public String oneClickSecret = "";
        // the app's key, which every request's sign is made with
        public String key = "";
        // when set, init answers sent to any other address name this one as "url"
        public String redirect = "";
    }

    public static class Account {
        public String uid, name, password, token, phone = "", realName = "", realId = "", appId = "", key = "";
        public final List<JsonObject> roles = new ArrayList<>();
    }

    public static class Order {
        public String id, uid, amount, subject, payMethod = "";
        public boolean coin, paid;
        public JsonObject request;
    }

    public static class Call {
        public final String endpoint;
        public final JsonObject json;
        public String url = "";

        Call(String endpoint, JsonObject json) {
            this.endpoint = endpoint;
            this.json = json;
        }

        // value at a dotted path, e.g. "app.id"; null when absent
        public String get(String path) {
            JsonElement e = json;
            for (String part : path.split("\\.")) {
                if (e == null || !e.isJsonObject()) {
                    return null;
                }
                e = e.getAsJsonObject().get(part);
            }
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private static class SmsCode {
        String code, purpose;
        long expires;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new HashMap<>();
    /**
     * All state lives in these maps and counters. When the object goes, accounts, codes and orders
     * go with it, and a new one starts uids again at 100001.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private int nextUid = 100001, nextOrder = 1;
    private String brokerHost = "127.0.0.1";
    private int brokerPort = 1883;
    public long smsCodeMillis = 5 * 60 * 1000;
    // endpoints that answer 503, as a server that is down
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    // an endpoint answered through a failing gateway: a page that is no answer of the server
    public String badGateway = "";

    // --- for tests and the start ---

    public synchronized App app(String appId) {
        App app = apps.get(appId);
        if (app == null) {
            app = new App();
            app.key = "key-" + appId;
            app.config.getAsJsonObject("skin").getAsJsonObject("login").getAsJsonObject("weixin").addProperty("appid", "wx" + appId);
            apps.put(appId, app);
        }
        return app;
    }

    public synchronized Account addAccount(String name, String password) {
        Account a = newAccount("", name);
        a.password = password;
        return a;
    }

    public synchronized Account account(String uid) {
        return accounts.get(uid);
    }

    public synchronized Account accountByName(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Takes the place of the text message: the code is only stored, and it is read here so it can
     * be typed into the app.
     */
    public synchronized String smsCode(String phone) {
        SmsCode c = smsCodes.get(phone);
        return c == null || c.expires < System.currentTimeMillis() ? null : c.code;
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /**
     * The only way an order becomes paid here; no payment provider ever calls back.
     */
    public synchronized void markPaid(String orderId) {
        if (!orders.containsKey(orderId)) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        orders.get(orderId).paid = true;
    }

    public synchronized void broker(String host, int port) {
        brokerHost = host;
        brokerPort = port;
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized List<Call> calls(String endpoint) {
        List<Call> list = new ArrayList<>();
        for (Call c : calls) {
            if (c.endpoint.equals(endpoint)) {
                list.add(c);
            }
        }
        return list;
    }

    public synchronized Call last(String endpoint) {
        List<Call> list = calls(endpoint);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    // waits (at most millis) until a call to endpoint arrives
    public synchronized Call await(String endpoint, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (last(endpoint) == null && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return last(endpoint);
    }

    // --- the wire ---

    synchronized MockResponse handle(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/agreement") || path.equals("/privacy")) {
            return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                    .setBody((path.equals("/agreement") ? "用户协议 " : "隐私政策 ") + "https://" + request.getHeader("Host").replaceAll(":\\d+$", "") + path);
        }
        if (path.startsWith("/api/pay/v1/ali/")) {
            return alipayInit(path, request);
        }
        if (path.startsWith("/pay/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body>订单 " + request.getRequestUrl().queryParameter("order") + " 等待支付</body></html>");
        }
        if (path.startsWith("/download/")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody("apk " + path);
        }
        String endpoint = path.startsWith("/kds/v1/") ? path.substring(8) : "";
        if (!endpoint.equals("init") && !Arrays.asList(ENDPOINTS).contains(endpoint)) {
            return new MockResponse().setResponseCode(404);
        }
        byte[] body = request.getBody().readByteArray();
        JsonObject json;
        try {
            json = JsonParser.parseString(ResponseBodyUtils.decode(new String(body, StandardCharsets.UTF_8))).getAsJsonObject();
        } catch (RuntimeException e) {
            json = new JsonObject();
        }
        Call call = new Call(endpoint, json);
        call.url = "https://" + request.getHeader("Host").replaceAll(":\\d+$", "") + path;
        calls.add(call);
        notifyAll();
        if (down.contains(endpoint)) {
            return new MockResponse().setResponseCode(503);
        }
        if (endpoint.equals(badGateway)) {
            return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>502 Bad Gateway</body></html>");
        }
        JsonObject answer;
        String key = key(call);
        // The sign is checked only when key finds an app, so a request naming an app id never set
        // up through app reaches its endpoint unsigned.
        if (key != null && !ResponseBodyUtils.sign(body, key).equals(request.getRequestUrl().queryParameter("sign"))) {
            answer = error("签名错误");
        } else if (json.size() == 0) {
            answer = error("请求格式错误");
        } else {
            answer = answer(endpoint, call);
        }
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(new Buffer().write(ResponseBodyUtils.encrypt(answer.toString())));
    }

    private JsonObject answer(String endpoint, Call r) {
        switch (endpoint) {
            case "init":
                return init(r);
            case "login_guest":
                return loginGuest(r);
            case "login":
                return login(r);
            case "register":
                return register(r);
            case "login_token":
                return loginToken(r);
            case "login_mobile":
                return loginMobile(r);
            case "login_weixin":
                // Any non-empty WeChat code logs in, with no call to WeChat. The code itself
                // becomes the account key, so the same code always reaches the same account.
                return empty(r.get("weixin.code")) ? error("微信授权失败") : loginByKey(r, "wx:" + r.get("weixin.code"));
            case "login_one_click":
                // The one-click token is likewise not checked with the carrier service; it only
                // keys the account.
                return empty(r.get("token")) ? error("一键登录失败") : loginByKey(r, "one_click:" + r.get("token"));
            case "sms_code":
                return smsCode(r);
            case "password_reset":
                return passwordReset(r);
            case "adview":
            case "open_close":
                return ok();
        }
        Account a = accounts.get(r.get("user.id"));
        if (a == null || empty(a.token) || !a.token.equals(r.get("user.token"))) {
            return error("登录已失效，请重新登录");
        }
        switch (endpoint) {
            case "mobile":
                return bindPhone(r, a);
            case "password_change":
                return passwordChange(r, a);
            case "real_name":
                return realName(r, a);
            case "weixin_auth":
                return empty(r.get("weixin.code")) ? error("微信授权失败") : ok();
            case "role":
                if (empty(r.get("role.id")) || empty(r.get("role.server"))) {
                    return error("角色信息不完整");
                }
                a.roles.add(r.json.getAsJsonObject("role"));
                return ok();
            case "subscribe":
                return subscribe(a);
            case "order":
            case "coin_order":
                return createOrder(r, a, endpoint.startsWith("coin"));
            default:
                Order o = orders.get(r.get("order.id"));
                if (o == null || !o.uid.equals(a.uid)) {
                    return error("订单不存在");
                }
                return endpoint.endsWith("_extra") ? orderExtra(r, o) : orderCheck(o);
        }
    }

    // the key of the app the request names, else of its user's app; null when it names no app held here
    private String key(Call r) {
        Account a = accounts.get(text(r.get("user.id")));
        App app = apps.get(empty(r.get("app.id")) && a != null ? a.appId : text(r.get("app.id")));
        return app == null ? null : app.key;
    }

    private JsonObject init(Call r) {
        String appId = r.get("app.id");
        App app = apps.get(appId);
        if (app == null) {
            return error("应用不存在: " + appId);
        }
        JsonObject answer = ok();
        if (!empty(app.redirect) && !app.redirect.equals(r.url)) {
            answer.addProperty("url", app.redirect);
        }
        JsonObject server = new JsonObject();
        server.addProperty("env", app.env);
        server.addProperty("version", "1.0.0");
        server.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        answer.add("server", server);
        JsonObject device = new JsonObject();
        // A new device id is made up when the request sends none. It is not remembered, so each
        // such init gets a different id.
        device.addProperty("id", empty(r.get("device.id")) ? "dev" + Math.abs(random.nextLong()) : r.get("device.id"));
        answer.add("device", device);
        JsonObject api = new JsonObject();
        for (String e : ENDPOINTS) {
            api.addProperty(e, BASE + e);
        }
        answer.add("api_list", api);
        answer.add("config", app.config.deepCopy());
        answer.add("actions", app.actions.deepCopy());
        JsonObject aliyun = new JsonObject();
        aliyun.addProperty("one_click_secret", app.oneClickSecret);
        JsonObject extend = new JsonObject();
        extend.add("aliyun", aliyun);
        answer.add("extend", extend);
        return answer;
    }

    private JsonObject loginGuest(Call r) {
        String openId = r.get("oauth.open_id");
        if (!empty(openId)) {
            return loginByKey(r, "oauth:" + openId);
        }
        Account a = newAccount(r.get("app.id"), "");
        a.name = "g" + a.uid;
        a.password = randomText(8);
        return loginAnswer(r, a, true);
    }

    private JsonObject login(Call r) {
        Account a = accountByName(text(r.get("username")));
        if (a == null) {
            return error("账号不存在");
        }
        if (!a.password.equals(r.get("password"))) {
            return error("账号或密码错误");
        }
        a.token = randomText(32);
        return loginAnswer(r, a, false);
    }

    private JsonObject register(Call r) {
        String name = text(r.get("username"));
        if (name.isEmpty() || empty(r.get("password"))) {
            return error("用户名或密码不能为空");
        }
        if (accountByName(name) != null) {
            return error("该用户名已被注册");
        }
        Account a = newAccount(r.get("app.id"), name);
        a.password = r.get("password");
        return loginAnswer(r, a, true);
    }

    // the saved account's token; a fresh start sends no user id, only the saved name
    private JsonObject loginToken(Call r) {
        Account a = empty(r.get("user.id")) ? accountByName(text(r.get("username"))) : accounts.get(r.get("user.id"));
        if (a == null || empty(a.token) || !a.token.equals(r.get("user.token"))) {
            return error("登录已失效，请重新登录");
        }
        return loginAnswer(r, a, false);
    }

    private JsonObject loginMobile(Call r) {
        String phone = text(r.get("mobile"));
        if (!useSmsCode(phone, r.get("sms_code"), "login")) {
            return error("验证码错误或已过期");
        }
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                a.token = randomText(32);
                return loginAnswer(r, a, false);
            }
        }
        Account a = newAccount(r.get("app.id"), phone);
        a.phone = phone;
        a.password = randomText(8);
        return loginAnswer(r, a, true);
    }

    // accounts found by an outside key (WeChat code, one-click token, channel open id), made on first use
    private JsonObject loginByKey(Call r, String key) {
        for (Account a : accounts.values()) {
            if (a.key.equals(key)) {
                a.token = randomText(32);
                return loginAnswer(r, a, false);
            }
        }
        Account a = newAccount(r.get("app.id"), "");
        a.name = "u" + a.uid;
        a.key = key;
        a.password = randomText(8);
        return loginAnswer(r, a, true);
    }

    private JsonObject smsCode(Call r) {
        String phone = text(r.get("mobile"));
        if (!phone.matches("1[3-9]\\d{9}")) {
            return error("手机号格式不正确");
        }
        String purpose = text(r.get("purpose"));
        if (!Arrays.asList("login", "bind_phone", "forget_pwd").contains(purpose)) {
            return error("短信用途不正确");
        }
        // Nothing is sent to the phone, and a new request replaces any earlier code for that
        // number, whatever its purpose.
        SmsCode c = new SmsCode();
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.purpose = purpose;
        c.expires = System.currentTimeMillis() + smsCodeMillis;
        smsCodes.put(phone, c);
        return ok();
    }

    private JsonObject passwordReset(Call r) {
        String phone = text(r.get("mobile"));
        Account found = null;
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                found = a;
            }
        }
        if (found == null) {
            return error("该手机号未绑定账号");
        }
        if (empty(r.get("new_password"))) {
            return error("新密码不能为空");
        }
        if (!useSmsCode(phone, r.get("sms_code"), "forget_pwd")) {
            return error("验证码错误或已过期");
        }
        found.password = r.get("new_password");
        JsonObject answer = ok();
        JsonObject user = new JsonObject();
        user.addProperty("name", found.name);
        answer.add("user", user);
        return answer;
    }

    private JsonObject bindPhone(Call r, Account a) {
        String phone = text(r.get("mobile"));
        for (Account other : accounts.values()) {
            if (other != a && other.phone.equals(phone)) {
                return error("该手机号已绑定其他账号");
            }
        }
        if (!useSmsCode(phone, r.get("sms_code"), "bind_phone")) {
            return error("验证码错误或已过期");
        }
        a.phone = phone;
        return ok();
    }

    private JsonObject passwordChange(Call r, Account a) {
        if (!a.password.equals(r.get("old_password"))) {
            return error("原密码错误");
        }
        if (empty(r.get("new_password"))) {
            return error("新密码不能为空");
        }
        a.password = r.get("new_password");
        return ok();
    }

    private JsonObject realName(Call r, Account a) {
        if (empty(r.get("real_name"))) {
            return error("请填写真实姓名");
        }
        // Only the form of the ID number is checked (17 digits then a digit or X, or 15 digits);
        // no identity service is asked.
        if (!text(r.get("real_id")).matches("\\d{17}[\\dXx]|\\d{15}")) {
            return error("身份证号码不正确");
        }
        a.realName = r.get("real_name");
        a.realId = r.get("real_id");
        return ok();
    }

    private JsonObject subscribe(Account a) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "mqtt");
        payload.addProperty("ip", brokerHost);
        payload.addProperty("port", String.valueOf(brokerPort));
        payload.addProperty("username", a.uid);
        payload.addProperty("password", a.token);
        payload.addProperty("client_id", "wy_" + a.uid);
        payload.addProperty("keep_alive", "60");
        JsonArray topics = new JsonArray();
        topics.add(topic("wy/" + a.appId + "/all", ""));
        topics.add(topic("wy/" + a.appId + "/user/" + a.uid, "exit"));
        payload.add("topics", topics);
        JsonObject answer = ok();
        answer.add("payload", payload);
        return answer;
    }

    private JsonObject createOrder(Call r, Account a, boolean coin) {
        double amount;
        try {
            amount = Double.parseDouble(text(r.get("order.amount")));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return error("订单金额不正确");
        }
        Order o = new Order();
        // The counter is padded to four digits, so the first order's id ends in 0001; the ids are
        // unique only within one run.
        o.id = "WY" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        o.uid = a.uid;
        o.amount = r.get("order.amount");
        o.subject = text(r.get("order.item"));
        o.coin = coin;
        o.request = r.json;
        orders.put(o.id, o);
        JsonObject order = new JsonObject();
        order.addProperty("id", o.id);
        order.addProperty("amount", o.amount);
        order.addProperty("item", o.subject);
        JsonArray methods = app(a.appId).payMethods.deepCopy();
        for (JsonElement m : methods) {
            String type = m.getAsJsonObject().get("type").getAsString();
            // Each pay method points at the /pay/ page here, which only shows that the order is
            // waiting for payment.
            m.getAsJsonObject().addProperty("order_url", "https://api.host-one.example/pay/" + type + "?order=" + o.id);
        }
        order.add("pay_method", methods);
        JsonObject answer = ok();
        answer.add("order", order);
        return answer;
    }

    private JsonObject orderExtra(Call r, Order o) {
        o.payMethod = text(r.get("order.pay_method"));
        return ok();
    }

    // api/pay/v1/ali/asdk and ali/tx/asdk: the Alipay app-pay parameters of the order the URL-encoded JSON names,
    // in plain JSON (ResultContent)
    private MockResponse alipayInit(String path, RecordedRequest request) {
        JsonObject json;
        try {
            json = JsonParser.parseString(URLDecoder.decode(request.getBody().readUtf8(), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            json = new JsonObject();
        }
        Call call = new Call(path.contains("/tx/") ? "tx_alipay_init" : "alipay_init", json);
        calls.add(call);
        notifyAll();
        Order o = orders.get(call.get("order.id"));
        JsonObject answer = o == null ? error("订单不存在") : ok();
        if (o != null) {
            JsonObject data = new JsonObject();
            data.addProperty("payParam", "out_trade_no=" + o.id + "&total_amount=" + o.amount + "&subject=" + o.subject);
            answer.add("data", data);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }

    private JsonObject orderCheck(Order o) {
        JsonObject order = new JsonObject();
        order.addProperty("id", o.id);
        order.addProperty("pay_status", o.paid ? "1" : "0");
        order.addProperty("trade_status", o.paid ? "1" : "0");
        JsonObject answer = ok();
        answer.add("order", order);
        return answer;
    }

    private JsonObject loginAnswer(Call r, Account a, boolean created) {
        if (!empty(r.get("app.id"))) {
            a.appId = r.get("app.id");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", a.uid);
        user.addProperty("name", a.name);
        user.addProperty("token", a.token);
        user.addProperty("created", created ? "1" : "0");
        if (created) {
            user.addProperty("password", a.password);
        }
        JsonObject answer = ok();
        answer.add("user", user);
        answer.add("actions", app(a.appId).loginActions.deepCopy());
        return answer;
    }

    private Account newAccount(String appId, String name) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name;
        a.password = "";
        a.token = randomText(32);
        a.appId = text(appId);
        accounts.put(a.uid, a);
        return a;
    }

    // a code is good once, before it expires, for the purpose it was sent for
    private boolean useSmsCode(String phone, String code, String purpose) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code) || !c.purpose.equals(purpose)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static JsonObject topic(String name, String unsubscribe) {
        JsonObject t = new JsonObject();
        t.addProperty("topic", name);
        t.addProperty("qos", "1");
        t.addProperty("unsubscribe", unsubscribe);
        return t;
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        return sb.toString();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("errmsg", msg);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
