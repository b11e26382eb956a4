// Stand-in for NoHttp (renamed): entry point of a small HTTP client on HttpURLConnection.
package com.galvemex.nohttp;

import android.app.Application;

import com.galvemex.nohttp.download.DownloadQueue;

public class NoHttp {

    /**
     * Worker threads of each request queue.
     */
    private static final int THREAD_POOL_SIZE = 3;

    /**
     * Nothing to set up: every request opens its own connection.
     */
    public static void init(Application application) {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(THREAD_POOL_SIZE);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }
}
