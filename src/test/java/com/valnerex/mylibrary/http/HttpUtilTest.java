/*
 * Runs HttpUtil's request, download and parameter helpers against a JDK HttpServer bound to a free
 * local port for each test. The /echo context sends method, raw query and body back as text, so
 * each assertion reads exactly what the helper sent. /file serves a 5000-byte pattern and /missing
 * answers 404.
 */
package com.valnerex.mylibrary.http;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private HttpServer server;
    private String base;
    /**
     * Filled with i cast to byte, so it repeats 0 to 255 (index 256 holds 0, 300 holds 44) and any
     * dropped or shifted chunk breaks the comparison.
     */
    private final byte[] file = new byte[5000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        // Port 0 picks a free port and backlog 0 takes the system default; base is built from the
        // bound port after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the method, the query and the body it was sent.
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // getRawQuery is null without a query and prints as null; an empty body leaves a
            // trailing space, as in "GET k=v ".
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/file", exchange -> {
            // The known length lets the client read Content-Length 5000.
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        server.createContext("/missing", exchange -> {
            // Length -1 sends no body, so the client sees a bare 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postSendsTheJsonAndGetsReadTheAnswer() throws Exception {
        assertEquals("POST null {\"a\":1}", HttpUtil.post(base + "/echo", new JSONObject().put("a", 1)));
        // With a null body the helper sends a GET, and the query in the URL passes through
        // unchanged.
        assertEquals("GET x=1 ", HttpUtil.post(base + "/echo?x=1", (String) null));
        // A blank URL gives null rather than an exception.
        assertNull(HttpUtil.post(" ", "{}"));

        // LinkedHashMap fixes the order id then q; an Object[] value repeats its key once per
        // element, and the space in "a b" is encoded as %20, not +.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", new Object[]{1, 2});
        params.put("q", "a b");
        assertEquals("GET id=1&id=2&q=a%20b ", new String(HttpUtil.getInputStream(base + "/echo", params), "UTF-8"));
        assertEquals("GET k=v ", HttpUtil.doGet(base + "/echo?k=v"));
        // A 404 makes doGet return null.
        assertNull(HttpUtil.doGet(base + "/missing"));
    }

    @Test
    public void downloadFileWritesTheBytesAndReportsProgress() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "creative.bin");
        final List<Integer> progress = new ArrayList<>();
        // The expected size goes in, and the last progress count reported must be the full 5000.
        assertTrue(HttpUtil.downloadFile(base + "/file", target.getPath(), file.length, new HttpUtil.DownloadProgressCallBack() {
            @Override
            public void onProgress(int done, int fileSize) {
                progress.add(done);
            }
        }));
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
        assertEquals(file.length, (int) progress.get(progress.size() - 1));

        File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "creative2.bin");
        // The Context overload also records success as succ_fail true in the prefs file.
        assertTrue(HttpUtil.downloadFile(base + "/file", second.getPath(), RuntimeEnvironment.getApplication()));
        assertArrayEquals(file, Files.readAllBytes(second.toPath()));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).getBoolean("succ_fail", false));
    }

    @Test
    public void buildParamStringSortsAndSkipsKeys() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "x");
        // Keys come out sorted, so HashMap order does not matter, and sign is left out: a=1&b=2.
        assertEquals("a=1&b=2", HttpUtil.buildParamString(params, Collections.singleton("sign")));
        // Excluding every key leaves an empty string, not a lone separator.
        assertEquals("", HttpUtil.buildParamString(params, params.keySet()));
    }
}
