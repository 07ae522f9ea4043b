/*
 * Stand-in for the vendor's servers (login, client/service, pay, statistics, anti-addiction and
 * the mix SDK's server), used by the tests and the start. One small HTTP server on 127.0.0.1 that
 * computes every answer from what it is sent and what it has stored: accounts, passwords, tokens,
 * SMS codes (made up and logged instead of sent), real-name data, play time, tickets, pictures and
 * orders. No request can mark an order paid; only test code in package standin can.
 */
package standin;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each exchange goes through handle: read merges the query string with a form, JSON or multipart
 * body into one parameter map, and the call is recorded under its path for received() before
 * anything else. Then, holding the server's lock, a path listed in down gets 503, and any other
 * path goes by prefix to the account, anti-addiction, service, pay, statistics or mix handler. A
 * null from a handler becomes 404, a JSONException 400 and any other runtime exception 500. Logins
 * hand out tokens mapped to an account's openId, and most later calls find the account by the
 * openId or token they send, so a register, login or visitlogin must come first; a code from
 * smscode is removed by the first register, bind, resetpassword or smslogin that matches it. A
 * minor's remaining time comes from the birth date in the stored ID number, the play time closed
 * today by loginTime and logoutTime, and any session still open.
 */
public class VendorServer {
    private static final String LOGIN = "/fire-login/api/account/";
    private static final String ANTI = "/account/";
    private static final String GMCC = "/fire-service/gmcc/";
    private static final String MIX = "/fire-3sdk/";
    /** The apps this server knows, appId to APP_KEY (the client's verifyusernamev1 sign uses it). */
    private static final Map<String, String> APP_KEYS = Collections.singletonMap("101", "a1b2c3d4e5f6");
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Operator settings: real-name requirement for unverified accounts ("0" none, "1" forced, "2" optional). */
    public volatile String realNameStatus = "0";
    /** "1" turns the anti-addiction checks on. */
    public volatile String certOpen = "1";
    public volatile boolean floatBall = true;
    public volatile int minorDailyMinutes = 90;
    public volatile int minorPayLimitFen = 5000;
    /** Paths that answer 503, as a server that is down for them does. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();

    /** Every order by id, the vendor's pay orders and the mix orders alike. */
    final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Finished play time in ms, keyed by playKey(openId): one entry per account and day. */
    final Map<String, Long> playedMillis = new ConcurrentHashMap<>();
    /** Support tickets by id. */
    final Map<String, Ticket> tickets = new ConcurrentHashMap<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, MixAccount> mixAccounts = new HashMap<>();
    private final Map<String, MixAccount> mixTokens = new HashMap<>();
    private final List<Picture> pictures = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final String signSecret = hex(16);
    private int orderCount;
    private HttpServer server;
    private ExecutorService executor;

    static final class Account {
        String openId, uid, nickname, phone, email, password, guestDevice, certName, certId;
        String mobile = "", headImage = "";
    }

    static final class Order {
        final String id, owner, money, goodsName, cpExt;
        volatile boolean paid;

        Order(String id, String owner, String money, String goodsName, String cpExt) {
            this.id = id;
            this.owner = owner;
            this.money = money;
            this.goodsName = goodsName;
            this.cpExt = cpExt;
        }
    }

    static final class Ticket {
        String id, appId, openId, img, playerName, serverName, phone, qq, device, describes, createTime;
        /** "0" open, "1" answered, "2" follow-up waiting, "3" closed. */
        String status = "0", finishTime = "", result = "", evaluateLevel = "0";
        /** {type, text}: type "0" the user's follow-up, "1" a staff reply. */
        final List<String[]> messages = new ArrayList<>();
    }

    static final class MixAccount {
        String uin, uid, sdkId;
    }

    static final class Picture {
        String type;
        byte[] bytes;
    }

    private static final class Request {
        final String method, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Picture> files = new HashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The first of the keys that was sent, else "". */
        String get(String... keys) {
            for (String key : keys) {
                String value = params.get(key);
                if (value != null) return value;
            }
            return "";
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Public API

    /** Starts a server on 127.0.0.1 on a free port and points the system property game.server at it. */
    public static VendorServer start() throws IOException {
        VendorServer vendor = new VendorServer();
        vendor.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        vendor.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "VendorServer");
            thread.setDaemon(true);
            return thread;
        });
        vendor.server.setExecutor(vendor.executor);
        vendor.server.createContext("/", vendor::handle);
        vendor.server.start();
        System.setProperty("game.server", vendor.base());
        System.out.println("[VendorServer] listening on " + vendor.base());
        return vendor;
    }

    public String lastSmsCode(String username) {
        return smsCodes.get(username);
    }

    /** The parameters of every request received on path (query, form, JSON and multipart fields merged). */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        if (list == null) return new ArrayList<>();
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    static String playKey(String openId) {
        return openId + "/" + LocalDate.now();
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = read(ex);
            System.out.println("[VendorServer] " + r.method + " " + r.path + " " + r.params);
            received.computeIfAbsent(r.path, k -> Collections.synchronizedList(new ArrayList<>()))
                    .add(Collections.unmodifiableMap(new LinkedHashMap<>(r.params)));
            synchronized (this) {
                reply = down.contains(r.path) ? new Reply(503, "text/plain; charset=utf-8", new byte[0]) : route(r);
            }
        } catch (JSONException e) {
            reply = new Reply(400, "text/plain; charset=utf-8", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request read(HttpExchange ex) throws IOException, JSONException {
        Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath());
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                r.params.put(key, json.optString(key));
            }
        } else {
            form(text, r.params);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Request r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = find(headers, ";\\s*name=\"([^\"]*)\"");
            String filename = find(headers, "filename=\"([^\"]*)\"");
            if (name == null) continue;
            if (filename != null) {
                Picture file = new Picture();
                file.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                String fileType = find(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
                file.type = fileType == null ? "application/octet-stream" : fileType.trim();
                r.files.put(name, file);
                r.params.put(name, filename);
            } else {
                r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static Reply json(JSONObject body) {
        return new Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from key, value pairs. */
    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** A fire-login style error. */
    private static Reply fail(String msg) {
        return json(obj("errorcode", "1", "msg", msg));
    }

    private Reply route(Request r) {
        String path = r.path;
        if (path.startsWith(LOGIN) || path.equals("/fire-login/api/auth/identity/compulsoryStatus")) return account(r, path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith(ANTI)) return antiAddiction(r, path.substring(ANTI.length()));
        if (path.startsWith("/fire-service/")) return service(r, path.substring("/fire-service/".length()));
        if (path.startsWith("/fire-pay/platform/") || path.equals("/appp/config/payurls") || path.startsWith("/wxpay/")) return pay(r, path);
        if (path.startsWith("/fire-statistics/api/")) return statistics(path.substring("/fire-statistics/api/".length()));
        if (path.startsWith(MIX)) return mix(r, path.substring(MIX.length()));
        if (path.startsWith("/images/")) {
            try {
                Picture picture = pictures.get(Integer.parseInt(path.substring("/images/".length())) - 1);
                return new Reply(200, picture.type, picture.bytes);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Accounts (fire-login): errorcode "0" is success, msg is shown to the user.

    private Reply account(Request r, String name) {
        switch (name) {
            case "smscode": {
                String username = r.get("username");
                if (username.isEmpty()) return fail("请输入手机号或邮箱");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(username, code);
                System.out.println("[VendorServer] SMS code for " + username + ": " + code);
                return json(obj("errorcode", "0", "msg", "验证码已发送"));
            }
            case "verifycode":
                return codeMatches(r) ? json(obj("errorcode", "0", "msg", "验证成功")) : fail("验证码错误");
            case "verifyusernamev1": {
                String key = APP_KEYS.get(r.get("appId"));
                if (key == null) return fail("应用不存在");
                StringBuilder source = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
                    if (e.getKey().equals("sign")) continue;
                    source.append(source.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
                if (!md5(source + key + SIGN_SALT).equalsIgnoreCase(r.get("sign"))) return fail("签名错误");
                return byName(r.get("username")) != null
                        ? json(obj("errorcode", "2", "msg", "账号已注册"))
                        : json(obj("errorcode", "0", "msg", "账号未注册"));
            }
            case "register": {
                boolean email = r.params.containsKey("email");
                String username = r.get("email", "phone");
                if (email ? !username.contains("@") : !username.matches("\\d+")) return fail("账号格式错误");
                if (byName(username) != null) return fail("账号已注册");
                if (r.get("password").length() < 6) return fail("密码至少6位");
                if (!useCode(username, r.get("verification"))) return fail("验证码错误");
                Account a = newAccount(username);
                if (email) a.email = username; else a.phone = username;
                a.password = r.get("password");
                return loginReply(a, "注册成功");
            }
            case "mobilelogin":
            case "emaillogin": {
                String username = r.get(name.equals("mobilelogin") ? "phone" : "email");
                Account a = byName(username);
                if (a == null || !username.equals(name.equals("mobilelogin") ? a.phone : a.email)) return fail("账号未注册");
                if (a.password == null || !a.password.equals(r.get("password"))) return fail("账号或密码错误");
                return loginReply(a, "登录成功");
            }
            case "smslogin": {
                Account a = byName(r.get("username"));
                if (a == null || a.guestDevice != null) return fail("账号未注册");
                if (!useCode(r.get("username"), r.get("verification"))) return fail("验证码错误");
                return loginReply(a, "登录成功");
            }
            case "visitlogin": {
                String device = r.get("deviceUin", "deviceId");
                if (device.isEmpty()) return fail("缺少设备标识");
                Account guest = null;
                for (Account a : accounts.values()) {
                    if (device.equals(a.guestDevice)) guest = a;
                }
                if (guest == null) {
                    guest = newAccount(null);
                    guest.guestDevice = device;
                }
                return loginReply(guest, "登录成功");
            }
            case "tokenlogin": {
                Account a = accounts.get(tokens.get(r.get("token")));
                if (a == null) return fail("登录已失效，请重新登录");
                return json(obj("errorcode", "0", "msg", "登录成功", "openId", a.openId, "token", r.get("token"), "nickname", a.nickname));
            }
            case "bind": {
                String device = r.get("deviceUin", "deviceId");
                Account guest = null;
                for (Account a : accounts.values()) {
                    if (!device.isEmpty() && device.equals(a.guestDevice)) guest = a;
                }
                String phone = r.get("phone");
                if (guest == null) return fail("没有可绑定的游客账号");
                if (!phone.matches("\\d+")) return fail("手机号格式错误");
                if (byName(phone) != null) return fail("该手机号已注册");
                if (r.get("password").length() < 6) return fail("密码至少6位");
                if (!useCode(phone, r.get("verification"))) return fail("验证码错误");
                guest.phone = phone;
                guest.password = r.get("password");
                guest.guestDevice = null;
                return loginReply(guest, "绑定成功");
            }
            case "resetpassword": {
                Account a = byName(r.get("username"));
                if (a == null || a.guestDevice != null) return fail("账号未注册");
                if (r.get("password").length() < 6) return fail("密码至少6位");
                if (!useCode(r.get("username"), r.get("verification"))) return fail("验证码错误");
                a.password = r.get("password");
                return json(obj("errorcode", "0", "msg", "密码修改成功"));
            }
            case "getUserInfo": {
                Account a = accounts.get(r.get("openId"));
                if (a == null) return json(obj("errorcode", "1", "msg", "账号不存在", "uid", ""));
                return json(userInfo(a));
            }
            case "updateUserInfo": {
                Account a = accounts.get(r.get("openId"));
                if (a == null || !a.uid.equals(r.get("uid"))) return json(obj("errorcode", "1", "msg", "用户信息不匹配", "uid", ""));
                if (r.params.containsKey("mobile")) a.mobile = r.get("mobile");
                if (r.params.containsKey("headImage")) a.headImage = r.get("headImage");
                return json(userInfo(a));
            }
            case "saveHeadImage":
                return upload(r);
            case "shanyanV2login": {
                String phone = loose(r.get("data")).getOrDefault("phone", "");
                if (!phone.matches("\\d+")) return json(obj("errorcode", "1", "msg", "一键登录校验失败", "data", new JSONArray()));
                Account a = byName(phone);
                if (a == null) {
                    a = newAccount(phone);
                    a.phone = phone;
                }
                String token = newToken(a);
                JSONArray data = new JSONArray().put(obj("mobile", phone, "openId", a.openId, "token", token));
                return json(obj("errorcode", "0", "msg", "登录成功", "data", data));
            }
            case "compulsoryStatus": {
                Account a = accounts.get(r.get("openId"));
                if (a == null) return fail("账号不存在");
                // A verified account reports exist "1" with a non-zero status, so that the login
                // runs the anti-addiction gate; an unverified one reports the operator setting.
                boolean verified = a.certId != null;
                return json(obj("errorcode", "0", "msg", "", "status", verified ? "1" : realNameStatus,
                        "exist", verified ? "1" : "0", "mode", a.phone == null && a.email == null ? "0" : "1"));
            }
            case "certSave": {
                Account a = byName(r.get("username"));
                if (a == null && r.params.containsKey("deviceUin")) {
                    for (Account guest : accounts.values()) {
                        if (r.get("deviceUin").equals(guest.guestDevice)) a = guest;
                    }
                }
                if (a == null) return fail("账号不存在");
                if (a.certId != null) return json(obj("errorcode", "2", "msg", "该账号已实名认证"));
                if (r.get("name").trim().length() < 2) return fail("请输入正确的姓名");
                if (ageFromId(r.get("cert")) < 0) return fail("请输入正确的身份证号码");
                a.certName = r.get("name").trim();
                a.certId = r.get("cert").toUpperCase();
                return json(obj("errorcode", "0", "msg", "实名认证成功"));
            }
        }
        return null;
    }

    private Account newAccount(String name) {
        Account a = new Account();
        a.openId = hex(8);
        a.uid = String.valueOf(100001 + accounts.size());
        a.nickname = name != null ? name : "游客" + a.uid;
        accounts.put(a.openId, a);
        return a;
    }

    /** The account whose phone, email or nickname is name. */
    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (name.equals(a.phone) || name.equals(a.email) || name.equals(a.nickname)) return a;
        }
        return null;
    }

    private String newToken(Account a) {
        String token = hex(16);
        tokens.put(token, a.openId);
        return token;
    }

    private Reply loginReply(Account a, String msg) {
        return json(obj("errorcode", "0", "msg", msg, "openId", a.openId, "token", newToken(a), "nickname", a.nickname));
    }

    private JSONObject userInfo(Account a) {
        return obj("errorcode", "0", "msg", "", "uid", a.uid, "openId", a.openId, "nickname", a.nickname,
                "mobile", a.mobile, "headImage", a.headImage);
    }

    private boolean codeMatches(Request r) {
        String code = smsCodes.get(r.get("username"));
        return code != null && code.equals(r.get("verification"));
    }

    /** Checks the code sent for username and uses it up. */
    private boolean useCode(String username, String code) {
        return !code.isEmpty() && smsCodes.remove(username, code);
    }

    /** Stores the uploaded picture "pic"; msg is the address it can be fetched from. */
    private Reply upload(Request r) {
        if (accounts.get(r.get("openId")) == null) return fail("请先登录");
        Picture picture = r.files.get("pic");
        if (picture == null || picture.bytes.length == 0) return fail("没有收到图片");
        pictures.add(picture);
        return json(obj("errorcode", "0", "msg", base() + "/images/" + pictures.size()));
    }

    /** Age in years from an 18-character ID number, or -1 if the number is not valid. */
    static int ageFromId(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) return -1;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Anti-addiction (/account/...): code "1" allowed, message shown on refusal.

    private Reply antiAddiction(Request r, String name) {
        Account a = accounts.get(r.get("openid", "openId"));
        // The age comes from the stored ID number; the age the client sends is not trusted.
        int age = a == null || a.certId == null ? -1 : ageFromId(a.certId);
        boolean minor = age >= 0 && age < 18;
        switch (name) {
            case "ifAdult":
                if (a == null) return json(obj("code", "0", "message", "账号不存在", "data", obj("age", "")));
                // "0" is an account without real-name data; the minor rules do not apply to it.
                return json(obj("code", "1", "message", "", "data", obj("age", String.valueOf(Math.max(age, 0)))));
            case "loginStatusDb":
                if (a == null) return json(obj("code", "0", "message", "账号不存在"));
                if (minor && millisLeft(a) <= 0) {
                    return json(obj("code", "0", "message", "您今日的游戏时间已用完，请明天再来"));
                }
                return json(obj("code", "1", "message", ""));
            case "payStatusDb": {
                if (a == null) return json(obj("code", "0", "message", "账号不存在"));
                int money;
                try {
                    money = Integer.parseInt(r.get("money"));
                } catch (NumberFormatException e) {
                    return json(obj("code", "0", "message", "金额错误"));
                }
                if (minor && money > minorPayLimitFen) {
                    return json(obj("code", "0", "message", "未成年人单次充值不能超过" + minorPayLimitFen / 100 + "元"));
                }
                return json(obj("code", "1", "message", ""));
            }
            case "loginTime":
                if (a == null) return json(obj("code", "0", "message", "账号不存在"));
                endSession(a.openId);
                sessions.put(a.openId, System.currentTimeMillis());
                return json(obj("code", "1", "message", ""));
            case "logoutTime":
                if (a == null) return json(obj("code", "0", "message", "账号不存在"));
                endSession(a.openId);
                return json(obj("code", "1", "message", ""));
            case "timeLeft": {
                if (a == null) return json(obj("code", 0, "message", "账号不存在", "data", obj("timeLeft", 0)));
                // Whole minutes, a started minute counting: 0 only once the allowance is used up.
                // -1 for an account the limit does not apply to.
                long left = Math.max(0, millisLeft(a));
                return json(obj("code", 1, "message", "", "data", obj("timeLeft", minor ? (left + 59999) / 60000 : -1)));
            }
        }
        return null;
    }

    private long millisLeft(Account a) {
        long played = playedMillis.getOrDefault(playKey(a.openId), 0L);
        Long start = sessions.get(a.openId);
        if (start != null) played += System.currentTimeMillis() - start;
        return minorDailyMinutes * 60000L - played;
    }

    private void endSession(String openId) {
        Long start = sessions.remove(openId);
        if (start != null) playedMillis.merge(playKey(openId), System.currentTimeMillis() - start, Long::sum);
    }

    // ---------------------------------------------------------------------------------------
    // Service (fire-service): errorCode "200" is success.

    private Reply service(Request r, String name) {
        switch (name) {
            case "data/certOpen":
                return json(obj("data", certOpen));
            case "data/suspenSwitch":
                return json(obj("errorCode", "200", "result", floatBall ? "1" : "0"));
            case "gmcc/image":
                return upload(r);
            case "gmcc/save": {
                Account a = accounts.get(r.get("openId"));
                if (a == null) return fail("请先登录");
                if (r.get("describes").trim().isEmpty()) return fail("请填写问题描述");
                Ticket t = new Ticket();
                t.id = String.valueOf(tickets.size() + 1);
                t.appId = r.get("appId");
                t.openId = a.openId;
                t.img = r.get("img");
                t.playerName = r.get("playerName");
                t.serverName = r.get("serverName");
                t.phone = r.get("phone");
                t.qq = r.get("qq");
                t.device = r.get("device");
                t.describes = r.get("describes").trim();
                t.createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                tickets.put(t.id, t);
                return json(obj("errorcode", "0", "msg", "提交成功，工单号" + t.id, "id", t.id));
            }
            case "gmcc/issuePls": {
                Ticket t = tickets.get(r.get("id"));
                if (t == null) {
                    return new Reply(404, "application/json; charset=utf-8",
                            obj("errorCode", "404", "msg", "工单不存在").toString().getBytes(StandardCharsets.UTF_8));
                }
                JSONArray messages = new JSONArray();
                for (String[] m : t.messages) {
                    messages.put(obj("type", m[0], "msgContext", m[1]));
                }
                JSONObject info = obj("id", t.id, "appName", t.appId, "serverName", t.serverName, "playerName", t.playerName,
                        "status", t.status, "createTime", t.createTime, "finishTime", t.finishTime, "result", t.result,
                        "evaluateLevel", t.evaluateLevel, "describes", t.describes, "img", t.img, "gmccMsg", messages);
                return json(obj("errorCode", "200", "msg", "", "issueParticulars", new JSONArray().put(info)));
            }
            case "gmcc/gmccSubmit": {
                Ticket t = tickets.get(r.get("issueId"));
                if (t == null) return json(obj("errorCode", "404", "msg", "工单不存在"));
                if (r.get("msgContext").trim().isEmpty()) return json(obj("errorCode", "400", "msg", "补充描述不能为空"));
                t.messages.add(new String[]{"0", r.get("msgContext").trim()});
                if (t.status.equals("1")) t.status = "2";
                return json(obj("errorCode", "200", "msg", "补充提交成功"));
            }
            case "gmcc/issueEvaluate": {
                Ticket t = tickets.get(r.get("issueId"));
                if (t == null) return json(obj("errorCode", "404", "msg", "工单不存在"));
                if (!r.get("elvl").matches("[1-5]")) return json(obj("errorCode", "400", "msg", "评分应为1到5"));
                if (!t.evaluateLevel.equals("0")) return json(obj("errorCode", "400", "msg", "已评价"));
                t.evaluateLevel = r.get("elvl");
                return json(obj("errorCode", "200", "msg", "评价成功"));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Pay (fire-pay and the WeChat H5 step)

    private Reply pay(Request r, String path) {
        switch (path) {
            case "/fire-pay/platform/requestOrderId": {
                if (accounts.get(r.get("openId")) == null) return json(obj("errorcode", "1", "msg", "请先登录", "orderId", ""));
                if (!r.get("money").matches("[1-9]\\d{0,8}")) return json(obj("errorcode", "1", "msg", "金额错误", "orderId", ""));
                Order order = newOrder("P", r.get("openId"), r.get("money"), "", "");
                return json(obj("errorcode", "0", "msg", "", "orderId", order.id));
            }
            case "/fire-pay/platform/existOrder": {
                Order order = orders.get(r.get("orderId"));
                return text(order != null && order.paid ? "1" : "0");
            }
            case "/appp/config/payurls":
                return json(obj("weixin", base() + "/wxpay/"));
        }
        Order order = orders.get(path.substring("/wxpay/".length()));
        if (order == null) return null;
        String link = "weixin://wap/pay?prepayid=" + order.id + "&noncestr=" + hex(8);
        String page = "<html><body><p>" + order.money + "</p><a href=\"" + link + "\">WeChat</a></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Order newOrder(String prefix, String owner, String money, String goodsName, String cpExt) {
        Order order = new Order(prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", ++orderCount),
                owner, money, goodsName, cpExt);
        orders.put(order.id, order);
        return order;
    }

    // ---------------------------------------------------------------------------------------
    // Statistics (fire-statistics): the calls are kept by received().

    private Reply statistics(String name) {
        switch (name) {
            case "device/activate":
                return text("0");
            case "device/boot":
            case "account/register":
            case "account/login":
            case "role/create":
            case "role/login":
            case "role/pay":
                return json(obj("errorcode", "0"));
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Mix server (fire-3sdk): errorcode "0" is success.

    private Reply mix(Request r, String name) {
        switch (name) {
            case "api/account/login": {
                Map<String, String> data = loose(r.get("data"));
                String user;
                if (data.containsKey("openId")) {
                    // The vendor channel: openId and token must be a login of this server.
                    user = data.get("openId");
                    if (!user.equals(tokens.get(data.getOrDefault("token", "")))) return fail("渠道登录校验失败");
                } else if (!data.getOrDefault("sid", "").isEmpty()) {
                    // UC's session id can't be checked with UC here; a non-empty one is taken as is.
                    user = data.get("sid");
                } else {
                    return fail("渠道登录数据无效");
                }
                String key = r.get("sdkId") + ":" + user;
                MixAccount m = mixAccounts.get(key);
                if (m == null) {
                    m = new MixAccount();
                    m.uin = String.valueOf(500001 + mixAccounts.size());
                    m.uid = user;
                    m.sdkId = r.get("sdkId");
                    mixAccounts.put(key, m);
                }
                String token = hex(16);
                mixTokens.put(token, m);
                return mixLogin(m, token);
            }
            case "api/account/tokenLogin": {
                String token = loose(r.get("data")).getOrDefault("token", "");
                MixAccount m = mixTokens.get(token);
                return m == null ? fail("登录已失效") : mixLogin(m, token);
            }
            case "payment/create": {
                MixAccount m = mixTokens.get(r.get("token"));
                if (m == null) return fail("登录已失效");
                if (!r.get("money").matches("[1-9]\\d{0,8}")) return fail("金额错误");
                Order order = newOrder("M", m.uin, r.get("money"), r.get("goodsName"), r.get("cpExt"));
                return json(obj("errorcode", "0", "msg", "", "orderId", order.id));
            }
            case "payment/create/sign": {
                StringBuilder source = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
                    if (e.getKey().equals("sign")) continue;
                    source.append(source.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
                return json(obj("errorcode", "0", "sign", md5(source + signSecret)));
            }
            case "api/order/state": {
                Order order = orders.get(r.get("orderId"));
                if (order == null) return json(obj("errorcode", "3", "msg", "订单不存在"));
                return order.paid ? json(obj("errorcode", "0", "msg", "已支付")) : json(obj("errorcode", "2", "msg", "未支付"));
            }
        }
        return null;
    }

    private static Reply mixLogin(MixAccount m, String token) {
        return json(obj("errorcode", "0", "msg", "", "uid", m.uid, "uin", m.uin, "token", token, "sdkId", m.sdkId));
    }

    /** Key/value pairs of a JSON-like text whose values may be unquoted, as the channel modules build it. */
    static Map<String, String> loose(String text) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("\"?(\\w+)\"?\\s*:\\s*(\"([^\"]*)\"|[^,}]*)").matcher(text);
        while (m.find()) {
            map.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2).trim());
        }
        return map;
    }

    // ---------------------------------------------------------------------------------------

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
