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
import com.google.gson.JsonPrimitive;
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
import java.util.Locale;
import java.util.List;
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

/**
 * Every change a request makes lands only in the JSON tree loaded at start: check-ins, coins,
 * carts, addresses, orders, comments, complaints and feedback. None of it is ever written back to
 * the data file, so each restart begins again from the file as it was. A real backend keeps such
 * changes.
 */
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
            // home / fubao / search (W-home)
            {"api.shop.example/scp", "L", "deals", "list", "ProductName~@keyword lists=@lists"},
            // search
            {"api.shop.example/suggest", "L", "searchSuggests", "list", "Key~@keyword"},
            // home list screens (W-home-lists): deals for a device's related category
            {"api.shop.example/recommend", "L", "deals", "list", "lists=@cat"},
            // home sections: the headlines (辣头条)
            {"api.shop.example/toutiao", "L", "deals", "list", "lists=toutiao"},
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

        String addr = args.length > 2 ? args[2] : "127.0.0.1";
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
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
            byte[] soap;
            String page;
            if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
                out = image(path);
                contentType = "image/png";
            } else if (path.endsWith(".apk")) {
                // settings: the update package, of the size the cloud config's "update" block announces
                out = new byte[Integer.parseInt(data.getAsJsonObject("cloud").getAsJsonObject("update").get("s").getAsString())];
                // The package sent is that many zero bytes rather than a real package. An update
                // download finishes with the announced size, but the device gets nothing it can
                // install.
                contentType = "application/vnd.android.package-archive";
            } else if (path.endsWith("/task.asmx") && (out = meTabSoap(body)) != null) {
                // me tab: the coin task SOAP service
                contentType = "text/xml; charset=utf-8";
                status = new String(out, StandardCharsets.UTF_8).contains("Fault>") ? 500 : 200;
            } else if (path.endsWith(".css") && data.has("cardCss")) {
                out = data.get("cardCss").getAsString().getBytes(StandardCharsets.UTF_8);
                contentType = "text/css";
                ex.getResponseHeaders().set("Last-Modified", detailHttpDate(dataTime)); // detail: the card CSS's version tag, as a file server sends it
            } else if ((soap = accountSoap(path, body)) != null) { // account profile
                out = soap;
                contentType = "text/xml; charset=utf-8";
            } else if ((page = webPage(host, path, params)) != null) { // a page the app opens in a WebView
                out = page.getBytes(StandardCharsets.UTF_8);
                contentType = "text/html; charset=utf-8";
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
                        reply = mall(host, path, params, body);
                        if (reply == null) reply = detailPost(host, path, body);
                        if (reply == null) reply = meTab(host, path, params, body);
                        if (reply == null) reply = accountProfile(host, path, params, body);
                        if (reply == null) reply = homeLists(host, path, params);
                        if (reply == null) reply = route(host, path, params);
                        if (reply == null) reply = detailRoute(host, path, params);
                        if (reply == null) reply = attention(host, path, params); // attention
                    }
                    if (reply == null) {
                        status = 404;
                        reply = new JsonObject();
                    }
                    out = (reply.isJsonPrimitive() ? reply.getAsString() : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
                    if (reply.isJsonPrimitive()) contentType = "text/plain; charset=utf-8"; // a plain-text reply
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
        JsonElement accountReply = account(key.replaceFirst("^[^/]*/", ""), params);
        if (accountReply != null) return accountReply;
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
                if (p.equals("api.shop.example/column")) list = columnFilter(list, params); // home columns / fubao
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
        png = detailPicture(path);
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

    // ---- account and the "me" tab (W-account): "users" items carry the UserInfoBean fields plus "password"
    // (plain; "passwordMd5" once changed), "signed" (check-in dates y-M-d), "favorites" (productids) and
    // "messages" (MessageEntity items). The user is the one whose hash DES(username + "\f" + md5(password),
    // "USER_KEY") equals the request's userhash. Dates are the server's in GMT+8, as the app takes them.

    static final String[] USER_PRIVATE = {"password", "passwordMd5", "signed", "favorites", "messages", "bursts"};

    static JsonObject userByHash(String hash) {
        return data.has("users") ? userByHash(hash, data.getAsJsonArray("users")) : null;
    }

    static JsonObject userByHash(String hash, JsonArray users) {
        if (hash == null || hash.isEmpty()) return null;
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            try {
                String pwd = u.has("passwordMd5") ? u.get("passwordMd5").getAsString() : md5(u.get("password").getAsString());
                for (String name : loginNames(u)) { // account profile: a changed user name leaves the old one valid
                    if (hex(desEncrypt(name + "\f" + pwd, "USER_KEY")).equalsIgnoreCase(hash)) return u;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static String md5(String s) throws Exception {
        return hex(java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toLowerCase(Locale.ROOT);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    static JsonArray list(JsonObject o, String name) {
        if (!o.has(name)) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    static int num(JsonObject o, String name) {
        return o.has(name) ? toInt(o.get(name).getAsString(), 0) : 0;
    }

    static java.util.Calendar today() {
        return java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
    }

    static String day(java.util.Calendar c) {
        return c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    static boolean signedOn(JsonObject u, String day) {
        for (JsonElement d : list(u, "signed")) if (d.getAsString().equals(day)) return true;
        return false;
    }

    /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
    static int streak(JsonObject u) {
        java.util.Calendar c = today();
        if (!signedOn(u, day(c))) c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        int n = 0;
        for (; signedOn(u, day(c)); c.add(java.util.Calendar.DAY_OF_MONTH, -1)) n++;
        return n;
    }

    static JsonObject lapinReply(boolean ok, JsonElement content, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.add("content", content);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject signInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        java.util.Calendar c = today();
        String prefix = c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-";
        int mdays = 0;
        for (JsonElement d : list(u, "signed")) if (d.getAsString().startsWith(prefix)) mdays++;
        o.addProperty("cdays", streak(u));
        o.addProperty("mdays", mdays);
        o.addProperty("rule", "每日签到得金币，连续签到7天额外奖励");
        o.addProperty("recount", num(u, "recount"));
        o.addProperty("totalcoin", num(u, "coin"));
        o.addProperty("issign", signedOn(u, day(c)));
        o.addProperty("remainday", 7 - streak(u) % 7);
        o.addProperty("coin", num(data.getAsJsonObject("signSetting"), "coin"));
        o.addProperty("nextreward", "连续签到7天得" + num(data.getAsJsonObject("signSetting"), "weekCoin") + "金币");
        return o;
    }

    static JsonElement account(String path, Map<String, String> params) {
        path = path.toLowerCase(Locale.ROOT);
        java.util.List<String> known = Arrays.asList("logingetinfo", "lapininfo", "cointask", "sign", "signinfo", "usersigndata",
                "mymessage", "readmessage", "deletemessage", "collectlist", "modifynickname", "modifypwd", "myburstlist", "burstaddpost");
        if (path.equals("goldmalllist") && data.has("goldMall")) {
            params.put("pagenumber", params.get("page"));
            params.put("count", "10");
            return page(data.getAsJsonArray("goldMall"), params);
        }
        if (!known.contains(path)) return null;
        JsonObject u = userByHash(params.get("userhash"));
        if (u == null) {
            if (path.equals("sign") || path.equals("cointask") || path.equals("signinfo") || path.equals("usersigndata")) {
                JsonObject o = new JsonObject();
                o.addProperty("ok", 0);
                o.addProperty("msg", "请先登录");
                return o;
            }
            return lapinReply(false, null, path.equals("logingetinfo") ? "账号或密码错误" : "请先登录");
        }
        JsonObject o = new JsonObject();
        String today = day(today());
        switch (path) {
            case "logingetinfo": {
                JsonObject pub = u.deepCopy();
                for (String k : USER_PRIVATE) pub.remove(k);
                return lapinReply(true, pub, "");
            }
            case "lapininfo": {
                int unread = 0;
                for (JsonElement m : list(u, "messages")) if (!m.getAsJsonObject().get("IsRead").getAsBoolean()) unread++;
                o.addProperty("Infomation", unread);
                o.addProperty("Attention", list(u, "attention").size());
                o.addProperty("Favorite", list(u, "favorites").size());
                return lapinReply(true, o, "");
            }
            case "cointask": {
                JsonObject s = data.getAsJsonObject("signSetting");
                boolean signed = signedOn(u, today);
                o.addProperty("issign", signed);
                o.addProperty("signcoin", num(s, "coin"));
                o.addProperty("coin", signed ? num(s, "coin") : 0);
                o.addProperty("totalcoin", num(s, "dayTotal"));
                return o;
            }
            case "sign": {
                if (signedOn(u, today)) {
                    o.addProperty("ok", 0);
                    o.addProperty("msg", "今天已经签到过了");
                    return o;
                }
                int coin = num(data.getAsJsonObject("signSetting"), "coin");
                list(u, "signed").add(today);
                u.addProperty("coin", String.valueOf(num(u, "coin") + coin));
                o.addProperty("ok", 1);
                o.addProperty("msg", "签到成功，获得" + coin + "金币");
                o.addProperty("cdays", streak(u));
                o.addProperty("remainday", 7 - streak(u) % 7);
                o.addProperty("title", "签到成功");
                o.addProperty("coin", coin);
                return o;
            }
            case "signinfo":
                return signInfo(u);
            case "usersigndata": {
                int mask = 0;
                String prefix = params.get("year") + "-" + toInt(params.get("month"), 0) + "-";
                for (JsonElement d : list(u, "signed")) {
                    if (d.getAsString().startsWith(prefix)) mask |= 1 << (toInt(d.getAsString().substring(prefix.length()), 1) - 1);
                }
                o.addProperty("data", mask);
                o.addProperty("reward", 1 << 6 | 1 << 13 | 1 << 20 | 1 << 27);
                return o;
            }
            case "mymessage": {
                int lastId = toInt(String.valueOf(params.get("lastid")), 0);
                JsonArray out = new JsonArray();
                for (JsonElement m : list(u, "messages")) {
                    int id = m.getAsJsonObject().get("InfoID").getAsInt();
                    if ((lastId <= 0 || id < lastId) && out.size() < 20) out.add(m);
                }
                return lapinReply(true, out, "");
            }
            case "readmessage": {
                boolean all = "true".equals(params.get("readall"));
                int unread = 0;
                for (JsonElement m : list(u, "messages")) {
                    JsonObject mo = m.getAsJsonObject();
                    if (all || String.valueOf(mo.get("InfoID").getAsInt()).equals(params.get("infoid"))) mo.addProperty("IsRead", true);
                    if (!mo.get("IsRead").getAsBoolean()) unread++;
                }
                o.addProperty("UnRead", unread);
                return lapinReply(true, o, "");
            }
            case "deletemessage": {
                JsonArray ms = list(u, "messages");
                for (int i = ms.size() - 1; i >= 0; i--) {
                    if (String.valueOf(ms.get(i).getAsJsonObject().get("InfoID").getAsInt()).equals(params.get("infoid"))) ms.remove(i);
                }
                return lapinReply(true, new JsonPrimitive("ok"), "");
            }
            case "collectlist": {
                JsonArray favs = new JsonArray();
                for (JsonElement id : list(u, "favorites")) {
                    for (JsonElement d : data.getAsJsonArray("deals")) {
                        JsonObject deal = d.getAsJsonObject();
                        String type = deal.has("ProductType") ? deal.get("ProductType").getAsString() : "0";
                        if (deal.get("productid").getAsString().equals(id.getAsString())
                                && (params.get("producttype") == null || type.equals(params.get("producttype")))) favs.add(d);
                    }
                }
                return lapinReply(true, page(favs, params), "");
            }
            case "modifynickname": {
                String name = params.get("nickname");
                if (name == null || name.trim().isEmpty()) return lapinReply(false, null, "昵称不能为空");
                if (num(u, "modifycountremain") <= 0) return lapinReply(false, null, "改名卡不足");
                u.addProperty("modifycountremain", String.valueOf(num(u, "modifycountremain") - 1));
                u.addProperty("nickname", name.trim());
                return lapinReply(true, new JsonPrimitive(name.trim()), "修改成功");
            }
            case "myburstlist": {
                params.put("pagenumber", params.get("page"));
                params.put("count", "20");
                return lapinReply(true, page(list(u, "bursts"), params), "");
            }
            case "burstaddpost": {
                String link = params.get("link");
                if (link == null || !link.startsWith("http") || params.get("content") == null) return lapinReply(false, null, "请填写商品链接和推荐理由");
                JsonObject b = new JsonObject();
                b.addProperty("Title", params.get("content"));
                b.addProperty("SubTitle", params.get("content"));
                // Nothing here ever changes Status or ReviewFailReason, so every posted entry
                // keeps this in-review status and is never reviewed.
                b.addProperty("Status", "审核中");
                b.addProperty("StatusColor", "#ff9800");
                b.addProperty("Link", link);
                b.addProperty("MainPicture", "");
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                b.addProperty("PostTime", f.format(new Date()));
                b.addProperty("ReviewFailReason", "");
                JsonArray bursts = list(u, "bursts");
                JsonArray all = new JsonArray();
                all.add(b);
                all.addAll(bursts);
                u.add("bursts", all);
                return lapinReply(true, new JsonPrimitive("ok"), "爆料成功");
            }
            case "modifypwd": {
                String pwd = params.get("newpwd");
                if (pwd == null || pwd.isEmpty()) return lapinReply(false, null, "密码不能为空");
                u.addProperty("passwordMd5", pwd);
                return lapinReply(true, new JsonPrimitive(pwd), "修改成功");
            }
        }
        return null;
    }

    // ---- account profile (W-account): the SOAP services the profile uses, and its JSON edits.
    // sms.asmx SendSms(hash = DES(account \f md5 password \f number or address, "SMS_KEY_PLACEHOLDER")) "sends" the
    // data's "smsCode" there (reply "ok"); VerifyMobile(hash = DES(account \f md5 \f code)) binds it: a number becomes
    // "mobile" (and the user name when that was a number), an address the user name; a replaced user name stays in
    // "logins". user.asmx MP(userHash, dataHash = DES(field \f value, "USER_KEY")) sets qq, sex or birthday ->
    // {result, info}. User.asmx/OpenplatInfo?userHash -> the user's "openplat" flags {qq, weixin, weibo, taobao};
    // User.asmx/UnBind?userHash&type -> {ok, msg}. modifyAlipay?userhash&alipay&alipayname -> {ok, msg}.
    // upLoadPic?userhash (POSTed picture) -> content = the user's new avatarUrl.

    static List<String> loginNames(JsonObject u) {
        List<String> names = new java.util.ArrayList<>();
        names.add(u.get("username").getAsString());
        for (JsonElement e : list(u, "logins")) names.add(e.getAsString());
        return names;
    }

    static String desDecryptHex(String hex, String key) throws Exception {
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Arrays.copyOf(k, Math.max(8, k.length)))));
        byte[] plain = cipher.doFinal(in);
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) end--;
        return new String(plain, 0, end, StandardCharsets.UTF_8);
    }

    /** The user whose login name (user name or an earlier one) and md5 password are these, or null. */
    static JsonObject userByLogin(String name, String pwdMd5) throws Exception {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String pwd = u.has("passwordMd5") ? u.get("passwordMd5").getAsString() : md5(u.get("password").getAsString());
            if (loginNames(u).contains(name) && pwd.equalsIgnoreCase(pwdMd5)) return u;
        }
        return null;
    }

    static void rename(JsonObject u, String name) {
        list(u, "logins").add(u.get("username").getAsString());
        u.addProperty("username", name);
    }

    static byte[] accountSoap(String path, byte[] body) throws Exception {
        if (!path.toLowerCase(Locale.ROOT).endsWith(".asmx")) return null;
        Matcher m = Pattern.compile("<soap:Body><(\\w+)[^>]*>(.*)</\\1>", Pattern.DOTALL).matcher(new String(body, StandardCharsets.UTF_8));
        if (!m.find()) return null;
        String method = m.group(1);
        Map<String, String> args = new HashMap<>();
        Matcher a = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(m.group(2));
        while (a.find()) args.put(a.group(1), a.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
        String result;
        synchronized (LapinServer.class) {
            switch (method) {
                case "SendSms":
                case "VerifyMobile": {
                    String[] parts = desDecryptHex(String.valueOf(args.get("hash")), "SMS_KEY_PLACEHOLDER").split("\f", -1);
                    JsonObject u = parts.length == 3 ? userByLogin(parts[0], parts[1]) : null;
                    // No message is ever sent. SendSms only remembers the number or address as
                    // pendingBind, and VerifyMobile then accepts this one fixed smsCode from the
                    // data for every user. A real SMS service sends each number its own code.
                    String code = data.has("smsCode") ? data.get("smsCode").getAsString() : "";
                    if (u == null) {
                        result = "请先登录";
                    } else if (method.equals("SendSms")) {
                        boolean phone = parts[2].matches("1\\d{10}");
                        result = phone || parts[2].matches("[^@\\s]+@[^@\\s]+\\.\\w+") ? "ok" : "号码格式错误";
                        if (result.equals("ok")) u.addProperty("pendingBind", parts[2]);
                    } else if (!u.has("pendingBind")) {
                        result = "请先获取验证码";
                    } else if (!parts[2].equals(code)) {
                        result = "验证码错误";
                    } else {
                        String target = u.remove("pendingBind").getAsString();
                        if (target.contains("@")) {
                            rename(u, target);
                        } else {
                            if (u.get("username").getAsString().matches("1\\d{10}")) rename(u, target);
                            u.addProperty("mobile", target);
                        }
                        result = "绑定成功";
                    }
                    break;
                }
                case "MP": {
                    JsonObject u = userByHash(args.get("userHash"));
                    String[] field = u == null ? new String[0] : desDecryptHex(String.valueOf(args.get("dataHash")), "USER_KEY").split("\f", 2);
                    boolean ok = field.length == 2 && (field[0].equals("qq") && field[1].matches("[1-9]\\d{4,11}")
                            || field[0].equals("sex") && field[1].matches("[男女]")
                            || field[0].equals("birthday") && field[1].matches("\\d{4}-\\d{2}-\\d{2}"));
                    if (ok) u.addProperty(field[0], field[1]);
                    result = "<result>" + (ok ? 1 : 0) + "</result><info>" + (u == null ? "请先登录" : ok ? "修改成功" : "格式错误") + "</info>";
                    break;
                }
                default:
                    return null;
            }
        }
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    static JsonElement accountProfile(String host, String path, Map<String, String> params, byte[] body) {
        String p = (host + path).toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        JsonObject o = new JsonObject();
        switch (p) {
            case "account.example/api/user.asmx/openplatinfo": {
                JsonObject u = userByHash(params.get("userHash"));
                for (String k : new String[]{"qq", "weixin", "weibo", "taobao"}) {
                    o.addProperty(k, u != null && u.has("openplat") && u.getAsJsonObject("openplat").has(k) && u.getAsJsonObject("openplat").get(k).getAsBoolean());
                }
                return o;
            }
            case "account.example/api/user.asmx/unbind": {
                JsonObject u = userByHash(params.get("userHash"));
                String type = String.valueOf(params.get("type"));
                boolean bound = u != null && u.has("openplat") && u.getAsJsonObject("openplat").has(type) && u.getAsJsonObject("openplat").get(type).getAsBoolean();
                if (bound) u.getAsJsonObject("openplat").addProperty(type, false);
                o.addProperty("ok", bound);
                o.addProperty("msg", u == null ? "请先登录" : bound ? "解绑成功" : "未绑定该账号");
                return o;
            }
            case "api.shop.example/modifyalipay": {
                JsonObject u = userByHash(params.get("userhash"));
                String alipay = params.get("alipay");
                String name = params.get("alipayname");
                boolean ok = u != null && alipay != null && !alipay.trim().isEmpty() && name != null && !name.trim().isEmpty();
                if (ok) {
                    u.addProperty("alipay", alipay.trim());
                    u.addProperty("alipayname", name.trim());
                }
                o.addProperty("ok", ok ? 1 : 0);
                o.addProperty("msg", u == null ? "请先登录" : ok ? "修改成功" : "请填写支付宝账号和姓名");
                return o;
            }
            case "api.shop.example/uploadpic": {
                JsonObject u = userByHash(params.get("userhash"));
                if (u == null || body.length == 0) return lapinReply(false, null, u == null ? "请先登录" : "没有图片");
                int n = num(u, "avatars") + 1;
                u.addProperty("avatars", String.valueOf(n));
                // The body of the upload is dropped and only a counter moves. Fetching this URL
                // gets the coloured PNG that image() draws from the path, not the picture the user
                // sent.
                u.addProperty("avatarUrl", "http://img.shop.example/avatar/" + u.get("userid").getAsString() + "_" + n + ".png");
                return lapinReply(true, u.get("avatarUrl"), "上传成功");
            }
        }
        return null;
    }

    // ---- mall (MallConfigLoader's URLs on mapi.mall.example/api): a user's cart, addresses and orders ----

    /** The user the request's userhash names (a user of "users" or of "mallUsers"), with its UserID, or null. */
    static JsonObject mallUser(Map<String, String> params) {
        String hash = params.get("userhash");
        JsonObject u = userByHash(hash);
        if (u == null) u = userByHash(hash, mallList("mallUsers"));
        if (u != null && !u.has("UserID") && u.has("userid")) u.addProperty("UserID", u.get("userid").getAsInt());
        return u;
    }

    static JsonArray mallList(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    static JsonObject mallFind(String list, String field, int id) {
        for (JsonElement e : mallList(list)) {
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonArray mallOwn(String list, int userId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : mallList(list)) if (e.getAsJsonObject().get("UserID").getAsInt() == userId) a.add(e);
        return a;
    }

    static int mallNextId(String list, int first) {
        int id = first;
        for (JsonElement e : mallList(list)) id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt() + 1);
        return id;
    }

    static String yuan(double v) {
        return String.format(Locale.ROOT, "¥%.2f", v);
    }

    static JsonElement mallReply(boolean ok, JsonElement content, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", ok);
        o.add("Content", content);
        JsonArray msgs = new JsonArray();
        if (msg != null) msgs.add(msg);
        o.add("Msgs", msgs);
        return o;
    }

    /** A cart row as CartBean, from the product it holds. */
    static JsonObject mallCartBean(JsonObject row) {
        JsonObject p = mallFind("mallProducts", "Id", row.get("ProductId").getAsInt());
        JsonObject b = new JsonObject();
        b.addProperty("Id", row.get("Id").getAsInt());
        b.addProperty("ProductId", row.get("ProductId").getAsInt());
        b.addProperty("ProductName", p.get("Name").getAsString());
        b.addProperty("PictureUrl", p.get("DefaultPictureUrl").getAsString());
        b.addProperty("AttributeInfo", row.has("AttributeInfo") ? row.get("AttributeInfo").getAsString() : "");
        b.addProperty("UnitPriceStr", yuan(p.getAsJsonObject("ProductPrice").get("PriceValue").getAsDouble()));
        b.addProperty("Quantity", row.get("Quantity").getAsInt());
        b.addProperty("MinProductQuantity", 1);
        b.addProperty("MaxProductQuantity", p.get("TotalStockQuantity").getAsInt());
        b.add("Warnings", new JsonArray());
        return b;
    }

    static double mallSubtotal(JsonArray rows) {
        double sum = 0;
        for (JsonElement r : rows) {
            JsonObject p = mallFind("mallProducts", "Id", r.getAsJsonObject().get("ProductId").getAsInt());
            sum += p.getAsJsonObject("ProductPrice").get("PriceValue").getAsDouble() * r.getAsJsonObject().get("Quantity").getAsInt();
        }
        return sum;
    }

    /** The user's cart rows whose ids are in the list (all rows when ids is null). */
    static JsonArray mallCartRows(int userId, JsonArray ids) {
        JsonArray rows = new JsonArray();
        for (JsonElement r : mallOwn("mallCarts", userId)) {
            if (ids == null || ids.contains(r.getAsJsonObject().get("Id"))) rows.add(r);
        }
        return rows;
    }

    static JsonObject mallCart(int userId) {
        JsonArray items = new JsonArray();
        for (JsonElement r : mallCartRows(userId, null)) items.add(mallCartBean(r.getAsJsonObject()));
        JsonObject cart = new JsonObject();
        cart.add("Items", items);
        return cart;
    }

    static int mallCartCount(int userId) {
        int n = 0;
        for (JsonElement r : mallCartRows(userId, null)) n += r.getAsJsonObject().get("Quantity").getAsInt();
        return n;
    }

    /** The discount's amount off a subtotal, or -1 when it does not apply (needs RequireAmount). */
    static double mallDiscountOff(JsonObject d, double subtotal) {
        if (d == null || subtotal < d.get("RequireAmount").getAsDouble()) return -1;
        return d.get("DiscountAmount").getAsDouble();
    }

    static JsonObject mallAddress(int userId, int id) {
        JsonObject a = mallFind("mallAddresses", "Id", id);
        return a != null && a.get("UserID").getAsInt() == userId ? a : null;
    }

    static int mallDefaultAddress(int userId) {
        int def = 0;
        for (JsonElement a : mallOwn("mallAddresses", userId)) {
            if (def == 0 || a.getAsJsonObject().get("IsDefault").getAsBoolean()) def = a.getAsJsonObject().get("Id").getAsInt();
        }
        return def;
    }

    static String mallStatusName(int status) {
        switch (status) {
            case 10: return "待付款";
            case 20: return "待发货";
            case 30: return "待收货";
            case 40: return "已完成";
            default: return "已关闭";
        }
    }

    static JsonObject mallPayMethods(JsonObject order) {
        JsonObject res = new JsonObject();
        res.add("OrderDetails", order);
        res.addProperty("AutoCloseUnpayedMinutes", order.get("AutoCloseUnpayedMinutes").getAsInt());
        res.add("PaymentMethods", data.get("mallPaymentMethods"));
        return res;
    }

    static JsonElement mall(String host, String path, Map<String, String> params, byte[] body) {
        if (!host.equals("mapi.mall.example") || !path.startsWith("/api/")) return null;
        String api = path.substring(5).toLowerCase(Locale.ROOT);
        JsonElement post = null;
        try {
            if (body.length > 0 && (body[0] == '{' || body[0] == '[')) post = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
        JsonObject in = post != null && post.isJsonObject() ? post.getAsJsonObject() : new JsonObject();
        JsonArray products = mallList("mallProducts");
        switch (api) {
            case "province":
            case "city":
            case "area":
            case "street": {
                String parent = params.getOrDefault(api.equals("city") ? "proviceCode" : api.equals("area") ? "cityCode" : "areaCode", "");
                JsonArray list = new JsonArray();
                for (JsonElement r : mallList("mallRegions")) {
                    JsonObject o = r.getAsJsonObject();
                    if (o.get("Code").getAsString().length() == 2 * (api.equals("province") ? 1 : api.equals("city") ? 2 : api.equals("area") ? 3 : 4)
                            && o.get("Code").getAsString().startsWith(parent)) list.add(o);
                }
                return mallReply(true, list, null);
            }
            case "homepageproducts": {
                JsonArray items = new JsonArray();
                for (JsonElement e : products) {
                    JsonObject p = e.getAsJsonObject(), it = new JsonObject();
                    for (String f : new String[]{"Id", "Name", "ShortDescription", "ShareUrl", "ProductPrice"}) it.add(f, p.get(f));
                    it.add("PictureUrl", p.get("DefaultPictureUrl"));
                    items.add(it);
                }
                return mallReply(true, page(items, params), null);
            }
            // search: the products whose name holds the posted Keyword (SearchPostEntity), as a SearchMallEntity
            case "searchproducts": {
                String keyword = in.has("Keyword") ? in.get("Keyword").getAsString().toLowerCase(Locale.ROOT) : "";
                JsonArray items = new JsonArray();
                for (JsonElement e : products) {
                    JsonObject p = e.getAsJsonObject(), it = new JsonObject();
                    if (!p.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) continue;
                    for (String f : new String[]{"Id", "Name", "ShortDescription", "ShareUrl", "ProductPrice"}) it.add(f, p.get(f));
                    it.add("PictureUrl", p.get("DefaultPictureUrl"));
                    items.add(it);
                }
                for (String f : new String[]{"Page", "PageSize"}) if (in.has(f)) params.put(f, in.get(f).getAsString());
                JsonObject res = new JsonObject();
                res.add("Products", page(items, params));
                return mallReply(true, res, null);
            }
            case "productdetail":
            case "getproductextrainfo":
            case "productdetailsattributechange": {
                int id = toInt(params.getOrDefault("productId", in.has("ProductId") ? in.get("ProductId").getAsString() : ""), 0);
                JsonObject p = mallFind("mallProducts", "Id", id);
                if (p == null) return mallReply(false, null, "商品不存在");
                if (api.equals("productdetail")) return mallReply(true, p, null);
                JsonObject res = new JsonObject();
                if (api.equals("getproductextrainfo")) {
                    JsonObject u = mallUser(params);
                    res.addProperty("Id", id);
                    res.addProperty("IsFavorite", u != null && u.has("MallFavorites") && u.getAsJsonArray("MallFavorites").contains(p.get("Id")));
                    res.add("Discounts", data.get("mallDiscounts"));
                } else {
                    double price = p.getAsJsonObject("ProductPrice").get("PriceValue").getAsDouble();
                    res.addProperty("Price", price);
                    res.addProperty("PriceStr", yuan(price));
                    res.addProperty("Stock", p.get("TotalStockQuantity").getAsInt());
                    res.add("PictureUrl", p.get("DefaultPictureUrl"));
                }
                return mallReply(true, res, null);
            }
        }
        JsonObject user = mallUser(params);
        if (user == null) return mallReply(false, null, "请先登录");
        int uid = user.get("UserID").getAsInt();
        switch (api) {
            case "gethomepagecontent": {
                JsonObject home = data.getAsJsonObject("mallHome").deepCopy();
                home.addProperty("ShoppingCartItemCount", mallCartCount(uid));
                return mallReply(true, home, null);
            }
            case "shoppingcartgetcount":
                return mallReply(true, new com.google.gson.JsonPrimitive(mallCartCount(uid)), null);
            case "favoriteadd": // the product's id kept in (or taken out of) the user's MallFavorites
            case "favoritedel": {
                JsonObject p = mallFind("mallProducts", "Id", toInt(params.getOrDefault("productId", ""), 0));
                if (p == null) return mallReply(false, null, "商品不存在");
                list(user, "MallFavorites").remove(p.get("Id"));
                if (api.equals("favoriteadd")) list(user, "MallFavorites").add(p.get("Id"));
                return mallReply(true, new JsonPrimitive(api.equals("favoriteadd") ? "收藏成功" : "已取消收藏"), null);
            }
            case "shoppingcart":
                return mallReply(true, mallCart(uid), null);
            case "addproducttocartfromdetail": {
                JsonObject p = mallFind("mallProducts", "Id", in.get("ProductId").getAsInt());
                int q = in.has("Quantity") ? in.get("Quantity").getAsInt() : 1;
                if (p == null || q < 1 || q > p.get("TotalStockQuantity").getAsInt()) return mallReply(false, null, "库存不足");
                StringBuilder info = new StringBuilder();
                if (in.has("ProductAttributes")) for (JsonElement a : in.getAsJsonArray("ProductAttributes")) {
                    for (JsonElement v : a.getAsJsonObject().getAsJsonArray("AttributeValue")) {
                        if (v.getAsJsonObject().has("attributeValueName")) info.append(info.length() > 0 ? " " : "").append(v.getAsJsonObject().get("attributeValueName").getAsString());
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("Id", mallNextId("mallCarts", 1));
                row.addProperty("UserID", uid);
                row.addProperty("ProductId", p.get("Id").getAsInt());
                row.addProperty("Quantity", q);
                row.addProperty("AttributeInfo", info.toString());
                mallList("mallCarts").add(row);
                return mallReply(true, row.get("Id"), null);
            }
            case "updateshoppingcart": {
                if (in.has("IdsToRemove")) for (JsonElement id : in.getAsJsonArray("IdsToRemove")) mallList("mallCarts").remove(mallFind("mallCarts", "Id", id.getAsInt()));
                if (in.has("ShoppingCartItemQuantities")) for (JsonElement e : in.getAsJsonArray("ShoppingCartItemQuantities")) {
                    JsonObject row = mallFind("mallCarts", "Id", e.getAsJsonObject().get("ShoppingCartItemId").getAsInt());
                    JsonObject p = row == null ? null : mallFind("mallProducts", "Id", row.get("ProductId").getAsInt());
                    int q = e.getAsJsonObject().get("Quantity").getAsInt();
                    if (p == null || row.get("UserID").getAsInt() != uid || q < 1 || q > p.get("TotalStockQuantity").getAsInt()) return mallReply(false, null, "库存不足");
                    row.addProperty("Quantity", q);
                }
                return mallReply(true, mallCart(uid), null);
            }
            case "shoppingcartgetpice": {
                double sub = mallSubtotal(mallCartRows(uid, post != null && post.isJsonArray() ? post.getAsJsonArray() : new JsonArray()));
                JsonObject res = new JsonObject();
                res.addProperty("SubTotal", yuan(sub));
                res.addProperty("Shipping", yuan(0));
                res.addProperty("OrderTotal", yuan(sub));
                return mallReply(true, res, null);
            }
            case "customeraddresses": {
                JsonObject res = new JsonObject();
                res.addProperty("DefaultAddressId", mallDefaultAddress(uid));
                res.add("Addresses", mallOwn("mallAddresses", uid));
                return mallReply(true, res, null);
            }
            case "addressadd":
            case "addressedit": {
                JsonObject a = in.has("Address") ? in.getAsJsonObject("Address") : new JsonObject();
                for (String f : new String[]{"Name", "PhoneNumber", "Province", "City", "Area", "Address"}) {
                    if (!a.has(f) || a.get(f).isJsonNull() || a.get(f).getAsString().trim().isEmpty()) return mallReply(false, null, "地址信息不完整");
                }
                JsonObject old = api.equals("addressedit") ? mallAddress(uid, a.has("Id") ? a.get("Id").getAsInt() : 0) : null;
                if (api.equals("addressedit") && old == null) return mallReply(false, null, "地址不存在");
                boolean def = in.has("IsDefault") && in.get("IsDefault").getAsBoolean();
                if (def) for (JsonElement e : mallOwn("mallAddresses", uid)) e.getAsJsonObject().addProperty("IsDefault", false);
                a.addProperty("Id", old != null ? old.get("Id").getAsInt() : mallNextId("mallAddresses", 1));
                a.addProperty("UserID", uid);
                a.addProperty("IsDefault", def);
                a.addProperty("AddressContent", a.get("Province").getAsString() + a.get("City").getAsString() + a.get("Area").getAsString()
                        + (a.has("Street") && !a.get("Street").isJsonNull() ? a.get("Street").getAsString() : "") + a.get("Address").getAsString());
                if (old != null) mallList("mallAddresses").remove(old);
                mallList("mallAddresses").add(a);
                return mallReply(true, new com.google.gson.JsonPrimitive(a.get("Id").getAsString()), null);
            }
            case "addressdelete": {
                JsonObject a = mallAddress(uid, toInt(params.getOrDefault("addressId", ""), 0));
                if (a == null) return mallReply(false, null, "地址不存在");
                mallList("mallAddresses").remove(a);
                return mallReply(true, new com.google.gson.JsonPrimitive(""), null);
            }
            case "checkout":
            case "orderplace": {
                JsonArray rows = mallCartRows(uid, in.has("ShoppingCartItemIds") ? in.getAsJsonArray("ShoppingCartItemIds") : new JsonArray());
                if (rows.size() == 0) return mallReply(false, null, "购物车中没有所选商品");
                double sub = mallSubtotal(rows);
                int addressId = in.has("AddressId") ? in.get("AddressId").getAsInt() : 0;
                JsonObject address = mallAddress(uid, addressId > 0 ? addressId : mallDefaultAddress(uid));
                JsonObject discount = in.has("DiscountId") ? mallFind("mallDiscounts", "Id", in.get("DiscountId").getAsInt()) : null;
                double off = Math.max(0, mallDiscountOff(discount, sub));
                double ship = sub >= 99 ? 0 : 10;
                // coins: the user's "coin", 100 to a yuan (as the coin mall counts them), at most the products' price left
                int coins = num(user, "coin"), maxCoins = Math.min(coins, (int) Math.round((sub - off) * 100));
                int useCoins = Math.max(0, Math.min(in.has("RewardPointsToUse") ? in.get("RewardPointsToUse").getAsInt() : 0, maxCoins));
                JsonArray items = new JsonArray();
                for (JsonElement r : rows) items.add(mallCartBean(r.getAsJsonObject()));
                if (api.equals("checkout")) {
                    JsonObject res = new JsonObject();
                    if (address != null) res.add("ShippingAddress", address);
                    else res.addProperty("AddressError", "请添加收货地址");
                    JsonObject totals = new JsonObject();
                    totals.addProperty("SubTotal", yuan(sub));
                    totals.addProperty("Shipping", yuan(ship));
                    totals.addProperty("RequiresShipping", true);
                    if (off > 0) totals.addProperty("OrderTotalDiscount", yuan(off));
                    totals.addProperty("RedeemedRewardPoints", useCoins);
                    totals.addProperty("RedeemedRewardPointsAmount", yuan(useCoins / 100.0));
                    totals.addProperty("OrderTotal", yuan(sub - off - useCoins / 100.0 + ship));
                    res.add("OrderTotals", totals);
                    JsonObject reward = new JsonObject();
                    reward.addProperty("CanUseRewardPoint", maxCoins > 0);
                    reward.addProperty("CustomerCount", coins);
                    reward.addProperty("MaximumRewardPointsToUse", maxCoins);
                    reward.addProperty("ExchangeRate", 0.01);
                    reward.add("RewardPointsToUseUnit", GSON.fromJson("[{\"Start\":0,\"End\":" + maxCoins + ",\"Unit\":100}]", JsonArray.class));
                    reward.add("Rules", GSON.fromJson("[{\"Title\":\"金币抵扣\",\"Items\":[\"100金币抵1元，最多抵扣商品金额\"]}]", JsonArray.class));
                    res.add("RewardPoint", reward);
                    res.add("ShoppingCartItems", items);
                    JsonArray ds = new JsonArray();
                    for (JsonElement d : mallList("mallDiscounts")) {
                        JsonObject db = new JsonObject();
                        boolean valid = mallDiscountOff(d.getAsJsonObject(), sub) >= 0;
                        db.addProperty("IsValid", valid);
                        if (!valid) db.addProperty("Reason", "未满足使用条件");
                        db.add("Discount", d);
                        ds.add(db);
                    }
                    res.add("Discounts", ds);
                    return mallReply(true, res, null);
                }
                if (address == null || addressId <= 0) return mallReply(false, null, "请添加收货地址");
                JsonArray orderItems = new JsonArray();
                for (JsonElement e : items) {
                    JsonObject c = e.getAsJsonObject(), oi = new JsonObject();
                    oi.addProperty("Id", c.get("Id").getAsInt());
                    oi.add("ProductId", c.get("ProductId"));
                    oi.add("ProductName", c.get("ProductName"));
                    oi.add("PictureUrl", c.get("PictureUrl"));
                    oi.add("UnitPrice", c.get("UnitPriceStr"));
                    oi.addProperty("SubTotal", yuan(mallSubtotal(single(c))));
                    oi.add("Quantity", c.get("Quantity"));
                    oi.add("AttributeInfo", c.get("AttributeInfo"));
                    orderItems.add(oi);
                }
                int id = mallNextId("mallOrders", 1001);
                JsonObject order = new JsonObject();
                order.addProperty("Id", id);
                order.addProperty("UserID", uid);
                order.addProperty("CustomOrderNumber", "LP" + id);
                order.addProperty("CreatedOn", mallNow());
                // Orders start unpaid at 10, and no request here ever sets 20 or 30. Payment is
                // never confirmed, so paid and shipped orders exist only when the data file
                // already holds them.
                order.addProperty("OrderStatusId", 10);
                order.addProperty("OrderStatus", mallStatusName(10));
                order.addProperty("PaymentMethodStatusId", 10);
                order.addProperty("PaymentMethodStatus", "未付款");
                order.add("ShippingAddress", address);
                order.addProperty("OrderSubtotal", yuan(sub));
                order.addProperty("OrderShipping", yuan(ship));
                if (off > 0) order.addProperty("OrderTotalDiscount", yuan(off));
                if (useCoins > 0) {
                    order.addProperty("RedeemedRewardPoints", useCoins);
                    order.addProperty("RedeemedRewardPointsAmount", yuan(useCoins / 100.0));
                    user.addProperty("coin", String.valueOf(coins - useCoins));
                }
                order.addProperty("OrderTotal", yuan(sub - off - useCoins / 100.0 + ship));
                order.addProperty("AutoCloseUnpayedMinutes", 30);
                order.addProperty("CustomerNote", in.has("OrderNote") ? in.get("OrderNote").getAsString() : "");
                order.addProperty("IsReOrderAllowed", true);
                order.add("Items", orderItems);
                mallList("mallOrders").add(order);
                for (JsonElement r : rows) mallList("mallCarts").remove(r);
                return mallReply(true, mallPayMethods(order), null);
            }
            case "customerorders": {
                int type = toInt(params.getOrDefault("Type", "0"), 0);
                JsonArray orders = new JsonArray();
                JsonArray own = mallOwn("mallOrders", uid);
                for (int i = own.size() - 1; i >= 0; i--) {
                    if (type == 0 || own.get(i).getAsJsonObject().get("OrderStatusId").getAsInt() == type) orders.add(own.get(i));
                }
                JsonObject res = new JsonObject();
                res.add("Orders", page(orders, params));
                return mallReply(true, res, null);
            }
            case "getordercount": {
                JsonObject res = new JsonObject();
                for (JsonElement o : mallOwn("mallOrders", uid)) {
                    String k = String.valueOf(o.getAsJsonObject().get("OrderStatusId").getAsInt());
                    res.addProperty(k, (res.has(k) ? res.get(k).getAsInt() : 0) + 1);
                }
                return mallReply(true, res, null);
            }
            case "orderdetails":
            case "orderprepay":
            case "ordercancel":
            case "orderpay": {
                String key = params.containsKey("orderId") ? params.get("orderId") : in.has("OrderId") ? in.get("OrderId").getAsString() : "";
                JsonObject order = mallFind("mallOrders", "Id", toInt(key, 0));
                if (order == null || order.get("UserID").getAsInt() != uid) return mallReply(false, null, "订单不存在");
                if (api.equals("orderdetails")) return mallReply(true, order, null);
                if (order.get("OrderStatusId").getAsInt() != 10) return mallReply(false, null, "订单状态已改变");
                if (api.equals("orderprepay")) return mallReply(true, mallPayMethods(order), null);
                if (api.equals("ordercancel")) {
                    if (order.has("RedeemedRewardPoints")) user.addProperty("coin", String.valueOf(num(user, "coin") + order.get("RedeemedRewardPoints").getAsInt()));
                    order.addProperty("OrderStatusId", 50);
                    order.addProperty("OrderStatus", mallStatusName(50));
                    return mallReply(true, order, null);
                }
                // the payment parameters for the payer's SDK; the order is paid only when the payer says so
                String method = in.has("PaymentMethodSystemName") ? in.get("PaymentMethodSystemName").getAsString() : "";
                // The payment parameters below are fixed or made-up strings, not an order signed
                // by a payment service. The order also stays at status 10 whatever the payer
                // reports.
                JsonObject res = new JsonObject();
                if (method.equals("Alipay")) {
                    res.addProperty("Info", "out_trade_no=" + order.get("CustomOrderNumber").getAsString() + "&total_amount=" + order.get("OrderTotal").getAsString().substring(1));
                } else if (method.equals("WechatPay")) {
                    res.addProperty("appid", "wx-stand-in");
                    res.addProperty("partnerid", "stand-in");
                    res.addProperty("prepayid", "prepay-" + order.get("Id").getAsInt());
                    res.addProperty("package", "Sign=WXPay");
                    res.addProperty("noncestr", "n" + order.get("Id").getAsInt());
                    res.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    res.addProperty("sign", "stand-in");
                } else if (method.equals("JdPay")) {
                    res.addProperty("orderId", order.get("CustomOrderNumber").getAsString());
                    res.addProperty("merchant", "stand-in");
                    res.addProperty("signData", "stand-in");
                } else {
                    return mallReply(false, null, "不支持的支付方式");
                }
                return mallReply(true, res, null);
            }
        }
        return mall2(api, params, in, uid, body);
    }

    // ---- mall 2: refunds of paid orders, receipt, reorder, the user's coupons, after-sales ----
    // "mallCancelReasons" [text], "mallUserDiscounts" [{"UserID","DiscountId","Status" 1 unused|2 used|3 expired}],
    // an order's refund request under "CancelRequest", its after-sales requests in "mallReturns".

    static String mallNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); // the app reads server times as GMT+8
        return f.format(new Date());
    }

    /** The user's order item with that id, and its order, or null. */
    static JsonObject[] mallOrderItem(int uid, int itemId) {
        for (JsonElement o : mallOwn("mallOrders", uid)) {
            for (JsonElement it : o.getAsJsonObject().getAsJsonArray("Items")) {
                if (it.getAsJsonObject().get("Id").getAsInt() == itemId) return new JsonObject[]{o.getAsJsonObject(), it.getAsJsonObject()};
            }
        }
        return null;
    }

    /** An after-sales list entry: an order (Type 1, with its refund request state) or a return request (Type 2). */
    static JsonObject mallService(JsonObject order, JsonObject ret) {
        JsonObject e = new JsonObject();
        e.addProperty("Type", ret == null ? 1 : 2);
        e.add("OrderId", order.get("Id"));
        e.add("CustomOrderNumber", order.get("CustomOrderNumber"));
        e.addProperty("OrderCancelRequestStatusId", order.has("CancelRequestStatusId") ? order.get("CancelRequestStatusId").getAsInt() : 0);
        e.addProperty("OrderCancelRequestStatus", order.has("CancelRequestStatus") ? order.get("CancelRequestStatus").getAsString() : order.get("OrderStatus").getAsString());
        JsonArray items = new JsonArray();
        if (ret == null) items = order.getAsJsonArray("Items");
        else {
            e.add("Id", ret.get("Id"));
            e.add("CustomNumber", ret.get("CustomNumber"));
            e.add("ReturnRequestStatusId", ret.get("ReturnRequestStatusId"));
            e.add("ReturnRequestStatus", ret.get("ReturnRequestStatus"));
            items.add(ret.get("OrderItem"));
        }
        e.add("Items", items);
        return e;
    }

    static JsonElement mall2(String api, Map<String, String> params, JsonObject in, int uid, byte[] body) {
        switch (api) {
            case "getaftersales": {
                // Type 0: orders whose products may ask for after-sales; 1: requests in process; 2: all requests (of one item with OrderItemId)
                int type = toInt(params.getOrDefault("Type", "0"), 0);
                int itemId = toInt(params.getOrDefault("OrderItemId", "0"), 0);
                JsonArray list = new JsonArray();
                JsonArray own = mallOwn("mallOrders", uid);
                for (int i = own.size() - 1; i >= 0; i--) {
                    JsonObject o = own.get(i).getAsJsonObject();
                    int st = o.get("OrderStatusId").getAsInt(), cr = o.has("CancelRequestStatusId") ? o.get("CancelRequestStatusId").getAsInt() : 0;
                    if (type == 0 && (st == 30 || st == 40) || type == 1 && cr == 1 || type == 2 && itemId == 0 && cr > 0) list.add(mallService(o, null));
                }
                JsonArray rets = mallOwn("mallReturns", uid);
                for (int i = rets.size() - 1; i >= 0; i--) {
                    JsonObject r = rets.get(i).getAsJsonObject();
                    if (type == 1 && r.get("ReturnRequestStatusId").getAsInt() == 1 || type == 2 && (itemId == 0 || r.get("OrderItemId").getAsInt() == itemId)) {
                        list.add(mallService(mallFind("mallOrders", "Id", r.get("OrderId").getAsInt()), r));
                    }
                }
                return mallReply(true, page(list, params), null);
            }
            case "getreturnrequest": {
                JsonObject[] oi = mallOrderItem(uid, toInt(params.getOrDefault("orderItemId", ""), 0));
                if (oi == null) return mallReply(false, null, "订单商品不存在");
                JsonObject res = new JsonObject();
                res.add("OrderId", oi[0].get("Id"));
                res.add("CustomOrderNumber", oi[0].get("CustomOrderNumber"));
                res.add("Id", oi[1].get("Id"));
                res.addProperty("MaxCommentCount", 200);
                res.add("Item", oi[1]);
                res.add("AvailableReturnActions", mallList("mallReturnActions"));
                res.add("AvailableReturnReasons", mallList("mallReturnReasons"));
                return mallReply(true, res, null);
            }
            case "placereturnrequest": {
                JsonObject[] oi = mallOrderItem(uid, in.has("Item") ? in.getAsJsonObject("Item").get("OrderItemId").getAsInt() : 0);
                if (oi == null) return mallReply(false, null, "订单商品不存在");
                JsonObject action = mallFind("mallReturnActions", "Id", in.has("ReturnRequestActionId") ? in.get("ReturnRequestActionId").getAsInt() : 0);
                JsonObject reason = mallFind("mallReturnReasons", "Id", in.has("ReturnRequestReasonId") ? in.get("ReturnRequestReasonId").getAsInt() : 0);
                String comments = in.has("Comments") ? in.get("Comments").getAsString().trim() : "";
                if (action == null || reason == null || comments.isEmpty()) return mallReply(false, null, "售后申请信息不完整");
                JsonArray pictures = new JsonArray();
                if (in.has("PictureIds")) for (JsonElement id : in.getAsJsonArray("PictureIds")) {
                    JsonObject pic = mallFind("mallPictures", "Id", id.getAsInt());
                    if (pic != null) pictures.add(pic.get("PictureUrl"));
                }
                int id = mallNextId("mallReturns", 1);
                JsonObject r = new JsonObject();
                r.addProperty("Id", id);
                r.addProperty("UserID", uid);
                r.addProperty("CustomNumber", "SH" + id);
                r.add("OrderId", oi[0].get("Id"));
                r.add("OrderItemId", oi[1].get("Id"));
                r.add("OrderItem", oi[1]);
                r.add("Quantity", in.getAsJsonObject("Item").get("Quantity"));
                r.add("ReturnAction", action.get("Name"));
                r.add("ReturnReason", reason.get("Name"));
                r.addProperty("Comments", comments);
                r.add("PictureUrls", pictures);
                // No request here moves a return request past status 1, so every after-sales
                // request stays in process.
                r.addProperty("ReturnRequestStatusId", 1);
                r.addProperty("ReturnRequestStatus", "处理中");
                r.addProperty("CreatedOn", mallNow());
                mallList("mallReturns").add(r);
                oi[1].addProperty("HasReturnRequest", true);
                return mallReply(true, new com.google.gson.JsonPrimitive(id), null);
            }
            case "getreturnrequestdetail": {
                JsonObject r = mallFind("mallReturns", "Id", toInt(params.getOrDefault("id", ""), 0));
                if (r == null || r.get("UserID").getAsInt() != uid) return mallReply(false, null, "售后单不存在");
                return mallReply(true, r, null);
            }
            case "uploadpicture": {
                // a multipart upload: the picture kept as its size, named by a new id
                if (body.length == 0) return mallReply(false, null, "上传失败");
                int id = mallNextId("mallPictures", 1);
                JsonObject pic = new JsonObject();
                pic.addProperty("Id", id);
                pic.addProperty("Size", body.length);
                // Only the size of the upload is kept. This URL, like any .png path, is answered
                // by image() with a drawn picture, never the uploaded bytes.
                pic.addProperty("PictureUrl", "https://img.mall.example/return/" + id + ".png");
                mallList("mallPictures").add(pic);
                return mallReply(true, pic, null);
            }
            case "getcancelrequestreasons":
            case "getreturnreasons":
                return mallReply(true, mallList("mallCancelReasons"), null);
            case "discountget": {
                int status = toInt(params.getOrDefault("DiscountStatus", "1"), 1);
                int[] counts = new int[4];
                JsonArray list = new JsonArray();
                for (JsonElement e : mallOwn("mallUserDiscounts", uid)) {
                    int st = e.getAsJsonObject().get("Status").getAsInt();
                    counts[st]++;
                    JsonObject d = mallFind("mallDiscounts", "Id", e.getAsJsonObject().get("DiscountId").getAsInt());
                    if (st == status && d != null) list.add(d);
                }
                JsonObject res = new JsonObject();
                res.addProperty("ValidDiscountCount", counts[1]);
                res.addProperty("UsedDiscountCount", counts[2]);
                res.addProperty("InvalidDiscountCount", counts[3]);
                res.add("Discounts", page(list, params));
                return mallReply(true, res, null);
            }
            case "discountreceive": {
                int id = toInt(params.getOrDefault("discountId", params.getOrDefault("id", "")), 0);
                if (mallFind("mallDiscounts", "Id", id) == null) return mallReply(false, null, "优惠券不存在");
                JsonObject row = new JsonObject();
                row.addProperty("UserID", uid);
                row.addProperty("DiscountId", id);
                row.addProperty("Status", 1);
                mallList("mallUserDiscounts").add(row);
                return mallReply(true, new com.google.gson.JsonPrimitive("领取成功"), null);
            }
        }
        JsonObject order = mallFind("mallOrders", "Id", toInt(params.getOrDefault("orderId", ""), 0));
        if (order == null || order.get("UserID").getAsInt() != uid) return null;
        int status = order.get("OrderStatusId").getAsInt();
        switch (api) {
            case "ordercancelpaid": {
                if (status != 20 || (order.has("CancelRequestStatusId") && order.get("CancelRequestStatusId").getAsInt() != 0)) return mallReply(false, null, "订单状态已改变");
                String comment = params.getOrDefault("comment", "").trim();
                if (comment.isEmpty()) return mallReply(false, null, "请选择退款原因");
                JsonObject req = new JsonObject();
                req.addProperty("CustomerComment", comment);
                req.addProperty("AddTime", mallNow());
                // No request here moves the refund request past status 1 or refunds the order, so
                // it stays under review while the order stays at 20.
                req.addProperty("CancelRequestStatusId", 1);
                req.addProperty("CancelRequestStatus", "退款审核中");
                order.add("CancelRequest", req);
                order.addProperty("CancelRequestStatusId", 1);
                order.addProperty("CancelRequestStatus", "退款审核中");
                return mallReply(true, order, null);
            }
            case "ordercancelrequestdetail":
                return order.has("CancelRequest") ? mallReply(true, order.get("CancelRequest"), null) : mallReply(false, null, "没有退款申请");
            case "orderconfirm":
                if (status != 30) return mallReply(false, null, "订单状态已改变");
                order.addProperty("OrderStatusId", 40);
                order.addProperty("OrderStatus", mallStatusName(40));
                order.addProperty("ConfirmTime", mallNow());
                return mallReply(true, new com.google.gson.JsonPrimitive(""), null);
            case "orderdelayautoconfirm":
                if (status != 30) return mallReply(false, null, "订单状态已改变");
                if (order.has("AutoConfirmDelayed")) return mallReply(false, null, "每笔订单只能延长一次收货时间");
                order.addProperty("AutoConfirmDelayed", true);
                return mallReply(true, null, "已延长收货时间");
            case "reorder": {
                JsonArray ids = new JsonArray();
                for (JsonElement e : order.getAsJsonArray("Items")) {
                    JsonObject it = e.getAsJsonObject(), row = new JsonObject();
                    row.addProperty("Id", mallNextId("mallCarts", 1));
                    row.addProperty("UserID", uid);
                    row.add("ProductId", it.get("ProductId"));
                    row.add("Quantity", it.get("Quantity"));
                    row.add("AttributeInfo", it.get("AttributeInfo"));
                    mallList("mallCarts").add(row);
                    ids.add(row.get("Id"));
                }
                return mallReply(true, ids, null);
            }
        }
        return null;
    }

    // ---- deal detail and comments (W-detail): "ladu" {productid: {"La","Bula","votes":{userid: 1|2}}}, favourites
    // in the user's "favorites" (productids), "comments" floors {"productid","F","SF","H","Hfc","M":{...},"R":[...]}
    // (the .NET comment API; a product is named by DES(productid) under the comment key, matched by encrypting).
    // The user is the one whose hash DES(username + "\f" + md5(password), "USER_KEY") is the request's userhash,
    // or whose username and md5(password) are the request's username and password.

    static JsonObject detailUser(Map<String, String> params) throws Exception {
        JsonObject u = userByHash(params.get("userhash"));
        return u != null || params.get("username") == null || !data.has("users") ? u : userByLogin(params.get("username"), params.get("password"));
    }

    /** The comment API's id cipher: DES under the key the app unmasks (eight 0xDA bytes read as UTF-8). */
    static String commentCode(String id) throws Exception {
        byte[] k = new byte[8];
        Arrays.fill(k, (byte) 0xDA);
        return hex(desEncrypt(id, new String(k, StandardCharsets.UTF_8)));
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
            case "api.shop.example/commentcount":
                result.addProperty("success", true);
                int n = 0;
                for (JsonObject f : floors(params.get("productid"))) n += 1 + f.getAsJsonArray("R").size();
                result.addProperty("result", n);
                return result;
            case "api.shop.example/hf":
                return lapinReply(true, null, "");
            case "api.shop.example/laducollect":
                return lapinReply(true, laduState(params.get("pid"), u), "");
            case "api.shop.example/voteladu": {
                if (u == null) return lapinReply(false, null, "请先登录");
                JsonObject l = ladu(params.get("pid"));
                String uid = u.get("userid").getAsString();
                int type = toInt(params.get("ladutype"), 0);
                if ((type == 1 || type == 2) && !l.getAsJsonObject("votes").has(uid)) {
                    l.getAsJsonObject("votes").addProperty(uid, type);
                    String k = type == 1 ? "La" : "Bula";
                    l.addProperty(k, l.get(k).getAsInt() + 1);
                }
                return lapinReply(true, laduState(params.get("pid"), u), "");
            }
            case "api.shop.example/votecollect": {
                if (u == null) return lapinReply(false, null, "请先登录");
                if (!u.has("favorites")) u.add("favorites", new JsonArray());
                JsonArray favs = u.getAsJsonArray("favorites");
                com.google.gson.JsonPrimitive pid = new com.google.gson.JsonPrimitive(params.get("pid"));
                if ("1".equals(params.get("favoritetype")) && !favs.contains(pid)) favs.add(pid);
                if ("2".equals(params.get("favoritetype"))) favs.remove(pid);
                return lapinReply(true, laduState(params.get("pid"), u), "");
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
                // comments: the first page starts with the hot floors (H) as the hot list, without their replies;
                // in the list that follows each floor is a plain one
                if (cursor <= 0) for (JsonObject f : list) if (f.get("H").getAsBoolean()) {
                    JsonObject h = f.deepCopy();
                    h.addProperty("Hfc", String.valueOf(f.getAsJsonArray("R").size()));
                    h.add("R", new JsonArray());
                    page.add(h);
                }
                int hot = page.size();
                for (JsonObject f : list) {
                    int ci = f.getAsJsonObject("M").get("Ci").getAsInt();
                    if ((cursor <= 0 || order * (ci - cursor) > 0) && page.size() < 10 + hot) {
                        JsonObject c = f.deepCopy();
                        c.addProperty("H", false);
                        page.add(c);
                    }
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
                if (u == null) return lapinReply(false, null, "用户名或密码错误");
                // comments: a user muted until a later day is refused in plain text: the day, then the reason
                JsonObject mute = u.getAsJsonObject("mute");
                if (mute != null && mute.get("until").getAsString().compareTo(mallNow().substring(0, 10)) >= 0) {
                    String[] d = mute.get("until").getAsString().split("-");
                    return new JsonPrimitive("您被禁言到" + d[0] + "年" + d[1] + "月" + d[2] + "日，违规内容：\r\n" + mute.get("reason").getAsString());
                }
                // comments: a user without a verified phone must verify it (the sms service) before posting
                if (!u.has("mobile") || u.get("mobile").getAsString().isEmpty()) return lapinReply(false, null, "请先验证手机后再发言");
                String text = params.get("content") == null ? "" : params.get("content").trim();
                if (text.isEmpty()) return lapinReply(false, null, "评论内容不能为空");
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
                return lapinReply(true, null, "评论成功");
            }
            case "comment.api.shop.example/api/comment/vote":
            case "comment.api.shop.example/api/comment/cancelvote": {
                JsonObject c = findComment(toInt(params.get("commentid"), 0));
                if (u == null || c == null) return lapinReply(false, null, u == null ? "请先登录" : "评论不存在");
                if (!u.has("mobile") || u.get("mobile").getAsString().isEmpty()) return lapinReply(false, null, "请先验证手机"); // comments
                String k = "2".equals(params.get("typeid")) ? "A" : "S"; // 1 support, 2 oppose
                c.addProperty(k, (c.has(k) ? c.get(k).getAsInt() : 0) + (p.endsWith("cancelvote") ? -1 : 1));
                result.addProperty("success", true);
                result.addProperty("message", "");
                return result;
            }
            case "comment.api.shop.example/api/comment/complaincomment": {
                boolean ok = u != null;
                // comments: a user without a verified phone must verify it first; a user reports a comment once
                if (ok && (!u.has("mobile") || u.get("mobile").getAsString().isEmpty())) return lapinReply(false, null, "请先验证手机");
                String mine = (ok ? u.get("userid").getAsString() : "") + ":" + params.get("commentid");
                boolean again = ok && data.has("complaints") && data.getAsJsonArray("complaints").contains(new JsonPrimitive(mine));
                if (ok && !again) {
                    if (!data.has("complaints")) data.add("complaints", new JsonArray());
                    data.getAsJsonArray("complaints").add(mine);
                }
                result.addProperty("success", ok && !again);
                result.addProperty("message", !ok ? "请先登录" : again ? "你已经举报过该评论" : "举报成功");
                return result;
            }
        }
        return null;
    }

    // ---- me tab (W-me): make-up check-in with a card (exsign, for a day before today not signed yet),
    // a card bought with coins (useExsign, at signSetting.cardPrice), a day's check-in reward
    // (dateSignReward: the gift days of usersigndata's reward mask give weekCoin, other days coin) and new
    // feedback (feedbacknew: the JSON Feedback body, kept in "feedbacks" under its sender: the username, or
    // with none the device's serialnumber; getfeedback lists the asker's own).

    static JsonElement meTab(String host, String path, Map<String, String> params, byte[] body) {
        String p = path.replaceAll("/+$", "").toLowerCase(Locale.ROOT);
        if (!"api.shop.example".equals(host)) return null;
        if (p.equals("/feedbacknew")) {
            JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String msg = in.has("msg") ? in.get("msg").getAsString() : "";
            if (msg.length() < 5) return lapinReply(false, null, "反馈内容太短");
            JsonObject f = new JsonObject();
            f.addProperty("username", in.has("username") ? in.get("username").getAsString() : "");
            f.addProperty("serialnumber", in.has("serialnumber") ? in.get("serialnumber").getAsString() : "");
            // no product named: feedback on the app itself (type 10)
            boolean onProduct = in.has("productid") && in.get("productid").getAsInt() > 0;
            f.addProperty("Type", onProduct && in.has("type") ? in.get("type").getAsInt() : 10);
            f.addProperty("Description", msg);
            f.addProperty("Contact", in.has("contact") ? in.get("contact").getAsString() : "");
            f.addProperty("Checked", false);
            f.addProperty("Enabled", true);
            SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            t.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            f.addProperty("CreateTime", t.format(new Date()));
            JsonArray all = new JsonArray();
            all.add(f);
            all.addAll(mallList("feedbacks"));
            data.add("feedbacks", all);
            return lapinReply(true, new JsonPrimitive("ok"), "反馈已收到");
        }
        if (p.equals("/getfeedback")) {
            String name = params.getOrDefault("username", "");
            JsonArray mine = new JsonArray();
            for (JsonElement e : mallList("feedbacks")) {
                JsonObject f = e.getAsJsonObject();
                if (f.has("Description") && name.equals(f.get("username").getAsString())
                        && (!name.isEmpty() || f.get("serialnumber").getAsString().equals(params.get("serialnumber")))) mine.add(f);
            }
            return envelope("L", page(mine, params));
        }
        if (!Arrays.asList("/exsign", "/useexsign", "/datesignreward").contains(p)) return null;
        JsonObject u = userByHash(params.get("userhash"));
        JsonObject o = new JsonObject();
        JsonObject s = data.getAsJsonObject("signSetting");
        if (u == null) {
            o.addProperty("ok", 0);
            o.addProperty("msg", "请先登录");
            return o;
        }
        if (p.equals("/useexsign")) {
            int price = num(s, "cardPrice");
            boolean ok = num(u, "coin") >= price;
            if (ok) {
                u.addProperty("coin", String.valueOf(num(u, "coin") - price));
                u.addProperty("recount", num(u, "recount") + 1);
            }
            o.addProperty("ok", ok ? 1 : 0);
            o.addProperty("msg", ok ? "兑换成功，消耗" + price + "金币" : "金币不足，兑换补签卡需要" + price + "金币");
            return o;
        }
        String[] ymd = String.valueOf(params.get("dt")).split("-");
        java.util.Calendar c = today();
        c.set(toInt(ymd[0], 0), toInt(ymd.length > 1 ? ymd[1] : "", 1) - 1, toInt(ymd.length > 2 ? ymd[2] : "", 1));
        String day = day(c);
        int dom = c.get(java.util.Calendar.DAY_OF_MONTH);
        if (p.equals("/datesignreward")) {
            boolean gift = dom % 7 == 0 && dom <= 28;
            o.addProperty("title", gift ? "连签礼包" : "每日签到");
            o.addProperty("coin", num(s, gift ? "weekCoin" : "coin"));
            o.addProperty("itype", gift ? 2 : 1);
            o.addProperty("ntype", signedOn(u, day) ? 1 : 0);
            o.addProperty("detailurl", "");
            JsonObject m = new JsonObject();
            m.addProperty("日期", day);
            m.addProperty("奖励", num(s, gift ? "weekCoin" : "coin") + "金币");
            m.addProperty("状态", signedOn(u, day) ? "已签到" : "未签到");
            o.add("message", m);
            return o;
        }
        String msg = null;
        if (signedOn(u, day)) msg = "这一天已经签到过了";
        else if (!c.before(today()) || day.equals(day(today()))) msg = "只能补签今天以前的日子";
        else if (num(u, "recount") <= 0) msg = "没有可用的补签卡";
        if (msg == null) {
            list(u, "signed").add(day);
            u.addProperty("recount", num(u, "recount") - 1);
        }
        o.addProperty("ok", msg == null ? 1 : 0);
        o.addProperty("msg", msg == null ? "补签成功" : msg);
        return o;
    }

    /** GetLaPinTaskInfo (portal.example/api/task.asmx): the "goldTasks" rows for a known userHash, else a Fault. */
    static byte[] meTabSoap(byte[] body) throws Exception {
        String req = new String(body, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<userHash[^>]*>([^<]*)</userHash>").matcher(req);
        if (!req.contains("GetLaPinTaskInfo")) return null;
        JsonObject u = m.find() ? userByHash(m.group(1)) : null;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        if (u == null || !data.has("goldTasks")) {
            sb.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown user</faultstring></soap:Fault>");
        } else {
            sb.append("<GetLaPinTaskInfoResponse xmlns=\"http://tempuri.org/\"><GetLaPinTaskInfoResult>");
            for (JsonElement e : data.getAsJsonArray("goldTasks")) {
                JsonObject t = e.getAsJsonObject();
                sb.append("<TaskInfo><Coins>").append(num(t, "Coins")).append("</Coins><Count>").append(num(t, "Count"))
                        .append("</Count><Total>").append(num(t, "Total")).append("</Total></TaskInfo>");
            }
            sb.append("</GetLaPinTaskInfoResult></GetLaPinTaskInfoResponse>");
        }
        return sb.append("</soap:Body></soap:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- web pages the app opens in a WebView (signIn, goldTaskWeb, myLevel, invite, signRules, goodsContent, ...):
    // plain HTML computed from the request and the data; the user is the one the request's "hash" names, when sent.

    static synchronized String webPage(String host, String path, Map<String, String> params) throws Exception {
        String p = (host + path).toLowerCase(Locale.ROOT).replaceAll("/+$", ""), title;
        JsonObject u = userByHash(params.get("hash")), s = data.getAsJsonObject("signSetting");
        String me = u == null ? "<p>请先登录</p>" : "<p>" + u.get("nickname").getAsString() + "：" + num(u, "coin") + "金币</p>";
        String qiandao = "<p><a href=\"lapin://shop.example/?appinsidepage=qiandao&to=lapinqiandao\">去签到</a></p>";
        StringBuilder b = new StringBuilder();
        switch (p) {
            case "api.shop.example/signin": // the app sends no hash here: the user's own state shows when one is given
                b.append(u == null ? "" : me + "<p>已连续签到" + streak(u) + "天" + (signedOn(u, day(today())) ? "，今天已签到" : "") + "</p>");
            case "api.shop.example/signrules": // (and the rules under the sign-in page)
                title = "每日签到";
                b.append("<p>每日签到得").append(num(s, "coin")).append("金币，每月7、14、21、28日连签礼包得").append(num(s, "weekCoin"))
                        .append("金币；补签卡").append(num(s, "cardPrice")).append("金币一张</p>").append(qiandao);
                break;
            case "api.shop.example/goldtaskweb":
                title = "金币任务";
                b.append(me).append(u == null ? "" : "<p>签到：" + (signedOn(u, day(today())) ? "已完成" : "未完成") + "，+" + num(s, "coin") + "金币</p>" + qiandao);
                for (JsonElement t : u == null ? new JsonArray() : mallList("goldTasks")) {
                    b.append("<p>任务：").append(num(t.getAsJsonObject(), "Count")).append("/").append(num(t.getAsJsonObject(), "Total"))
                            .append("，每次").append(num(t.getAsJsonObject(), "Coins")).append("金币</p>");
                }
                break;
            case "api.shop.example/mylevel":
                title = "我的等级";
                b.append(me).append(u == null ? "" : "<p>等级 LV" + num(u, "rank") + "，经验 " + num(u, "exp") + "，距下一级还需 "
                        + num(u, "remainexp") + "，已保持 " + num(u, "rankdays") + " 天</p>");
                break;
            case "api.shop.example/addressselect":
                title = "收货地址";
                b.append(me);
                for (JsonElement a : u == null ? new JsonArray() : mallOwn("mallAddresses", num(u, "userid"))) {
                    JsonObject o = a.getAsJsonObject();
                    b.append("<p>").append(o.get("Name").getAsString()).append(" ").append(o.get("PhoneNumber").getAsString()).append(" ").append(o.get("AddressContent").getAsString()).append("</p>");
                }
                if (u != null && b.length() == me.length()) b.append("<p>还没有收货地址</p>");
                break;
            case "www.shop.example/invite": { // from=me: the invite to share (the user's when a hash is given); uid: the friend's invite
                title = data.getAsJsonObject("homeUISetting").get("InviteText").getAsString();
                JsonArray from = filter(data.getAsJsonArray("users"), "userid=@uid", params);
                String link = "http://www.shop.example/invite" + (u != null ? "?uid=" + u.get("userid").getAsString() : "");
                b.append(params.containsKey("uid") && from.size() > 0 ? "<p>" + from.get(0).getAsJsonObject().get("nickname").getAsString() + "邀请你加入辣品</p>"
                        : "<p><a href=\"lapin://shop.example/?inviteurl=" + java.net.URLEncoder.encode(link, "UTF-8") + "&invitetitle="
                        + java.net.URLEncoder.encode(title, "UTF-8") + "\">" + title + "</a></p>");
                break;
            }
            case "api.shop.example/goodscontent":
                title = "金币商城";
                for (JsonElement g : mallList("goldMall")) {
                    JsonObject o = g.getAsJsonObject();
                    if (o.get("Url").getAsString().endsWith("id=" + params.get("id"))) b.append("<p>").append(o.get("ShopName").getAsString())
                            .append("：").append(num(o, "Coin")).append("金币").append(num(o, "Money") > 0 ? "，价值" + num(o, "Money") + "元" : "").append("</p>");
                }
                if (b.length() == 0) b.append("<p>商品不存在</p>");
                break;
            case "api.shop.example/couponguide":
                title = "领券指南";
                for (JsonElement d : mallList("mallDiscounts")) {
                    JsonObject o = d.getAsJsonObject();
                    b.append("<p>").append(o.get("Name").getAsString()).append("：").append(o.get("RequireStr").getAsString()).append("，").append(o.get("ValidTimeStr").getAsString()).append("</p>");
                }
                break;
            case "api.shop.example/burstguide":
                title = "爆料指南";
                for (JsonElement m : mallList("malls")) b.append(b.length() > 0 ? "、" : "<p>可爆料的商城：").append(m.getAsJsonObject().get("Name").getAsString());
                b.append("</p><p>填写商品链接（http开头）和推荐理由，审核通过后发布</p>");
                break;
            default:
                return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + b + "</body></html>";
    }

    // ---- detail (W-detail): the report-error form (FeedbackPanel's JSON post to "feedbacknew", kept in "feedbacks"),
    // pictures given in the data ("detailPictures": {path: base64 PNG}, e.g. a picture of a QR code), the HTTP date.

    static String detailHttpDate(long t) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    static byte[] detailPicture(String path) {
        JsonObject pics = data.getAsJsonObject("detailPictures");
        return pics != null && pics.has(path) ? java.util.Base64.getDecoder().decode(pics.get(path).getAsString()) : null;
    }

    static JsonElement detailPost(String host, String path, byte[] body) {
        if (!(host + path).equalsIgnoreCase("api.shop.example/feedbacknew") || body.length == 0) return null;
        JsonObject f = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (f.has("productid") && f.get("productid").getAsInt() == 0) return null; // the app's own feedback: me tab
        int type = f.has("type") ? f.get("type").getAsInt() : 0;
        String msg = f.has("msg") ? f.get("msg").getAsString().trim() : "";
        if (!f.has("productid") || type < 1 || type > 4) return lapinReply(false, null, "请选择问题类型");
        if (type == 4 && msg.isEmpty()) return lapinReply(false, null, "请描述问题");
        if (!data.has("feedbacks")) data.add("feedbacks", new JsonArray());
        data.getAsJsonArray("feedbacks").add(f);
        return lapinReply(true, new JsonPrimitive("感谢反馈，我们会尽快核实"), "");
    }

    // home columns / fubao: a column's filter bar narrows the column to the categories (catid=1,2) and malls
    // (mallid=1,3) asked for and to RealPrice within lowprice..highprice (0 = open); sorttype 4/5 orders by
    // price up/down, the other sorts keep the data's order.
    static JsonArray columnFilter(JsonArray items, Map<String, String> params) {
        List<String> cats = params.containsKey("catid") && !params.get("catid").isEmpty() ? Arrays.asList(params.get("catid").split(",")) : null;
        List<String> malls = params.containsKey("mallid") && !params.get("mallid").isEmpty() ? Arrays.asList(params.get("mallid").split(",")) : null;
        double low = price(params.get("lowprice")), high = price(params.get("highprice"));
        List<JsonObject> kept = new java.util.ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            double price = price(o.has("RealPrice") ? o.get("RealPrice").getAsString() : null);
            if (cats != null && !(o.has("catid") && cats.contains(o.get("catid").getAsString()))) continue;
            if (malls != null && !(o.has("mallid") && malls.contains(o.get("mallid").getAsString()))) continue;
            if (low > 0 && price < low || high > 0 && price > high) continue;
            kept.add(o);
        }
        String sort = String.valueOf(params.get("sorttype"));
        if (sort.equals("4") || sort.equals("5")) {
            kept.sort(java.util.Comparator.comparingDouble(o -> price(o.has("RealPrice") ? o.get("RealPrice").getAsString() : null)));
            if (sort.equals("5")) java.util.Collections.reverse(kept);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : kept) out.add(o);
        return out;
    }

    static double price(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- home list screens (W-home-lists): "topics" items carry the TopicNewEntity fields plus "Id", and each
    // sub-topic "productids" (its deals, in order); "mallCats" items are {"CateName", "mallIds"} over "malls".

    static JsonElement homeLists(String host, String path, Map<String, String> params) {
        String p = (host + path).toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        switch (p) {
            case "api.shop.example/specialtopicnew":
            case "api.shop.example/subspecialtopicnew": {
                JsonObject topic = null;
                for (JsonElement t : data.has("topics") ? data.getAsJsonArray("topics") : new JsonArray()) {
                    if (t.getAsJsonObject().get("Id").getAsString().equals(params.get("id"))) topic = t.getAsJsonObject();
                }
                if (topic == null || p.endsWith("/specialtopicnew")) return envelope("L", topic);
                JsonArray deals = new JsonArray();
                for (JsonElement sub : topic.getAsJsonArray("SubSpecialTopics")) {
                    if (!sub.getAsJsonObject().get("SubTitleOrder").getAsString().equals(params.get("subId"))) continue;
                    for (JsonElement id : sub.getAsJsonObject().getAsJsonArray("productids")) {
                        deals.addAll(filter(data.getAsJsonArray("deals"), "productid=" + id.getAsString(), params));
                    }
                }
                // the topic pages count by page/pageSize
                if (params.containsKey("page")) params.put("Page", params.get("page"));
                if (params.containsKey("pageSize")) params.put("PageSize", params.get("pageSize"));
                return envelope("L", page(deals, params));
            }
            case "api.shop.example/mallcatlist": {
                JsonArray cats = new JsonArray();
                for (JsonElement c : data.has("mallCats") ? data.getAsJsonArray("mallCats") : new JsonArray()) {
                    JsonObject cat = new JsonObject();
                    cat.add("CateName", c.getAsJsonObject().get("CateName"));
                    JsonArray malls = new JsonArray();
                    for (JsonElement id : c.getAsJsonObject().getAsJsonArray("mallIds")) {
                        malls.addAll(filter(data.getAsJsonArray("malls"), "Id=" + id.getAsString(), params));
                    }
                    cat.add("MallList", malls);
                    cats.add(cat);
                }
                return envelope("L", cats);
            }
            case "api.shop.example/fubaomalllist": {
                // with a mallid: that mall and a page of its deals; without: the mall list (ROUTES)
                String mallId = params.get("mallid");
                if (mallId == null || mallId.isEmpty()) return null;
                JsonArray mall = filter(data.getAsJsonArray("malls"), "Id=" + mallId, params);
                if (mall.size() == 0) return envelope("L", null);
                JsonObject body = new JsonObject();
                body.add("BaseMallIfno", mall.get(0));
                body.add("PagedProducts", page(filter(data.getAsJsonArray("deals"), "mallid=" + mallId, params), params));
                return envelope("L", body);
            }
        }
        return null;
    }

    // ---- attention (me tab: the push tags of a user's follows): the "attention" items of the user the userhash
    // names (AttentionEntity fields plus "tagtype", "productid", "price"), those of the request's tagtype.
    static JsonElement attention(String host, String path, Map<String, String> params) {
        if (!(host + path).equals("api.shop.example/getAttention")) return null;
        JsonObject u = userByHash(params.get("userhash"));
        if (u == null) return lapinReply(false, null, "请先登录");
        return lapinReply(true, filter(list(u, "attention"), "tagtype=@tagtype", params), "");
    }
}
