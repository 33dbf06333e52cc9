/*
 * Every request reaches handle through the single root context, which logs the path, answers the
 * apk and agreement pages with fixed bodies, and passes every other path with its parsed form body
 * to the synchronized answer method. answer serves registration, WeChat login, version, config and
 * statistics paths without a login. Any other path first needs a userid and token that match a
 * registered user, or it gets status 101. A path it does not know then gets a 404.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's server (not the real one): a small HTTP server on 127.0.0.1 that answers
 * every endpoint the app posts to, computed from the request and its own state in memory:
 * registered users with id and token, WeChat logins, orders that stay unpaid, feedback and
 * statistics kept. Its configuration (app config with locked scenes and ad platforms, stamina per
 * scene, VIP wares, latest version) is the plain data file gameserver.json beside this class. It
 * never grants VIP: no order is ever paid. start() sets the system property gameserver.url, which
 * the app's HttpUtil puts in place of scheme and host of every URL.
 */
public class GameServer {
    public static final String PROPERTY = "gameserver.url";
    /** The stored user id and token are not valid (RequestFailStausUtil opens the login overlay). */
    public static final int STATUS_LOGIN_INVALID = 101;

    /** Path of every request, '/' runs collapsed, in the order received. */
    public List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Decoded feedback texts, in the order received. */
    public List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    /** Form fields of every statistics request (taps, prints, ads). */
    public List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private Gson gson = new Gson();
    private JsonObject data = load();
    private Map<String, User> users = new HashMap<>();
    private Map<String, String> wxStates = new HashMap<>();
    private Map<String, String> orders = new HashMap<>();
    private int nextUser = 10001;
    private HttpServer http;
    private String baseUrl;

    private static class User {
        String id, token;
        boolean wx, vip;
    }

    /** Listens on an ephemeral loopback port, sets gameserver.url and returns that base URL. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                GameServer.this.handle(exchange);
            }
        });
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Registers a user as UserReg does; returns {userid, token}. */
    public synchronized String[] newUser() {
        User user = register();
        return new String[]{user.id, user.token};
    }

    private void handle(HttpExchange exchange) throws IOException {
        // as sent: URI would read the host's "//" as the start of an authority
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        requests.add(path);
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (path.equals("/download/cfkjb.apk")) {
            type = "application/vnd.android.package-archive";
            out = "stand-in apk".getBytes("UTF-8");
        } else if (path.equals("/miniapp/com/page/vip_fwxy.aspx")) {
            type = "text/html; charset=utf-8";
            out = "<html><body><h3>会员服务协议</h3><p>替身服务器上的示例文本。</p></body></html>".getBytes("UTF-8");
        } else {
            JsonObject reply = answer(path, form(exchange.getRequestBody()));
            out = reply == null ? null : gson.toJson(reply).getBytes("UTF-8");
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, out.length);
            OutputStream body = exchange.getResponseBody();
            body.write(out);
        }
        exchange.close();
    }

    private synchronized JsonObject answer(String path, Map<String, String> p) throws IOException {
        String action = str(p.get("action"));
        User user = users.get(str(p.get("userid")));
        if (user != null && !user.token.equals(p.get("token"))) {
            user = null;
        }
        switch (path) {
            case "/webservice/base/UserReg.ashx":
                user = register();
                return reply("userid", user.id, "token", user.token);
            case "/webservice/base/LoginWeChat.ashx":
                // code and state come from WeChat's authorisation; the QR page polls with state only
                String state = str(p.get("state"));
                if (!str(p.get("code")).isEmpty()) {
                    if (user == null) {
                        user = register();
                    }
                    user.wx = true;
                    wxStates.put(state, user.id);
                } else if (wxStates.containsKey(state)) {
                    user = users.get(wxStates.remove(state));
                } else {
                    return fail(1, "等待微信授权");
                }
                return reply("userid", user.id, "token", user.token);
            case "/webservice/base/VersionCheck.ashx":
                JsonObject v = data.getAsJsonObject("version");
                boolean older = num(p.get("vercode")) < v.get("versioncode").getAsInt();
                return reply("versionname", v.get("versionname").getAsString(),
                        "forceupdate", older ? v.get("forceupdate").getAsString() : "0",
                        "note", v.get("note").getAsString(), "url", baseUrl + "/download/cfkjb.apk",
                        "dloadtype", v.get("dloadtype").getAsString());
            case "/webservice/config/appConfig.ashx":
                return appConfig();
            case "/webservice/config/sceneConfig.ashx":
                return reply("items", data.get("scenes"));
            case "/webservice/game/tongji.ashx":
                stats.add(p);
                return reply();
        }
        if (user == null) {
            return fail(STATUS_LOGIN_INVALID, "登录已失效，请重新登录");
        }
        switch (path) {
            case "/webservice/base/AutoLogin.ashx":
                return reply("userid", user.id, "token", user.token);
            case "/webservice/account/UserInfo.ashx":
                return reply("userid", user.id, "headurl", "", "nickname", enc("学员" + user.id));
            case "/webservice/account/LoginOut.ashx":
                user.wx = false;
                return reply();
            case "/miniapp/com/feedback.ashx":
                String content = URLDecoder.decode(str(p.get("content")), "UTF-8").trim();
                if (content.isEmpty()) {
                    return fail(1, "意见和建议不能为空");
                }
                feedback.add(content);
                return reply("msg", enc("感谢您的反馈"));
            case "/miniapp/com/vip/vip.ashx":
                if ("getVipWares".equals(action)) {
                    List<Map<String, String>> items = new ArrayList<>();
                    for (JsonElement ware : data.getAsJsonArray("wares")) {
                        Map<String, String> item = new HashMap<>();
                        for (Map.Entry<String, JsonElement> e : ware.getAsJsonObject().entrySet()) {
                            String value = e.getValue().getAsString();
                            item.put(e.getKey(), e.getKey().equals("waresid") || e.getKey().equals("canbuy") ? value : enc(value));
                        }
                        items.add(item);
                    }
                    return reply("items", items);
                }
                return reply("isvip", user.vip ? "1" : "0", "expire_date", user.vip ? "2099-12-31" : "");
            case "/miniapp/cfkjb/cfkjb.ashx":
                return "queryUserKjbsInfo".equals(action) ? reply("can_join", user.vip ? "1" : "0") : reply();
            case "/miniapp/com/vip/pay/alipay/createOrder.ashx":
            case "/miniapp/com/vip/pay/wx/createOrder_qr.ashx":
                JsonObject ware = null;
                for (JsonElement w : data.getAsJsonArray("wares")) {
                    if (w.getAsJsonObject().get("waresid").getAsString().equals(p.get("waresid"))) {
                        ware = w.getAsJsonObject();
                    }
                }
                if (ware == null) {
                    return fail(1, "商品不存在");
                }
                String orderid = "o" + (orders.size() + 1);
                orders.put(orderid, user.id);
                if (path.contains("alipay")) {
                    return reply("orderid", orderid, "orderStr", enc("out_trade_no=" + orderid + "&total_amount="
                            + ware.get("nprice").getAsString() + "&subject=" + ware.get("waresname").getAsString()));
                }
                return reply("orderid", orderid, "code_url", enc("weixin://wxpay/bizpayurl?pr=" + orderid), "expire_min", 10);
            case "/miniapp/com/vip/pay/alipay/queryOrder.ashx":
            case "/miniapp/com/vip/pay/wx/queryOrder.ashx":
                String order = str(p.get("orderid"));
                return orders.containsKey(order) ? reply("orderid", order, "paystatus", "0") : fail(1, "订单不存在");
        }
        return null;
    }

    private User register() {
        User user = new User();
        user.id = String.valueOf(nextUser++);
        user.token = UUID.randomUUID().toString().replace("-", "");
        users.put(user.id, user);
        return user;
    }

    /** The data file's app config; ad platform lists, share_url, share_text, oaid_cert and tjpath go URL-encoded. */
    private JsonObject appConfig() throws IOException {
        JsonObject config = data.getAsJsonObject("app_config").deepCopy();
        for (String key : new ArrayList<>(config.keySet())) {
            if (key.endsWith("_plat_cfg")) {
                config.addProperty(key, enc(config.get(key).toString()));
            } else if (key.equals("share_url") || key.equals("share_text") || key.equals("oaid_cert")) {
                config.addProperty(key, enc(config.get(key).getAsString()));
            }
        }
        for (JsonElement point : config.getAsJsonArray("tj_points")) {
            JsonObject tj = point.getAsJsonObject();
            tj.addProperty("tjpath", enc(tj.get("tjpath").getAsString()));
        }
        config.addProperty("status", 0);
        return config;
    }

    private JsonObject reply(Object... keyValues) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        for (int i = 0; i < keyValues.length; i += 2) {
            reply.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
        }
        return reply;
    }

    private JsonObject fail(int status, String msg) throws UnsupportedEncodingException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", enc(msg));
        return reply;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** gameserver.json from the class path, or else from stubs/server/ under the working folder. */
    private JsonObject load() {
        InputStream resource = GameServer.class.getResourceAsStream("gameserver.json");
        try (InputStream in = resource != null ? resource : new FileInputStream("stubs/server/gameserver.json")) {
            return gson.fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("gameserver.json not found", e);
        }
    }

    private static String enc(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    private static int num(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
