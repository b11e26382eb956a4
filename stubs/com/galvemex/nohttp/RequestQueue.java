// Stand-in for NoHttp (renamed): runs requests on a few worker threads, answers on the main looper.
package com.galvemex.nohttp;

import android.os.Handler;
import android.os.Looper;

import com.galvemex.nohttp.error.ClientError;
import com.galvemex.nohttp.error.NetworkError;
import com.galvemex.nohttp.error.ServerError;
import com.galvemex.nohttp.error.TimeoutError;
import com.galvemex.nohttp.error.URLError;
import com.galvemex.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class RequestQueue {

    private static final int TIMEOUT_MILLIS = 10000;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Task<?>> tasks = Collections.synchronizedSet(new HashSet<Task<?>>());

    RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Queues a request; its callbacks come on the main looper. A stopped queue takes no more.
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        Task<T> task = new Task<>(what, request, listener);
        tasks.add(task);
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            tasks.remove(task);
        }
    }

    /**
     * Cancels the queued or running requests whose sign is the given object (the request itself).
     */
    public void cancelBySign(Object sign) {
        // This stub matches the request object itself, whereas NoHttp matches the sign set on a
        // request with setCancelSign.
        for (Task<?> task : snapshot()) {
            if (task.request == sign)
                task.cancel();
        }
    }

    public void cancelAll() {
        for (Task<?> task : snapshot())
            task.cancel();
    }

    /**
     * Cancels everything and ends the worker threads.
     */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }

    private Task<?>[] snapshot() {
        synchronized (tasks) {
            return tasks.toArray(new Task<?>[0]);
        }
    }

    private class Task<T> implements Runnable {
        final int what;
        final Request<T> request;
        final OnResponseListener<T> listener;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        Task(int what, Request<T> request, OnResponseListener<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        void cancel() {
            cancelled = true;
            tasks.remove(this);
            HttpURLConnection conn = connection;
            if (conn != null)
                conn.disconnect();
        }

        @Override
        public void run() {
            if (cancelled)
                return;
            post(() -> listener.onStart(what));
            long start = System.currentTimeMillis();
            int responseCode = -1;
            Response<T> response = null;
            Exception failure;
            try {
                String url = request.url();
                String params = request.encodedParams();
                boolean post = request.method() == RequestMethod.POST;
                if (!post && params.length() > 0)
                    url += (url.contains("?") ? "&" : "?") + params;
                HttpURLConnection conn;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                } catch (MalformedURLException | IllegalArgumentException | ClassCastException e) {
                    throw new URLError(url + ": " + e.getMessage());
                }
                connection = conn;
                conn.setConnectTimeout(TIMEOUT_MILLIS);
                conn.setReadTimeout(TIMEOUT_MILLIS);
                conn.setRequestMethod(request.method().name());
                if (post) {
                    byte[] body = params.getBytes("UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                responseCode = conn.getResponseCode();
                if (responseCode >= 500)
                    throw new ServerError("HTTP " + responseCode + " from " + url);
                if (responseCode >= 400)
                    throw new ClientError("HTTP " + responseCode + " from " + url);
                byte[] body = readAll(conn.getInputStream());
                Map<String, List<String>> headers = conn.getHeaderFields();
                response = new Response<>(request.parseResponse(charsetOf(conn.getContentType()), body), body, headers);
                failure = null;
            } catch (UnknownHostException e) {
                failure = new UnKnownHostError(e.getMessage());
            } catch (SocketTimeoutException e) {
                failure = new TimeoutError(e.getMessage());
            } catch (IOException e) {
                failure = new NetworkError(e.toString());
            } catch (Exception e) {
                failure = e;
            } finally {
                HttpURLConnection conn = connection;
                if (conn != null)
                    conn.disconnect();
                tasks.remove(this);
            }
            final long networkMillis = System.currentTimeMillis() - start;
            final int code = responseCode;
            final Response<T> result = response;
            final Exception error = failure;
            if (error == null) {
                post(() -> listener.onSucceed(what, result));
            } else {
                post(() -> listener.onFailed(what, request.url(), null, error, code, networkMillis));
            }
            post(() -> listener.onFinish(what));
        }

        /**
         * Delivers on the main looper unless the request was cancelled in the meantime.
         */
        private void post(Runnable callback) {
            mainHandler.post(() -> {
                if (!cancelled)
                    callback.run();
            });
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset="))
                    return part.substring(8).replace("\"", "");
            }
        }
        return "UTF-8";
    }
}
