/*
 * Stand-in for the GF API server (the game's account/pay/data backend that BaseHttpHelper.URL points at):
 * a small in-memory HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver). It answers the paths of
 * com.gf.gamecenter.http.SDKHttpHelper, the push-token report and (through GiftRoutes) the Facebook gift
 * paths. Every request is a form POST signed with MD5 of its fields joined by "|" ending in the secret key.
 * Answers are {"code":0,"msg":...,"data":...}, or a negative code with a msg.
 */
package com.gf.server;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Merges the URL query and the form body into one map, the body winning for a key in both, and
 * passes it to the handler registered for the path without its leading slashes. Handlers run one
 * at a time under this object's lock, which the test accessors also take; an
 * IllegalArgumentException, such as an unparsable number field, answers WRONG_SIGN with status
 * 200, and any other exception answers status 500. Account handlers check the sign first, then
 * find the uid through the email, guest or third-party index; every login issues a fresh token.
 * url needs start to have run.
 */
public class GFApiServer {

    public interface Route {
        String handle(Map<String, String> form) throws Exception;
    }

    // error codes shared with com.gf.gamecenter.enums.ErrorCode
    public static final int WRONG_SIGN = -1001;
    public static final int ACCOUNT_EXISTS = -1002;
    public static final int ACCOUNT_NOT_FOUND = -1003;
    public static final int WRONG_PASSWORD = -1004;
    public static final int EMAIL_BOUND = -1005;
    public static final int WRONG_CODE = -1006;
    public static final int ORDER_NOT_FOUND = -1007;

    private static final long CODE_TTL_MS = 30 * 60 * 1000L;
    private static final Gson GSON = new Gson();

    private final String gameId;
    private final String appId;
    private final String secretKey;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    /** one account: email, guest (unique_id) or third-party (third_name|third_id) */
    private static class Account {
        String uid, email = "", password = "", thirdUserName = "", token = "";
        int bindEmail;
    }

    private static class Code {
        String code, type;
        long time;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();     // uid -> account
    private final Map<String, String> emailUids = new HashMap<>();           // email -> uid
    private final Map<String, String> guestUids = new HashMap<>();           // unique_id -> uid
    private final Map<String, String> thirdUids = new HashMap<>();           // third_name|third_id -> uid
    private final Map<String, Code> codes = new HashMap<>();                 // email -> last code sent
    private final Map<String, String> deviceIds = new HashMap<>();           // android_id -> device id
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>(); // cp_order_id -> order
    private final List<Map<String, String>> installs = new ArrayList<>();
    private final List<Map<String, String>> enterGames = new ArrayList<>();
    private final List<Map<String, String>> pushTokens = new ArrayList<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100001;

    public GFApiServer(String gameId, String appId, String secretKey) {
        this.gameId = gameId;
        this.appId = appId;
        this.secretKey = secretKey;

        config.put("thirdparty_pay_status", 0);
        List<Map<String, Object>> channels = new ArrayList<>();
        Map<String, Object> google = new LinkedHashMap<>();
        google.put("id", 8);
        google.put("name", "Google Play");
        channels.add(google);
        config.put("thirdparty_pay_channel", channels);
        config.put("fb_activity_status", 1);
        config.put("floating_switch_status", 1);

        route("game/config", f -> !signed(f, "game_id", "app_id") ? badSign() : ok(config));
        route("user/guest", this::guest);
        route("user/register", this::register);
        route("user/login", this::login);
        route("user/thirdAccount", this::thirdAccount);
        route("user/bindEmail", this::bindEmail);
        route("user/changePassword", this::changePassword);
        route("user/sendEmailCode", this::sendEmailCode);
        route("user/validatorCode", this::validateCode);
        route("user/forgetPassword", this::forgetPassword);
        route("user/getAndroidDeviceId", this::deviceId);
        route("user/orderList", this::orderList);
        route("game/install", f -> record(f, installs, "game_id", "type", "token", "app_id"));
        route("game/enterGame", this::enterGame);
        route("game/pushToken", f -> record(f, pushTokens, "uid", "player_id", "token", "game_id", "app_id"));
        route("game/goodsList", f -> !signed(f, "game_id", "pay_channel_id", "app_id") ? badSign() : ok(products));
        route("order/reportAndroid", this::reportOrder);
        route("order/info", this::orderInfo);
        GiftRoutes.register(this);
    }

    // ------------------------------------- server -------------------------------------

    public int start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("GF API server cannot bind port " + port, e);
        }
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public synchronized void route(String path, Route r) {
        routes.put(path, r);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> form = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        int status = 200;
        String body;
        synchronized (this) {
            Route r = routes.get(path);
            if (r == null) {
                status = 404;
                body = error(-1, "no such path: " + path);
            } else {
                try {
                    body = r.handle(form);
                } catch (IllegalArgumentException e) {   // e.g. a number field that is not a number
                    body = error(WRONG_SIGN, "bad params: " + e.getMessage());
                } catch (Exception e) {
                    status = 500;
                    body = error(-1, "server error: " + e);
                }
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ------------------------------------- bodies and signs -------------------------------------

    /** Success body; a null data is sent as an empty object. */
    public static String ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        m.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        return GSON.toJson(m);
    }

    public static String error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return GSON.toJson(m);
    }

    private static String badSign() {
        return error(WRONG_SIGN, "wrong sign or params");
    }

    /**
     * True when "sign" is MD5(field1|field2|...|secretKey) of the given fields and any game_id/app_id among
     * them is this server's. A field the client left out (a null value is not sent) is signed as "null".
     */
    public boolean signed(Map<String, String> form, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            String v = form.containsKey(f) ? form.get(f) : "null";
            if ((f.equals("game_id") && !v.equals(gameId)) || (f.equals("app_id") && !v.equals(appId))) {
                return false;
            }
            sb.append(v).append('|');
        }
        sb.append(secretKey);
        return md5(sb.toString()).equals(form.get("sign"));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String record(Map<String, String> form, List<Map<String, String>> list, String... fields) {
        if (!signed(form, fields)) {
            return badSign();
        }
        Map<String, String> r = new LinkedHashMap<>();
        for (String f : fields) {
            r.put(f, form.get(f));
        }
        list.add(r);
        return ok(null);
    }

    private String enterGame(Map<String, String> f) {
        if (signed(f, "game_id", "server_id", "uid", "pid", "src", "app_id") && !accounts.containsKey(f.get("uid"))) {
            return error(ACCOUNT_NOT_FOUND, "account not found");
        }
        return record(f, enterGames, "game_id", "server_id", "uid", "pid", "src", "app_id");
    }

    // ------------------------------------- accounts -------------------------------------

    /** the password as stored: the part before '|' (the login screen sends "md5|md5") */
    private static String pwd(String p) {
        if (p == null) {
            return "";
        }
        int i = p.indexOf('|');
        return i < 0 ? p : p.substring(0, i);
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        accounts.put(a.uid, a);
        return a;
    }

    /** issues a new token and answers the user (the fields of GFUser) */
    private String loggedIn(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", a.uid);
        u.put("email", a.email);
        u.put("token", a.token);
        u.put("third_username", a.thirdUserName);
        u.put("enabled", 1);
        u.put("password", a.password);
        u.put("bind_email", a.bindEmail);
        return ok(u);
    }

    private String guest(Map<String, String> f) {
        if (!signed(f, "unique_id", "type", "token", "game_id", "app_id")) {
            return badSign();
        }
        String uid = guestUids.get(f.get("unique_id"));
        Account a = uid == null ? null : accounts.get(uid);
        if (a == null) {
            a = newAccount();
            guestUids.put(f.get("unique_id"), a.uid);
        }
        return loggedIn(a);
    }

    private String register(Map<String, String> f) {
        if (!signed(f, "email", "password", "type", "token", "game_id", "app_id")) {
            return badSign();
        }
        String email = f.get("email");
        if (emailUids.containsKey(email)) {
            return error(ACCOUNT_EXISTS, "account exists");
        }
        Account a = newAccount();
        a.email = email;
        a.password = pwd(f.get("password"));
        a.bindEmail = 1;
        emailUids.put(email, a.uid);
        return loggedIn(a);
    }

    private String login(Map<String, String> f) {
        if (!signed(f, "email", "password", "type", "token", "game_id", "app_id")) {
            return badSign();
        }
        Account a = accounts.get(emailUids.get(f.get("email")));
        if (a == null) {
            return error(ACCOUNT_NOT_FOUND, "account not found");
        }
        if (!a.password.equals(pwd(f.get("password")))) {
            return error(WRONG_PASSWORD, "wrong password");
        }
        return loggedIn(a);
    }

    private String thirdAccount(Map<String, String> f) {
        if (!signed(f, "third_id", "third_name", "third_username", "third_email", "type", "token", "game_id", "app_id")) {
            return badSign();
        }
        String key = f.get("third_name") + "|" + f.get("third_id");
        Account a = accounts.get(thirdUids.get(key));
        if (a == null) {
            a = newAccount();
            a.thirdUserName = f.containsKey("third_username") ? f.get("third_username") : "";
            thirdUids.put(key, a.uid);
        }
        return loggedIn(a);
    }

    private String bindEmail(Map<String, String> f) {
        if (!signed(f, "uid", "email", "password", "app_id")) {
            return badSign();
        }
        Account a = accounts.get(f.get("uid"));
        if (a == null) {
            return error(ACCOUNT_NOT_FOUND, "account not found");
        }
        String email = f.get("email");
        if (a.bindEmail == 1 || emailUids.containsKey(email)) {
            return error(EMAIL_BOUND, "email already bound");
        }
        a.email = email;
        a.password = pwd(f.get("password"));
        a.bindEmail = 1;
        emailUids.put(email, a.uid);
        return ok(null);
    }

    private String changePassword(Map<String, String> f) {
        if (!signed(f, "uid", "opassword", "npassword", "app_id")) {
            return badSign();
        }
        Account a = accounts.get(f.get("uid"));
        if (a == null || a.bindEmail != 1) {
            return error(ACCOUNT_NOT_FOUND, "account not found");
        }
        if (!a.password.equals(pwd(f.get("opassword")))) {
            return error(WRONG_PASSWORD, "wrong password");
        }
        a.password = pwd(f.get("npassword"));
        return ok(null);
    }

    private String sendEmailCode(Map<String, String> f) {
        if (!signed(f, "email", "type", "app_id")) {
            return badSign();
        }
        String email = f.get("email");
        if ("forgetPassword".equals(f.get("type")) && !emailUids.containsKey(email)) {
            return error(ACCOUNT_NOT_FOUND, "account not found");
        }
        Code c = new Code();
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.type = f.get("type");
        c.time = System.currentTimeMillis();
        codes.put(email, c);   // "sent": kept for the check and for lastCode
        return ok(null);
    }

    private boolean validCode(String email, String code) {
        Code c = codes.get(email);
        return c != null && c.code.equals(code) && System.currentTimeMillis() - c.time < CODE_TTL_MS;
    }

    private String validateCode(Map<String, String> f) {
        if (!signed(f, "email", "code", "type", "app_id")) {
            return badSign();
        }
        return validCode(f.get("email"), f.get("code")) ? ok(null) : error(WRONG_CODE, "wrong or expired verification code");
    }

    private String forgetPassword(Map<String, String> f) {
        if (!signed(f, "email", "code", "password", "app_id")) {
            return badSign();
        }
        String email = f.get("email");
        Account a = accounts.get(emailUids.get(email));
        if (a == null) {
            return error(ACCOUNT_NOT_FOUND, "account not found");
        }
        if (!validCode(email, f.get("code"))) {
            return error(WRONG_CODE, "wrong or expired verification code");
        }
        codes.remove(email);
        a.password = pwd(f.get("password"));
        return ok(null);
    }

    private String deviceId(Map<String, String> f) {
        if (!signed(f, "imei", "android_id", "mac_address", "os_version", "brand", "model", "serial", "app_id")) {
            return badSign();
        }
        String androidId = String.valueOf(f.get("android_id"));
        String id = deviceIds.get(androidId);
        if (id == null) {
            id = UUID.randomUUID().toString();
            deviceIds.put(androidId, id);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("device_id", id);
        return ok(d);
    }

    // ------------------------------------- orders -------------------------------------

    private String reportOrder(Map<String, String> f) {
        if (!signed(f, "game_id", "server_id", "role_id", "uid", "goods_id", "order_status", "purchase_data",
                "data_signature", "cp_order_id", "src", "app_id")) {
            return badSign();
        }
        if (!accounts.containsKey(f.get("uid"))) {
            return error(ACCOUNT_NOT_FOUND, "account not found");
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("uid", f.get("uid"));
        o.put("cp_order_id", f.get("cp_order_id"));
        o.put("goods_id", f.get("goods_id"));
        o.put("server_id", f.get("server_id"));
        o.put("server_name", f.get("server_name"));
        o.put("role_id", f.get("role_id"));
        o.put("report_status", Integer.parseInt(f.get("order_status")));
        o.put("purchase_data", f.get("purchase_data"));
        o.put("data_signature", f.get("data_signature"));
        o.put("order_status", 0);   // a reported purchase is a paid order
        o.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.remove(f.get("cp_order_id"));
        orders.put(f.get("cp_order_id"), o);
        return ok(null);
    }

    private String orderInfo(Map<String, String> f) {
        if (!signed(f, "game_id", "server_id", "role_id", "uid", "cp_order_id", "app_id")) {
            return badSign();
        }
        Map<String, Object> o = orders.get(f.get("cp_order_id"));
        if (o == null || !Objects.equals(o.get("uid"), f.get("uid"))) {
            return error(ORDER_NOT_FOUND, "order not found");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cp_order_id", o.get("cp_order_id"));
        d.put("goods_id", o.get("goods_id"));
        d.put("order_status", o.get("order_status"));
        return ok(d);
    }

    /** rows of the page (newest first); count is the number of rows in this page, as the pay record page reads it */
    private String orderList(Map<String, String> f) {
        if (!signed(f, "uid", "page_num", "page_size", "app_id")) {
            return badSign();
        }
        int page = Math.max(1, Integer.parseInt(f.get("page_num")));
        int size = Integer.parseInt(f.get("page_size"));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (Objects.equals(o.get("uid"), f.get("uid"))) {
                mine.add(0, o);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < mine.size() && rows.size() < size; i++) {
            Map<String, Object> o = mine.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("create_date", o.get("create_date"));
            row.put("goods_id", o.get("goods_id"));
            row.put("goods_price", priceOf((String) o.get("goods_id")));
            row.put("server_name", o.get("server_name"));
            rows.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("count", rows.size());
        d.put("rows", rows);
        return ok(d);
    }

    private float priceOf(String goodsId) {
        for (Map<String, Object> p : products) {
            if (Objects.equals(p.get("product_id"), goodsId)) {
                return (Float) p.get("product_price");
            }
        }
        return 0f;
    }

    // ------------------------------------- for tests and GiftRoutes -------------------------------------

    public synchronized boolean hasUser(String uid) {
        return uid != null && accounts.containsKey(uid);
    }

    /** the verification code last sent to that email, or null */
    public synchronized String lastCode(String email) {
        Code c = codes.get(email);
        return c == null ? null : c.code;
    }

    /** sets one value of the game/config data, e.g. "thirdparty_pay_status" or "thirdparty_pay_channel" */
    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    /** adds a product to the game/goodsList catalogue (empty at start) */
    public synchronized void addProduct(String productId, String productName, float productPrice, String currency) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("product_id", productId);
        p.put("product_name", productName);
        p.put("product_price", productPrice);
        p.put("currency", currency);
        products.add(p);
    }

    /** the state a pay page leaves for an order (0 paid, 1 failed), for the H5 pay path, which this server does not serve */
    public synchronized void setOrderStatus(String uid, String cpOrderId, int orderStatus) {
        Map<String, Object> o = orders.get(cpOrderId);
        if (o == null) {
            o = new LinkedHashMap<>();
            o.put("uid", uid);
            o.put("cp_order_id", cpOrderId);
            o.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            orders.put(cpOrderId, o);
        }
        o.put("order_status", orderStatus);
    }

    /** reported orders, oldest first: uid, cp_order_id, goods_id, server_id, server_name, role_id, report_status, ... */
    public synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            l.add(new LinkedHashMap<>(o));
        }
        return l;
    }

    /** install reports: game_id, type, token (the device id), app_id */
    public synchronized List<Map<String, String>> installs() {
        return new ArrayList<>(installs);
    }

    /** enter-game reports: game_id, server_id, uid, pid, src, app_id */
    public synchronized List<Map<String, String>> enterGames() {
        return new ArrayList<>(enterGames);
    }

    /** push-token reports: uid, player_id, token, game_id, app_id */
    public synchronized List<Map<String, String>> pushTokens() {
        return new ArrayList<>(pushTokens);
    }
}
