/*
 * Stand-in for the SDK's sign-in and game server, which no registry serves: the api.php?ac=... calls
 * of HttpModel and the index.php?ac=... pages the WebViews load, written from the SDK's callers.
 * A request's form field "params" holds authcode-encoded JSON (AuthcodeUtils, key Config.SIGN_KEY);
 * an answer is the URL-encoded, authcode-encoded JSON {status, message, data}. Users, sessions,
 * sub-accounts and orders live in memory; the codes it "texts" are kept for lastCode.
 */
package stubs.server;

import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SdkServer {

    /** Config.SIGN_KEY's value; Config itself is not loaded, as it needs an Android sandbox. */
    static final String KEY = "123";
    /** System properties, so every class loader (each Robolectric sandbox) sees one server. */
    private static final String URL_PROP = "stubs.server.url", CODE_PROP = "stubs.server.code.", DOWN_PROP = "stubs.server.down", EXPIRED = "登录已失效，请重新登录";
    private static final String PHONE = "1\\d{10}", PASSWORD = "\\S{6,20}";

    private final String base;
    private final Map<String, User> users = new HashMap<>();    // by user name
    private final Map<String, User> sessions = new HashMap<>(); // by auth cookie, old ones too
    private final Random random = new Random();
    private int nextUid = 10001, nextSub = 1, nextOrder = 1;

    static class User {
        String uid, name, password, phone = "", realName = "", idCard = "", sid;
        long loginAt;
        boolean yhqShown;
        JsonArray subs = new JsonArray(), orders = new JsonArray();
    }

    private SdkServer(String base) {
        this.base = base;
    }

    /** Starts the server once per JVM (127.0.0.1, a free port) and returns "http://127.0.0.1:PORT/". */
    public static String start() {
        synchronized (System.getProperties()) {
            String url = System.getProperty(URL_PROP);
            if (url != null) {
                return url;
            }
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
                SdkServer server = new SdkServer(url);
                http.createContext("/", server::handle);
                // started from a daemon thread, so its dispatcher thread (which runs handle) is a daemon too
                Thread starter = new Thread(http::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(URL_PROP, url);
            return url;
        }
    }

    /** While down, each request's connection is closed unanswered, as when the host can't be reached. */
    public static void down(boolean down) {
        System.setProperty(DOWN_PROP, String.valueOf(down));
    }

    /** The code last sent to a phone or address, as its owner reads the text message; null if none. */
    public static String lastCode(String contact) {
        return System.getProperty(CODE_PROP + contact);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (Boolean.getBoolean(DOWN_PROP)) {
            ex.close();
            return;
        }
        byte[] out;
        String type = "text/html; charset=utf-8";
        int code = 200;
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            String ac = q.getOrDefault("ac", "");
            JsonObject p = parse(AuthcodeUtils.authcodeDecode(
                    decode(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("params")), KEY));
            String sid = sid(p, ex.getRequestHeaders());
            User me = sessions.get(sid);
            if (path.equals("api.php") && !ac.equals("pay")) {
                JsonObject a = p == null ? answer(null, "参数错误") : api(ac, p, me, sid);
                out = URLEncoder.encode(AuthcodeUtils.authcodeEncode(a.toString(), KEY), "UTF-8").getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (path.equals("index.php") && ac.equals("yhqpic")) {
                // the coupon picture: one red pixel
                out = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN44WMLAAORAXIcy3MUAAAAAElFTkSuQmCC");
                type = "image/png";
            } else if (path.equals("api.php") || path.equals("index.php")) {
                out = page(ac, q, p, me).getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject api(String ac, JsonObject p, User me, String sid) {
        JsonObject in = p.has("info") ? p.getAsJsonObject("info") : p.has("userInfo") ? p.getAsJsonObject("userInfo") : new JsonObject();
        String name = field(in, "userName"), password = field(in, "password"), codeIn = field(in, "code");
        User u = users.get(name);
        switch (ac) {
            case "version":
                return field(p.getAsJsonObject("gameInfo"), "gameId").matches("\\d+") ? answer(init(), "") : answer(null, "游戏不存在");
            case "captcha": {
                String contact = field(in, "contact");
                if ("email".equals(field(in, "type")) ? !contact.contains("@") : !contact.matches(PHONE)) {
                    return answer(null, "请输入正确的手机号或邮箱");
                }
                System.setProperty(CODE_PROP + contact, String.format("%06d", random.nextInt(1000000)));
                return answer("", "验证码已发送至" + contact);
            }
            case "register":
            case "quickreg": {
                boolean byPhone = !codeIn.isEmpty() || "phone".equalsIgnoreCase(field(in, "regType"));
                String bad = !name.matches(byPhone ? PHONE : "\\S{4,20}") ? (byPhone ? "请输入正确的手机号" : "用户名须为4到20位")
                        : u != null || byPhone && byPhone(name) != null ? "该账号已被注册"
                        : !password.matches(PASSWORD) ? "密码须为6到20位"
                        : byPhone && !useCode(name, codeIn) ? "验证码错误" : null;
                if (bad != null) {
                    return answer(null, bad);
                }
                u = create(name, password);
                u.phone = byPhone ? name : "";
                return answer(ac.equals("quickreg") ? login(u, true) : userInfo(u), "注册成功");
            }
            case "login": {
                if ("phone".equals(field(in, "regType"))) {
                    if (!useCode(name, codeIn)) {
                        return answer(null, "验证码错误或已失效");
                    }
                    u = byPhone(name) != null ? byPhone(name) : u != null ? u : create(name, "");
                    u.phone = u.phone.isEmpty() ? name : u.phone;
                    return answer(login(u, true), "登录成功");
                }
                // quick registration and WeChat (openId) logins create the account on first use
                String rt = field(in, "regType");
                if (u == null && !name.isEmpty() && !password.isEmpty() && (rt.equals("quickreg") || rt.equals("weixin") || !field(in, "openId").isEmpty())) {
                    u = create(name, password);
                }
                return u == null ? answer(null, "用户不存在") : password.isEmpty() || !password.equals(u.password)
                        ? answer(null, "账户或密码错误，请重试") : answer(login(u, true), "登录成功");
            }
            case "forget": {
                u = byPhone(field(in, "contact"));
                String bad = u == null ? "该手机号或邮箱未绑定账号" : !password.matches(PASSWORD) ? "密码须为6到20位"
                        : !useCode(field(in, "contact"), codeIn) ? "验证码错误" : null;
                if (bad != null) {
                    return answer(null, bad);
                }
                u.password = password;
                u.sid = null; // a new password ends the account's session
                return answer(object("userName", u.name), "密码已重置");
            }
            case "checklogin": {
                JsonObject a = me == null ? answer(null, EXPIRED) : answer(checkState(me, sid), "");
                a.addProperty("code", me == null ? "1184" : "0");
                return a;
            }
            default:
                break;
        }
        // the calls below need the session cookie the login set
        if (me == null || !sid.equals(me.sid)) {
            return answer(null, EXPIRED);
        }
        if (!field(in, "uid").isEmpty() && !field(in, "uid").equals(me.uid)) {
            return answer(null, "账号信息不符");
        }
        String bad = null, to = field(in, "to"), op = field(in, "op");
        switch (ac) {
            case "auth":
                return answer(login(me, false), "登录成功");
            case "idcard":
                bad = !me.idCard.isEmpty() ? "该账号已实名认证" : !field(in, "realName").matches("[\\p{IsHan}·]{2,15}")
                        || !validIdCard(field(in, "idCard")) ? "姓名或身份证号码不正确" : null;
                if (bad == null) {
                    me.realName = field(in, "realName");
                    me.idCard = field(in, "idCard").toUpperCase();
                }
                return bad != null ? answer(null, bad) : answer(userInfo(me), "认证成功");
            case "user":
                bad = !to.matches(PHONE) ? "请输入正确的手机号" : byPhone(to) != null && byPhone(to) != me ? "该手机号已绑定其他账号"
                        : !useCode(to, codeIn) ? "验证码错误" : null;
                if (bad == null) {
                    me.phone = to;
                }
                return bad != null ? answer(null, bad) : answer(userInfo(me), "绑定成功");
            case "role":
                if (field(in, "roleId").isEmpty() || field(in, "roleName").isEmpty()) {
                    return answer(null, "角色信息不完整");
                }
                return answer("", "角色信息已上报");
            case "checkyhq": {
                JsonObject d = object("showpopup", me.yhqShown ? "false" : "true", "dumpUrl", base + "index.php?ac=yhq",
                        "yhqPopupPic", base + "index.php?ac=yhqpic");
                me.yhqShown = true; // the coupon popup shows once for each account
                return answer(d, "");
            }
            case "account": {
                JsonArray picked = new JsonArray();
                for (JsonElement e : me.subs) {
                    if (field(e.getAsJsonObject(), "id").equals(field(in, "id"))) {
                        picked.add(e);
                    }
                }
                boolean named = op.equals("add") || op.equals("edit"), byId = op.equals("detail") || op.equals("edit");
                if (named && field(in, "name").isEmpty() || byId && picked.isEmpty()) {
                    return answer(null, named && field(in, "name").isEmpty() ? "请输入小号名称" : "小号不存在");
                }
                if (op.equals("add")) {
                    addSub(me, field(in, "name"));
                } else if (op.equals("edit")) {
                    picked.get(0).getAsJsonObject().addProperty("name", field(in, "name"));
                }
                // add, edit and list answer the whole list, detail the one sub-account
                return answer(op.equals("detail") ? picked : me.subs, "");
            }
            default:
                return answer(null, "未知接口 " + ac);
        }
    }

    /** checklogin's data.status as SdkCenter reads it (it tests "idcord", not "idcard"). */
    private JsonObject checkState(User me, String sid) {
        if (!sid.equals(me.sid)) {
            return object("status", "logout", "tips", "账号已在别处登录或密码已修改，请重新登录");
        }
        if (me.idCard.isEmpty()) {
            return object("status", "idcord", "tips", "根据国家规定，游戏需实名认证");
        }
        if (Integer.parseInt(age(me.idCard)) < 18) {
            return object("status", "close", "tips", "未成年人当前时段不可游戏");
        }
        if (me.phone.isEmpty()) {
            return object("status", "phone", "tips", "为了账号安全，请绑定手机号");
        }
        long minutes = (System.currentTimeMillis() - me.loginAt) / 60000;
        return minutes >= 60 ? object("status", "tips", "tips", "您已连续游戏" + minutes + "分钟，请注意休息") : object("status", "normal", "tips", "");
    }

    private JsonObject init() {
        JsonObject ball = object("status", "yes");
        for (String m : new String[]{"my", "kefu", "news", "paylog", "gift"}) {
            ball.addProperty(m, "yes");
            ball.addProperty(m + "Url", base + "index.php?ac=float&op=" + m);
        }
        int n = nextUid;
        while (users.containsKey("yx" + n)) {
            n++;
        }
        JsonObject baseInfo = object("autoPass", "yes", "bindPhone", "tips", "bindAuthentication", "tips", "notice", "yes",
                "noticeUrl", base + "index.php?ac=notice", "quickReg", "yes", "quickName", "yx" + n, "checkloginTime", "5");
        baseInfo.add("floatBall", ball);
        JsonObject d = object("isUpdate", "no", "updateUrl", "", "agreement", base + "index.php?ac=help&op=agreement",
                "privacyPolicy", base + "index.php?ac=help&op=privacy");
        d.add("baseInfo", baseInfo);
        d.add("mobileAddr", list(object("code", "86", "name", "中国", "orderBy", "1")));
        d.add("share", new JsonArray());
        d.add("login", list(object("type", "account"), object("type", "phone"), object("type", "try"), object("type", "weixin")));
        d.add("payInfo", list(object("type", "alipay"), object("type", "weixin")));
        return d;
    }

    /** The pages the WebViews load (game, float menu, notice, help, coupon, pay). */
    private String page(String ac, Map<String, String> q, JsonObject p, User me) {
        String who = me == null ? "未登录" : esc(me.name) + "（UID " + me.uid + "）";
        switch (ac) {
            case "play":
                return html("游戏 " + esc(q.getOrDefault("id", "")), "<p>" + who + "</p>"
                        + "<button onclick=\"SDK.onAccountLogoutAction()\">切换账号</button> "
                        + "<button onclick=\"SDK.onFloatStatusAction(true)\">悬浮球</button> "
                        + "<a href=\"http://www.game-portal.example/index.php?ac=logout&refer=" + base + "\">退出</a>");
            case "float": { // the float ball's menu pages; each shows the account and its orders
                String op = q.getOrDefault("op", "");
                if (op.equals("logout") && me != null) {
                    me.sid = null;
                }
                return html("float " + esc(op), "<p>" + who + "</p>" + (me == null ? "" : "<p>" + esc(userInfo(me).toString())
                        + "</p><p>" + esc(me.orders.toString()) + "</p><a href=\"" + base + "index.php?ac=float&op=logout\">退出登录</a>"));
            }
            case "pay":
                return pay(q, p, me);
            default: // notice, help, yhq (coupon): a page closed by its ac=dismiss link
                return html(esc(ac + " " + q.getOrDefault("op", "")), "<p>" + who + "</p><a href=\"" + base + "index.php?ac=dismiss\">关闭</a>");
        }
    }

    /** ac=pay: the posted order makes a pay page; ?order=NO marks that order paid. */
    private String pay(Map<String, String> q, JsonObject p, User me) {
        if (me == null) {
            return html("支付", done("fail", "", EXPIRED));
        }
        for (JsonElement o : me.orders) {
            if (field(o.getAsJsonObject(), "orderNo").equals(q.get("order"))) {
                o.getAsJsonObject().addProperty("status", "paid");
                return html("支付成功", done("success", q.get("order"), ""));
            }
        }
        JsonObject in = p == null || !p.has("info") ? new JsonObject() : p.getAsJsonObject("info");
        if (!field(in, "money").matches("\\d+(\\.\\d{1,2})?")) {
            return html("支付", done("fail", "", "订单参数错误"));
        }
        String no = "P" + System.currentTimeMillis() + nextOrder++;
        me.orders.add(object("orderNo", no, "goodsName", field(in, "goodsName"), "money", field(in, "money"),
                "cpOrderId", field(in, "cpOrderId"), "status", "unpaid"));
        return html("支付", "<p>" + esc(field(in, "goodsName")) + " ￥" + field(in, "money") + "</p><p>订单 " + no + "</p>"
                + "<p><a href=\"alipays://platformapi/startapp?saId=10000007&orderNo=" + no + "\">支付宝支付</a></p>"
                + "<p><a href=\"weixin://wap/pay?orderNo=" + no + "\">微信支付</a></p>"
                + "<p><a href=\"" + base + "api.php?ac=pay&order=" + no + "\">我已支付</a></p>");
    }

    /** Calls the pay bridge: SdkJs.payCompletion(status, orderId, msg), or PayJs.payCompletion(msg). */
    private static String done(String status, String order, String msg) {
        return "<script>try{SDK.payCompletion('" + status + "','" + order + "','" + msg + "')}catch(e){SDK.payCompletion('"
                + (status.equals("success") ? status : msg) + "')}</script>";
    }

    private User create(String name, String password) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.name = name;
        u.password = password;
        users.put(name, u);
        addSub(u, "");
        return u;
    }

    private void addSub(User u, String name) {
        u.subs.add(object("id", String.valueOf(nextSub++), "uid", u.uid, "gameId", "", "name", name,
                "startTime", String.valueOf(System.currentTimeMillis() / 1000), "endTime", "", "sellMoney", "0", "status", "no"));
    }

    /** A login starts a new session, which ends the account's older one; auth keeps the current one. */
    private JsonObject login(User u, boolean fresh) {
        if (fresh) {
            u.sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            u.loginAt = System.currentTimeMillis();
            sessions.put(u.sid, u);
        }
        JsonObject d = new JsonObject();
        d.add("cookies", list(object("name", "yyj_auth", "value", u.sid), object("name", "yyj_uid", "value", u.uid)));
        d.add("userInfo", userInfo(u));
        return d;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userInfo(User u) {
        return object("uid", u.uid, "userName", u.name, "realName", u.realName, "idCard", u.idCard, "age", age(u.idCard), "telphone", u.phone);
    }

    /** A code is good once, for the contact it was sent to. */
    private boolean useCode(String contact, String code) {
        if (code.isEmpty() || !code.equals(lastCode(contact))) {
            return false;
        }
        System.clearProperty(CODE_PROP + contact);
        return true;
    }

    /** The session cookie: the "auth" cookie of the params' cookies, or of the cookies/Cookie headers. */
    private static String sid(JsonObject p, Headers h) {
        StringBuilder all = new StringBuilder();
        if (p != null && p.has("cookies") && p.get("cookies").isJsonArray()) {
            for (JsonElement c : p.getAsJsonArray("cookies")) {
                all.append(field(c.getAsJsonObject(), "name")).append('=').append(field(c.getAsJsonObject(), "value")).append(';');
            }
        }
        if (h != null) {
            all.append(h.getFirst("cookies")).append(';').append(h.getFirst("Cookie"));
        }
        for (String c : all.toString().split("[;&]")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].contains("auth") && !kv[1].isEmpty()) {
                return kv[1];
            }
        }
        return "";
    }

    /** 18 characters, a real birth date, and the check character of GB 11643. */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        try {
            age(id);
        } catch (RuntimeException e) {
            return false;
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static String age(String idCard) {
        return idCard.isEmpty() ? "" : String.valueOf(Period.between(
                LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears());
    }

    /** status "success" with data, or (data null) an error with its message. */
    private static JsonObject answer(Object data, String message) {
        JsonObject a = object("status", data == null ? "error" : "success", "message", message);
        if (data instanceof JsonElement) {
            a.add("data", (JsonElement) data);
        } else {
            a.addProperty("data", data == null ? "" : data.toString());
        }
        return a;
    }

    private static JsonObject object(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonArray list(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static String field(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Splits a query or form body; values stay encoded. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(p[0], p.length > 1 ? p[1] : "");
        }
        return m;
    }

    /** "params" arrives encoded twice (HttpRequest.put, then the form body) or, from the pay WebView, raw. */
    private static String decode(String s) {
        while (s != null && s.contains("%")) {
            s = URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
        return s;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
