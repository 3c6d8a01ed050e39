/*
 * Sends JSON bodies by POST through one shared OkHttp client with 20-second connect, write and
 * read timeouts. The base URL is chosen once when the class loads and ends in "?", so callers pass
 * only the query part. A marker file in the app's files directory selects the test server, and a
 * "shoprebate.server" system property overrides both on each request. Replies reach the caller's
 * Callback on OkHttp worker threads.
 */
package com.renlabex.shoprebate.util;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {

    private static String baseUrl;
    private static OkHttpClient httpClient;
    public static final MediaType JSON_MEDIA_TYPE  = MediaType.parse("application/json; charset=utf-8");

    static {
        // The check needs AppUtils.getAppContext() to return a context when this class first
        // loads, and the chosen URL then stays fixed for the life of the process.
        if(isTestServer()){
            baseUrl = "http://192.168.1.2:808/rebate-test/index.php?";
        }else
            baseUrl = "https://service.example/api/index.php?";

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    // 存在标记文件时使用测试服务器
    private static boolean isTestServer() {
        String folderPath = AppUtils.getAppContext().getFilesDir().getAbsolutePath() + "/.playcash";
        String filePath = folderPath + "/" + 3.1415926 + "." + 9527;
        File file = new File(filePath);
        // Only the marker file's existence matters; its contents are never read.
        if(file.exists())
            return true;
        else
            return false;
    }

    /**
     * The property is read on every call, so setting it at runtime redirects later requests
     * without reloading the class; its value supplies the scheme and host, and "/api/index.php?"
     * is appended.
     */
    private static String buildUrl(String subUrl) {
        // The "shoprebate.server" setting (e.g. http://127.0.0.1:8080, the backend stand-in) takes precedence.
        if (System.getProperty("shoprebate.server") != null) return System.getProperty("shoprebate.server") + "/api/index.php?" + subUrl;
        return baseUrl + subUrl;
    }

    public static void postJson(String url, String tag, String content, Callback cb) {
        // The content string is encoded in the media type's charset, here UTF-8.
        RequestBody rb = RequestBody.create(JSON_MEDIA_TYPE, content);
        // The tag lets this call be matched among the shared client's queued or running calls.
        final Request request = new Request.Builder()
                .url(buildUrl(url))
                .post(rb)
                .tag(tag)
                .build();
        // enqueue returns at once; UI work inside cb must be posted to the main thread, for
        // example through AppUtils.runOnUiThread.
        httpClient.newCall(request).enqueue(cb);
    }

    /**
     * Callers get the same instance, so they share its timeouts and connection pool.
     */
    public static OkHttpClient getHttpClient() {
        return httpClient;
    }
}
