package com.daltalin.olmovietv.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous GET and POST on one shared OkHttp client; the callback runs on OkHttp's thread.
 */
public class HttpUtils {

    /**
     * One client, so all calls share its connection pool and threads.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static void asyncGet(String url, Callback callback) {
        // Returns at once; the callback gets either the failure or the response, whose body the
        // callback must close.
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public static void asyncPost(String url, RequestBody body, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
