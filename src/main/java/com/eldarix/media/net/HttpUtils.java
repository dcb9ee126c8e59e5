/*
 * Implements HttpApiService-style interfaces through a dynamic proxy. getService returns an object
 * whose every method call goes to call, which makes a blocking HttpURLConnection POST and parses
 * the reply into the method's generic return type. Network failures and non-200 statuses become a
 * local JSON answer, so callers always get an envelope to inspect rather than an IOException.
 */
package com.eldarix.media.net;

import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes the server calls of an interface such as HttpApiService: each method is a synchronous POST of the
 * Gson of its argument to {server}/{method name}, with the stored login token, and its answer is parsed with
 * Gson into the method's return type. The server's address is the setting "eldarix.server.url". A call that
 * does not reach the server answers code -1 with a message.
 */
public class HttpUtils {
    /**
     * This property is read with System.getProperty on every call, so it must be set before the
     * first request. If it is unset, the URL starts with "null", fails to parse with a
     * MalformedURLException, and the call ends in the -1 answer.
     */
    public static final String SERVER_SETTING = "eldarix.server.url";
    /**
     * One Gson instance is shared by every call; Gson's toJson and fromJson may be used from
     * several threads.
     */
    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        // args is null for a method without parameters, so an empty BaseReq is sent. Otherwise
        // only the first argument becomes the body.
        return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass},
                (proxy, method, args) -> call(method, args == null ? new BaseReq() : args[0]));
    }

    private static Object call(Method method, Object body) {
        String answer;
        try {
            // For example, login posts to {server}/login with the Gson of its AesReq as the body.
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(SERVER_SETTING) + "/" + method.getName()).openConnection();
            // Allows 10 s to connect and 20 s to read. A timeout throws SocketTimeoutException,
            // which is an IOException, and gives the -1 answer.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The header name and the stored key are both Constant.TOKEN, and String.valueOf turns
            // whatever SPUtils returns into the header text.
            conn.setRequestProperty(Constant.TOKEN, String.valueOf(SPUtils.getParam(Constant.TOKEN, "")));
            try (OutputStream out = conn.getOutputStream()) {
                // try-with-resources closes the stream, finishing the body before the response
                // code is requested.
                out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, is treated as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 or 0, so the buffer grows to
                // hold the whole body.
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                // The body is decoded as UTF-8 whatever charset the response declares.
                answer = buf.toString("UTF-8");
            }
        } catch (IOException e) {
            // The failure is logged and replaced by a JSON answer, so the caller sees code -1 and
            // isSuccess false instead of an exception. The message is a fixed text meant for the
            // user.
            LogUtils.e(method.getName() + " failed: " + e);
            JsonObject error = new JsonObject();
            error.addProperty("code", -1);
            error.addProperty("message", "网络连接失败，请检查网络");
            answer = error.toString();
        }
        // The generic return type, such as DataResponse<AesRes>, lets Gson fill data with the
        // right class. The -1 answer has no data, so getData returns null.
        return GSON.fromJson(answer, method.getGenericReturnType());
    }
}
