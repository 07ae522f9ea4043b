/*
 * Sends one file plus optional text fields as a multipart/form-data POST and reports progress and
 * result to a listener on the main thread. uploadFile reads the current listener and queues a job
 * on a single worker thread, so uploads run one after another in call order. The job posts
 * initUpload with the file size, then streams the file in 8 KB chunks and posts the running byte
 * count after each one. It then reads the reply through RequestManager.readReply and posts
 * onUploadDone with the status and body, or with a JSON failure message. If any exception is
 * thrown, it is logged and turned into that failure message.
 */
package com.game.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.game.sdk.utils.http.RequestManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件上传：multipart/form-data POST，在后台线程发送，监听回调都在主线程。
 * 服务器地址按系统属性 game.server 替换（见 RequestManager.serverUrl）。
 */
public class GameUploadUtils {
    /**
     * Created lazily by getInstance; every caller shares this one object and its listener.
     */
    private static GameUploadUtils instance;
    /**
     * All listener calls go through this handler, so they run on the UI thread in the order the
     * worker posted them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread only: a second upload waits until the first has finished, including reading its
     * reply.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read once per uploadFile call; replacing it later does not redirect callbacks of uploads
     * already queued.
     */
    private OnUploadProcessListener onUploadProcessListener;

    public interface OnUploadProcessListener {
        /** 上传的数据总数（字节） */
        void initUpload(int fileSize);

        /** 已上传的数据量（字节） */
        void onUploadProcess(int uploadSize);

        /**
         * 上传完成。成功时为 HTTP 状态码与服务器返回的原文；失败时 message 是
         * {"errorcode":..., "msg":...} 形式的 JSON，errorcode 为状态码或 -1
         */
        void onUploadDone(int responseCode, String message);
    }

    /**
     * Synchronized so that two first calls at the same time still create a single instance.
     */
    public static synchronized GameUploadUtils getInstance() {
        if (instance == null) {
            instance = new GameUploadUtils();
        }
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * @param filePath   要上传的文件
     * @param fileKey    文件的表单字段名
     * @param requestURL 上传地址
     * @param params     其它表单字段
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL, final Map<String, String> params) {
        // The listener is taken here, so a later setOnUploadProcessListener does not affect this
        // upload.
        final OnUploadProcessListener listener = onUploadProcessListener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless getResponseCode returns. For example, a 500 reply sets code to
                // 500 before readReply throws, so the failure JSON carries 500.
                int code = -1;
                String message;
                try {
                    File file = new File(filePath);
                    // A missing file gives 0 here, not an error; the failure comes when
                    // FileInputStream opens it.
                    final int fileSize = (int) file.length();
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            listener.initUpload(fileSize);
                        }
                    });
                    // A random UUID is used as the part delimiter because it is unlikely to occur
                    // inside the file bytes or field values.
                    String boundary = UUID.randomUUID().toString();
                    HttpURLConnection conn = (HttpURLConnection) new URL(RequestManager.serverUrl(requestURL)).openConnection();
                    conn.setConnectTimeout(10000);
                    // The read timeout is twice RequestManager's 15 s, to leave time for the reply
                    // after a large body.
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // Both streams close before getResponseCode, so the whole body has been
                    // written when the status is asked for.
                    try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                        StringBuilder head = new StringBuilder();
                        if (params != null) {
                            for (Map.Entry<String, String> e : params.entrySet()) {
                                if (e.getValue() == null) continue;
                                // Each field part is a delimiter line, a disposition header, a
                                // blank line, then the value. Keys and values are inserted as they
                                // are.
                                head.append("--").append(boundary).append("\r\n")
                                        .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                                        .append(e.getValue()).append("\r\n");
                            }
                        }
                        // Guessed from the file extension; an unknown extension falls back to
                        // application/octet-stream.
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        head.append("--").append(boundary).append("\r\n")
                                .append("Content-Disposition: form-data; name=\"").append(fileKey)
                                .append("\"; filename=\"").append(file.getName()).append("\"\r\n")
                                .append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
                        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                        byte[] chunk = new byte[8192];
                        int sent = 0;
                        // Stops when read returns -1. For example, a 20000-byte file gives chunks
                        // of 8192, 8192 and 3616 bytes, and progress values of 8192, 16384 and
                        // 20000.
                        for (int n; (n = in.read(chunk)) > 0; ) {
                            out.write(chunk, 0, n);
                            sent += n;
                            final int uploadSize = sent;
                            // Counts bytes handed to the connection's stream, which may still
                            // buffer them, not bytes the server has received.
                            post(listener, new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUploadProcess(uploadSize);
                                }
                            });
                        }
                        // The closing delimiter ends with "--", which marks the last part.
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    code = conn.getResponseCode();
                    message = RequestManager.readReply(conn);
                } catch (Exception e) {
                    GameLogUtils.Log_i(requestURL + ": " + e);
                    Map<String, String> failure = new HashMap<>();
                    failure.put("errorcode", String.valueOf(code));
                    failure.put("msg", "上传失败");
                    // The map holds strings, so errorcode becomes a JSON string, for example
                    // {"errorcode":"-1",...}.
                    message = new JSONObject(failure).toString();
                }
                final int responseCode = code;
                final String body = message;
                // This is posted through the same handler after every progress post, so it always
                // arrives last.
                post(listener, new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadDone(responseCode, body);
                    }
                });
            }
        });
    }

    /**
     * Runs the listener call on the main thread, if there is a listener.
     */
    private void post(OnUploadProcessListener listener, Runnable call) {
        // With no listener nothing is posted, but the upload itself still runs.
        if (listener != null) {
            mainHandler.post(call);
        }
    }
}
