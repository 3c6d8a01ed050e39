// Stand-in for the ad server of com.valnerex.mylibrary (an ad service that can't be had here): it answers the banner-network question on 127.0.0.1.
package com.valnerex.mylibrary.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class AdServer {
    private final Map<String, JSONArray> networks = new HashMap<>();
    private HttpServer server;

    /** Adds one banner network that the server gives to the app with this id. */
    public synchronized void addNetwork(String appId, String sdkName, int priority, String appkey, String accountId, String placementId) throws Exception {
        if (!networks.containsKey(appId)) {
            networks.put(appId, new JSONArray());
        }
        networks.get(appId).put(new JSONObject().put("sdkName", sdkName).put("priority", String.valueOf(priority))
                .put("appkey", appkey).put("account_id", accountId).put("placemet_id", placementId));
    }

    /** Starts on 127.0.0.1 and returns the base URL that SdkConstant.HttpUrl takes. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/banner", this::banner);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void banner(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONArray sdks = networks.get(query.get("appid"));
        byte[] body;
        try {
            body = new JSONObject().put("appid", query.get("appid")).put("sdks", sdks == null ? new JSONArray() : sdks)
                    .toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        AdServer server = new AdServer();
        System.out.println("ad server at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
