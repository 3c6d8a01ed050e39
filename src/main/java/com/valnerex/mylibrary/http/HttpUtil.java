/*
 * Provides static HTTP helpers built on HttpURLConnection, with shared UTF-8, buffer-size and
 * timeout constants. The helpers send a JSON-typed POST or a GET and return the response text,
 * fetch a GET with an encoded query string as raw bytes, stream a URL into a local file
 * (optionally reporting progress), build a sorted key=value string, and run a background GET. Each
 * request opens its own connection and disconnects it in a finally block. Failures are logged and
 * turned into null, an empty string or false instead of being thrown, so callers must check the
 * return value.
 */
package com.valnerex.mylibrary.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpUtil {
    /**
     * Used for request bodies, the Charset header value and decoding text responses in post.
     */
    public static final Charset CHARSET = Charset.forName("UTF-8");

    private static final String LOG_TAG = "nie";
    /**
     * 4096-byte chunk size used by readStream; IO_BUFFER_SIZE (16384) is the chunk size used by
     * read.
     */
    public static final int BUFFER_SIZE = 1024 * 4;
    public static final int IO_BUFFER_SIZE = 1024 * 16;
    /**
     * 25000 ms, applied separately to the connect timeout and the read timeout.
     */
    public static final int DEFAULT_TIME_OUT = 1000 * 25;
    public static final String BOUNDARY = "----------Sneu1XNumark_Evan_n1ufMEI";

    /**
     * Serialises the JSON with toString, so a null postJson throws NullPointerException here,
     * before any connection is opened.
     */
    public static String post(String reqUrl, JSONObject postJson) {
        return post(reqUrl, postJson.toString(), null, DEFAULT_TIME_OUT);
    }

    public static String post(String reqUrl, JSONObject postJson, List<Pair<String, String>> headerProps) {
        return post(reqUrl, postJson.toString(), headerProps, DEFAULT_TIME_OUT);
    }

    /**
     * Passing a null postData turns the request into a GET instead of a POST.
     */
    public static String post(String reqUrl, String postData) {
        return post(reqUrl, postData, null, DEFAULT_TIME_OUT);
    }

    public static String post(String reqUrl, String postData, List<Pair<String, String>> headerProps) {
        return post(reqUrl, postData, headerProps, DEFAULT_TIME_OUT);
    }

    /**
     * Returns null only for a blank URL; otherwise returns the decoded response body, which can be
     * a server error body, or an empty string when connecting or reading fails.
     */
    public static String post(String reqUrl, String postData, List<Pair<String, String>> headerProps, int timeOut) {
        Log.e(LOG_TAG, "Start post: " + reqUrl);
        String resultData = "";
        // Because of trim, a whitespace-only URL is rejected the same way as null or empty.
        if (reqUrl == null || reqUrl.trim().length() == 0) {
            Log.e(LOG_TAG, "invalid url " + reqUrl);
            return null;
        }
        HttpURLConnection urlConnection = null;
        int resultCode = 0;
        long startTime = System.currentTimeMillis();
        // Locale.toString gives the underscore form, for example "en_US", and that string is sent
        // unchanged as Accept-Language.
        String locale = Locale.getDefault().toString();
        try {
            URL url = new URL(reqUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(DEFAULT_TIME_OUT);
            urlConnection.setConnectTimeout(DEFAULT_TIME_OUT);
            //设置头
            urlConnection.setRequestProperty("Charset", CHARSET.name());
            // The fixed headers are set before the caller's headers, so a Pair with the same name
            // replaces them; setRequestProperty overwrites an existing value.
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept-Language", locale);
            if (headerProps != null) {
                for (Pair<String, String> headerProp : headerProps) {
                    urlConnection.setRequestProperty(headerProp.first, headerProp.second);
                }
            }

            // setDoOutput must be enabled before getOutputStream; a non-null body, even an empty
            // one, makes the request a POST.
            if (postData != null) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                //本例中只是上传数据
                BufferedOutputStream out = new BufferedOutputStream(os);
                out.write(postData.getBytes(CHARSET.name()));
                // Closing the buffered stream flushes the body to the connection before
                // getResponseCode sends the request.
                out.close();
            } else {
                urlConnection.setRequestMethod("GET");
            }

            // getResponseCode completes the request; for error statuses getInputStream throws, so
            // the error stream is read instead and the server's error body is still returned as
            // text.
            resultCode = urlConnection.getResponseCode();

            InputStream in;
            try {
                in = urlConnection.getInputStream();
            } catch (IOException e) {
                in = urlConnection.getErrorStream();
            }

            BufferedInputStream inStream = new BufferedInputStream(in);

            // readStream decodes the bytes as UTF-8 and closes the stream itself.
            resultData = readStream(inStream);
            LogUtils.d(LOG_TAG, String.format("get %s success", reqUrl));
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "MalformedURLException " + (e != null ? e.getMessage() : ""));
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException " + (e != null ? e.getMessage() : ""));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Exception " + (e != null ? e.getMessage() : ""));
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // The log call is guarded so that a failure while building or writing the log line
            // cannot replace the returned result.
            try {
                LogUtils.e(LOG_TAG, "request post url:" + reqUrl + "\n"
                        + "post data:" + postData + "\n"
                        + "locale:" + locale + "\n"
                        + "total spends:" + String.valueOf(System.currentTimeMillis() - startTime) + " ms\n"
                        + "response code:" + String.valueOf(resultCode) + "\n"
                        + "response size:" + String.valueOf(resultData.getBytes().length) + "\n"//UTF-8 utf16 utf-32 array length != string.length;
                        + "response:" + resultData);
            } catch (Error | Exception logException) {
            }
        }

        return resultData;
    }

    /**
     * Appends params as a query string, sends a GET, and returns the raw body bytes; null for a
     * blank URL, a malformed URL, an error status (getInputStream throws) or a failed read.
     */
    public static byte[] getInputStream(String reqUrl, Map<String, Object> params) {
        byte[] result = null;
        if (reqUrl == null || reqUrl.trim().length() == 0) {
            Log.e(LOG_TAG, "invalid url " + reqUrl);
            return null;
        }
        StringBuilder sb = new StringBuilder(reqUrl);
        if (params != null) {
            int paramCount = 0;
            // Entries with a null key or value are skipped; an Object[] value expands into
            // repeated keys, e.g. {"id": [1, 2]} gives "?id=1&id=2", and paramCount counts the
            // pairs actually appended.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String paramKey = entry.getKey();
                Object paramValue = entry.getValue();
                if (paramKey == null || paramValue == null) {
                    continue;
                }
                // Primitive arrays such as int[] are not Object[], so they fall to the else branch
                // and are appended through String.valueOf.
                if (paramValue instanceof Object[]) {
                    for (Object value : (Object[]) paramValue) {
                        appendParameter(sb, paramCount, paramKey, value);
                        paramCount++;
                    }
                } else {
                    appendParameter(sb, paramCount, paramKey, paramValue);
                    paramCount++;
                }
            }
        }
        HttpURLConnection urlConnection = null;
        long startTime = System.currentTimeMillis();
        String fullUrl = sb.toString();
        try {
            URL url = new URL(fullUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(DEFAULT_TIME_OUT);
            urlConnection.setConnectTimeout(DEFAULT_TIME_OUT);
            //设置头
            urlConnection.setRequestProperty("Charset", CHARSET.name());
            // No request method is set, so the connection uses its default GET.
            InputStream in = urlConnection.getInputStream();
            result = read(in);

            LogUtils.d(LOG_TAG, String.format("get %s success", reqUrl));

        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "MalformedURLException " + (e != null ? e.getMessage() : ""));
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException " + (e != null ? e.getMessage() : ""));
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            LogUtils.i(LOG_TAG, "request get\n"
                    + "url:" + fullUrl + "\n"
                    + "total spends:" + String.valueOf(System.currentTimeMillis() - startTime) + " ms");
        }
        return result;
    }

    private static void appendParameter(StringBuilder sb, int paramCount, String paramKey, Object paramValue) {
        if (paramCount == 0 && sb.indexOf("?") < 0) {
            sb.append("?");
        } else if (paramCount > 0 || sb.indexOf("?") < sb.length() - 1) {
            sb.append("&");
        }
        // Uri.encode percent-encodes reserved characters, so '&' or '=' inside a key or value
        // cannot split the pair.
        sb.append(Uri.encode(paramKey))
                .append("=")
                .append(Uri.encode(String.valueOf(paramValue)));
    }

    private static void writeStream(BufferedOutputStream outputStream, Map<String, Object> params) throws IOException {
        try {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            int index = 0;
            for (Map.Entry<String, Object> entry : entries) {
                if (index > 0) {
                    outputStream.write("&".getBytes(CHARSET.name()));
                }
                outputStream.write(entry.getKey().getBytes(CHARSET.name()));
                outputStream.write("=".getBytes(CHARSET.name()));
                if (entry.getValue() instanceof byte[]) {
                    outputStream.write((byte[]) entry.getValue());
                } else if (entry.getValue() instanceof File) {
                    File f = (File) entry.getValue();
                    if (f.exists()) {
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
                        int bytes = 0;
                        byte[] bufferOut = new byte[BUFFER_SIZE];
                        while ((bytes = bis.read(bufferOut)) > 0) {
                            outputStream.write(bufferOut, 0, bytes);
                        }
                    }
                } else {
                    outputStream.write(Uri.encode(String.valueOf(entry.getValue()),CHARSET.name()).getBytes());
                }
                index++;
            }
        } finally {
            outputStream.flush();
            outputStream.close();
        }
    }

    /**
     * Returns null for a null stream or a failed read, and a zero-length array for an empty
     * stream; the stream is closed on every path after the null check.
     */
    public static byte[] read(InputStream in) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (null == in) {
            return null;
        }
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int len = 0;
        try {
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            // Catching Error as well, e.g. OutOfMemoryError on a very large body, also yields null
            // instead of propagating.
            Log.e(LOG_TAG, e + "");
        } catch (Error e) {
            Log.e(LOG_TAG, e + "");
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Read errors are swallowed and give an empty string; only an IOException from close in the
     * finally block reaches the caller.
     */
    public static String readStream(BufferedInputStream inStream) throws IOException {
        String resultData = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((len = inStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            return new String(byteArrayOutputStream.toByteArray(), CHARSET.name());
        } catch (Exception ignored) {

        } catch (Error ignored) {

        } finally {
            inStream.close();
        }
        return resultData;
    }


    /**
     * 下载文件到本地
     */
    public static boolean downloadFile(String fromFile, String toFile, Context context) {
        // Copies the URL's body into toFile and returns true, or false on any exception, including
        // an error status, since getInputStream then throws.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(fromFile);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(DEFAULT_TIME_OUT);
            conn.setConnectTimeout(DEFAULT_TIME_OUT);
            InputStream inputSteam = conn.getInputStream();
            File file = new File(toFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] buffer = new byte[1024];
            int len;
            // FileOutputStream truncates an existing file, so a previous download at the same path
            // is overwritten.
            OutputStream outputSteam = new FileOutputStream(file);
            try {
                while ((len = inputSteam.read(buffer)) != -1) {
                    outputSteam.write(buffer, 0, len);
                }
                outputSteam.flush();
            } finally {
                if (outputSteam != null) {
                    outputSteam.close();
                }
            }
            // The "succ_fail" flag in the private "prefs" file is set to true only after the whole
            // body has been written; apply saves it asynchronously, and a failed download leaves
            // the flag unchanged.
            SharedPreferences sharedPref = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            sharedPref.edit().putBoolean("succ_fail", true).apply();
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "downloadFile: \n" + e + "\n" + fromFile);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Same copy as the other downloadFile but with no preference write; the callback runs on the
     * calling thread, and an exception from it aborts the copy and returns false, leaving bytes
     * already written in the file.
     */
    public static boolean downloadFile(String fromFile, String toFile, int fileSize, DownloadProgressCallBack downloadProgressCallBack) {
        HttpURLConnection conn = null;
        try {
            int progerss = 0;
            URL url = new URL(fromFile);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(DEFAULT_TIME_OUT);
            conn.setConnectTimeout(DEFAULT_TIME_OUT);
            InputStream inputSteam = conn.getInputStream();
            File file = new File(toFile);
            byte[] buffer = new byte[1024];
            int len;
            OutputStream outputSteam = new FileOutputStream(file);
            try {
                while ((len = inputSteam.read(buffer)) != -1) {
                    outputSteam.write(buffer, 0, len);
                    // progerss is cumulative: chunks of 1024, 1024 and 500 bytes report 1024, 2048
                    // and 2548, each against the caller-supplied fileSize, which is passed through
                    // unchecked.
                    progerss += len;
                    downloadProgressCallBack.onProgress(progerss, fileSize);
                }
                outputSteam.flush();
            } finally {
                if (outputSteam != null) {
                    outputSteam.close();
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "downloadFile: \n" + e + "\n" + fromFile);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * 1.将url参数按key排序组合成key=value&形式的字符串
     *
     * @param paramMap 参数的map
     * @param skipkeys 需要过滤的key不为null加入过滤
     */
    public static String buildParamString(Map<String, String> paramMap, Set<String> skipkeys) {
        // Example: {b=2, a=1, c=3} with skipkeys {c} gives "a=1&b=2"; a null map, an empty map or
        // all keys skipped gives "".
        if (paramMap == null) {
            return "";
        }
        //1.去重
        StringBuilder sb = new StringBuilder();
        // The keys are copied into a list because a keySet cannot be sorted in place; the sort is
        // natural String order, so "B" comes before "a".
        List<String> stringList = new ArrayList<>(paramMap.keySet());
        //2.排序
        Collections.sort(stringList);
        //3.拼接
        for (String key : stringList) {
            if (skipkeys == null || !skipkeys.contains(key)) {
                // Values are not URL-encoded, and a null value is concatenated as the text "null".
                sb.append(key + "=" + paramMap.get(key)).append("&");
            }
        }
        // Only the trailing '&' left by the loop is removed; an '&' inside a value is kept.
        int lastAmpersand = sb.lastIndexOf("&");
        if (lastAmpersand >= 0) {
            sb.deleteCharAt(lastAmpersand);
        }
        return sb.toString();
    }

    /**
     * Starts a new thread for every call; the callback runs on that background thread, receives
     * null whenever doGet fails, and any exception it throws is printed rather than propagated.
     */
    public static void doGetAsyn(final String urlStr, final CallBack callBack) {
        Log.d(LOG_TAG, "Get:" + urlStr);
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = doGet(urlStr);
                    if (callBack != null) {
                        callBack.onRequestComplete(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * get method
     *
     * @return null if the response status isn't 200(httpStatus OK)
     */
    public static String doGet(String urlStr) {
        // Any status other than 200, including other 2xx codes such as 204, is treated as a
        // failure; the body is decoded by ByteArrayOutputStream.toString with the platform default
        // charset, not CHARSET.
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(DEFAULT_TIME_OUT);
            conn.setConnectTimeout(DEFAULT_TIME_OUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", CHARSET.name());

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                int len = -1;
                byte[] buf = new byte[128];

                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                baos.flush();
                return baos.toString();
            } else {
                LogUtils.i(LOG_TAG, "response code:" + conn.getResponseCode());
                // This exception is caught by the catch below, so a non-200 response ends with a
                // printed stack trace and the null return.
                throw new RuntimeException(" responseCode is not 200 ... ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed separately, so a failure closing one does not skip closing
            // the other or disconnecting.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Receives the doGet result from the background thread started by doGetAsyn, or null on
     * failure.
     */
    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * progress is the number of bytes written so far; fileSize is whatever the caller passed to
     * downloadFile.
     */
    public interface DownloadProgressCallBack {
        void onProgress(int progress, int fileSize);
    }
}
