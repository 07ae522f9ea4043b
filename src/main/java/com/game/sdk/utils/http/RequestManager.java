/*
 * Runs HTTP requests on a cached thread pool and hands each result to a callback on the main
 * thread. requestAsyn rewrites the URL through serverUrl, and send encodes the parameters and
 * sends the request. readReply turns the reply into a string or throws on a non-2xx status.
 * Requests run in parallel, so callbacks of different requests may arrive in any order. serverUrl
 * and readReply are static and also shared with the upload helper.
 */
package com.game.sdk.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameLogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP for the game SDK. Types: 0 GET (params in the query, with the Referer
 * GameUrls.VX_REFERER), 1 POST JSON, 2 POST form. Null values are skipped. Callbacks arrive on the
 * main thread; an exception thrown by a callback is logged, not rethrown. The system property
 * "game.server" (for example http://127.0.0.1:8080), when set, replaces the scheme, host and port
 * of every URL.
 */
public class RequestManager {
    /**
     * Singleton created by getInstance; nothing else is kept per instance.
     */
    private static RequestManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * New threads are created as needed and idle ones are reused, so concurrent requests do not
     * wait for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }

    /**
     * The context argument is not used.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void requestAsyn(final String url, final int reqType, final Map<String, String> params, final ReqCallBack<String> callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Slot 0 holds the reply body and slot 1 the error. A non-null slot 1 marks
                // failure. An array is used because the inner Runnable can capture only
                // effectively final locals.
                final String[] reply = new String[2];
                try {
                    reply[0] = send(serverUrl(url), reqType, params == null ? new HashMap<String, String>() : params);
                } catch (Exception e) {
                    GameLogUtils.Log_i(url + ": " + e);
                    // Every cause, whether a timeout, a bad status or an encoding error, gives the
                    // same message; only the log holds the detail.
                    reply[1] = "服务器连接失败";
                }
                // Exactly one of the two callbacks is called per request.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (reply[1] == null) {
                                callBack.onReqSuccess(reply[0]);
                            } else {
                                callBack.onReqFailed(reply[1]);
                            }
                        } catch (Exception e) {
                            // Catching here keeps an exception thrown by the caller's callback
                            // from escaping onto the main looper.
                            GameLogUtils.Log_i("callback of " + url + " failed: " + Log.getStackTraceString(e));
                        }
                    }
                });
            }
        });
    }

    /**
     * The URL with its scheme, host and port replaced by the system property "game.server", when
     * that is set. Also used by GameUploadUtils.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("game.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private static String send(String url, int type, Map<String, String> params) throws Exception {
        // Built for every request type, but used only as the GET query or the type-2 body.
        // URLEncoder turns spaces into '+'.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        if (type == 0 && form.length() > 0) {
            // An existing query is extended with '&'. For example, "/list?page=1" with size=10
            // becomes "/list?page=1&size=10".
            url += (url.contains("?") ? "&" : "?") + form;
        }
        // GET sets no request method because GET is HttpURLConnection's default.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        // Any type other than 0 or 1 is sent as a form POST.
        if (type == 0) {
            conn.setRequestProperty("Referer", GameUrls.VX_REFERER);
        } else {
            byte[] body;
            if (type == 1) {
                Map<String, String> json = new HashMap<>();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Values go in as strings, so numbers appear quoted in the JSON body.
                    if (e.getValue() != null) json.put(e.getKey(), e.getValue());
                }
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                body = new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                body = form.toString().getBytes(StandardCharsets.UTF_8);
            }
            conn.setRequestMethod("POST");
            // The method and doOutput are set before getOutputStream, which is the order
            // HttpURLConnection requires.
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        return readReply(conn);
    }

    /**
     * The body of the server's reply, read as UTF-8; throws on any status but 2xx. Also used by
     * GameUploadUtils.
     */
    public static String readReply(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // Integer division keeps only the hundreds digit: 200 to 299 pass, while 304 or 404 throw,
        // for example "HTTP 404".
        if (code / 100 != 2) {
            throw new Exception("HTTP " + code);
        }
        // The body is read only for 2xx replies; the stream is closed after reading.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return buf.toString("UTF-8");
        }
    }
}
