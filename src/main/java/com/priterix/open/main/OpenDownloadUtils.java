/*
 * download registers one Task per url in the shared tasks map, under that map's lock, and starts a
 * thread running load. pause only sets the task's flag. load sees the flag between reads, drops
 * the task and stops without any callback, leaving the .tmp file for a later download of that url
 * to resume. finish drops the task and posts onSuccess or onFail. All callbacks go through one
 * main-looper Handler, so they arrive in the order posted.
 */
package com.priterix.open.main;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads a file over HttpURLConnection on a background thread, one download per url. The
 * callbacks come on the main looper. pause stops the download and keeps the part already saved
 * (fileName + ".tmp"); the next download of the same url resumes it with an HTTP Range request.
 * Files go to the app's external files Downloads dir (the Application given to
 * OpenHttpUtils.init), else to java.io.tmpdir.
 */
public class OpenDownloadUtils {
    private static final int TIMEOUT = 15000;
    private static final long PROGRESS_INTERVAL = 300;
    private static OpenDownloadUtils instance;

    /**
     * Keyed by url and guarded by synchronizing on the map itself. A second download of a running
     * url under another file name joins the running task, and its file name is ignored.
     */
    private final HashMap<String, Task> tasks = new HashMap<String, Task>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OpenDownLoadCallBack {
        void onStart();

        void onLoading(long byteDownLoad, long byteTotal, long bytePerSecond, float percent);

        void onSuccess(File file);

        void onFail(String error);
    }

    private static class Task {
        /**
         * Volatile because download may replace it from the caller's thread while load runs.
         * Posted Runnables read it only when they run, so queued events go to the newest callback.
         */
        volatile OpenDownLoadCallBack callBack;
        boolean paused;
    }

    public static synchronized OpenDownloadUtils getInstance() {
        if (instance == null) {
            instance = new OpenDownloadUtils();
        }
        return instance;
    }

    public void download(final String fileName, final String url, OpenDownLoadCallBack callBack) {
        final Task task;
        synchronized (tasks) {
            Task running = tasks.get(url);
            if (running != null) {
                // Already downloading (or pausing but not yet stopped): carry on with the new callback.
                running.paused = false;
                running.callBack = callBack;
                return;
            }
            task = new Task();
            task.callBack = callBack;
            // The task is registered before the thread starts, so a call made right after already
            // finds it.
            tasks.put(url, task);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(task, fileName, url);
            }
        }).start();
    }

    public void pause(String url) {
        synchronized (tasks) {
            Task task = tasks.get(url);
            if (task != null) {
                task.paused = true;
            }
        }
    }

    private void load(final Task task, String fileName, String url) {
        HttpURLConnection con = null;
        try {
            File dir = getDir();
            dir.mkdirs();
            final File file = new File(dir, fileName);
            File temp = new File(dir, fileName + ".tmp");
            long done = temp.length();
            // Posted before connecting, so even an attempt that fails to connect sends onStart
            // ahead of onFail.
            post(new Runnable() {
                @Override
                public void run() {
                    task.callBack.onStart();
                }
            });
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            if (done > 0) {
                con.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = con.getResponseCode();
            // A 200 means the server sent the whole file, so done resets and the .tmp is
            // overwritten; a 206 keeps done and appends. Any other status fails and keeps the
            // .tmp, except 416.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                if (code == 416) {
                    // The saved part does not fit the file on the server: start over next time.
                    temp.delete();
                }
                throw new Exception("HTTP " + code);
            }
            long length = con.getContentLength();
            // Example: with 4096 bytes saved, the request asks for bytes=4096-. A 206 with
            // Content-Length 6000 then gives total 10096. An unknown length gives -1.
            long total = length < 0 ? -1 : done + length;
            InputStream in = con.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, done > 0);
            byte[] buffer = new byte[8192];
            long lastTime = System.currentTimeMillis();
            long lastDone = done;
            int len;
            try {
                while ((len = in.read(buffer)) != -1) {
                    synchronized (tasks) {
                        // The flag is checked after a read and before that chunk is written, so
                        // the .tmp holds exactly the bytes counted in done. The streams and the
                        // connection are still closed by the finally blocks.
                        if (task.paused) {
                            tasks.remove(url);
                            return;
                        }
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= PROGRESS_INTERVAL) {
                        // Speed is the bytes since the last report over the elapsed milliseconds,
                        // times 1000: 150000 bytes in 300 ms gives 500000 per second.
                        progress(task, done, total, (done - lastDone) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastDone = done;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // With a known size, an early end of stream is a failure, and the .tmp stays for
            // resuming.
            if (total >= 0 && done < total) {
                throw new Exception("incomplete " + done + "/" + total);
            }
            // Final report. With an unknown size, total is reported as done, which gives 100
            // percent, and speed is 0.
            progress(task, done, total < 0 ? done : total, 0);
            // The target is cleared first because File.renameTo does not reliably replace an
            // existing file.
            file.delete();
            if (!temp.renameTo(file)) {
                throw new Exception("cannot save " + file);
            }
            finish(task, url, file, null);
        } catch (Exception e) {
            // Any exception, including a failed rename, becomes onFail with the exception's text.
            finish(task, url, null, e.toString());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private void progress(final Task task, final long done, final long total, final long perSecond) {
        post(new Runnable() {
            @Override
            public void run() {
                // Percent is 0 when total is unknown (-1) or 0; otherwise 5048 of 10096 gives
                // 50.0.
                task.callBack.onLoading(done, total, perSecond, total > 0 ? done * 100f / total : 0f);
            }
        });
    }

    /**
     * The task is removed before posting, so a download call made inside onSuccess or onFail
     * starts a new task.
     */
    private void finish(final Task task, String url, final File file, final String error) {
        synchronized (tasks) {
            tasks.remove(url);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (file != null) {
                    task.callBack.onSuccess(file);
                } else {
                    task.callBack.onFail(error);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static File getDir() {
        // Null until OpenHttpUtils.init runs. getExternalFilesDir gives null when external storage
        // is unavailable, hence the internal files dir fallback.
        Context context = OpenHttpUtils.getInstance().application;
        if (context != null) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            return dir != null ? dir : context.getFilesDir();
        }
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
