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

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (Boolean.getBoolean(DOWN_PROP)) {
            exchange.close();
            return;
        }
        byte[] out;
        String type = "text/html; charset=utf-8";
        int code = 200;
        try {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            String ac = query.getOrDefault("ac", "");
            JsonObject params = parse(AuthcodeUtils.authcodeDecode(
                    decode(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("params")), KEY));
            String sid = sid(params, exchange.getRequestHeaders());
            User me = sessions.get(sid);
            if (path.equals("api.php") && !ac.equals("pay")) {
                JsonObject reply = params == null ? answer(null, "参数错误") : api(ac, params, me, sid);
                out = URLEncoder.encode(AuthcodeUtils.authcodeEncode(reply.toString(), KEY), "UTF-8").getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (path.equals("index.php") && ac.equals("yhqpic")) {
                // the coupon picture: one red pixel
                out = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN44WMLAAORAXIcy3MUAAAAAElFTkSuQmCC");
                type = "image/png";
            } else if (path.equals("api.php") || path.equals("index.php")) {
                out = page(ac, query, params, me).getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject api(String ac, JsonObject params, User me, String sid) {
        JsonObject in = params.has("info") ? params.getAsJsonObject("info") : params.has("userInfo") ? params.getAsJsonObject("userInfo") : new JsonObject();
        String name = field(in, "userName"), password = field(in, "password"), codeIn = field(in, "code");
        User user = users.get(name);
        switch (ac) {
            case "version":
                return field(params.getAsJsonObject("gameInfo"), "gameId").matches("\\d+") ? answer(init(), "") : answer(null, "游戏不存在");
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
                        : user != null || byPhone && byPhone(name) != null ? "该账号已被注册"
                        : !password.matches(PASSWORD) ? "密码须为6到20位"
                        : byPhone && !useCode(name, codeIn) ? "验证码错误" : null;
                if (bad != null) {
                    return answer(null, bad);
                }
                user = create(name, password);
                user.phone = byPhone ? name : "";
                return answer(ac.equals("quickreg") ? login(user, true) : userInfo(user), "注册成功");
            }
            case "login": {
                if ("phone".equals(field(in, "regType"))) {
                    if (!useCode(name, codeIn)) {
                        return answer(null, "验证码错误或已失效");
                    }
                    user = byPhone(name) != null ? byPhone(name) : user != null ? user : create(name, "");
                    user.phone = user.phone.isEmpty() ? name : user.phone;
                    return answer(login(user, true), "登录成功");
                }
                // quick registration and WeChat (openId) logins create the account on first use
                String regType = field(in, "regType");
                if (user == null && !name.isEmpty() && !password.isEmpty() && (regType.equals("quickreg") || regType.equals("weixin") || !field(in, "openId").isEmpty())) {
                    user = create(name, password);
                }
                return user == null ? answer(null, "用户不存在") : password.isEmpty() || !password.equals(user.password)
                        ? answer(null, "账户或密码错误，请重试") : answer(login(user, true), "登录成功");
            }
            case "forget": {
                user = byPhone(field(in, "contact"));
                String bad = user == null ? "该手机号或邮箱未绑定账号" : !password.matches(PASSWORD) ? "密码须为6到20位"
                        : !useCode(field(in, "contact"), codeIn) ? "验证码错误" : null;
                if (bad != null) {
                    return answer(null, bad);
                }
                user.password = password;
                user.sid = null; // a new password ends the account's session
                return answer(object("userName", user.name), "密码已重置");
            }
            case "checklogin": {
                JsonObject reply = me == null ? answer(null, EXPIRED) : answer(checkState(me, sid), "");
                reply.addProperty("code", me == null ? "1184" : "0");
                return reply;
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
                JsonObject data = object("showpopup", me.yhqShown ? "false" : "true", "dumpUrl", base + "index.php?ac=yhq",
                        "yhqPopupPic", base + "index.php?ac=yhqpic");
                me.yhqShown = true; // the coupon popup shows once for each account
                return answer(data, "");
            }
            case "account": {
                JsonArray picked = new JsonArray();
                for (JsonElement sub : me.subs) {
                    if (field(sub.getAsJsonObject(), "id").equals(field(in, "id"))) {
                        picked.add(sub);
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
        for (String op : new String[]{"my", "kefu", "news", "paylog", "gift"}) {
            ball.addProperty(op, "yes");
            ball.addProperty(op + "Url", base + "index.php?ac=float&op=" + op);
        }
        int number = nextUid;
        while (users.containsKey("yx" + number)) {
            number++;
        }
        JsonObject baseInfo = object("autoPass", "yes", "bindPhone", "tips", "bindAuthentication", "tips", "notice", "yes",
                "noticeUrl", base + "index.php?ac=notice", "quickReg", "yes", "quickName", "yx" + number, "checkloginTime", "5");
        baseInfo.add("floatBall", ball);
        JsonObject data = object("isUpdate", "no", "updateUrl", "", "agreement", base + "index.php?ac=help&op=agreement",
                "privacyPolicy", base + "index.php?ac=help&op=privacy");
        data.add("baseInfo", baseInfo);
        data.add("mobileAddr", list(object("code", "86", "name", "中国", "orderBy", "1")));
        data.add("share", new JsonArray());
        data.add("login", list(object("type", "account"), object("type", "phone"), object("type", "try"), object("type", "weixin")));
        data.add("payInfo", list(object("type", "alipay"), object("type", "weixin")));
        return data;
    }

    /** The pages the WebViews load (game, float menu, notice, help, coupon, pay). */
    private String page(String ac, Map<String, String> query, JsonObject params, User me) {
        String who = me == null ? "未登录" : esc(me.name) + "（UID " + me.uid + "）";
        switch (ac) {
            case "play":
                return html("游戏 " + esc(query.getOrDefault("id", "")), "<p>" + who + "</p>"
                        + "<button onclick=\"SDK.onAccountLogoutAction()\">切换账号</button> "
                        + "<button onclick=\"SDK.onFloatStatusAction(true)\">悬浮球</button> "
                        + "<a href=\"http://www.game-portal.example/index.php?ac=logout&refer=" + base + "\">退出</a>");
            case "float": { // the float ball's menu pages; each shows the account and its orders
                String op = query.getOrDefault("op", "");
                if (op.equals("logout") && me != null) {
                    me.sid = null;
                }
                return html("float " + esc(op), "<p>" + who + "</p>" + (me == null ? "" : "<p>" + esc(userInfo(me).toString())
                        + "</p><p>" + esc(me.orders.toString()) + "</p><a href=\"" + base + "index.php?ac=float&op=logout\">退出登录</a>"));
            }
            case "pay":
                return pay(query, params, me);
            default: // notice, help, yhq (coupon): a page closed by its ac=dismiss link
                return html(esc(ac + " " + query.getOrDefault("op", "")), "<p>" + who + "</p><a href=\"" + base + "index.php?ac=dismiss\">关闭</a>");
        }
    }

    /** ac=pay: the posted order makes a pay page; ?order=NO marks that order paid. */
    private String pay(Map<String, String> query, JsonObject params, User me) {
        if (me == null) {
            return html("支付", done("fail", "", EXPIRED));
        }
        for (JsonElement order : me.orders) {
            if (field(order.getAsJsonObject(), "orderNo").equals(query.get("order"))) {
                order.getAsJsonObject().addProperty("status", "paid");
                return html("支付成功", done("success", query.get("order"), ""));
            }
        }
        JsonObject in = params == null || !params.has("info") ? new JsonObject() : params.getAsJsonObject("info");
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
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.name = name;
        user.password = password;
        users.put(name, user);
        addSub(user, "");
        return user;
    }

    private void addSub(User user, String name) {
        user.subs.add(object("id", String.valueOf(nextSub++), "uid", user.uid, "gameId", "", "name", name,
                "startTime", String.valueOf(System.currentTimeMillis() / 1000), "endTime", "", "sellMoney", "0", "status", "no"));
    }

    /** A login starts a new session, which ends the account's older one; auth keeps the current one. */
    private JsonObject login(User user, boolean fresh) {
        if (fresh) {
            user.sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            user.loginAt = System.currentTimeMillis();
            sessions.put(user.sid, user);
        }
        JsonObject data = new JsonObject();
        data.add("cookies", list(object("name", "yyj_auth", "value", user.sid), object("name", "yyj_uid", "value", user.uid)));
        data.add("userInfo", userInfo(user));
        return data;
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (!phone.isEmpty() && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userInfo(User user) {
        return object("uid", user.uid, "userName", user.name, "realName", user.realName, "idCard", user.idCard, "age", age(user.idCard), "telphone", user.phone);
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
    private static String sid(JsonObject params, Headers headers) {
        StringBuilder all = new StringBuilder();
        if (params != null && params.has("cookies") && params.get("cookies").isJsonArray()) {
            for (JsonElement cookie : params.getAsJsonArray("cookies")) {
                all.append(field(cookie.getAsJsonObject(), "name")).append('=').append(field(cookie.getAsJsonObject(), "value")).append(';');
            }
        }
        if (headers != null) {
            all.append(headers.getFirst("cookies")).append(';').append(headers.getFirst("Cookie"));
        }
        for (String cookie : all.toString().split("[;&]")) {
            String[] kv = cookie.trim().split("=", 2);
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
        JsonObject reply = object("status", data == null ? "error" : "success", "message", message);
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        } else {
            reply.addProperty("data", data == null ? "" : data.toString());
        }
        return reply;
    }

    private static JsonObject object(String... kv) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            json.addProperty(kv[i], kv[i + 1]);
        }
        return json;
    }

    private static JsonArray list(JsonObject... items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static String field(JsonObject json, String key) {
        return json == null || !json.has(key) || json.get(key).isJsonNull() ? "" : json.get(key).getAsString();
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Splits a query or form body; values stay encoded. */
    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String kv : text == null ? new String[0] : text.split("&")) {
            String[] pair = kv.split("=", 2);
            fields.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return fields;
    }

    /** "params" arrives encoded twice (HttpRequest.put, then the form body) or, from the pay WebView, raw. */
    private static String decode(String value) {
        while (value != null && value.contains("%")) {
            value = URLDecoder.decode(value, StandardCharsets.UTF_8);
        }
        return value;
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
