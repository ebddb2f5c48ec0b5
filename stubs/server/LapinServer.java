// Stand-in for the app's backend (not served): a small HTTP (port 80) and HTTPS (port 443) server that
// answers the app's cloud config, mall config and data endpoints from a JSON data file.
// Run (stubs/server/with-server.sh does it): java -cp <gson jar> stubs/server/LapinServer.java <data.json> <workdir>
// <workdir>/server.jks (password changeit) holds the TLS key; every request is logged to stdout.
// Data file: a JSON object. "configs": [{"url", "key", "source"}] names the configs served DES-encrypted (key as
// the app gives it) with Last-Modified = the data file's time; every other key is a list or object that
// ROUTES names as a source (items carry the entity fields the app parses plus the fields the filters read).
// Any *.png/*.jpg/*.gif/*.webp path on any host is answered with a generated PNG.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LapinServer {

    /**
     * Endpoints: {host/path, envelope, data source, rule, filters}. A path ending in "/*" takes the rest
     * of the path as parameters p1, p2, ... Envelope: L = lapin API {"success","content","message"},
     * M = mall API {"Success","Content","Msgs"}, R = the content itself. Rule: list = the source list
     * filtered and paged (cursor "productid" = last item shown; or pagenumber/Page; count/pagesize/PageSize),
     * item = the first match, obj = the source as it is. Filters (space separated): field=value, field!=value,
     * field~value (contains, any case); a value "@name" is the request parameter (filter skipped when it is
     * absent or empty); an item field may be a list (any element matches) or "*" (matches any value).
     */
    static final String[][] ROUTES = {
            {"api.shop.example/focus", "L", "focus", "list", "lists=focus"},
            {"api.shop.example/fubaoFocus", "L", "focus", "list", "lists=fubao"},
            {"api.shop.example/haitaoFocus", "L", "focus", "list", "lists=haitao"},
            {"api.shop.example/topMenus", "L", "columns", "list", "topMenuType=@topMenuType"},
            {"api.shop.example/slide", "L", "slides", "list", "column=@token"},
            {"api.shop.example/banner", "L", "banners", "item", "column=@token"},
            {"api.shop.example/column", "L", "deals", "list", "lists=@token"},
            {"api.shop.example/digest", "L", "deals", "list", "lists=digest"},
            {"api.shop.example/hb", "L", "deals", "list", "lists=hb"},
            {"api.shop.example/il", "L", "deals", "list", ""},
            {"api.shop.example/timeCoupon", "L", "deals", "list", "lists=timeCoupon catid=@catid"},
            {"api.shop.example/sc", "L", "deals", "list", "catid=@catid mallid=@mallid"},
            {"api.shop.example/fubaoList", "L", "deals", "list", "lists=fubao malltype=@malltype"},
            {"api.shop.example/fubaoMallId", "L", "deals", "list", "mallid=@mallid"},
            {"api.shop.example/haitaoList", "L", "deals", "list", "lists=haitao catid=@catid"},
            {"api.shop.example/push", "L", "deals", "list", "pushdate=@pushdate"},
            {"api.shop.example/dzm", "L", "deals", "list", "lists=hb productid!=@remove"},
            {"api.shop.example/detail/*", "L", "deals", "item", "productid=@p1"},
            {"api.shop.example/shortcut", "L", "shortcut", "obj", ""},
            {"api.shop.example/homeUISetting", "L", "homeUISetting", "obj", ""},
            {"api.shop.example/splashad", "L", "splashad", "list", ""},
            {"api.shop.example/festivalpromo", "L", "festivalpromo", "list", ""},
            {"api.shop.example/allc", "L", "categories", "list", ""},
            {"api.shop.example/fubaoCategory", "L", "fubaoCategories", "list", ""},
            {"api.shop.example/fubaoMallList", "L", "malls", "list", ""},
            {"api.shop.example/rmmall", "L", "malls", "list", "lists=hot"},
            {"api.shop.example/productTypeList", "L", "productTypes", "list", ""},
            {"api.shop.example/deviceCat", "L", "deviceCats", "list", "device=@device"},
            {"api.shop.example/device", "R", "devices", "item", "model=@device"},
            {"api.shop.example/recommendSearchKey", "L", "searchKeys", "obj", ""},
    };

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static JsonObject data;
    static long dataTime;
    static final Map<String, byte[]> images = new HashMap<>();

    public static void main(String[] args) throws Exception {
        File dataFile = new File(args[0]);
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        dataTime = dataFile.lastModified() / 1000 * 1000;
        System.setProperty("java.awt.headless", "true");

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(args[1], "server.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", LapinServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        System.out.println("LapinServer: serving " + dataFile + " on 127.0.0.1:80 and :443");
    }

    static void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new HashMap<>();
            parseParams(query, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded") || type == null && body.length > 0 && body[0] != '{' && body[0] != '[') {
                parseParams(new String(body, StandardCharsets.UTF_8), params);
            }
            int status = 200;
            String contentType = "application/json; charset=utf-8";
            byte[] out;
            if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
                out = image(path);
                contentType = "image/png";
            } else if (path.endsWith(".css") && data.has("cardCss")) {
                out = data.get("cardCss").getAsString().getBytes(StandardCharsets.UTF_8);
                contentType = "text/css";
            } else {
                JsonObject config = findConfig(host, path);
                if (config != null) {
                    out = desEncrypt(GSON.toJson(data.get(config.get("source").getAsString())), config.get("key").getAsString());
                    contentType = "application/octet-stream";
                    SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    f.setTimeZone(TimeZone.getTimeZone("GMT"));
                    ex.getResponseHeaders().set("Last-Modified", f.format(new Date(dataTime)));
                } else {
                    JsonElement reply;
                    synchronized (LapinServer.class) {
                        reply = route(host, path, params);
                        if (reply == null) reply = detailRoute(host, path, params);
                    }
                    if (reply == null) {
                        status = 404;
                        reply = new JsonObject();
                    }
                    out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            System.out.println(ex.getRequestMethod() + " " + host + " " + path + (query != null ? "?" + query : "")
                    + (body.length > 0 ? " body=" + new String(body, StandardCharsets.UTF_8) : "") + " -> " + status);
            ex.getResponseHeaders().set("Content-Type", contentType);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head ? -1 : out.length);
            if (!head) ex.getResponseBody().write(out);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            System.out.flush();
            ex.close();
        }
    }

    static void parseParams(String s, Map<String, String> params) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            String value = pair.substring(i + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
            }
            params.put(pair.substring(0, i), value);
        }
    }

    static JsonObject findConfig(String host, String path) {
        if (!data.has("configs")) return null;
        for (JsonElement e : data.getAsJsonArray("configs")) {
            String url = e.getAsJsonObject().get("url").getAsString().replaceFirst("^https?://", "");
            if (url.equals(host + path)) return e.getAsJsonObject();
        }
        return null;
    }

    /** DES/ECB, the text zero-padded to 8 bytes, the key's bytes zero-padded to 8 bytes. */
    static byte[] desEncrypt(String text, String key) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Arrays.copyOf(k, Math.max(8, k.length)))));
        return cipher.doFinal(Arrays.copyOf(plain, (plain.length + 7) / 8 * 8));
    }

    static JsonElement route(String host, String path, Map<String, String> params) {
        String key = host + path.replaceAll("/+$", "");
        for (String[] r : ROUTES) {
            String p = r[0];
            if (p.endsWith("/*")) {
                p = p.substring(0, p.length() - 1);
                if (!key.startsWith(p)) continue;
                String[] parts = key.substring(p.length()).split("/");
                for (int i = 0; i < parts.length; i++) params.put("p" + (i + 1), parts[i]);
            } else if (!key.equalsIgnoreCase(p)) {
                continue;
            }
            JsonElement source = data.get(r[2]);
            JsonElement content = null;
            if ("obj".equals(r[3])) {
                content = source;
            } else if (source != null && source.isJsonArray()) {
                JsonArray list = filter(source.getAsJsonArray(), r[4], params);
                content = "item".equals(r[3]) ? (list.size() > 0 ? list.get(0) : null) : page(list, params);
            }
            return envelope(r[1], content);
        }
        return null;
    }

    static JsonArray filter(JsonArray items, String filters, Map<String, String> params) {
        JsonArray result = new JsonArray();
        Pattern p = Pattern.compile("(\\w+)(!=|=|~)(@?)(\\S*)");
        for (JsonElement item : items) {
            boolean ok = item.isJsonObject();
            for (String f : filters.trim().isEmpty() ? new String[0] : filters.trim().split("\\s+")) {
                Matcher m = p.matcher(f);
                if (!ok || !m.matches()) break;
                String value = m.group(3).isEmpty() ? m.group(4) : params.get(m.group(4));
                if (value == null || value.isEmpty()) continue;
                JsonElement field = item.getAsJsonObject().get(m.group(1));
                boolean match = false;
                for (JsonElement v : field == null ? new JsonArray() : field.isJsonArray() ? field.getAsJsonArray() : single(field)) {
                    String s = v.isJsonPrimitive() ? v.getAsString() : v.toString();
                    match |= "~".equals(m.group(2)) ? s.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                            : s.equals(value) || s.equals("*");
                }
                ok = "!=".equals(m.group(2)) != match;
            }
            if (ok) result.add(item);
        }
        return result;
    }

    static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Items after the one whose productid is the cursor, or page pagenumber; count items at most. */
    static JsonArray page(JsonArray list, Map<String, String> params) {
        int from = 0;
        int count = Integer.MAX_VALUE;
        for (String k : new String[]{"count", "pagesize", "PageSize"}) {
            if (params.containsKey(k)) count = toInt(params.get(k), 20);
        }
        String cursor = params.get("productid");
        String pageNo = params.containsKey("pagenumber") ? params.get("pagenumber") : params.get("Page");
        if (cursor != null && !cursor.isEmpty()) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                JsonElement id = list.get(i).getAsJsonObject().get("productid");
                if (id != null && id.getAsString().equals(cursor)) from = i + 1;
            }
        } else if (pageNo != null && count != Integer.MAX_VALUE) {
            from = (Math.max(1, toInt(pageNo, 1)) - 1) * count;
        }
        JsonArray result = new JsonArray();
        for (int i = from; i < list.size() && result.size() < count; i++) result.add(list.get(i));
        return result;
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static JsonElement envelope(String kind, JsonElement content) {
        if ("R".equals(kind)) return content != null ? content : new JsonObject();
        JsonObject o = new JsonObject();
        boolean mall = "M".equals(kind);
        o.addProperty(mall ? "Success" : "success", content != null);
        o.add(mall ? "Content" : "content", content);
        if (mall) {
            JsonArray msgs = new JsonArray();
            if (content == null) msgs.add("not found");
            o.add("Msgs", msgs);
        } else {
            o.addProperty("message", content != null ? "" : "not found");
        }
        return o;
    }

    /** A PNG in a colour taken from the path; "_WxH" in the file name gives its size (default 400x400). */
    static synchronized byte[] image(String path) throws Exception {
        byte[] png = images.get(path);
        if (png != null) return png;
        Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.\\w+$").matcher(path);
        boolean sized = m.find();
        int w = sized ? Integer.parseInt(m.group(1)) : 400;
        int h = sized ? Integer.parseInt(m.group(2)) : 400;
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        png = bos.toByteArray();
        images.put(path, png);
        return png;
    }

    // ---- deal detail and comments (W-detail): "ladu" {productid: {"La","Bula","votes":{userid: 1|2}}}, favourites
    // in the user's "favorites" (productids), "comments" floors {"productid","F","SF","H","Hfc","M":{...},"R":[...]}
    // (the .NET comment API; a product is named by DES(productid) under the comment key, matched by encrypting).
    // The user is the one whose hash DES(username + "\f" + md5(password), "USER_KEY") is the request's userhash,
    // or whose username and md5(password) are the request's username and password.

    static JsonObject detailUser(Map<String, String> params) {
        if (!data.has("users")) return null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.has("username")) continue;
            try {
                String pwd = u.has("passwordMd5") ? u.get("passwordMd5").getAsString() : detailMd5(u.get("password").getAsString());
                String name = u.get("username").getAsString();
                if (name.equals(params.get("username")) && pwd.equals(params.get("password"))) return u;
                if (detailHex(desEncrypt(name + "\f" + pwd, "USER_KEY")).equalsIgnoreCase(String.valueOf(params.get("userhash")))) return u;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static String detailMd5(String s) throws Exception {
        return detailHex(java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toLowerCase(Locale.ROOT);
    }

    static String detailHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    /** The comment API's id cipher: DES under the key the app unmasks (eight 0xDA bytes read as UTF-8). */
    static String commentCode(String id) throws Exception {
        byte[] k = new byte[8];
        Arrays.fill(k, (byte) 0xDA);
        return detailHex(desEncrypt(id, new String(k, StandardCharsets.UTF_8)));
    }

    static JsonObject detailReply(boolean ok, JsonElement content, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.add("content", content);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ladu(String pid) {
        if (!data.has("ladu")) data.add("ladu", new JsonObject());
        JsonObject all = data.getAsJsonObject("ladu");
        if (!all.has(pid)) all.add(pid, GSON.fromJson("{\"La\":0,\"Bula\":0,\"votes\":{}}", JsonObject.class));
        return all.getAsJsonObject(pid);
    }

    static JsonObject laduState(String pid, JsonObject u) {
        JsonObject l = ladu(pid);
        int la = l.get("La").getAsInt(), bula = l.get("Bula").getAsInt(), total = 0;
        for (JsonElement x : data.getAsJsonArray("users")) {
            JsonObject o = x.getAsJsonObject();
            if (o.has("favorites") && o.getAsJsonArray("favorites").contains(new com.google.gson.JsonPrimitive(pid))) total++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("productid", toInt(pid, 0));
        o.addProperty("La", la);
        o.addProperty("Bula", bula);
        o.addProperty("Ladupercent", la + bula == 0 ? 0 : la * 100 / (la + bula));
        JsonElement mine = u == null ? null : l.getAsJsonObject("votes").get(u.get("userid").getAsString());
        o.addProperty("LaduType", mine == null ? 0 : mine.getAsInt());
        o.addProperty("Total", total);
        o.addProperty("Favorite", u != null && u.has("favorites") && u.getAsJsonArray("favorites").contains(new com.google.gson.JsonPrimitive(pid)) ? 1 : 0);
        return o;
    }

    static List<JsonObject> floors(String pid) {
        List<JsonObject> list = new java.util.ArrayList<>();
        if (!data.has("comments")) data.add("comments", new JsonArray());
        for (JsonElement e : data.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("productid").getAsString().equals(pid)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject findComment(int ci) {
        if (!data.has("comments")) return null;
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject f = e.getAsJsonObject();
            if (f.getAsJsonObject("M").get("Ci").getAsInt() == ci) return f.getAsJsonObject("M");
            for (JsonElement r : f.getAsJsonArray("R")) if (r.getAsJsonObject().get("Ci").getAsInt() == ci) return r.getAsJsonObject();
        }
        return null;
    }

    static String productOfCode(String code) throws Exception {
        for (JsonElement e : data.getAsJsonArray("deals")) {
            String pid = e.getAsJsonObject().get("productid").getAsString();
            if (commentCode(pid).equalsIgnoreCase(String.valueOf(code))) return pid;
        }
        return null;
    }

    static JsonElement detailRoute(String host, String path, Map<String, String> params) throws Exception {
        String p = (host + path).toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        JsonObject u = detailUser(params);
        JsonObject result = new JsonObject();
        switch (p) {
            case "api.shop.example/logingetinfo": {
                if (u == null) return detailReply(false, null, "账号或密码错误");
                JsonObject pub = u.deepCopy();
                for (String k : new String[]{"password", "passwordMd5", "favorites", "messages", "signed"}) pub.remove(k);
                return detailReply(true, pub, "");
            }
            case "api.shop.example/commentcount":
                result.addProperty("success", true);
                int n = 0;
                for (JsonObject f : floors(params.get("productid"))) n += 1 + f.getAsJsonArray("R").size();
                result.addProperty("result", n);
                return result;
            case "api.shop.example/hf":
                return detailReply(true, null, "");
            case "api.shop.example/laducollect":
                return detailReply(true, laduState(params.get("pid"), u), "");
            case "api.shop.example/voteladu": {
                if (u == null) return detailReply(false, null, "请先登录");
                JsonObject l = ladu(params.get("pid"));
                String uid = u.get("userid").getAsString();
                int type = toInt(params.get("ladutype"), 0);
                if ((type == 1 || type == 2) && !l.getAsJsonObject("votes").has(uid)) {
                    l.getAsJsonObject("votes").addProperty(uid, type);
                    String k = type == 1 ? "La" : "Bula";
                    l.addProperty(k, l.get(k).getAsInt() + 1);
                }
                return detailReply(true, laduState(params.get("pid"), u), "");
            }
            case "api.shop.example/votecollect": {
                if (u == null) return detailReply(false, null, "请先登录");
                if (!u.has("favorites")) u.add("favorites", new JsonArray());
                JsonArray favs = u.getAsJsonArray("favorites");
                com.google.gson.JsonPrimitive pid = new com.google.gson.JsonPrimitive(params.get("pid"));
                if ("1".equals(params.get("favoritetype")) && !favs.contains(pid)) favs.add(pid);
                if ("2".equals(params.get("favoritetype"))) favs.remove(pid);
                return detailReply(true, laduState(params.get("pid"), u), "");
            }
            case "comment.api.shop.example/api/comment/list": {
                String pid = productOfCode(params.get("code"));
                List<JsonObject> list = floors(pid == null ? "" : pid);
                // sort=2 newest floor first, sort=1 oldest first; the cursor is the last floor's comment id shown
                final int order = "2".equals(params.get("sort")) ? -1 : 1;
                list.sort(new java.util.Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return order * (a.get("F").getAsInt() - b.get("F").getAsInt());
                    }
                });
                int cursor = toInt(String.valueOf(params.get("commentidlessthan")), 0);
                JsonArray page = new JsonArray();
                for (JsonObject f : list) {
                    int ci = f.getAsJsonObject("M").get("Ci").getAsInt();
                    if ((cursor <= 0 || order * (ci - cursor) > 0) && page.size() < 10) page.add(f);
                }
                result.addProperty("success", pid != null);
                result.add("result", page);
                return result;
            }
            case "comment.api.shop.example/api/comment/getlastcomment": {
                JsonObject last = null;
                for (JsonElement e : data.has("comments") ? data.getAsJsonArray("comments") : new JsonArray()) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.getAsJsonObject("M").get("Ui").getAsString().equals(params.get("userid"))
                            && (last == null || f.getAsJsonObject("M").get("Ci").getAsInt() > last.getAsJsonObject("M").get("Ci").getAsInt())) last = f;
                }
                result.addProperty("success", last != null);
                result.add("result", last);
                return result;
            }
            case "comment.api.shop.example/api/comment/getcommentcontent":
            case "comment.api.shop.example/api/comment/gettopesthotcomments": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.has("comments") ? data.getAsJsonArray("comments") : new JsonArray()) {
                    JsonObject f = e.getAsJsonObject();
                    String ci = f.getAsJsonObject("M").get("Ci").getAsString();
                    boolean match = p.endsWith("getcommentcontent") ? commentCode(ci).equalsIgnoreCase(String.valueOf(params.get("commenthashid")))
                            : f.get("productid").getAsString().equals(params.get("productid")) && f.get("H").getAsBoolean();
                    if (match) {
                        JsonObject t = new JsonObject();
                        t.addProperty("I", f.get("F").getAsInt());
                        t.add("M", f.get("M"));
                        t.add("R", f.get("R"));
                        out.add(t);
                    }
                }
                result.addProperty("success", out.size() > 0);
                result.add("result", out);
                return result;
            }
            case "comment.api.shop.example/api/comment/post": {
                if (u == null) return detailReply(false, null, "用户名或密码错误");
                String text = params.get("content") == null ? "" : params.get("content").trim();
                if (text.isEmpty()) return detailReply(false, null, "评论内容不能为空");
                String pid = params.get("productid");
                int ci = 1000;
                for (JsonElement e : data.getAsJsonArray("comments")) {
                    JsonObject f = e.getAsJsonObject();
                    ci = Math.max(ci, f.getAsJsonObject("M").get("Ci").getAsInt());
                    for (JsonElement r : f.getAsJsonArray("R")) ci = Math.max(ci, r.getAsJsonObject().get("Ci").getAsInt());
                }
                JsonObject m = new JsonObject();
                m.addProperty("Ci", ci + 1);
                m.addProperty("C", text);
                m.addProperty("Ui", u.get("userid").getAsInt());
                m.addProperty("N", u.get("nickname").getAsString());
                m.addProperty("T", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                m.addProperty("S", 0);
                m.addProperty("A", 0);
                m.addProperty("pCid", toInt(params.get("pcid"), 0));
                JsonObject parent = findComment(toInt(params.get("floorid"), 0));
                JsonObject floor = null;
                for (JsonObject f : floors(pid)) if (parent != null && f.getAsJsonObject("M").get("Ci").equals(parent.get("Ci"))) floor = f;
                if (floor != null) {
                    m.addProperty("pUi", parent.get("Ui").getAsInt());
                    floor.getAsJsonArray("R").add(m);
                } else {
                    JsonObject f = new JsonObject();
                    f.addProperty("productid", toInt(pid, 0));
                    f.addProperty("F", floors(pid).size() + 1);
                    f.addProperty("SF", String.valueOf(floors(pid).size() + 1));
                    f.addProperty("H", false);
                    f.add("M", m);
                    f.add("R", new JsonArray());
                    data.getAsJsonArray("comments").add(f);
                }
                return detailReply(true, null, "评论成功");
            }
            case "comment.api.shop.example/api/comment/vote":
            case "comment.api.shop.example/api/comment/cancelvote": {
                JsonObject c = findComment(toInt(params.get("commentid"), 0));
                if (u == null || c == null) return detailReply(false, null, u == null ? "请先登录" : "评论不存在");
                String k = "2".equals(params.get("typeid")) ? "A" : "S"; // 1 support, 2 oppose
                c.addProperty(k, (c.has(k) ? c.get(k).getAsInt() : 0) + (p.endsWith("cancelvote") ? -1 : 1));
                result.addProperty("success", true);
                result.addProperty("message", "");
                return result;
            }
            case "comment.api.shop.example/api/comment/complaincomment": {
                boolean ok = u != null;
                if (ok) {
                    if (!data.has("complaints")) data.add("complaints", new JsonArray());
                    data.getAsJsonArray("complaints").add(params.get("commentid"));
                }
                result.addProperty("success", ok);
                result.addProperty("message", ok ? "举报成功" : "请先登录");
                return result;
            }
        }
        return null;
    }
}
