/*
 * Stand-in for the themes content server, written for this app (see the class comment below).
 */
package themes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the themes content server (hosts themes.example and theme.example), which can't be
 * had here. It is an HTTP proxy on a loopback port: start() points the http(s).proxyHost/proxyPort
 * properties at it, so the app's URLs stay and nothing leaves this machine. It answers the app's
 * POST .../action.ashx/themeaction/4079 (videos: TagIds filter, SortType 1 most viewed / 2 newest
 * first, PageIndex from 1, PageSize), 4011 (categories) and 4031 (tags, both filtered by the
 * request's CataType and ResType) from catalog.json, and serves the files of media/ at
 * /media/NAME and the user agreement page (ldxrule.html) at http://www.agreement.example/ldxrule.html.
 * Other hosts and paths are refused.
 *
 * Wire format: the request body is the parameters as a JSON object of strings, gzipped, signed by
 * the "Sign" header (MD5 hex of the other header values, the JSON and the sign key). The answer
 * carries a "ResultCode" header (0 ok, 1 bad signature) and the data block as a JSON body.
 * DownloadUrl goes out as URL-encoded Base64 of the hex of its DES/CBC encryption.
 *
 * Alone: java -cp target/classes:ANDROID_ALL_JAR themes.ThemesServer [port]
 */
public class ThemesServer {

    private static final List<String> HOSTS = Arrays.asList("themes.example", "theme.example");
    private static final String AGREEMENT = "www.agreement.example/ldxrule.html";
    private static final String SIGN_KEY = "YOUR_HEADER_SIGN_KEY";
    private static final String DES_KEY = "YOUR_KEY";
    private static final String DES_IV = "YOUR_IV8";
    private static final String[] SIGNED_HEADERS = {"PID", "MT", "DivideVersion", "SupPhone", "SupFirm", "IMEI",
            "SessionId", "CUID", "ProtocolVersion", "ChannelID", "Language"};

    private static HttpServer server;
    private static File dir;
    private static JSONObject catalog;
    private static final Map<String, JSONObject> fileInfo = new HashMap<>();

    /**
     * Starts on a free loopback port (0) or the given one, unless running, and points the proxy
     * settings at it. The folder is the system property "themes.dir", else stubs/themes. Returns
     * the port.
     */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            dir = new File(System.getProperty("themes.dir", "stubs/themes"));
            try {
                catalog = new JSONObject(new String(read(new File(dir, "catalog.json")), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IOException("can't read the catalog in " + dir.getAbsolutePath(), e);
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", ThemesServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "themes-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        String p = String.valueOf(server.getAddress().getPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", p);
        }
        return server.getAddress().getPort();
    }

    public static int start() throws IOException {
        return start(0);
    }

    /**
     * Stops serving. The proxy settings still point at the closed port, so requests fail here
     * instead of going out.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("themes server: proxy at 127.0.0.1:" + port + " (serves themes.example, theme.example)");
        Object forever = new Object();
        synchronized (forever) {
            try {
                forever.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (AGREEMENT.equals(uri.getHost() + path)) {
                send(ex, 200, "text/html; charset=utf-8", read(new File(dir, "ldxrule.html")));
            } else if (uri.getHost() == null || !HOSTS.contains(uri.getHost().toLowerCase())) {
                send(ex, 403, "text/plain", "refused: only http://themes.example, http://theme.example and the agreement page".getBytes());
            } else if (path.startsWith("/media/")) {
                File file = media(path.substring("/media/".length()));
                if (file == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes());
                } else {
                    send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", read(file));
                }
            } else if (path.startsWith("/action.ashx/themeaction/") && "POST".equals(ex.getRequestMethod())) {
                action(ex, path.substring(path.lastIndexOf('/') + 1));
            } else {
                send(ex, 404, "text/plain", ("not served: " + path).getBytes());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private static void action(HttpExchange ex, String action) throws Exception {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(readAll(in), StandardCharsets.UTF_8);
        StringBuilder signed = new StringBuilder();
        for (String name : SIGNED_HEADERS) {
            signed.append(ex.getRequestHeaders().getFirst(name));
        }
        signed.append(body).append(SIGN_KEY);
        if (!hex(MessageDigest.getInstance("MD5").digest(signed.toString().getBytes())).equals(ex.getRequestHeaders().getFirst("Sign"))) {
            ex.getResponseHeaders().set("ResultCode", "1");
            send(ex, 200, "text/plain", "bad signature".getBytes());
            return;
        }
        JSONObject params = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONObject out = new JSONObject();
        if ("4079".equals(action)) {
            List<JSONObject> videos = videos(params.optString("TagIds"), params.optInt("SortType"));
            int size = Math.max(1, params.optInt("PageSize", 20));
            int from = Math.max(0, params.optInt("PageIndex", 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(videos.size(), from + size); i++) {
                page.put(video(videos.get(i)));
            }
            out.put("ResList", page).put("AtLastPage", from + size >= videos.size() ? 1 : 0);
        } else if ("4011".equals(action)) {
            out.put("ParentCatList", matching(catalog.getJSONArray("ParentCatList"), params));
        } else if ("4031".equals(action)) {
            out.put("TagList", matching(catalog.getJSONArray("TagList"), params));
        } else {
            send(ex, 404, "text/plain", ("no action " + action).getBytes());
            return;
        }
        ex.getResponseHeaders().set("ResultCode", "0");
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Catalog videos that carry any of the tags (all when none are asked for), most viewed first
     * for sort type 1, newest first for 2, else in catalog order.
     */
    private static List<JSONObject> videos(String tagIds, int sortType) throws Exception {
        List<String> wanted = tagIds.isEmpty() ? null : Arrays.asList(tagIds.split(","));
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = catalog.getJSONArray("ResList");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (wanted == null || !Collections.disjoint(wanted, Arrays.asList(v.optString("TagIds").split(",")))) {
                list.add(v);
            }
        }
        if (sortType == 1) {
            list.sort((a, b) -> Long.compare(b.optLong("PageView"), a.optLong("PageView")));
        } else if (sortType == 2) {
            list.sort((a, b) -> b.optString("PublishTime").compareTo(a.optString("PublishTime")));
        }
        return list;
    }

    /**
     * Entries whose CataType and ResType equal the request's, for each of the two it sends.
     */
    private static JSONArray matching(JSONArray all, JSONObject params) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            boolean match = true;
            for (String key : new String[]{"CataType", "ResType"}) {
                match &= !params.has(key) || params.optString(key).equals(entry.optString(key));
            }
            if (match) {
                list.put(entry);
            }
        }
        return list;
    }

    /**
     * The catalog entry as sent: DownloadUrl encrypted, Md5 and ResSize of the file it names.
     */
    private static JSONObject video(JSONObject entry) throws Exception {
        JSONObject v = new JSONObject(entry.toString());
        String url = v.optString("DownloadUrl");
        JSONObject info = fileInfo(url);
        if (info != null) {
            v.put("Md5", info.getString("Md5")).put("ResSize", info.getLong("ResSize"));
        }
        v.put("DownloadUrl", encryptUrl(url));
        return v;
    }

    private static String encryptUrl(String url) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes())),
                new IvParameterSpec(DES_IV.getBytes()));
        String hex = hex(cipher.doFinal(url.getBytes(StandardCharsets.UTF_8)));
        return URLEncoder.encode(Base64.getEncoder().encodeToString(hex.getBytes(StandardCharsets.UTF_8)), "UTF-8");
    }

    private static synchronized JSONObject fileInfo(String url) throws Exception {
        if (!fileInfo.containsKey(url)) {
            File file = url.contains("/media/") ? media(url.substring(url.lastIndexOf("/media/") + 7)) : null;
            JSONObject info = null;
            if (file != null) {
                byte[] data = read(file);
                info = new JSONObject().put("Md5", hex(MessageDigest.getInstance("MD5").digest(data))).put("ResSize", data.length);
            }
            fileInfo.put(url, info);
        }
        return fileInfo.get(url);
    }

    private static File media(String name) {
        File file = new File(new File(dir, "media"), name);
        return file.getName().equals(name) && file.isFile() ? file : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
