package com.elvario.taoanservice.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * REST client of the app: requests go to SharedPreferenceTool.getHost() + path over HttpURLConnection on
 * a background thread; the reply (JSON) is parsed with Gson and the callback runs on the main thread.
 * A 2xx reply goes to success(obj); anything else to failed(ErrorModel) with code = HTTP status (-1 when
 * no reply came) and error = the server's "error" message (or the exception's message).
 */
public class RestfulTool {
    private static final String TAG = "RestfulTool";
    private static final String TOKEN_HEADER = "X-Auth-Token";
    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final String LINE_END = "\r\n";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static final Gson gson = new Gson();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void getObject(Context context, String url, HashMap<String, String> params, Class<?> cls,
                                 boolean needToken, RestCallback callback) {
        request(context, "GET", url, params, null, cls, needToken, callback);
    }

    public static void doPost(Context context, String url, HashMap<String, String> params, Object obj, Class<?> cls,
                              boolean needToken, RestCallback callback) throws UnsupportedEncodingException {
        request(context, "POST", url, params, toJsonBytes(obj), cls, needToken, callback);
    }

    public static void doPut(Context context, String url, HashMap<String, String> params, Object obj, Class<?> cls,
                             boolean needToken, RestCallback callback) throws UnsupportedEncodingException {
        request(context, "PUT", url, params, toJsonBytes(obj), cls, needToken, callback);
    }

    /**
     * PUT without a body.
     */
    public static void doPut(Context context, String url, HashMap<String, String> params, Class<?> cls,
                             boolean needToken, RestCallback callback) {
        request(context, "PUT", url, params, null, cls, needToken, callback);
    }

    public static void doDelete(Context context, String url, HashMap<String, String> params, Class<?> cls,
                                boolean needToken, RestCallback callback) {
        request(context, "DELETE", url, params, null, cls, needToken, callback);
    }

    /**
     * multipart/form-data POST: every entry of textMap as a text field, then each file under fileKey.
     */
    public static void postFiles(Context context, String url, HashMap<String, String> params,
                                 final HashMap<String, String> textMap, final String fileKey, final ArrayList<File> files,
                                 final Class<?> cls, boolean needToken, final RestCallback callback) {
        final String fullUrl = SharedPreferenceTool.getHost(context) + url;
        final HashMap<String, String> headers = buildHeaders(context, params, needToken);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String boundary = "----TaoAn" + UUID.randomUUID().toString().replace("-", "");
                HttpURLConnection conn = null;
                try {
                    conn = open(fullUrl, "POST", headers);
                    conn.setDoOutput(true);
                    conn.setChunkedStreamingMode(0);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    if (textMap != null) {
                        for (Map.Entry<String, String> entry : textMap.entrySet()) {
                            out.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
                            out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END)
                                    .getBytes("UTF-8"));
                            out.write(("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
                            out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                            out.write(LINE_END.getBytes("UTF-8"));
                        }
                    }
                    if (files != null) {
                        for (File file : files) {
                            String mime = URLConnection.guessContentTypeFromName(file.getName());
                            if (mime == null) {
                                mime = "application/octet-stream";
                            }
                            out.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
                            out.write(("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                                    + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                            out.write(("Content-Type: " + mime + LINE_END + LINE_END).getBytes("UTF-8"));
                            InputStream in = new FileInputStream(file);
                            try {
                                byte[] buf = new byte[8192];
                                int n;
                                while ((n = in.read(buf)) != -1) {
                                    out.write(buf, 0, n);
                                }
                            } finally {
                                in.close();
                            }
                            out.write(LINE_END.getBytes("UTF-8"));
                        }
                    }
                    out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    handleResponse(conn, cls, callback);
                } catch (Exception e) {
                    postFailed(callback, -1, e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static byte[] toJsonBytes(Object obj) throws UnsupportedEncodingException {
        return gson.toJson(obj).getBytes("UTF-8");
    }

    /**
     * Copies the caller's headers (entries with a null value are left out) and, when needToken is set
     * and no token is given, adds the stored access token.
     */
    private static HashMap<String, String> buildHeaders(Context context, HashMap<String, String> params,
                                                        boolean needToken) {
        HashMap<String, String> headers = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (needToken && TextUtils.isEmpty(headers.get(TOKEN_HEADER))) {
            String token = SharedPreferenceTool.getAccessToken(context);
            if (!TextUtils.isEmpty(token)) {
                headers.put(TOKEN_HEADER, token);
            }
        }
        return headers;
    }

    private static void request(Context context, final String method, String url, HashMap<String, String> params,
                                final byte[] body, final Class<?> cls, boolean needToken, final RestCallback callback) {
        final String fullUrl = SharedPreferenceTool.getHost(context) + url;
        final HashMap<String, String> headers = buildHeaders(context, params, needToken);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(fullUrl, method, headers);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", JSON_TYPE);
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    handleResponse(conn, cls, callback);
                } catch (Exception e) {
                    postFailed(callback, -1, e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection open(String fullUrl, String method, HashMap<String, String> headers)
            throws IOException {
        Log.d(TAG, method + " " + fullUrl);
        URL url = new URL(fullUrl);
        try {
            // As Android's own client does, characters a URL can't carry as typed (a Chinese search
            // word) go percent-encoded.
            url = new URL(new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null)
                    .toASCIIString());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return conn;
    }

    private static void handleResponse(HttpURLConnection conn, Class<?> cls, final RestCallback callback)
            throws IOException {
        int status = conn.getResponseCode();
        boolean ok = status >= 200 && status < 300;
        String text = readAll(ok ? conn.getInputStream() : conn.getErrorStream());
        if (ok) {
            final Object obj;
            try {
                Object parsed = gson.fromJson(TextUtils.isEmpty(text) ? "{}" : text, cls);
                obj = parsed != null ? parsed : gson.fromJson("{}", cls);
            } catch (RuntimeException e) {
                postFailed(callback, status, "数据解析错误：" + e.getMessage());
                return;
            }
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.success(obj);
                }
            });
        } else {
            String message = null;
            try {
                ErrorModel model = gson.fromJson(text, ErrorModel.class);
                if (model != null) {
                    message = model.getError();
                }
            } catch (RuntimeException ignored) {
                // not JSON: the raw text (or the status line) is the message
            }
            if (TextUtils.isEmpty(message)) {
                message = TextUtils.isEmpty(text) ? conn.getResponseMessage() : text;
            }
            postFailed(callback, status, message);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Made per call, so that it always posts to the current main looper.
     */
    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private static void postFailed(final RestCallback callback, int code, String message) {
        final ErrorModel error = new ErrorModel();
        error.setCode(code);
        error.setError(message);
        Log.e(TAG, "failed " + code + ": " + message);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.failed(error);
            }
        });
    }
}
