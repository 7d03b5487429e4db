// A stand-in for the shop's PHP web server: a small local server that answers the endpoints the
// app calls, computed from the seed catalogue stubs/server/seed.json, and keeps what the app sends
// (reviews, orders, tickets) while it runs. For tests and local runs only.
package storeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreServer {
    private static final String DIR = "stubs/server/";

    private final HttpServer server;
    private final JsonObject seed;
    private final JsonArray products;
    private final JsonArray comments;
    private final JsonArray tickets;
    private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    private int nextId = 100;

    private StoreServer(HttpServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        this.products = seed.getAsJsonArray("products");
        this.comments = seed.getAsJsonArray("comments");
        this.tickets = seed.getAsJsonArray("tickets");
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StoreServer start(int port) throws IOException {
        JsonObject seed;
        Reader r = new InputStreamReader(new FileInputStream(DIR + "seed.json"), StandardCharsets.UTF_8);
        try {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } finally {
            r.close();
        }
        HttpServer hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final StoreServer s = new StoreServer(hs, seed);
        hs.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        hs.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The orders buyorder kept, in arrival order. */
    public synchronized List<Map<String, Object>> getOrders() {
        return new ArrayList<Map<String, Object>>(orders);
    }

    public static void main(String[] a) throws IOException {
        StoreServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println(s.getBaseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("images/") && !path.contains("..")) {
                File f = new File(DIR + path);
                if (f.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                    return;
                }
            }
            JsonObject answer = answer(path, form(ex));
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> f) {
        if (path.equals("str_get_products_by_searchh.php")) {
            String word = str(f.get("sherchofmi"));
            double mojudi = num(f.get("mojudi"));
            JsonArray out = new JsonArray();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                if (s(p, "pName").contains(word) && p.get("stack").getAsDouble() > mojudi
                        && inCats(p, f.get("kate"), f.get("kote"))) {
                    out.add(product(p));
                }
            }
            return ok("products", out);
        }
        if (path.equals("str_get_kategoryOne.php")) {
            return ok("catgoryone", seed.getAsJsonArray("groups"));
        }
        if (path.equals("str_get_kategoryTwo.php")) {
            return ok("catgorytwo", seed.getAsJsonArray("subgroups"));
        }
        if (path.equals("str_get_products_by_vitrin.php")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("showcases")) {
                JsonObject v = copy(e.getAsJsonObject(), "products");
                v.add("products", byIds(e.getAsJsonObject().getAsJsonArray("products")));
                out.add(v);
            }
            return ok("vitrin", out);
        }
        if (path.equals("str_get_productsbycates.php")) {
            int sort = (int) num(f.get("sort"));
            if (sort != 0) {
                for (JsonElement e : seed.getAsJsonArray("showcases")) {
                    if (e.getAsJsonObject().get("listid").getAsInt() == sort) {
                        return ok("products", byIds(e.getAsJsonObject().getAsJsonArray("products")));
                    }
                }
                return ok("products", new JsonArray());
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : products) {
                if (inCats(e.getAsJsonObject(), f.get("Kate"), f.get("Kote"))) {
                    out.add(product(e.getAsJsonObject()));
                }
            }
            return ok("products", out);
        }
        if (path.equals("str_get_products_by_id.php")) {
            JsonObject p = find(products, "id", f.get("an1d"));
            if (p == null) {
                return fail("محصول یافت نشد");
            }
            JsonArray out = new JsonArray();
            out.add(product(p));
            return ok("products", out);
        }
        if (path.equals("str_get_products_by_cat_by_limitt.php")) {
            JsonObject p = find(products, "id", f.get("aydih"));
            if (p == null) {
                return fail("محصول یافت نشد");
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : products) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "cat1").equals(s(p, "cat1")) && !s(o, "id").equals(s(p, "id"))) {
                    out.add(product(o));
                }
            }
            JsonObject res = ok("products", out);
            res.addProperty("comment0", s(p, "summary"));
            res.addProperty("comment", s(p, "description"));
            JsonObject g = find(seed.getAsJsonArray("groups"), "id", s(p, "cat1"));
            JsonObject sg = find(seed.getAsJsonArray("subgroups"), "id", s(p, "cat2"));
            res.addProperty("catname", g == null ? "" : s(g, "catname"));
            res.addProperty("cat1name", sg == null ? "" : s(sg, "cat1name"));
            return res;
        }
        if (path.equals("str_get_Album.php")) {
            if (find(products, "id", f.get("pId")) == null) {
                return message("محصول یافت نشد");
            }
            JsonElement album = seed.getAsJsonObject("albums").get(str(f.get("pId")));
            JsonObject res = message("200");
            res.add("album", album == null ? new JsonArray() : album);
            return res;
        }
        if (path.equals("str_get_products_metatags.php")) {
            JsonArray metas = seed.getAsJsonObject("metas").getAsJsonArray(str(f.get("PID")));
            JsonArray out = new JsonArray();
            if (metas != null) {
                for (JsonElement e : metas) {
                    JsonObject m = copy(e.getAsJsonObject());
                    if (s(m, "tag").equals("VIDEO") && !s(m, "value").startsWith("http")) {
                        m.addProperty("value", getBaseUrl() + s(m, "value"));
                    }
                    out.add(m);
                }
            }
            return ok("metum", out);
        }
        if (path.equals("str_get_comments.php")) {
            return ok("comments", select(comments, "pid", f.get("an1d")));
        }
        if (path.equals("str_user_add_comment.php")) {
            if (find(products, "id", f.get("pid")) == null) {
                return message("محصول یافت نشد");
            }
            if (str(f.get("comment")).trim().isEmpty()) {
                return message("متن نظر خالی است");
            }
            JsonObject who = find(seed.getAsJsonArray("customers"), "id", f.get("uid"));
            JsonObject c = new JsonObject();
            c.addProperty("id", "" + nextId++);
            c.addProperty("pid", f.get("pid"));
            c.addProperty("name", who == null ? "کاربر مهمان" : s(who, "cName"));
            c.addProperty("comment", f.get("comment"));
            c.addProperty("date", today());
            c.addProperty("star", (int) num(f.get("an1d")));
            comments.add(c);
            return message("200");
        }
        if (path.equals("str_get_payments.php")) {
            return ok("payment", seed.getAsJsonArray("payments"));
        }
        if (path.equals("str_get_shipping.php")) {
            return ok("shipping", seed.getAsJsonArray("shipping"));
        }
        if (path.equals("str_koponing.php")) {
            JsonObject k = find(seed.getAsJsonArray("coupons"), "code", f.get("kpon"));
            if (k == null) {
                return message("کد تخفیف معتبر نیست");
            }
            double price = num(f.get("price"));
            double off = k.get("percent").getAsDouble() > 0 ? price * k.get("percent").getAsDouble() / 100
                    : Math.min(k.get("amount").getAsDouble(), price);
            return message(off == Math.rint(off) ? "" + (long) off : "" + off);
        }
        if (path.equals("str_get_vizitor_customer.php")) {
            JsonObject c = find(seed.getAsJsonArray("customers"), "id", f.get("an1d"));
            if (c == null || !s(c, "mobile").equals(str(f.get("phoneade")))) {
                return fail("مشتری یافت نشد");
            }
            JsonObject res = copy(c);
            res.addProperty("success", "200");
            return res;
        }
        if (path.equals("str_buy_0rd3rr.php")) {
            List<?> lines;
            try {
                lines = new Gson().fromJson(str(f.get("json")), List.class);
            } catch (RuntimeException e) {
                lines = null;
            }
            if (lines == null || lines.isEmpty()) {
                return message("سبد خرید خالی است");
            }
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            int id = orders.size() + 1;
            o.put("id", id);
            o.put("customer", f.get("kass"));
            o.put("moaref", f.get("v1zitor"));
            o.put("date", f.get("date"));
            o.put("lines", lines);
            o.put("total", num(f.get("prise")));
            o.put("off", num(f.get("of")));
            o.put("endprice", num(f.get("3ndpr1se")));
            o.put("paytype", f.get("paytyp"));
            o.put("comment", f.get("cm"));
            o.put("state", "ثبت شده");
            orders.add(o);
            return message("200&" + id);
        }
        if (path.equals("str_change_order_payment.php")) {
            for (Map<String, Object> o : orders) {
                if (String.valueOf(o.get("id")).equals(str(f.get("id")))) {
                    o.put("state", f.get("koten"));
                    return message("200");
                }
            }
            return message("سفارش یافت نشد");
        }
        if (path.equals("str_get_CusNofits.php")) {
            return ok("notifs", select(seed.getAsJsonArray("notifs"), "customer", f.get("an1d")));
        }
        if (path.equals("str_get_tickets.php")) {
            return ok("tickets", select(tickets, "customer", f.get("an1d")));
        }
        if (path.equals("str_user_add_ticket.php")) {
            if (str(f.get("message")).trim().isEmpty()) {
                return message("متن پیام خالی است");
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", "" + nextId++);
            t.addProperty("customer", f.get("uid"));
            t.addProperty("type", f.get("type"));
            t.addProperty("message", f.get("message"));
            t.addProperty("date", today());
            t.addProperty("state", "در انتظار پاسخ");
            t.addProperty("answer", "");
            tickets.add(t);
            return message("200");
        }
        return null;
    }

    // ---- helpers ----

    private static JsonObject ok(String key, JsonElement list) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "200");
        o.add(key, list);
        return o;
    }

    private static JsonObject fail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("success", text);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    /** A product as the app reads it: the seed entry without its description fields. */
    private static JsonObject product(JsonObject p) {
        return copy(p, "summary", "description");
    }

    private static JsonObject copy(JsonObject src, String... without) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            boolean skip = false;
            for (String w : without) {
                skip |= w.equals(e.getKey());
            }
            if (!skip) {
                o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return o;
    }

    private JsonArray byIds(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject p = find(products, "id", id.getAsString());
            if (p != null) {
                out.add(product(p));
            }
        }
        return out;
    }

    /** The entries whose key equals value, without that key. */
    private static JsonArray select(JsonArray list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (s(e.getAsJsonObject(), key).equals(str(value))) {
                out.add(copy(e.getAsJsonObject(), key));
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (s(e.getAsJsonObject(), key).equals(str(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when the product is in group kate and sub-group kote; "0" or absent means any. */
    private static boolean inCats(JsonObject p, String kate, String kote) {
        return (kate == null || kate.equals("0") || kate.equals(s(p, "cat1")))
                && (kote == null || kote.equals("0") || kote.equals(s(p, "cat2")));
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Today's date in the Persian calendar, e.g. 1403/06/15. */
    private static String today() {
        Calendar c = Calendar.getInstance();
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        if (ex.getRequestURI().getRawQuery() != null) {
            body = ex.getRequestURI().getRawQuery() + "&" + body;
        }
        Map<String, String> f = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
