// Stand-in for the SDK's platform server (both layers: login/registration, SMS codes, init, account
// and real-name info, orders, products, heartbeat, statistics), in memory, on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jaltano.bnnative.BnFmdsz;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The platform server both SDK layers talk to. Each domain has its own path prefix (see the
 * manifest meta-data): /bn (inner layer, main and spare), /kick, /rn, /tj, /heart, /bntj, /oauth,
 * /pay. Inner-layer replies are {"ret":1 ok | other,"msg","content"}, outer-layer replies
 * {"ret":0 ok | other,"msg","content"}. A request that carries a sign (or must) is checked: md5 of
 * every other parameter's value in sorted key order, then the pay sign key.
 */
public class PlatformServer {

    public static final int DEFAULT_PORT = 17900;
    /** The pay sign key (manifest YH_PAY_SIGN / BN_PAYSIGN) the server signs and checks with. */
    public static final String DEFAULT_PAY_SIGN = "sample_pay_sign";

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String paySign;
    private HttpServer server;
    private int port;

    // settings (before start): init answer and verification rules
    private final Map<String, String> settings = new HashMap<>();
    private boolean switchPay = false;
    private final List<String> products = new ArrayList<>(Arrays.asList("product_1001", "product_1002", "product_1003"));
    private final Map<String, String> redeemCodes = new HashMap<>();
    private final Set<String> activationCodes = new HashSet<>();

    // data
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // uid -> account
    private final Map<String, String> tokens = new HashMap<>();        // token -> uid
    private final Map<String, String> smsCodes = new HashMap<>();      // phone -> last code
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> kicked = new HashSet<>();
    private final Map<String, List<byte[]>> reports = new HashMap<>(); // path -> decoded report data
    private int nextUid = 100001;
    private int nextQuick = 1;
    private int nextOrder = 1;
    private int nextImage = 1;

    static final class Account {
        String uid, name, password, phone = "", realName = "", realId = "";
        boolean visitor, active = true;
        long regTime = System.currentTimeMillis() / 1000;
        int daily;
        String dailyDay = LocalDate.now().toString();
        final Set<Long> dailyMinutes = new HashSet<>(); // the minutes of today's online-clock reports
        final Set<String> owned = new HashSet<>();
    }

    static final class Order {
        String id, uid, cpOrderId, productId, productName, amount, notifyUrl;
        boolean paid, finished;
    }

    public PlatformServer() {
        this(DEFAULT_PAY_SIGN);
    }

    public PlatformServer(String paySign) {
        this.paySign = paySign;
        String[][] defaults = {
                // init: the game's orientation (portrait or landscape; each layer's init answers it in its own code)
                {"orientation", "portrait"}, {"use_one_click_login", "0"}, {"only_phone_login", "0"},
                {"auto_reg", "0"}, {"is_float_show", "1"}, {"close_reg_view", "0"}, {"is_open_redpack", "0"},
                // inner init: update dialog, board dialog, channel switch
                {"update_status", "0"}, {"update_link", ""}, {"update_type", "0"}, {"update_msg", ""},
                {"board_status", "0"}, {"board_msg", ""}, {"board_type", "0"}, {"is_sw_bn", "0"},
                // outer init: service notice, update, channel switch
                {"forceMsg", "0"}, {"boardMsg", ""}, {"isForce", "0"}, {"updateMsg", ""}, {"updateUrl", ""}, {"isSwBn", "0"},
                // outer order: the game's exchange rate on the platform (game currency a yuan); the order request carries none
                {"exchangeRate", "10"},
                // outer init / account info: the game-spirit and SVIP panels (their URLs only when on)
                {"showGameSpirit", "0"}, {"isCollectInfo", "0"},
                // is_verify_v3 of both inits
                {"open", "0"}, {"reg_limit", "0"}, {"reg_limit_day", "15"}, {"fork_limit_pay", "0"},
                {"sdk_real_name", "0"}, {"sdk_visitor_limit", "0"}, {"sdk_child_limit", "0"}, {"sdk_pay_limit", "0"},
                // verify_v3 of the account info
                {"not_verify_limit_witch", "1"}, {"not_verify_limit_hour", "1"}, {"not_verify_tip_min", "10,5"},
                {"child_limit_hour", "1"}, {"child_tip_min", "10,5"}, {"rest_time", "22:00,08:00"},
                {"rest_tip_min", "10"}, {"tip_count", "3"}, {"visitor_free_day", "0"}, {"visitor_tip_cnt", "1"}};
        for (String[] d : defaults) {
            settings.put(d[0], d[1]);
        }
    }

    // ------------------------------------------------------------------ settings and control

    /** An init or verification-rule setting (keys: see the constructor), e.g. set("open", "1"). */
    public synchronized PlatformServer set(String key, String value) {
        settings.put(key, value);
        return this;
    }

    /** Whether pay goes through the platform (inner /api/ysdksw, outer /pay/api/init). */
    public synchronized PlatformServer setSwitchPay(boolean on) {
        switchPay = on;
        return this;
    }

    public synchronized PlatformServer setProducts(String... ids) {
        products.clear();
        products.addAll(Arrays.asList(ids));
        return this;
    }

    /** A code that /hake/exchange redeems (once) for the product. */
    public synchronized PlatformServer addRedeemCode(String code, String productId) {
        redeemCodes.put(code, productId);
        return this;
    }

    /** Once a code is added, new accounts must be activated with one of the codes. */
    public synchronized PlatformServer addActivationCode(String code) {
        activationCodes.add(code);
        return this;
    }

    /** The payment stand-ins leave orders unpaid; a test marks one paid here. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o != null) {
            o.paid = true;
        }
        return o != null;
    }

    /** The next heartbeat of this uid answers 403. */
    public synchronized void kick(String uid) {
        kicked.add(uid);
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The decoded data of each statistics or envelope report received on this path, oldest first. */
    public synchronized List<byte[]> reports(String path) {
        return new ArrayList<>(reports.getOrDefault(path, new ArrayList<>()));
    }

    public int getPort() {
        return port;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        System.out.println("[PlatformServer] listening on http://127.0.0.1:" + this.port);
        return this.port;
    }

    /** Not under the lock: stop waits for a request in progress, which needs the lock to finish. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
            System.out.println("[PlatformServer] stopped");
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        PlatformServer s = new PlatformServer(args.length > 1 ? args[1] : DEFAULT_PAY_SIGN);
        s.addRedeemCode("GIFT1001", "product_1001");
        s.start(port);
        System.out.println("[PlatformServer] redeem code GIFT1001 -> product_1001; Ctrl-C stops");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            String rawQuery = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = new HashMap<>();
            if (!path.contains("/bna1/") && !path.contains("/fxa1/")) {
                parseForm(rawQuery, p);
            }
            if (type == null || !type.startsWith("multipart/")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                reply = route(path, p, rawQuery, body.length);
            }
        } catch (Throwable e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        System.out.println("[PlatformServer] " + ex.getRequestMethod() + " " + path + " -> " + reply.status
                + (reply.type.startsWith("application/json") ? " " + shorten(reply.body) : ""));
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String shorten(String s) {
        return s.length() > 160 ? s.substring(0, 160) + "..." : s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private Reply route(String path, Map<String, String> p, String rawQuery, int bodySize) {
        int slash = path.indexOf('/', 1);
        String prefix = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash);
        boolean outer = !prefix.equals("/bn") && !prefix.equals("/kick")
                && !(prefix.equals("/rn") && !p.containsKey("userId"))
                && !(prefix.equals("/tj") && rest.startsWith("/bna1/"));
        // statistics: GET whose query is Base64 of a protobuf message; accepted as it is
        if (rest.startsWith("/bna1/") || rest.startsWith("/fxa1/")) {
            byte[] data = new byte[0];
            try {
                data = Base64.getMimeDecoder().decode(nz(rawQuery).replaceAll("%0[AaDd]", ""));
            } catch (IllegalArgumentException ignored) {
                // not Base64: still accepted
            }
            reports.computeIfAbsent(path, k -> new ArrayList<>()).add(data);
            System.out.println("[PlatformServer] statistics " + rest + ": " + data.length + " bytes");
            return outer ? okOut(null) : okIn(null);
        }
        if (rest.equals("/kick")) {
            boolean kick = kicked.remove(p.get("uid"));
            return kick ? new Reply(403, "text/plain", "kicked") : (outer ? okOut(null) : okIn(null));
        }
        if (rest.startsWith("/files/")) { // update downloads: any name answers a small stand-in package
            return new Reply(200, "application/vnd.android.package-archive", "stand-in package " + rest);
        }
        if (rest.startsWith("/index/") || rest.equals("/pay/center")) {
            return page(prefix + rest, p);
        }
        if (path.equals("/youyi/api")) { // YouYi statistics (manifest SDK_YOUYI_URL): each event as JSON in data, unsigned
            reports.computeIfAbsent(path, k -> new ArrayList<>()).add(nz(p.get("data")).getBytes(StandardCharsets.UTF_8));
            System.out.println("[PlatformServer] youyi data: " + p.get("data"));
            return okOut(null);
        }
        String[] unsigned = {};
        if (path.equals("/oauth/user/bind")) {
            unsigned = new String[]{"channel"};
        } else if (path.equals("/pay/api/request") || path.equals("/pay/pay/request")) {
            unsigned = new String[]{"sandbox"};
        }
        boolean noSign = path.equals("/pay/api/init") || path.startsWith("/oauth/account/")
                || path.equals("/oauth/check/upload_image");
        if (!noSign && !signOk(p, unsigned)) {
            return outer ? errOut("签名错误") : errIn("签名错误");
        }
        switch (prefix + rest) {
            // ---------------------------------------------------------- inner layer
            case "/bn/api/init": return okIn(innerInit());
            case "/bn/account/quickReg": return quickReg();
            case "/bn/account/userReg": return userReg(p);
            case "/bn/account/authorize": return authorize(p);
            case "/bn/account/sendCode": return sendCode(p);
            case "/bn/account/telChgPwd": return telChgPwd(p);
            case "/bn/account/userChgPwd": return userChgPwd(p);
            case "/bn/account/opBind": return opBind(p);
            case "/bn/account/bindReal": return bindReal(byToken(p.get("access_token")), p.get("name"), p.get("id"), false);
            case "/bn/account/info": return innerInfo(p);
            case "/bn/account/reportReal": return reportReal(p);
            case "/bn/account/reddot": return okIn(new JsonObject());
            case "/bn/api/preRequest": return preRequest(p);
            case "/bn/api/ysdksw": return switchBuy(p);
            case "/bn/api/request": return innerOrder(p);
            case "/bn/api/backState": return backState(p);
            case "/bn/ysdk/info": return okIn(new JsonObject());
            case "/bn/cash/reportLevel":
            case "/bn/cash/reportOnline":
            case "/bn/cash/onlineClock":
                String role = BnFmdsz.ulRoleDecode(p.get("data"));
                reports.computeIfAbsent(path, k -> new ArrayList<>()).add(String.valueOf(role).getBytes(StandardCharsets.UTF_8));
                System.out.println("[PlatformServer] " + rest + " data: " + role);
                return okIn(null);
            case "/rn/real/report": return onlineClock(p, outer);
            // ---------------------------------------------------------- outer layer
            case "/oauth/app/init/v3": return okOut(outerInit());
            case "/oauth/user/info/v2": return outerInfo(p);
            case "/oauth/user/bind": return bindReal(accounts.get(p.get("userId")), p.get("name"), p.get("idCard"), true);
            case "/oauth/user/bindActive": return bindActive(p);
            case "/oauth/user/api_token": return apiToken(p);
            case "/oauth/check/upload_image": {
                JsonObject c = new JsonObject();
                c.addProperty("image_url", base() + "/oauth/check/image/" + (nextImage++) + "?size=" + bodySize);
                return okOut(c);
            }
            case "/oauth/check/check_text": {
                JsonObject c = new JsonObject();
                c.addProperty("filtered_text", nz(p.get("text")).replace("fool", "****")); // the stand-in's word filter
                return okOut(c);
            }
            case "/oauth/check/check_image": return okOut(null);
            case "/oauth/account/register": return testRegister(p);
            case "/oauth/account/login": return testLogin(p);
            case "/pay/api/init": {
                JsonObject c = new JsonObject();
                c.addProperty("switch", switchPay ? 1 : 0);
                return okOut(c);
            }
            case "/pay/api/request": return outerOrder(p, false);
            case "/pay/pay/request": return outerOrder(p, true);
            case "/pay/api/unfinish": return unfinished(p);
            case "/pay/api/modNotify": return orderFinish(p);
            case "/pay/hake/productList": {
                JsonArray list = new JsonArray();
                products.forEach(list::add);
                return okOut(list);
            }
            case "/pay/hake/ownedList": return ownedList(p);
            case "/pay/hake/exchange": return exchange(p);
            default:
                return new Reply(404, "text/plain", "not found: " + path);
        }
    }

    // ------------------------------------------------------------------ envelopes

    private static Reply json(int ret, String msg, JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        if (content != null) {
            o.add("content", content);
        }
        return new Reply(200, "application/json; charset=utf-8", o.toString());
    }

    private static Reply okIn(JsonElement content) {
        return json(1, "success", content);
    }

    private static Reply errIn(String msg) {
        return json(0, msg, null);
    }

    private static Reply okOut(JsonElement content) {
        return json(0, "success", content);
    }

    private static Reply errOut(String msg) {
        return json(1, msg, null);
    }

    private Reply page(String title, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h3>").append(esc(title)).append("</h3><ul>");
        new TreeMap<>(p).forEach((k, v) -> sb.append("<li>").append(esc(k)).append(": ").append(esc(v)).append("</li>"));
        sb.append("</ul>");
        if (title.equals("/bn/index/web") || title.equals("/pay/pay/center")) {
            // the payment stand-ins pay nothing: the page only offers to leave unpaid
            sb.append("<p>stand-in pay page: payment is not available</p>")
                    .append("<a href=\"f23ed13e://pclose/0\">cancel</a>");
        }
        return new Reply(200, "text/html; charset=utf-8", sb.append("</body></html>").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String base() {
        return "http://127.0.0.1:" + port;
    }

    // ------------------------------------------------------------------ signing and codecs

    private boolean signOk(Map<String, String> p, String... unsigned) {
        String sign = p.get("sign");
        if (sign == null) {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<>(p);
        sorted.remove("sign");
        for (String key : unsigned) {
            sorted.remove(key);
        }
        StringBuilder sb = new StringBuilder();
        sorted.values().forEach(sb::append);
        return md5(sb.append(paySign).toString()).equals(sign);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of RC4(text) with the pay sign key, as the SDK's RC4.decry_RC4 reads it. */
    private String rc4Base64(String text) {
        byte[] k = paySign.getBytes(StandardCharsets.UTF_8);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return Base64.getEncoder().encodeToString(out);
    }

    // ------------------------------------------------------------------ accounts

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!a.phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    private Account create(String name, String password, String phone, boolean visitor) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name;
        a.password = password;
        a.phone = nz(phone);
        a.visitor = visitor;
        a.active = activationCodes.isEmpty();
        accounts.put(a.uid, a);
        return a;
    }

    private String issueToken(Account a) {
        String token = randomText(32);
        tokens.put(token, a.uid);
        return token;
    }

    /** Checks and uses up the code last sent to the phone. */
    private boolean smsOk(String phone, String code) {
        if (!smsValid(phone, code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** Whether the code is the one last sent to the phone (not used up). */
    private boolean smsValid(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    /** An account not yet activated needs a valid active_code; null when it may go on. */
    private Reply activation(Account a, String code) {
        if (a.active) {
            return null;
        }
        if (code != null && activationCodes.contains(code)) {
            a.active = true;
            return null;
        }
        JsonObject c = new JsonObject();
        c.addProperty("needActivateCode", 1);
        return json(0, code == null ? "请输入激活码" : "激活码无效", c);
    }

    private Reply loginReply(Account a, boolean created, String msg, String password) {
        JsonObject c = new JsonObject();
        c.addProperty("authorize_code", issueToken(a));
        c.addProperty("user_name", a.name);
        c.addProperty("user_id", rc4Base64(a.uid));
        c.addProperty("phone", a.phone);
        c.addProperty("reg_login", created ? "1" : "0");
        if (password != null) {
            c.addProperty("password", password);
        }
        return json(1, msg, c);
    }

    private Reply quickReg() {
        String name;
        do {
            name = "yh" + (nextQuick++);
        } while (byName(name) != null);
        JsonObject c = new JsonObject();
        c.addProperty("username", name);
        c.addProperty("password", randomText(8));
        return okIn(c);
    }

    private Reply userReg(Map<String, String> p) {
        String regType = nz(p.get("reg_type"));
        String phone = p.get("tel_num");
        Account a;
        String password = null;
        switch (regType) {
            case "1":
            case "6":
                if (nz(p.get("user_name")).isEmpty() || nz(p.get("password")).isEmpty()) {
                    return errIn("用户名或密码为空");
                }
                if (byName(p.get("user_name")) != null) {
                    return errIn("用户名已存在");
                }
                a = create(p.get("user_name"), p.get("password"), "", regType.equals("6"));
                break;
            case "2":
            case "10":
                if (nz(phone).isEmpty()) {
                    return errIn("手机号为空");
                }
                if (byPhone(phone) != null || byName(phone) != null) {
                    return errIn("手机号已注册");
                }
                if (!smsOk(phone, p.get("smscode"))) {
                    return errIn("验证码错误");
                }
                if (regType.equals("2")) {
                    password = randomText(8);
                    a = create(phone, md5(password + md5(password)), phone, false);
                } else {
                    a = create(phone, nz(p.get("password")), phone, false);
                }
                break;
            default:
                return errIn("注册类型错误");
        }
        Reply inactive = activation(a, p.get("active_code"));
        if (inactive != null) {
            accounts.remove(a.uid);
            return inactive;
        }
        return loginReply(a, true, "注册成功", password);
    }

    private Reply authorize(Map<String, String> p) {
        String type = nz(p.get("login_type"));
        String phone = p.get("tel_num");
        Account a;
        boolean created = false;
        String channelPassword = null;
        switch (type) {
            case "1":
                a = byName(p.get("user_name"));
                if (a == null || !a.password.equals(p.get("password"))) {
                    return errIn("用户名或密码错误");
                }
                break;
            case "10":
            case "19":
                a = byPhone(phone);
                if (a == null || !a.password.equals(p.get("password"))) {
                    return errIn("手机号或密码错误");
                }
                break;
            case "2":
                a = byToken(p.get("access_token"));
                if (a == null) {
                    return errIn("登录已失效，请重新登录");
                }
                break;
            case "3":
            case "16":
                // the code stays valid until a login with it goes through (an activation code may be asked first)
                if (nz(phone).isEmpty() || !smsValid(phone, p.get("smscode"))) {
                    return errIn("验证码错误");
                }
                a = byPhone(phone);
                if (a == null) {
                    a = create(phone, "", phone, false);
                    created = true;
                }
                break;
            case "15": {
                String token = nz(p.get("phone_token"));
                if (!token.startsWith("shanyan:") || token.length() <= "shanyan:".length()) {
                    return errIn("一键登录失败");
                }
                String number = token.substring("shanyan:".length());
                a = byPhone(number);
                if (a == null) {
                    a = create(number, "", number, false);
                    created = true;
                }
                break;
            }
            default: {
                // a channel's own account: login type + the channel's user id or ysdk token
                String channelUid = p.containsKey("ysdk_token") ? p.get("ysdk_token") : p.get("userId");
                if (nz(channelUid).isEmpty()) {
                    return errIn("渠道用户信息为空");
                }
                String name = "ch" + type + "_" + channelUid;
                a = byName(name);
                if (a == null) {
                    a = create(name, randomText(8), "", false);
                    created = true;
                }
                channelPassword = rc4Base64(a.password); // a channel login always reads password and openid
            }
        }
        Reply inactive = activation(a, p.get("active_code"));
        if (inactive != null) {
            if (created) {
                accounts.remove(a.uid);
            }
            return inactive;
        }
        if (type.equals("3") || type.equals("16")) {
            smsCodes.remove(phone);
        }
        Reply reply = loginReply(a, created, "登录成功", channelPassword);
        if (channelPassword != null) {
            JsonObject o = JsonParser.parseString(reply.body).getAsJsonObject();
            o.getAsJsonObject("content").addProperty("openid", a.uid);
            reply = new Reply(200, reply.type, o.toString());
        }
        return reply;
    }

    private Reply sendCode(Map<String, String> p) {
        String phone = nz(p.get("tel_num"));
        if (phone.isEmpty()) {
            return errIn("手机号为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[PlatformServer] SMS code for " + phone + " (" + p.get("type") + "): " + code);
        return json(1, "发送成功", new JsonArray());
    }

    private Reply telChgPwd(Map<String, String> p) {
        String phone = p.get("tel_num");
        Account a = byPhone(phone);
        if (a == null) {
            return errIn("手机号未注册");
        }
        if (!smsOk(phone, p.get("code"))) {
            return errIn("验证码错误");
        }
        if (nz(p.get("password")).isEmpty()) {
            return errIn("密码为空");
        }
        a.password = p.get("password");
        JsonObject c = new JsonObject();
        c.addProperty("user_name", a.name);
        return json(1, "密码重置成功", c);
    }

    private Reply userChgPwd(Map<String, String> p) {
        Account a = byToken(p.get("access_token"));
        if (a == null || !a.name.equals(p.get("user_name"))) {
            return errIn("登录已失效，请重新登录");
        }
        if (!a.password.equals(p.get("cur_password"))) {
            return errIn("原密码错误");
        }
        a.password = nz(p.get("new_password"));
        return json(1, "密码修改成功", new JsonPrimitive(""));
    }

    private Reply opBind(Map<String, String> p) {
        Account a = byToken(p.get("access_token"));
        String phone = nz(p.get("tel_num"));
        if (a == null) {
            return errIn("登录已失效，请重新登录");
        }
        Account other = byPhone(phone);
        if (phone.isEmpty() || (other != null && other != a)) {
            return errIn("手机号已被绑定");
        }
        if (!smsOk(phone, p.get("code"))) {
            return errIn("验证码错误");
        }
        a.phone = phone;
        a.visitor = false;
        return json(1, "绑定成功", "1".equals(p.get("op_type")) ? new JsonPrimitive("绑定成功") : new JsonArray());
    }

    // ------------------------------------------------------------------ real name

    /** Age in years from a well-formed 18-character id number, or -1 when it is malformed. */
    static int idAge(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            LocalDate today = LocalDate.now();
            return birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private Reply bindReal(Account a, String name, String id, boolean outer) {
        String error = a == null ? "用户信息错误" : nz(name).trim().isEmpty() ? "姓名不能为空"
                : idAge(id) < 0 ? "身份证号码格式错误" : null;
        if (error != null) {
            return outer ? errOut(error) : errIn(error);
        }
        a.realName = name.trim();
        a.realId = id.toUpperCase();
        return outer ? okOut(null) : json(1, "实名认证成功", new JsonArray());
    }

    private String age(Account a) {
        return a.realId.isEmpty() ? "" : String.valueOf(idAge(a.realId));
    }

    private String adult(Account a) {
        return a.realId.isEmpty() ? "0" : idAge(a.realId) >= 18 ? "1" : "0";
    }

    private int daily(Account a) {
        String today = LocalDate.now().toString();
        if (!today.equals(a.dailyDay)) {
            a.dailyDay = today;
            a.daily = 0;
            a.dailyMinutes.clear();
        }
        return a.daily;
    }

    private JsonObject verifyV3(Account a) {
        JsonObject v = new JsonObject();
        v.addProperty("status", "0");
        v.addProperty("age", age(a));
        v.addProperty("is_visitor", a.visitor ? "1" : "0");
        v.addProperty("is_adult", adult(a));
        for (String key : new String[]{"not_verify_limit_witch", "not_verify_limit_hour", "not_verify_tip_min",
                "child_limit_hour", "child_tip_min", "rest_time", "rest_tip_min", "tip_count",
                "visitor_free_day", "visitor_tip_cnt"}) {
            v.addProperty(key, settings.get(key));
        }
        return v;
    }

    private Reply innerInfo(Map<String, String> p) {
        Account a = byToken(p.get("access_token"));
        if (a == null || (p.containsKey("user_name") && !a.name.equals(p.get("user_name")))) {
            return errIn("登录已失效，请重新登录");
        }
        JsonObject c = new JsonObject();
        c.addProperty("tel_num", a.phone);
        c.addProperty("reg_time", String.valueOf(a.regTime));
        c.addProperty("is_logout", "0");
        c.addProperty("real_name", a.realName);
        c.addProperty("real_id", a.realId);
        c.addProperty("daily", String.valueOf(daily(a)));
        JsonObject real = new JsonObject();
        real.addProperty("name", a.realName);
        real.addProperty("id_card", a.realId);
        real.addProperty("age", age(a));
        real.addProperty("is_adult", adult(a));
        real.addProperty("is_real_name", a.realId.isEmpty() ? "0" : "1");
        c.add("real_info", real);
        c.add("verify_v3", verifyV3(a));
        c.add("service_info", new JsonArray());
        return okIn(c);
    }

    private Reply outerInfo(Map<String, String> p) {
        Account a = accounts.get(p.get("userId"));
        if (a == null) {
            return errOut("用户信息错误");
        }
        JsonObject c = new JsonObject();
        c.addProperty("name", a.realName);
        c.addProperty("idCard", a.realId);
        c.addProperty("bnuser", "");
        c.addProperty("daily", daily(a));
        c.addProperty("register_time", String.valueOf(a.regTime));
        JsonObject real = new JsonObject();
        real.addProperty("isRealName", a.realId.isEmpty() ? "0" : "1");
        real.addProperty("idCard", a.realId);
        real.addProperty("name", a.realName);
        real.addProperty("age", age(a));
        real.addProperty("isAdult", adult(a));
        c.add("realInfo", real);
        boolean svip = "1".equals(settings.get("isCollectInfo"));
        c.addProperty("isCollectInfo", svip ? 1 : 0);
        c.add("verify_v3", verifyV3(a));
        c.addProperty("infoId", infoId(p.get("info"), a.uid, p.get("timestamp")));
        c.addProperty("svipUrl", svip ? base() + "/oauth/index/svip?userId=" + a.uid : "");
        return okOut(c);
    }

    /** "device;uid;timestamp" in the BnFmdsz field encoding; the device is the info's and_id. */
    private String infoId(String info, String uid, String timestamp) {
        String device = "";
        try {
            JsonElement e = JsonParser.parseString(nz(info)).getAsJsonObject().get("and_id");
            device = e == null ? "" : URLDecoder.decode(e.getAsString(), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            // no info: empty device
        }
        return BnFmdsz.encodeField(device + ";" + uid + ";" + nz(timestamp));
    }

    private Reply reportReal(Map<String, String> p) {
        Account a = byToken(p.get("access_token"));
        if (a == null) {
            return errIn("登录已失效，请重新登录");
        }
        try {
            a.daily = Math.max(daily(a), Integer.parseInt(nz(p.get("online_time"))));
        } catch (NumberFormatException ignored) {
            // keeps the server's count
        }
        JsonObject c = new JsonObject();
        c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.addProperty("online_time", a.daily);
        return okIn(c);
    }

    /**
     * One report a minute from each layer: a minute of play today counts once, however many reports
     * carry it (the report's time: outer timestamp in ms, inner time in s).
     */
    private Reply onlineClock(Map<String, String> p, boolean outer) {
        Account a = accounts.get(outer ? p.get("userId") : p.get("user_id"));
        if (a == null) {
            return outer ? errOut("用户信息错误") : errIn("用户信息错误");
        }
        long minute = outer ? Long.parseLong(p.get("timestamp")) / 60000 : Long.parseLong(p.get("time")) / 60;
        daily(a); // a new day starts the count afresh
        if (a.dailyMinutes.add(minute)) {
            a.daily++;
        }
        JsonObject c = new JsonObject();
        if (outer) {
            c.addProperty("daily", a.daily);
        } else {
            c.addProperty("daily", String.valueOf(a.daily));
        }
        return outer ? okOut(c) : okIn(c);
    }

    private Reply preRequest(Map<String, String> p) {
        Account a = accounts.get(p.get("user_id"));
        if (a == null) {
            return errIn("用户信息错误");
        }
        if (a.realId.isEmpty()) {
            return json(2, "未实名认证，暂不能充值", null);
        }
        if (idAge(a.realId) < 8) {
            return json(2, "根据国家相关规定，未满8周岁的用户不能充值", null);
        }
        JsonObject c = new JsonObject();
        c.addProperty("realName", a.realName);
        c.addProperty("realId", a.realId);
        c.addProperty("verifyMode", "0");
        return okIn(c);
    }

    private Reply bindActive(Map<String, String> p) {
        Account a = byToken(p.get("sid"));
        if (a == null) {
            a = accounts.get(p.get("userId"));
        }
        if (a == null) {
            return json(-1, "用户信息错误", null);
        }
        if (a.active) {
            return okOut(null);
        }
        String code = p.get("code");
        if (code == null) {
            return json(1, "请输入激活码", null);
        }
        if (!activationCodes.contains(code)) {
            return json(2, "激活码无效", null);
        }
        a.active = true;
        return okOut(null);
    }

    /** The login check of the outer layer: the login's sid (a token issued here) for an access token. */
    private Reply apiToken(Map<String, String> p) {
        Account a = byToken(p.get("sid"));
        if (a == null) {
            return errOut("登录已失效，请重新登录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", issueToken(a));
        data.addProperty("userId", a.uid);
        JsonObject sdkData = new JsonObject(); // YH_Common.onLoginRsp needs sdkData.channelUid
        sdkData.addProperty("channelUid", a.uid);
        data.add("sdkData", sdkData);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", a.uid);
        user.addProperty("user_name", a.name);
        JsonObject cData = new JsonObject();
        cData.add("content", user);
        JsonObject c = new JsonObject();
        c.add("data", data);
        c.add("cData", cData);
        return okOut(c);
    }

    private Reply testRegister(Map<String, String> p) {
        if (nz(p.get("username")).isEmpty() || nz(p.get("password")).isEmpty()) {
            return errOut("用户名或密码为空");
        }
        if (byName(p.get("username")) != null) {
            return errOut("用户名已存在");
        }
        create(p.get("username"), p.get("password"), "", false).active = true;
        return okOut(null);
    }

    private Reply testLogin(Map<String, String> p) {
        Account a = byName(p.get("username"));
        if (a == null || !a.password.equals(p.get("password"))) {
            return errOut("用户名或密码错误");
        }
        JsonObject c = new JsonObject();
        c.addProperty("sid", issueToken(a));
        return okOut(c);
    }

    // ------------------------------------------------------------------ init

    private JsonObject verifyRules() {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"open", "reg_limit", "reg_limit_day", "fork_limit_pay",
                "sdk_real_name", "sdk_visitor_limit", "sdk_child_limit", "sdk_pay_limit"}) {
            v.addProperty(key, settings.get(key));
        }
        return v;
    }

    private JsonObject innerInit() {
        JsonObject c = new JsonObject();
        JsonObject update = new JsonObject();
        for (String key : new String[]{"status", "link", "update_type", "msg"}) {
            update.addProperty(key, settings.get("update_" + key.replace("update_", "")));
        }
        c.add("update", update);
        JsonObject board = new JsonObject();
        for (String key : new String[]{"status", "msg", "board_type"}) {
            board.addProperty(key, settings.get("board_" + key.replace("board_", "")));
        }
        c.add("board", board);
        JsonObject exitAd = new JsonObject();
        exitAd.addProperty("status", "0");
        c.add("exit_ad", exitAd);
        JsonObject verify = new JsonObject();
        verify.addProperty("open", "0");
        c.add("is_verify", verify);
        c.add("is_verify_v3", verifyRules());
        c.addProperty("orientation", "portrait".equals(settings.get("orientation")) ? "1" : "0"); // inner: "0" landscape
        for (String key : new String[]{"use_one_click_login", "only_phone_login", "auto_reg",
                "is_float_show", "close_reg_view", "is_open_redpack"}) {
            c.addProperty(key, settings.get(key));
        }
        c.addProperty("is_sw_bn", settings.get("is_sw_bn"));
        c.addProperty("open_real_name", settings.get("sdk_real_name"));
        c.addProperty("kefu_url", "");
        c.addProperty("gm_ad_id", "");
        c.addProperty("oaid_cert", "");
        c.addProperty("login_real_tip", "");
        return c;
    }

    private JsonObject outerInit() {
        JsonObject c = new JsonObject();
        c.addProperty("orientation", "portrait".equals(settings.get("orientation")) ? "0" : "1"); // outer: "0" portrait
        c.addProperty("forceMsg", Integer.parseInt(settings.get("forceMsg")));
        for (String key : new String[]{"boardMsg", "isForce", "updateMsg", "updateUrl"}) {
            c.addProperty(key, settings.get(key));
        }
        c.addProperty("h5Url", "");
        c.add("replace_lp", new JsonArray());
        boolean spirit = "1".equals(settings.get("showGameSpirit"));
        c.addProperty("showGameSpirit", spirit ? 1 : 0);
        c.addProperty("gameSpiritUrl", spirit ? base() + "/oauth/index/gameSpirit" : "");
        c.addProperty("tobnapp", "");
        c.addProperty("isChecking", 0);
        c.addProperty("gdt_report", 0);
        c.addProperty("isSwBn", Integer.parseInt(settings.get("isSwBn")));
        c.addProperty("open_real_name", settings.get("sdk_real_name"));
        c.addProperty("oaid_cert", "");
        c.add("is_verify_v3", verifyRules());
        c.addProperty("checkState", 1); // 1: text/image checks through this server
        return c;
    }

    // ------------------------------------------------------------------ orders

    private Order newOrder(String uid, String cpOrderId, String productId, String productName, String amount, String notifyUrl) {
        Order o = new Order();
        o.id = "SO" + System.currentTimeMillis() / 1000 + String.format("%04d", nextOrder++);
        o.uid = uid;
        o.cpOrderId = nz(cpOrderId);
        o.productId = nz(productId);
        o.productName = nz(productName);
        o.amount = nz(amount);
        o.notifyUrl = nz(notifyUrl);
        orders.put(o.id, o);
        System.out.println("[PlatformServer] order " + o.id + " for uid " + uid + ": " + o.productId + " x " + o.amount);
        return o;
    }

    private Reply switchBuy(Map<String, String> p) {
        String ch = switchPay ? "qaz01a" : "0";
        JsonObject c = new JsonObject();
        c.addProperty("ch_switch", ch);
        c.addProperty("sign", md5(nz(p.get("time")) + nz(p.get("app_id")) + "c1=" + ch
                + nz(p.get("user_id")) + nz(p.get("user_name")) + paySign));
        return okIn(c);
    }

    private Reply innerOrder(Map<String, String> p) {
        Account a = byToken(p.get("access_token"));
        if (a == null) {
            return errIn("登录已失效，请重新登录");
        }
        Order o = newOrder(a.uid, p.get("cp_trade_no"), p.get("product_id"), p.get("product"), p.get("total_fee"), p.get("notify_url"));
        JsonObject c = new JsonObject();
        c.addProperty("jh_order_sn", o.id);
        c.addProperty("jh_notify_url", o.notifyUrl.isEmpty() ? base() + "/bn/api/notify" : o.notifyUrl);
        c.addProperty("exchange_rate", nz(p.get("exchange_rate")));
        c.addProperty("sign", md5(o.id + o.amount + paySign));
        c.addProperty("pay_url", base() + "/bn/index/web?order_sn=" + o.id + "&pay_type=" + nz(p.get("pay_type")));
        return json(1, "下单成功", c);
    }

    private Reply backState(Map<String, String> p) {
        Order o = orders.get(p.get("order_sn"));
        if (o == null) {
            return errIn("订单不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("status", o.paid ? 1 : 0);
        c.addProperty("is_report", 1);
        c.addProperty("report_money", o.paid ? o.amount : "0"); // a number in text, as optInt reads it
        return okIn(c);
    }

    private Reply outerOrder(Map<String, String> p, boolean page) {
        if (!accounts.containsKey(p.get("userId"))) {
            return errOut("用户信息错误");
        }
        Order o = newOrder(p.get("userId"), p.get("cpOrderId"), p.get("productId"), p.get("productName"), p.get("amount"), p.get("notifyUrl"));
        JsonObject c = new JsonObject();
        if (page) {
            c.addProperty("url", base() + "/pay/pay/center?orderId=" + o.id);
            c.addProperty("bnOrderId", o.id);
        } else {
            c.addProperty("orderId", o.id);
            c.addProperty("sign", md5(o.id + o.amount + paySign));
            c.addProperty("notifyUrl", o.notifyUrl);
            c.addProperty("exchangeRate", settings.get("exchangeRate"));
        }
        return okOut(c);
    }

    /** Paid orders of the user not yet finished, each "cpOrderId,productId,orderId". */
    private Reply unfinished(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Order o : orders.values()) {
            if (o.uid.equals(p.get("userId")) && o.paid && !o.finished) {
                list.add(o.cpOrderId + "," + o.productId + "," + o.id);
            }
        }
        return okOut(list);
    }

    private Reply orderFinish(Map<String, String> p) {
        Order o = orders.get(p.get("orderId"));
        if (o == null || !o.uid.equals(p.get("userId")) || !o.paid) {
            return errOut("订单不存在或未支付");
        }
        o.finished = true;
        return okOut(null);
    }

    // ------------------------------------------------------------------ products

    private Reply ownedList(Map<String, String> p) {
        String[] decoded = BnFmdsz.dataDecode(nz(p.get("data")));
        Account a = accounts.get(decoded[0]);
        if (a == null) {
            return errOut("用户信息错误");
        }
        List<String> asked = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(decoded[1]).getAsJsonArray()) {
                asked.add(e.getAsString());
            }
        } catch (Exception e) {
            return errOut("参数错误");
        }
        JsonArray owned = new JsonArray();
        for (String id : asked.isEmpty() ? a.owned : asked) {
            if (a.owned.contains(id)) {
                owned.add(id);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("data", BnFmdsz.encodeField(GSON.toJson(owned)));
        c.addProperty("infoId", BnFmdsz.encodeField(nz(p.get("unique_id")) + ";" + a.uid + ";" + nz(p.get("timestamp"))));
        return okOut(c);
    }

    private Reply exchange(Map<String, String> p) {
        Account a = accounts.get(p.get("userId"));
        if (a == null) {
            return errOut("用户信息错误");
        }
        String pid = redeemCodes.remove(nz(p.get("code")));
        if (pid == null) {
            return errOut("兑换码无效");
        }
        a.owned.add(pid);
        JsonObject c = new JsonObject();
        c.addProperty("pid", BnFmdsz.encodeField(pid));
        c.addProperty("infoId", BnFmdsz.encodeField(nz(p.get("unique_id")) + ";" + a.uid + ";" + nz(p.get("timestamp"))));
        return okOut(c);
    }
}
