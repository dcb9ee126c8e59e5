// Stand-in for the app's server (the nine calls of HttpApiService), which cannot be had.
package com.eldarix.server;

import com.eldarix.media.utils.Des3Util;
import com.google.gson.Gson;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's server (the nine calls of com.eldarix.media.net.HttpApiService). A small HTTP server on
 * localhost speaking the app's protocol: POST /{call} with a JSON body (encrypted calls carry
 * {"encryptStr": Des3Util.encode(json)}), the login token in the "token" header, and the answer
 * {"code": 0|n, "message": ..., "data": {"encryptStr": ...}}. The app's config and the products come from a data
 * file (stubs/server/app-server.json); users, tokens, orders and reports live in memory for the server's life.
 * Orders are created unpaid: no payment service exists here.
 */
public class AppServer {
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();   // phone -> {password, vip}
    private final Map<String, String> tokens = new ConcurrentHashMap<>();      // token -> phone
    private final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    /** Reads the data file and listens on a free port of localhost. */
    public AppServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address for the app's setting HttpUtils.SERVER_SETTING. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A new random key for the setting Des3Util.KEY_SETTING, shared by the app and this server. */
    public static String newKey() {
        byte[] key = new byte[24];
        new SecureRandom().nextBytes(key);
        return java.util.Base64.getEncoder().encodeToString(key);
    }

    public void stop() {
        http.stop(0);
    }

    /** Marks a registered user as VIP (or not), as a completed payment would: for tests. */
    public void setVip(String phone, boolean vip) {
        users.get(phone).addProperty("vip", vip);
    }

    public boolean hasUser(String phone) {
        return users.containsKey(phone);
    }

    public List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    public List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer;
        try {
            String call = ex.getRequestURI().getPath().substring(1);
            JsonObject body = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
            String phone = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            answer = answer(call, body, phone);
        } catch (RuntimeException e) {
            answer = fail(500, "服务器错误: " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String call, JsonObject body, String tokenPhone) {
        switch (call) {
            case "findConfig":
                return data.has("config") ? ok(data.get("config")) : fail(404, "配置不存在");
            case "queryProduct": {
                JsonObject res = new JsonObject();
                res.add("products", data.has("products") ? data.get("products") : new JsonArray());
                return ok(res);
            }
            case "getVerification": {
                String phone = body.get("phone").getAsString();
                String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                System.out.println("[AppServer] verification code for " + phone + ": " + code);
                JsonObject res = new JsonObject();
                res.addProperty("code", 0);
                res.addProperty("message", "验证码已发送");
                res.add("data", new JsonObject());
                return res;
            }
            case "destroyUser":
                if (tokenPhone == null || users.remove(tokenPhone) == null) return fail(401, "请先登录");
                tokens.values().removeIf(tokenPhone::equals);
                return ok(new JsonObject());
            default:
                break;
        }
        JsonObject req = JsonParser.parseString(Des3Util.decode(body.get("encryptStr").getAsString())).getAsJsonObject();
        switch (call) {
            case "register": {
                String phone = req.get("phone").getAsString();
                if (users.containsKey(phone)) return fail(1001, "该手机号已注册");
                JsonObject user = new JsonObject();
                user.addProperty("password", req.get("password").getAsString());
                user.addProperty("vip", false);
                users.put(phone, user);
                return ok(new JsonObject());
            }
            case "login": {
                String phone = req.get("username").getAsString();
                JsonObject user = users.get(phone);
                if (user == null) return fail(1002, "用户不存在");
                if (!user.get("password").getAsString().equals(req.get("password").getAsString())) {
                    return fail(1003, "密码错误");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, phone);
                JsonObject res = new JsonObject();
                res.addProperty("phone", phone);
                res.addProperty("vip", user.get("vip").getAsBoolean());
                JsonObject accessToken = new JsonObject();
                accessToken.addProperty("token", token);
                res.add("accessTokenVO", accessToken);
                return ok(res);
            }
            case "forgetPassword": {
                JsonObject user = users.get(req.get("phone").getAsString());
                if (user == null) return fail(1002, "用户不存在");
                if (!req.get("password").equals(req.get("confirmPassword"))) return fail(1004, "两次密码不一致");
                user.addProperty("password", req.get("password").getAsString());
                return ok(new JsonObject());
            }
            case "report":
                req.addProperty("phone", tokenPhone);
                reports.add(req);
                return ok(new JsonObject());
            case "createOrder": {
                int productId = req.get("productId").getAsInt();
                for (JsonElement p : data.getAsJsonArray("products")) {
                    if (p.getAsJsonObject().get("id").getAsInt() != productId) continue;
                    JsonObject order = new JsonObject();
                    order.addProperty("orderNo", "NO" + req.get("timestamp").getAsLong() + productId);
                    order.addProperty("paid", false);
                    JsonObject stored = order.deepCopy();
                    stored.addProperty("productId", productId);
                    stored.addProperty("phone", tokenPhone);
                    orders.add(stored);
                    return ok(order);
                }
                return fail(1005, "商品不存在");
            }
            default:
                return fail(404, "未知接口: " + call);
        }
    }

    private JsonObject ok(JsonElement payload) {
        JsonObject data = new JsonObject();
        data.addProperty("encryptStr", Des3Util.encode(gson.toJson(payload)));
        JsonObject res = new JsonObject();
        res.addProperty("code", 0);
        res.addProperty("message", "成功");
        res.add("data", data);
        return res;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", message);
        return res;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String s = buf.toString("UTF-8");
        return s.isEmpty() ? "{}" : s;
    }
}
