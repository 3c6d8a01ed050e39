// Backend stand-in for the shop-rebate app (the real server can't be had here): a small HTTP server on 127.0.0.1 that answers ApiRequest's calls from its own state.
package com.renlabex.shoprebate.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Protocol: POST http://127.0.0.1:PORT/api/index.php?act=ACTION with a JSON body (the caller's
 * arguments plus the stored "uid" and "password" hash, which identify the user). Answer:
 * {"ret":0,"msg":"ok","data":{...}} or, when refused, {"ret":1,"msg":"why"}. GET /img/NAME.png,
 * /apk/NAME.apk and /page/NAME serve what the answers name, /rebate/index.php?m=other&p=protocol the
 * user agreement. Text messages (SMS codes) go to {@link #outbox()} and are printed.
 */
public class StubServer {

    private static final Gson GSON = new Gson();

    private final JsonObject data;
    private final long started = now();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Function<Req, JsonObject>> actions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final List<String> outbox = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private JsonObject lastRequest;
    private int nextId = 5000;
    private HttpServer server;
    private ExecutorService executor;

    /** Loads the data file named by the property shoprebate.data, by default stubs/server/stub-data.json. */
    public StubServer() throws IOException {
        this(System.getProperty("shoprebate.data", "stubs/server/stub-data.json"));
    }

    public StubServer(String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonArray() && value.getAsJsonArray().size() > 0 && value.getAsJsonArray().get(0).isJsonObject()) {
                List<JsonObject> rows = t(entry.getKey());
                for (JsonElement row : value.getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    if (o.has("days_ago")) o.addProperty("at", started - o.get("days_ago").getAsLong() * 86400);
                    rows.add(o);
                }
            }
        }
        for (JsonObject u : t("users")) {
            u.addProperty("password", md5(s(u, "password")));
            u.addProperty("sid", 1);
            u.addProperty("coin_at", started);
            JsonArray signed = new JsonArray();
            for (JsonElement days : u.getAsJsonArray("signed_days_ago")) signed.add(day(started - days.getAsLong() * 86400));
            u.add("signed", signed);
            users.put(uid(u), u);
        }
        register();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** The last code texted to a phone number (as the app sends it, e.g. "+66812345678"), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Every text message sent so far, oldest first. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The body of the last API request, with its action under "act". */
    public synchronized JsonObject lastRequest() {
        return lastRequest;
    }

    /** How often a report was counted so far, e.g. "label:NAME" (75), "open:PRODUCT_ID" (38). */
    public synchronized int counted(String key) {
        return counts.getOrDefault(key, 0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("shoprebate.port", 8080);
        port = (args.length > 1 ? new StubServer(args[1]) : new StubServer()).start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port
                + " (point the app at it with -Dshoprebate.server=http://127.0.0.1:" + port + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        if (path.startsWith("/api/")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            out = api(param(ex, "act"), new String(body.toByteArray(), StandardCharsets.UTF_8), host).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring(5, path.length() - 4);
            synchronized (this) {
                out = uploads.get(name);
            }
            type = out != null ? "image/jpeg" : "image/png";
            out = out != null ? out : png(name);
        } else if (path.startsWith("/apk/") && data.has("release")) {
            synchronized (this) {
                count("apk:" + param(ex, "for"));
            }
            out = apk();
            type = "application/vnd.android.package-archive";
        } else if (path.equals("/rebate/index.php") && "protocol".equals(param(ex, "p"))) {
            JsonObject agreement = data.getAsJsonObject("agreement");
            out = ("<html><body><h1>" + s(agreement, "title") + "</h1><p>" + s(agreement, "text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/page/")) {
            out = ("<html><body><h1>" + path.substring(6) + "</h1><p>Page of the ShopRebate stand-in</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized String api(String act, String body, String host) {
        JsonObject answer;
        try {
            JsonObject json = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            lastRequest = json.deepCopy();
            lastRequest.addProperty("act", act);
            Function<Req, JsonObject> handler = actions.get(act);
            if (handler == null) throw new Refused("Unknown action " + act);
            answer = o("ret", 0, "msg", "ok", "data", handler.apply(new Req(json, host)));
        } catch (Refused e) {
            answer = o("ret", 1, "msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = o("ret", 1, "msg", "Bad request");
        }
        String text = answer.toString();
        System.out.println("[stand-in] " + act + " -> " + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
        return text;
    }

    private static String param(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length > 1) return URLDecoder.decode(kv[1], "UTF-8");
        }
        return "";
    }

    /** A one-colour PNG, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int size = 48, rgb = name.hashCode() | 0x404040, line = size * 3 + 1;
        byte[] raw = new byte[size * line];
        for (int i = 0; i < raw.length; i++) {
            int x = i % line;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(zipped)) {
            deflater.write(raw);
        }
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The update's package: a zip that names the release. */
    private byte[] apk() throws IOException {
        JsonObject release = data.getAsJsonObject("release");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(("ShopRebate " + s(release, "version") + "\n" + s(release, "detail") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- actions, one per request code

    private void on(String action, Function<Req, JsonObject> handler) {
        actions.put(action, handler);
    }

    private void register() {
        // 0
        on("area_codes", r -> {
            List<String> list = new ArrayList<>();
            for (JsonObject c : t("countries")) {
                String entry = s(c, "code") + " " + s(c, "name");
                if (s(c, "geo").equals(geo(r))) list.add(0, entry);
                else list.add(entry);
            }
            return o("areacode", list);
        });
        // 1, 42: register by phone and texted code; the code becomes the password
        on("register_sms", r -> {
            String phone = r.s("mobile");
            if (phone.length() < 8) return o("code", -4, "msg", "Please enter a valid phone number");
            if (byMobile(phone) != null) return o("code", -3, "msg", "This phone number is already registered");
            send(phone, "registration");
            return o("code", 1, "msg", "The code was sent to " + phone);
        });
        on("register", r -> {
            String phone = r.s("mobile");
            if (byMobile(phone) != null) throw new Refused("This phone number is already registered");
            useCode(phone, r.s("sms_code"));
            JsonObject u = newUser(o("mobile", phone, "password", md5(r.s("sms_code")),
                    "nick", "User" + phone.substring(phone.length() - 4)));
            return o("userinfo", userinfo(r, u, 1));
        });
        // 3 sends the typed password, 4 the stored upper-case MD5
        on("login", r -> o("userinfo", userinfo(r, checkLogin(r.s("mobile"), md5(r.s("pwd"))), 0)));
        on("relogin", r -> o("userinfo", userinfo(r, checkLogin(r.s("mobile"), r.s("pwd")), 0)));
        // 5, 6
        on("forget_sms", r -> {
            if (byMobile(r.s("mobile")) == null) throw new Refused("This phone number is not registered");
            send(r.s("mobile"), "password reset");
            return o("msg", "The code was sent to " + r.s("mobile"));
        });
        on("reset_password", r -> {
            JsonObject u = byMobile(r.s("mobile"));
            if (u == null) throw new Refused("This phone number is not registered");
            String hash = newPassword(r.s("pwd"), r.s("pwd2"));
            useCode(r.s("mobile"), r.s("sms_code"));
            u.addProperty("password", hash);
            return o("msg", "Your password was reset");
        });
        // 43
        on("change_password", r -> {
            JsonObject u = r.login();
            u.addProperty("password", newPassword(r.s("pwd"), r.s("pwd2")));
            return o("msg", "Your password was changed");
        });
        // 69: the argument is GraphResponse.toString(), "{Response:  responseCode: 200, graphObject: {...}, error: null}"
        on("facebook_login", r -> {
            String graph = r.s("graph");
            int at = graph.indexOf("graphObject:");
            JsonObject me;
            try {
                JsonReader reader = new JsonReader(new StringReader(at < 0 ? graph : graph.substring(at + 12)));
                reader.setLenient(true);
                me = new JsonParser().parse(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refused("Facebook login failed");
            }
            String id = s(me, "id");
            if (id.isEmpty()) throw new Refused("Facebook login failed");
            for (JsonObject u : users.values()) {
                if (id.equals(s(u, "facebook"))) return o("userinfo", userinfo(r, u, 0));
            }
            int gender = "male".equals(s(me, "gender")) ? 1 : "female".equals(s(me, "gender")) ? 2 : 0;
            JsonObject u = newUser(o("facebook", id, "nick", s(me, "name"), "email", s(me, "email"), "gender", gender, "sid", 2, "password", ""));
            return o("userinfo", userinfo(r, u, 1));
        });
        // 70, 71: answers carry "code" (1 = done; -3/-4 = refused before texting; 0 = refused)
        on("bind_sms", r -> {
            String phone = r.s("mobile");
            JsonObject other = byMobile(phone);
            if (r.user == null) return o("code", -4, "msg", "Please log in first");
            if (phone.length() < 8) return o("code", -4, "msg", "Please enter a valid phone number");
            if (other != null && other != r.user) return o("code", -3, "msg", "This phone number belongs to another account");
            send(phone, "binding your phone number");
            return o("code", 1, "msg", "The code was sent to " + phone);
        });
        on("bind_phone", r -> {
            String phone = r.s("mobile");
            if (r.user == null) return o("code", 0, "msg", "Please log in first");
            if (!checkCode(phone, r.s("sms_code"))) return o("code", 0, "msg", "Wrong verification code");
            r.user.addProperty("mobile", phone);
            return o("code", 1, "msg", "Your phone number is bound");
        });

        // 8: balance, pending cashback and total earned
        on("user_coin", r -> {
            JsonObject u = r.login();
            int pending = 0, earned = 0;
            for (JsonObject order : mine("orders", u)) {
                if (n(order, "status") == 1 || n(order, "status") == 2) pending += orderCoins(order);
            }
            for (JsonObject income : mine("income", u)) earned += n(income, "coin");
            JsonObject answer = o("user_coin", coins(n(u, "coin")), "coin_purpose", s(data, "coin_purpose"),
                    "incoming_coin", coins(pending), "come_coin", coins(earned));
            if (r.s("extra").equals("geo_code")) answer.addProperty("geo_code", geo(r));
            return answer;
        });
        // 11, 12: top-up cards bought with coins
        on("redeem_list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : t("redeem")) {
                List<JsonObject> cards = new ArrayList<>();
                for (JsonElement card : item.getAsJsonArray("card")) {
                    JsonObject c = card.getAsJsonObject();
                    cards.add(o("id", n(c, "id"), "money", n(c, "money"), "currency", currency(), "coin", n(c, "coin")));
                }
                list.add(o("icon", r.img("redeem-" + slug(s(item, "name"))), "name", s(item, "name"), "type", n(item, "type"),
                        "coin", s(item, "coin"), "detail", s(item, "detail"), "card", cards));
            }
            return o("list", list);
        });
        on("redeem", r -> {
            JsonObject u = r.login();
            for (JsonObject item : t("redeem")) {
                for (JsonElement card : item.getAsJsonArray("card")) {
                    JsonObject c = card.getAsJsonObject();
                    if (n(c, "id") != r.n("card_id")) continue;
                    spend(u, n(c, "coin"));
                    String code = String.format(Locale.US, "%04d-%04d-%04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000));
                    addRedeem(u, s(item, "name") + " " + n(c, "money") + " " + currency(), code, "1", s(u, "mobile"));
                    return o("coin", n(u, "coin"), "topupcode", code);
                }
            }
            throw new Refused("This card is no longer available");
        });
        // 13/14 PayPal, 60/59 TrueMoney: the code goes to the user's phone, the cash-out spends coins
        on("paypal_code", this::cashCode);
        on("truemoney_code", this::cashCode);
        on("paypal_cash", r -> cashOut(r, "PayPal", n(data, "paypal_min")));
        on("truemoney_cash", r -> cashOut(r, "TrueMoney", 0));
        on("paypal_info", r -> o("paypal", o("minchange", n(data, "paypal_min"), "currency", currency())));
        // 15
        on("redeem_record", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject record : newest(mine("redeem_records", r.login()))) {
                list.add(o("name", s(record, "name"), "time", s(record, "at"), "topupcode", s(record, "topupcode"),
                        "status", s(record, "status"), "account", s(record, "account")));
            }
            return o("record", list);
        });
        // 25
        on("income", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject income : newest(mine("income", r.login()))) {
                list.add(o("client_desc", s(income, "client_desc"), "money", money(n(income, "coin")), "utime", s(income, "at")));
            }
            return o("result", list);
        });
        // 16, 17: claims for missing cashback
        on("claim_submit", r -> {
            JsonObject u = r.login();
            if (r.n("type") != 3 && r.s("order_id").trim().isEmpty()) throw new Refused("Please enter the order number");
            if (r.n("type") == 3 && r.s("reason").trim().isEmpty()) throw new Refused("Please describe the problem");
            t("claims").add(o("uid", uid(u), "order_id", r.s("order_id"), "reason", r.s("reason"), "site", r.s("site"),
                    "pictures", pictures(r.s("images")).size(), "status", 0, "reply", "", "at", now()));
            return o("msg", "Your claim was submitted, we answer within 3 working days");
        });
        on("claim_info", r -> {
            JsonObject u = r.login();
            List<JsonObject> orders = new ArrayList<>(), appeal = new ArrayList<>();
            for (JsonObject order : newest(mine("orders", u))) {
                orders.add(o("order_id", s(order, "order_id"), "shop_site", s(product(s(order, "product")), "shop")));
            }
            for (JsonObject claim : newest(mine("claims", u))) {
                appeal.add(o("time", date(at(claim)), "order_id", s(claim, "order_id"), "reply", s(claim, "reply"), "status", n(claim, "status")));
            }
            List<String> sites = new ArrayList<>();
            for (JsonObject shop : t("shops")) sites.add(s(shop, "name"));
            JsonObject claim = data.getAsJsonObject("claim");
            return o("order_num", orders, "appeal", appeal, "site", sites, "notice", s(claim, "notice"), "sign", s(claim, "sign"),
                    "image", new String[]{r.img("claim-example-1"), r.img("claim-example-2")}, "icon", new String[]{r.img("no-cashback-1")});
        });
        // 19
        on("order_record", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : newest(mine("orders", r.login()))) {
                JsonObject p = product(s(order, "product"));
                int status = n(order, "status");
                List<JsonObject> steps = new ArrayList<>();
                for (int i = 1; i <= (status == 4 ? 1 : status); i++) steps.add(o("status", i, "time", date(at(order) + (i - 1) * 7 * 86400L)));
                list.add(o("order_id", s(order, "order_id"), "product_icon", r.img("p" + s(p, "id")), "cardimage", "",
                        "detail", "Cashback " + n(p, "rebaterate") + "%", "product_name", s(p, "name"), "sale_amount", s(p, "sale_amount"),
                        "original_amount", s(p, "original_amount"), "rebate_amount", money(orderCoins(order)), "site_name", s(p, "shop"),
                        "date_time", date(at(order)), "status", status, "step", steps));
            }
            return o("shoprecord", list);
        });

        // 85, 31, 44, 54: home, marquee, hot keywords, splash ads
        on("home", r -> {
            List<JsonObject> categories = new ArrayList<>(), banners = new ArrayList<>(), malls = new ArrayList<>(), parts = new ArrayList<>();
            for (JsonObject c : t("categories")) {
                if (n(c, "cid2") == 0) categories.add(category(r, c));
            }
            for (JsonObject b : t("banners")) {
                banners.add(o("image", r.img("banner-" + s(b, "label")), "type", n(b, "type"), "name", s(b, "name"), "pid", 0, "cid1", 0,
                        "url", r.page(b.has("url") ? s(b, "url") : s(b, "label")), "label", s(b, "label"), "cate", n(b, "cate"),
                        "sign_desc", o("desc", s(b, "desc"), "price", s(b, "price"), "cashback", s(b, "cashback")),
                        "redirect_icon", r.img("redirect"), "redirect_sign", "Opening " + s(b, "name")));
            }
            for (JsonObject shop : t("shops")) malls.add(mall(r, shop));
            for (JsonObject part : t("parts")) {
                List<JsonObject> products = new ArrayList<>();
                for (JsonObject p : popular(t("products"))) {
                    boolean in = n(part, "categoryid") != 0 ? n(p, "categoryid") == n(part, "categoryid") : n(p, "cid1") == n(part, "cid1");
                    if (in && products.size() < 4) products.add(shoppe(r, p));
                }
                JsonObject c = find(t("categories"), "cid1", s(part, "cid1"));
                parts.add(o("category", category(r, c != null ? c : part), "doc", s(part, "doc"), "product", products.size() < 4 ? new JsonArray() : products,
                        "part", o("image", r.img("part-" + slug(s(part, "name"))), "name", s(part, "name"), "type", 2, "pid", n(part, "cid1"),
                                "cid1", n(part, "cid1"), "locate", 0, "categoryid", n(part, "categoryid"))));
            }
            int paid = 0;
            for (JsonObject income : t("income")) paid += n(income, "coin");
            return o("sign", sign(r), "category", categories, "banners", o("banner", banners), "recommen", malls, "product", parts,
                    "income", coins(paid), "next_resq", 30);
        });
        on("stores", r -> {
            List<JsonObject> malls = new ArrayList<>();
            for (JsonObject shop : t("shops")) malls.add(mall(r, shop));
            JsonObject sign = data.getAsJsonObject("sign");
            return o("list", malls, "head", o("detail", o("h1", s(sign, "h1"), "h2", s(sign, "h2"), "h3", s(sign, "h3"), "h4", s(sign, "h4"),
                    "shop_image", r.img("stores-head"), "rebate", s(sign, "rebate"), "ques", t("faq"))));
        });
        on("trumpet", r -> {
            List<JsonObject> records = newest(t("redeem_records"));
            return o("trumpet", records.isEmpty() ? s(data, "trumpet")
                    : s(users.get(n(records.get(0), "uid")), "nick") + " just redeemed " + s(records.get(0), "name") + ". " + s(data, "trumpet"));
        });
        on("hot_keywords", r -> {
            List<String> words = new ArrayList<>();
            for (JsonElement word : data.getAsJsonArray("keywords")) words.add(word.getAsString());
            for (String key : counts.keySet()) {
                if (key.startsWith("search:") && !words.contains(key.substring(7))) words.add(key.substring(7));
            }
            words.sort((a, b) -> counts.getOrDefault("search:" + b, 0) - counts.getOrDefault("search:" + a, 0));
            List<JsonObject> list = new ArrayList<>();
            for (String word : words.subList(0, Math.min(8, words.size()))) list.add(o("keyword", word));
            return o("keywords", list);
        });
        on("splash_ads", r -> {
            List<JsonObject> ads = new ArrayList<>();
            for (JsonObject ad : t("ads")) ads.add(o("res_url", r.img(s(ad, "image")), "link_url", r.page(s(ad, "link"))));
            return o("ads", ads, "next_resq", 60);
        });
        // 21, 23, 68: product lists with paging
        on("category_products", r -> {
            List<JsonObject> found = new ArrayList<>(), subs = new ArrayList<>();
            for (JsonObject p : t("products")) {
                if (n(p, "cid1") == r.n("cid1") && (r.n("cid2") <= 0 || n(p, "cid2") == r.n("cid2"))) found.add(p);
            }
            // the whole category first (cid2 0), as the list's first tab is the one it opens on
            for (JsonObject c : t("categories")) {
                if (n(c, "cid1") == r.n("cid1")) subs.add(category(r, c));
            }
            JsonObject answer = products(r, found, r.n("page"));
            answer.add("category", GSON.toJsonTree(subs));
            return answer;
        });
        on("search", r -> {
            String word = r.s("keyword").trim().toLowerCase(Locale.US);
            if (word.isEmpty()) throw new Refused("Please enter a keyword");
            count("search:" + word);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : t("products")) {
                if ((s(p, "name") + " " + s(p, "shop")).toLowerCase(Locale.US).contains(word)) found.add(p);
            }
            return products(r, found, r.n("page"));
        });
        on("categoryid_products", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : t("products")) {
                if (n(p, "categoryid") == r.n("categoryid")) found.add(p);
            }
            return products(r, found, r.n("page"));
        });
        // 32, 33, 34: favourites per user
        on("favourite", r -> {
            JsonObject u = r.login();
            String id = r.s("product_id");
            if (product(id) == null) throw new Refused("This product is no longer available");
            if (r.n("op") == 1 && !isFavourite(u, id)) t("favourites").add(o("id", String.valueOf(nextId++), "uid", uid(u), "productid", id, "at", now()));
            if (r.n("op") == 2) t("favourites").removeIf(f -> n(f, "uid") == uid(u) && s(f, "productid").equals(id));
            return o("status", isFavourite(u, id) ? 1 : 0, "keep", keep(product(id)));
        });
        on("favourites", r -> {
            JsonObject u = r.login();
            List<JsonObject> list = new ArrayList<>(), guess = new ArrayList<>();
            for (JsonObject f : newest(mine("favourites", u))) {
                JsonObject p = product(s(f, "productid"));
                list.add(o("shop_site", s(p, "shop"), "id", s(f, "id"), "uid", s(f, "uid"), "productid", s(p, "id"), "name", s(p, "name"),
                        "icon", r.img("p" + s(p, "id")), "original_amount", s(p, "original_amount"), "sale_amount", s(p, "sale_amount"),
                        "rebate", n(p, "rebaterate") + "%", "web_link", r.page("product-" + s(p, "id")), "currency", currency(),
                        "countries", geo(r), "rebaterate", n(p, "rebaterate") + "%", "redirect_icon", r.img("shop-" + slug(s(p, "shop"))),
                        "redirect_sign", "Opening " + s(p, "shop")));
            }
            for (JsonObject p : popular(t("products"))) {
                if (!isFavourite(u, s(p, "id")) && guess.size() < 4) guess.add(shoppe(r, p));
            }
            JsonObject answer = page(list, r.n("page"), "product");
            answer.add("sign", sign(r));
            answer.add("product_guess", GSON.toJsonTree(guess));
            return answer;
        });
        on("favourite_batch", r -> {
            JsonObject u = r.login();
            int removed = 0;
            for (JsonElement id : new JsonParser().parse(r.s("product_ids")).getAsJsonArray()) {
                if (r.n("op") == 2 && t("favourites").removeIf(f -> n(f, "uid") == uid(u) && s(f, "productid").equals(id.getAsString()))) removed++;
            }
            return o("removed", removed);
        });

        // 40, 41, 46, 47, 50, 51, 79, 80: articles with likes and comments
        on("articles", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : newest(t("articles"))) {
                if (r.n("type") == 3 ? "true".equals(s(a, "featured")) : n(a, "type") == r.n("type")) found.add(article(r, a));
            }
            return page(found, r.n("page"), "product");
        });
        on("article_like", r -> {
            JsonObject a = find(t("articles"), "id", r.s("article_id"));
            if (r.user == null) return o("status", 0, "msg", "Please log in first");
            if (a == null) return o("status", 0, "msg", "This post was removed");
            JsonArray likers = a.has("likers") ? a.getAsJsonArray("likers") : new JsonArray();
            a.add("likers", likers);
            boolean liked = !likers.contains(new JsonPrimitive(uid(r.user)));
            if (liked) likers.add(uid(r.user));
            return o("status", liked ? 1 : 0, "likes", String.valueOf(n(a, "likes") + likers.size()));
        });
        on("article_post", r -> saveArticle(r, null));
        on("article_edit", r -> {
            JsonObject a = find(t("articles"), "id", r.s("item_id"));
            if (a == null) throw new Refused("This post was removed");
            return saveArticle(r, a);
        });
        on("article_delete", r -> {
            JsonObject u = r.login();
            JsonObject a = find(t("articles"), "id", r.s("article_id"));
            if (a == null || n(a, "uid") != uid(u)) throw new Refused("You can only delete your own posts");
            t("articles").remove(a);
            t("comments").removeIf(c -> s(c, "article_id").equals(s(a, "id")));
            return o("deleted", s(a, "id"));
        });
        on("my_articles", r -> {
            JsonObject u = r.login();
            List<JsonObject> list = new ArrayList<>();
            if (r.s("scope").equals("all")) {
                Set<String> shared = new HashSet<>();
                for (JsonObject a : t("articles")) shared.add(s(a, "order_id"));
                for (JsonObject order : newest(mine("orders", u))) {
                    JsonObject p = product(s(order, "product"));
                    if (n(order, "status") == 4 || shared.contains(s(order, "order_id"))) continue;
                    list.add(o("sku", s(p, "id"), "title", s(p, "name"), "product_icon", r.img("p" + s(p, "id")), "original_amount", s(p, "original_amount"),
                            "sale_amount", s(p, "sale_amount"), "rebate", money(orderCoins(order)), "order_id", s(order, "order_id")));
                }
                return o("ret", list, "image", r.img("share-banner"));
            }
            for (JsonObject a : newest(mine("articles", u))) list.add(article(r, a));
            return o("ret", list, "page", 1);
        });
        on("comment", r -> {
            JsonObject u = r.login();
            JsonObject a = find(t("articles"), "id", r.s("article_id"));
            if (a == null) throw new Refused("This post was removed");
            if (r.s("content").trim().isEmpty()) throw new Refused("Please write a comment");
            if (r.body.has("comment_id")) {
                JsonObject c = find(t("comments"), "id", r.s("comment_id"));
                if (c == null) throw new Refused("This comment was removed");
                c.getAsJsonArray("reply").add(o("uid", uid(u), "comment", r.s("content")));
                c.addProperty("at", now());
                return o("msg", "Your reply was posted");
            }
            t("comments").add(o("id", String.valueOf(nextId++), "article_id", s(a, "id"), "uid", uid(u), "comment", r.s("content"),
                    "at", now(), "reply", new JsonArray()));
            return o("msg", "Your comment was posted");
        });
        on("comments", r -> {
            count("see:" + r.s("article_id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : newest(t("comments"))) {
                if (!s(c, "article_id").equals(r.s("article_id"))) continue;
                List<JsonObject> replies = new ArrayList<>();
                for (JsonElement reply : c.getAsJsonArray("reply")) {
                    replies.add(o("nick", s(users.get(n(reply.getAsJsonObject(), "uid")), "nick"), "comment", s(reply.getAsJsonObject(), "comment")));
                }
                list.add(o("id", s(c, "id"), "article_id", s(c, "article_id"), "uid", s(c, "uid"), "nick", s(users.get(n(c, "uid")), "nick"),
                        "icon", r.img("avatar-" + s(c, "uid")), "comment", s(c, "comment"), "utime", date(at(c)), "reply", replies));
            }
            return o("remark", list);
        });

        // 39: newest change times (seconds) for the red dots
        on("red_dot", r -> {
            JsonObject u = r.login();
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : t("comments")) {
                JsonObject a = find(t("articles"), "id", s(c, "article_id"));
                if (a != null && n(a, "uid") == uid(u)) comments.add(c);
            }
            return o("coin_updatetime", u.get("coin_at").getAsLong(), "order_updatetime", latest(mine("orders", u)),
                    "reward_card", latest(mine("user_cards", u)), "push_info", latest(t("messages")), "message_update", latest(comments));
        });
        // 66
        on("messages", r -> {
            List<JsonObject> rows = newest(t("messages")), list = new ArrayList<>();
            rows.sort((a, b) -> n(b, "stick") - n(a, "stick"));
            for (JsonObject m : rows) {
                if (!s(m, "country").isEmpty() && !s(m, "country").equals(geo(r))) continue;
                List<String> slides = new ArrayList<>();
                for (int i = 1; i <= n(m, "slides"); i++) slides.add(r.img("message-" + s(m, "id") + "-" + i));
                list.add(o("id", s(m, "id"), "title", s(m, "title"), "icon", r.img("message-icon"), "content", s(m, "content"),
                        "puimage", r.img("message-" + s(m, "id") + "-push"), "country", geo(r), "atime", s(m, "at"),
                        "webimage", r.img("message-" + s(m, "id") + "-web"), "stick", n(m, "stick"), "slide", slides));
            }
            return o("list", list);
        });
        // 61, 76: invitations (a user's "inviter" is who invited them)
        on("invite_rank", r -> {
            List<JsonObject> inviters = new ArrayList<>(), list = new ArrayList<>();
            for (JsonObject u : users.values()) {
                if (!invited(u).isEmpty()) inviters.add(u);
            }
            inviters.sort((a, b) -> invited(b).size() - invited(a).size());
            for (JsonObject u : inviters) {
                int reward = invited(u).size() * n(data, "invite_reward");
                list.add(o("nick", s(u, "nick"), "icon", r.img("avatar-" + uid(u)), "rank", String.valueOf(list.size() + 1),
                        "totalreward", String.valueOf(reward), "income", money(reward)));
            }
            return o("list", list);
        });
        on("invite_info", r -> {
            JsonObject invite = data.getAsJsonObject("invite");
            JsonObject answer = o("explain", o("url", r.page("invite-" + (r.user == null ? 0 : uid(r.user))),
                    "rule", s(invite, "rule"), "introduce", s(invite, "introduce")));
            if (r.user != null) {
                int finished = 0;
                List<JsonObject> friends = invited(r.user);
                for (JsonObject friend : friends) {
                    for (JsonObject order : mine("orders", friend)) {
                        if (n(order, "status") == 3) {
                            finished++;
                            break;
                        }
                    }
                }
                answer.add("grade", o("pending", String.valueOf((friends.size() - finished) * n(data, "invite_reward")),
                        "finish", String.valueOf(finished * n(data, "invite_reward")), "friend", friends.size()));
            }
            return answer;
        });
        // 64, 82, 86: cards
        on("card_pack", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject owned : newest(mine("user_cards", r.login()))) {
                JsonObject card = find(t("cards"), "cardid", s(owned, "cardid"));
                long expire = at(owned) + n(card, "days") * 86400L;
                list.add(o("cardid", n(card, "cardid"), "title", s(card, "title"), "desc", s(card, "desc"), "expire", date(expire),
                        "rate", s(card, "rate"), "type", n(card, "type"), "status", n(owned, "status") == 0 && expire < now() ? 2 : n(owned, "status")));
            }
            return o("card", list);
        });
        on("popup_card", r -> {
            boolean first = count("popup:" + r.key()) == 1;
            return o("pop", o("image", r.img(r.user == null ? "popup-new-user" : "popup-card"), "cardnum", r.user == null ? 0 : unusedCards(r.user),
                    "usercoin", r.user == null ? 0 : n(r.user, "coin"), "status", first ? 1 : 0, "site", r.user == null ? 1 : 0));
        });
        on("activity", r -> {
            if (r.body.has("card_id")) {
                JsonObject u = r.login();
                JsonObject card = find(t("cards"), "cardid", r.s("card_id"));
                if (card == null) throw new Refused("This card is no longer available");
                if (hasCard(u, card)) throw new Refused("You already have this card");
                t("user_cards").add(o("uid", uid(u), "cardid", n(card, "cardid"), "status", 0, "at", now()));
                return o("msg", "You got the card \"" + s(card, "title") + "\", it is in your card pack");
            }
            if (r.n("op") == 1) {
                JsonObject guide = data.getAsJsonObject("guide");
                List<JsonObject> cards = new ArrayList<>(), banners = new ArrayList<>(), products = new ArrayList<>();
                for (JsonObject card : t("cards")) {
                    cards.add(o("cardid", n(card, "cardid"), "title", s(card, "title"), "desc", s(card, "desc"), "expire", n(card, "days") + " days",
                            "rate", s(card, "rate"), "type", n(card, "type"), "status", r.user != null && hasCard(r.user, card) ? 1 : 0));
                }
                for (JsonElement banner : guide.getAsJsonArray("banners")) {
                    banners.add(o("image", r.img(s(banner.getAsJsonObject(), "image")), "click", s(banner.getAsJsonObject(), "click")));
                }
                for (JsonObject p : popular(t("products"))) {
                    if (n(p, "categoryid") != 0) products.add(shoppe(r, p));
                }
                // st1..st3 are the guide page's three title images
                return o("activeui", o("background", r.img("guide-background"), "st1", r.img("guide-" + slug(s(guide, "st1"))),
                        "st2", r.img("guide-" + slug(s(guide, "st2"))), "st3", r.img("guide-" + slug(s(guide, "st3"))),
                        "logo", r.img("guide-logo")), "bgcolor", s(guide, "bgcolor"), "card", cards, "banner", banners, "product", products);
            }
            JsonObject entry = data.getAsJsonObject("activity");
            int missing = 0;
            for (JsonObject card : t("cards")) {
                if (r.user == null || !hasCard(r.user, card)) missing++;
            }
            return o("type", missing > 0 ? n(entry, "type") : 0, "kind", n(entry, "kind"), "guidpage", n(entry, "guidpage"),
                    "image", r.img(s(entry, "image")), "clickurl", r.page(s(entry, "clickurl")));
        });
        // 87: lucky draw, "daily" draws a day, prize 1..8 reported after a spin
        on("lottery", r -> {
            JsonObject lottery = data.getAsJsonObject("lottery");
            String key = "draws:" + (r.user == null ? 0 : uid(r.user)) + ":" + day(now());
            int left = r.user == null ? 0 : n(lottery, "daily") - counts.getOrDefault(key, 0);
            JsonObject answer = o("prod", lottery.get("weights"), "pop", s(lottery, "pop"));
            int prize = r.n("prize");
            if (prize > 0) {
                JsonObject u = r.login();
                if (left <= 0) throw new Refused("No draws left today");
                if (prize > lottery.getAsJsonArray("prizes").size()) throw new Refused("Unknown prize");
                count(key);
                left--;
                // the app's prize table: THB prizes come as coins, score prizes as credit
                JsonObject won = lottery.getAsJsonArray("prizes").get(prize - 1).getAsJsonObject();
                if (n(won, "coin") > 0) earn(u, n(won, "coin"), "Lucky draw prize");
                u.addProperty("credit", n(u, "credit") + n(won, "credit"));
                answer.addProperty("prize", prize);
            }
            answer.addProperty("counttimes", left);
            return answer;
        });
        // 89, 90, 91, 93, 94: sign-in state and credit score
        on("sign_state", r -> {
            JsonObject answer = new JsonObject();
            if (r.n("op") == 1) {
                JsonObject u = r.login();
                if (u.getAsJsonArray("signed").contains(new JsonPrimitive(day(now())))) throw new Refused("You already signed in today");
                u.getAsJsonArray("signed").add(day(now()));
                u.addProperty("credit", n(u, "credit") + n(data, "sign_credit"));
                t("scores").add(o("uid", uid(u), "credit", "+" + n(data, "sign_credit"), "desc", "Daily sign-in", "type", 1, "at", now()));
                answer.addProperty("msg", "Signed in, +" + n(data, "sign_credit") + " credit");
            }
            // what the credit buys: type 3 = exchanged at once (91), type 4 = a list of cards (90)
            List<JsonObject> offers = new ArrayList<>();
            Set<Integer> groups = new HashSet<>();
            for (JsonObject item : t("score_cards")) {
                JsonObject card = item.getAsJsonObject("card");
                int direct = n(item, "group") == 0 ? n(card, "card_id") : 0;
                if (direct == 0 && !groups.add(n(item, "group"))) continue;
                offers.add(o("title", direct != 0 ? s(card, "name") : s(item, "detail"), "explain", direct != 0 ? s(item, "detail") : s(item, "mobile"),
                        "submit", direct != 0 ? n(card, "credit") + " credit" : "Choose", "count", direct != 0 ? "1" : "",
                        "card_id", direct != 0 ? direct : n(item, "group"), "image", r.img("score-offer-" + (direct != 0 ? direct : n(item, "group"))),
                        "type", direct != 0 ? 3 : 4, "status", r.user != null && n(r.user, "credit") >= n(card, "credit") ? 1 : 0));
            }
            answer.addProperty("series", r.user != null && r.user.getAsJsonArray("signed").contains(new JsonPrimitive(day(now()))) ? 1 : 0);
            answer.addProperty("credit", r.user == null ? "0" : s(r.user, "credit"));
            answer.add("list", GSON.toJsonTree(offers));
            return answer;
        });
        on("score_list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : t("score_cards")) {
                if (n(item, "group") != r.n("card_id")) continue;
                JsonObject card = item.getAsJsonObject("card").deepCopy();
                card.addProperty("currency", currency());
                list.add(o("icon", r.img("score-" + s(card, "card_id")), "detail", s(item, "detail"), "mobile", s(item, "mobile"),
                        "type", n(item, "type"), "card", card));
            }
            return o("data", list);
        });
        on("score_exchange", r -> {
            JsonObject u = r.login();
            for (JsonObject item : t("score_cards")) {
                JsonObject card = item.getAsJsonObject("card");
                if (n(card, "card_id") != r.n("card_id")) continue;
                if (n(u, "credit") < n(card, "credit")) throw new Refused("Not enough credit");
                u.addProperty("credit", n(u, "credit") - n(card, "credit"));
                t("scores").add(o("uid", uid(u), "credit", "-" + n(card, "credit"), "desc", "Exchanged for " + s(card, "name"), "type", 0, "at", now()));
                String code = String.format(Locale.US, "%04d-%04d-%04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000));
                addRedeem(u, s(card, "name"), code, "1", s(u, "mobile"));
                return o("msg", "You got " + s(card, "name") + ", the code is in your redeem records", "credit", n(u, "credit"));
            }
            throw new Refused("This card is no longer available");
        });
        on("score_record", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject score : newest(mine("scores", r.login()))) {
                list.add(o("credit", s(score, "credit"), "desc", s(score, "desc"), "atime", date(at(score)), "type", n(score, "type")));
            }
            return o("list", list);
        });
        on("score_faq", r -> o("rule", o("list", t("faq"))));
        // 18, 83, 77: update (offered until this device or user fetched the package), remote control, FAQ video
        on("update", r -> {
            JsonObject release = data.getAsJsonObject("release");
            if (release == null || counts.containsKey("apk:" + r.key())) return o("update", new JsonArray());
            return o("update", o("isforce", s(release, "isforce"), "detail", s(release, "detail"),
                    "url", "http://" + r.host + "/apk/shoprebate-" + s(release, "version") + ".apk?for=" + encode(r.key())));
        });
        on("control", r -> o("control", n(data, "control"), "lazadaurl", r.page("lazada")));
        on("faq_video", r -> o("imageurl", r.img("faq-video"), "videourl", r.page("faq-video")));
        // reports: each counts what it reports and answers the count
        on("install", r -> o("geo", geo(r), "installs", count("install:" + r.key())));
        on("main_start", r -> o("starts", count("main:" + r.key())));
        on("guide_start", r -> o("starts", count("guide:" + r.key())));
        on("product_open", r -> o("opened", count("open:" + r.s("id"))));
        on("mall_click", r -> o("clicks", count("mall:" + r.s("mall"))));
        on("visit", r -> {
            if (r.s("op").equals("add")) t("trips").add(o("key", r.key(), "uid", r.user == null ? 0 : uid(r.user), "site", r.s("title"), "at", now()));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject trip : newest(t("trips"))) {
                if (s(trip, "key").equals(r.key())) list.add(o("time", date(at(trip)), "uid", s(trip, "uid"), "site", s(trip, "site")));
            }
            return o("list", list);
        });
        on("banner_label", r -> o("clicks", count("label:" + r.s("label"))));
        on("newuser_action", r -> o("count", count("newuser:" + r.n("action"))));
        on("facebook_page", r -> o("url", r.page("facebook"), "visits", count("facebook:" + r.key())));
    }

    // ---------------------------------------------------------------- state helpers

    /** One request: its body, the Host it was sent to, and the user its uid and password hash name (or null). */
    private class Req {
        final JsonObject body;
        final String host;
        final JsonObject user;

        Req(JsonObject body, String host) {
            this.body = body;
            this.host = host;
            JsonObject u = users.get(StubServer.n(body, "uid"));
            String hash = u == null ? "" : StubServer.s(u, "password");
            user = u != null && (hash.isEmpty() || hash.equals(StubServer.s(body, "password"))) ? u : null;
        }

        String s(String key) {
            return StubServer.s(body, key);
        }

        int n(String key) {
            return StubServer.n(body, key);
        }

        double d(String key) {
            return StubServer.d(body, key);
        }

        JsonObject login() {
            if (user == null) throw new Refused("Please log in first");
            return user;
        }

        String key() {
            return user != null ? "uid" + uid(user) : !s("device_id").isEmpty() ? s("device_id") : !s("pushid").isEmpty() ? s("pushid") : "anon";
        }

        String img(String name) {
            return "http://" + host + "/img/" + name + ".png";
        }

        String page(String name) {
            return "http://" + host + "/page/" + name;
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<JsonObject> mine(String table, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : t(table)) {
            if (n(row, "uid") == uid(user)) rows.add(row);
        }
        return rows;
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (s(row, key).equals(value)) return row;
        }
        return null;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(at(b), at(a)));
        return sorted;
    }

    private List<JsonObject> popular(List<JsonObject> products) {
        List<JsonObject> sorted = new ArrayList<>(products);
        sorted.sort((a, b) -> Integer.parseInt(keep(b)) - Integer.parseInt(keep(a)));
        return sorted;
    }

    private static long latest(List<JsonObject> rows) {
        long latest = 0;
        for (JsonObject row : rows) latest = Math.max(latest, at(row));
        return latest;
    }

    private JsonObject byMobile(String phone) {
        return phone.isEmpty() ? null : find(t("users"), "mobile", phone);
    }

    private JsonObject checkLogin(String phone, String hash) {
        JsonObject u = byMobile(phone);
        if (u == null || !hash.equals(s(u, "password"))) throw new Refused("Wrong phone number or password");
        return u;
    }

    private static String newPassword(String password, String password2) {
        if (password.trim().isEmpty()) throw new Refused("Please enter a new password");
        if (!password.equals(password2)) throw new Refused("The passwords do not match");
        return md5(password);
    }

    private JsonObject newUser(JsonObject fields) {
        int uid = 1000;
        for (int id : users.keySet()) uid = Math.max(uid, id);
        JsonObject u = o("uid", uid + 1, "mobile", "", "nick", "", "gender", 0, "birthday", "", "email", "", "facebook", "", "paypal", "",
                "coin", 0, "credit", 0, "inviter", 0, "sid", 1, "signed", new JsonArray());
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) u.add(field.getKey(), field.getValue());
        t("users").add(u);
        users.put(uid(u), u);
        earn(u, n(data, "new_user_coins"), "New user bonus");
        return u;
    }

    private JsonObject userinfo(Req r, JsonObject u, int isFirst) {
        return o("uid", uid(u), "nick", s(u, "nick"), "icon", r.img("avatar-" + uid(u)), "coin", n(u, "coin"), "gender", n(u, "gender"),
                "birthday", s(u, "birthday"), "email", s(u, "email"), "facebook", s(u, "facebook"), "paypal", s(u, "paypal"),
                "mobile", s(u, "mobile"), "sid", n(u, "sid"), "isFirst", isFirst);
    }

    private void send(String to, String purpose) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(to, code);
        String text = "To " + to + ": " + code + " is your ShopRebate code for " + purpose;
        outbox.add(text);
        System.out.println("[stand-in outbox] " + text);
    }

    private boolean checkCode(String to, String code) {
        return !code.isEmpty() && code.equals(codes.get(to)) && usedCodes.add(to + ":" + code);
    }

    private void useCode(String to, String code) {
        if (!checkCode(to, code)) throw new Refused("Wrong verification code");
    }

    private void earn(JsonObject u, int coins, String why) {
        u.addProperty("coin", n(u, "coin") + coins);
        u.addProperty("coin_at", now());
        t("income").add(o("uid", uid(u), "client_desc", why, "coin", coins, "at", now()));
    }

    private void spend(JsonObject u, int coins) {
        if (n(u, "coin") < coins) throw new Refused("Not enough coins");
        u.addProperty("coin", n(u, "coin") - coins);
        u.addProperty("coin_at", now());
    }

    private void addRedeem(JsonObject u, String name, String code, String status, String account) {
        t("redeem_records").add(o("uid", uid(u), "name", name, "topupcode", code, "status", status, "account", account, "at", now()));
    }

    private JsonObject cashCode(Req r) {
        JsonObject u = r.login();
        if (r.s("account").trim().isEmpty()) throw new Refused("Please enter your account");
        if (s(u, "mobile").isEmpty()) throw new Refused("Please bind your phone number first");
        if (Math.round(r.d("money") * coinRate()) > n(u, "coin")) throw new Refused("Not enough coins");
        send(s(u, "mobile"), "cashing out " + r.s("money") + " " + currency() + " to " + r.s("account"));
        return o("msg", "The code was sent to " + s(u, "mobile"));
    }

    private JsonObject cashOut(Req r, String via, int min) {
        JsonObject u = r.login();
        double money = r.d("money");
        int coins = (int) Math.round(money * coinRate());
        if (money <= min) throw new Refused("The amount must be more than " + min + " " + currency());
        if (r.s("account").trim().isEmpty()) throw new Refused("Please enter your account");
        if (coins > n(u, "coin")) throw new Refused("Not enough coins");
        useCode(s(u, "mobile"), r.s("sms_code"));
        spend(u, coins);
        addRedeem(u, String.format(Locale.US, "%s %.2f %s", via, money, currency()), "", "0", r.s("account"));
        return o("coin", n(u, "coin"), "msg", "Your cash-out is being processed");
    }

    private int orderCoins(JsonObject order) {
        JsonObject p = product(s(order, "product"));
        return (int) Math.round(d(p, "sale_amount") * n(p, "rebaterate") / 100 * coinRate());
    }

    private JsonObject product(String id) {
        return find(t("products"), "id", id);
    }

    private boolean isFavourite(JsonObject u, String productId) {
        return u != null && find(mine("favourites", u), "productid", productId) != null;
    }

    private String keep(JsonObject p) {
        int keep = n(p, "keep");
        for (JsonObject f : t("favourites")) {
            if (s(f, "productid").equals(s(p, "id"))) keep++;
        }
        return String.valueOf(keep);
    }

    private JsonObject shoppe(Req r, JsonObject p) {
        String id = s(p, "id"), shop = s(p, "shop");
        int rate = n(p, "rebaterate"), coins = (int) Math.round(d(p, "sale_amount") * rate / 100 * coinRate());
        JsonObject mall = find(t("shops"), "name", shop);
        return o("id", id, "name", s(p, "name"), "icon", r.img("p" + id), "keep", keep(p), "status", isFavourite(r.user, id) ? 1 : 0,
                "sale_amount", s(p, "sale_amount"), "original_amount", s(p, "original_amount"), "rebate", rate + "%",
                "rebate_coin", String.valueOf(coins), "rebate_money", money(coins), "normal_rebate_coin", String.valueOf(coins),
                "normal_rebate_money", money(coins), "webrefund_coin", String.valueOf(coins), "webrefund_money", money(coins),
                "web_link", r.page("product-" + id), "app_link", "", "app_name", shop, "app_url", "", "red_lang", "", "reduce", s(mall, "reduce"),
                "images", new String[]{r.img("p" + id), r.img("p" + id + "-2")}, "shop_name", shop, "shop_icon", r.img("shop-" + slug(shop)),
                "sign", "Up to " + rate + "% cashback", "rebaterate", rate + "%", "redirect_icon", r.img("shop-" + slug(shop)),
                "redirect_sign", "Opening " + shop);
    }

    private JsonObject products(Req r, List<JsonObject> found, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : found) list.add(shoppe(r, p));
        JsonObject answer = page(list, page, "product");
        answer.add("sign", sign(r));
        return answer;
    }

    private JsonObject page(List<JsonObject> all, int page, String key) {
        int size = n(data, "page_size"), pages = Math.max(1, (all.size() + size - 1) / size);
        page = Math.max(1, page);
        List<JsonObject> slice = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return o(key, slice, "page", page, "pagenum", size, "totalpage", pages);
    }

    private JsonObject sign(Req r) {
        JsonObject sign = data.getAsJsonObject("sign").deepCopy();
        sign.add("ques", GSON.toJsonTree(t("faq")));
        sign.addProperty("image", r.img("sign"));
        sign.addProperty("shop_image", r.img("sign-shop"));
        return sign;
    }

    private static JsonObject category(Req r, JsonObject c) {
        return o("cid1", n(c, "cid1"), "cid2", n(c, "cid2"), "pid", n(c, "cid1"), "image", r.img("category-" + n(c, "cid1") + "-" + n(c, "cid2")),
                "name", s(c, "name"));
    }

    private JsonObject mall(Req r, JsonObject shop) {
        String name = s(shop, "name");
        Map<String, Integer> rates = new LinkedHashMap<>();
        for (JsonObject p : t("products")) {
            JsonObject c = find(t("categories"), "cid1", s(p, "cid1"));
            if (s(p, "shop").equals(name)) rates.merge(s(c, "name"), n(p, "rebaterate"), Math::max);
        }
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Integer> rate : rates.entrySet()) list.add(rate.getKey() + ": up to " + rate.getValue() + "%");
        return o("list", list, "name", name, "logo", r.img("shop-" + slug(name)), "desc", s(shop, "desc"), "url", r.page("shop-" + slug(name)),
                "rebate", s(shop, "rebate"), "reduce", s(shop, "reduce"), "title", s(shop, "title"), "redirect_sign", "Opening " + name,
                "jump_image", r.img("jump-" + slug(name)), "apk_name", "");
    }

    private JsonObject article(Req r, JsonObject a) {
        List<String> slide = new ArrayList<>();
        for (JsonElement image : a.getAsJsonArray("images")) slide.add(r.img(image.getAsString()));
        int comments = 0;
        for (JsonObject c : t("comments")) {
            if (s(c, "article_id").equals(s(a, "id"))) comments++;
        }
        JsonArray likers = a.has("likers") ? a.getAsJsonArray("likers") : new JsonArray();
        String buy = s(a, "item").isEmpty() ? "" : r.page("product-" + s(a, "item"));
        return o("id", s(a, "id"), "username", s(users.get(n(a, "uid")), "nick"), "nick", r.img("avatar-" + s(a, "uid")),
                "comment", s(a, "comment"), "content", s(a, "contents"), "contents", s(a, "contents"), "image", slide.isEmpty() ? "" : slide.get(0),
                "slide", slide, "ratio", d(a, "ratio"), "likes", String.valueOf(n(a, "likes") + likers.size()), "leaves", String.valueOf(comments),
                "keep", "0", "utime", s(a, "at"), "see", String.valueOf(counts.getOrDefault("see:" + s(a, "id"), 0)),
                "status", r.user != null && likers.contains(new JsonPrimitive(uid(r.user))) ? 1 : 0, "type", s(a, "type"),
                "web_link", buy, "redirect_url", buy, "buy_url", buy);
    }

    private JsonObject saveArticle(Req r, JsonObject a) {
        JsonObject u = r.login();
        if (r.s("title").trim().isEmpty()) throw new Refused("Please enter a title");
        if (r.s("content").trim().isEmpty()) throw new Refused("Please write something");
        boolean isNew = a == null;
        if (isNew) {
            a = o("id", String.valueOf(nextId++), "uid", uid(u), "featured", false, "likes", 0, "ratio", 1.0, "item", r.s("item_id"),
                    "order_id", r.s("order_id"), "at", now(), "images", new JsonArray());
            t("articles").add(a);
        } else if (n(a, "uid") != uid(u)) {
            throw new Refused("You can only edit your own posts");
        }
        a.addProperty("comment", r.s("title"));
        a.addProperty("contents", r.s("content"));
        a.addProperty("type", r.n("label"));
        List<byte[]> pictures = pictures(r.s("images"));
        if (!pictures.isEmpty()) {
            JsonArray names = new JsonArray();
            for (byte[] picture : pictures) {
                String name = "upload-" + s(a, "id") + "-" + names.size();
                uploads.put(name, picture);
                names.add(name);
            }
            a.add("images", names);
        }
        return o("msg", isNew ? "Your post was published" : "Your post was updated", "id", s(a, "id"));
    }

    /** "#<base64>#<base64>..." as the app sends pictures; parts that are no base64 are left out. */
    private static List<byte[]> pictures(String images) {
        List<byte[]> pictures = new ArrayList<>();
        for (String part : images.split("#")) {
            try {
                if (part.trim().length() > 8) pictures.add(Base64.getMimeDecoder().decode(part.trim()));
            } catch (IllegalArgumentException e) {
                // not a picture
            }
        }
        return pictures;
    }

    private List<JsonObject> invited(JsonObject inviter) {
        List<JsonObject> friends = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (n(u, "inviter") == uid(inviter)) friends.add(u);
        }
        return friends;
    }

    private boolean hasCard(JsonObject u, JsonObject card) {
        for (JsonObject owned : mine("user_cards", u)) {
            if (n(owned, "cardid") == n(card, "cardid") && n(owned, "status") == 0) return true;
        }
        return false;
    }

    private int unusedCards(JsonObject u) {
        int unused = 0;
        for (JsonObject owned : mine("user_cards", u)) {
            if (n(owned, "status") == 0) unused++;
        }
        return unused;
    }

    private String geo(Req r) {
        JsonObject zones = data.getAsJsonObject("zones");
        return zones.has(r.s("timeZoneId")) ? s(zones, r.s("timeZoneId")) : s(data, "geo");
    }

    private int count(String key) {
        counts.merge(key, 1, Integer::sum);
        return counts.get(key);
    }

    private int coinRate() {
        return n(data, "coin_rate");
    }

    private String currency() {
        return s(data, "currency");
    }

    private JsonObject coins(int coins) {
        return o("coin", coins, "money", money(coins), "rate", currency());
    }

    private String money(int coins) {
        return String.format(Locale.US, "%,.2f", coins / (double) coinRate());
    }

    // ---------------------------------------------------------------- JSON and text helpers

    private static JsonObject o(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int n(JsonObject o, String key) {
        return (int) d(o, key);
    }

    private static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int uid(JsonObject u) {
        return n(u, "uid");
    }

    private static long at(JsonObject row) {
        return row.has("at") ? row.get("at").getAsLong() : 0;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
    }

    private static String day(long seconds) {
        return date(seconds).substring(0, 10);
    }

    private static String slug(String name) {
        return name.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
