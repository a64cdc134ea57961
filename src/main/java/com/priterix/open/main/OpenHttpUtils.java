/*
 * post and get both form-encode the params map as UTF-8. request logs the call when debug is on
 * and runs the connection on a cached thread pool; deliver then posts the outcome to the main
 * looper. init only stores the Application that OpenDownloadUtils reads for its directory, and
 * reset only switches logging.
 */
package com.priterix.open.main;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.priterix.open.http.OpenHttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous form POST and GET over HttpURLConnection. Requests run on a background thread;
 * the body (HTTP 2xx) or the failure (the HTTP status, or -1 for an exception) comes back on the
 * main looper. Works before init has been called.
 */
public class OpenHttpUtils {
    private static final String TAG = "OpenHttpUtils";
    private static final int TIMEOUT = 15000;
    private static OpenHttpUtils instance;

    /**
     * Package-private so OpenDownloadUtils.getDir can read it; null until init.
     */
    Application application;
    private boolean debug;
    /**
     * A cached pool reuses idle threads and creates new ones as needed, so concurrent requests are
     * not capped.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OpenCallBack {
        void onFail(int code, String msg);

        void onSuccess(String data);
    }

    public static synchronized OpenHttpUtils getInstance() {
        if (instance == null) {
            instance = new OpenHttpUtils();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void reset(OpenHttpParams params) {
        // Null params turn logging off.
        this.debug = params != null && params.isDebug();
    }

    public void post(String url, HashMap<String, Object> params, OpenCallBack callBack) {
        // A body is always sent, even an empty one, because encode gives "" for null or empty
        // params.
        request("POST", url, encode(params), callBack);
    }

    public void get(String url, HashMap<String, Object> params, OpenCallBack callBack) {
        String query = encode(params);
        if (query.length() > 0) {
            // Example: a url ending in ?a=1 with params {b=2} gets &b=2 appended; a url without ?
            // gets ?b=2.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        request("GET", url, null, callBack);
    }

    private void request(final String method, final String url, final String body, final OpenCallBack callBack) {
        // Logged on the caller's thread before queueing, with the body included.
        log(method + " " + url + (body != null ? "\n" + body : ""));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    // The URL is parsed inside the task, so a malformed url reaches the callback
                    // as -1 rather than throwing to the caller.
                    con = (HttpURLConnection) new URL(url).openConnection();
                    con.setConnectTimeout(TIMEOUT);
                    con.setReadTimeout(TIMEOUT);
                    con.setRequestMethod(method);
                    if (body != null) {
                        con.setDoOutput(true);
                        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = con.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = con.getResponseCode();
                    // Any 2xx is success and is delivered as code 0, so the exact status is not
                    // passed on. A failure code is the HTTP status itself.
                    if (code >= 200 && code < 300) {
                        String data = read(con.getInputStream());
                        log(method + " " + url + " -> " + code + "\n" + data);
                        deliver(callBack, 0, data);
                    } else {
                        String msg = read(con.getErrorStream());
                        // An empty or absent error body is replaced by the status line, for
                        // example HTTP 404 Not Found.
                        if (msg.length() == 0) {
                            msg = "HTTP " + code + " " + con.getResponseMessage();
                        }
                        log(method + " " + url + " -> " + code + "\n" + msg);
                        deliver(callBack, code, msg);
                    }
                } catch (Exception e) {
                    log(method + " " + url + " -> " + e);
                    // Timeouts, connection errors and bad urls all arrive as -1 with the
                    // exception's text.
                    deliver(callBack, -1, e.toString());
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * code 0 means success with data as the body; any other code is a failure.
     */
    private void deliver(final OpenCallBack callBack, final int code, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFail(code, data);
                }
            }
        });
    }

    /**
     * Entries follow HashMap iteration order, which is unspecified. A null value is sent as an
     * empty string: {k=null} gives k=. URLEncoder turns spaces into +, so {name=a b} gives
     * name=a+b.
     */
    private static String encode(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (IOException e) {
            // Not expected to run, since every Java platform must support UTF-8.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream into memory, decodes it as UTF-8 and closes it. A null stream, which
     * getErrorStream can return, reads as "".
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
