// Stand-in for the app's own servers (app, biz, site/shop, push, topic, auth, the open-API routers,
// the scan routers, the IP-to-city lookup and the connectivity check). A plain JDK HTTP server on
// this machine that keeps its state in memory, seeded from seed.json next to this file.
// The app reaches it when the setting daboo.server (or DABOO_SERVER) holds its url(): every fixed
// address "http://host:port/path" then becomes "<url>/host:port/path".
package hotspot.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class HotspotServer {

    /** Host part of the code's addresses -> the service answering it. */
    static final Map<String, String> SERVICES = new HashMap<>();

    static {
        String[][] hosts = {
                {"app", "app.hotspot.example", "203.0.113.10:10081"},
                {"biz", "biz.hotspot.example", "203.0.113.10:10083"},
                {"site", "site.hotspot.example", "203.0.113.10:10087"},
                {"push", "push.hotspot.example", "203.0.113.10:10085"},
                {"topic", "topic.hotspot.example", "203.0.113.10:10066"},
                {"auth", "auth.hotspot.example", "203.0.113.10"},
                {"router", "openapi.hotspot.example", "203.0.113.20", "scan.hotspot.example", "scan.service.example"},
                {"ip", "ip.taobao.com"},
                {"check", "connectivitycheck.gstatic.com"},
                {"files", "files"}};
        for (String[] h : hosts) {
            for (int i = 1; i < h.length; i++) {
                SERVICES.put(h[i], h[0]);
            }
        }
    }

    private static HotspotServer shared;

    private final HttpServer http;
    final Store store;
    private final OpenApi openApi;
    private final Rest rest;

    private HotspotServer(int port, File seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(seed, "http://127.0.0.1:" + http.getAddress().getPort());
        openApi = new OpenApi(store);
        rest = new Rest(store);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hotspot-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on the loopback port given (0: a free one), seeded from the file. */
    public static HotspotServer start(int port, File seed) throws IOException {
        return new HotspotServer(port, seed);
    }

    /**
     * The one server of this process for tests: started the first time on the loopback port the
     * setting daboo.server names (a free one when unset), and the setting is pointed at it. Null
     * when another class loader of this process already serves that port.
     */
    public static synchronized HotspotServer startShared() throws IOException {
        if (shared == null) {
            String set = System.getProperty("daboo.server", "");
            int port = set.startsWith("http://127.0.0.1:") ? Integer.parseInt(set.substring(17)) : 0;
            try {
                shared = start(port, defaultSeed());
            } catch (BindException e) {
                // Another class loader of this process (a second Robolectric sandbox) runs it.
                return null;
            }
            System.setProperty("daboo.server", shared.url());
        }
        return shared;
    }

    static File defaultSeed() {
        String path = System.getProperty("daboo.server.seed", "stubs/hotspot/server/seed.json");
        return new File(path);
    }

    public String url() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The in-memory state, for tests that look at what the app sent. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HotspotServer server = start(port, args.length > 1 ? new File(args[1]) : defaultSeed());
        System.out.println("Stand-in server at " + server.url() + " (set daboo.server or DABOO_SERVER to it)");
    }

    private void handle(HttpExchange ex) throws IOException {
        Request req;
        Reply reply;
        try {
            req = Request.read(ex);
            String service = SERVICES.get(req.host);
            if (service == null) {
                reply = Reply.status(404, "unknown host " + req.host);
            } else if (service.equals("router")) {
                reply = Reply.json(openApi.call(req));
            } else if (service.equals("check")) {
                // Every path gets 204 with no body here, not only generate_204 as on
                // connectivitycheck.gstatic.com.
                reply = Reply.status(204, "");
            } else if (service.equals("files")) {
                byte[] data = store.file(req.path);
                reply = data == null ? Reply.status(404, "no file") : new Reply(200, "image/png", data);
            } else if (service.equals("ip")) {
                // Every caller gets the first seeded city, whereas ip.taobao.com looks the city up
                // from the caller's IP address.
                JSONObject city = new JSONObject();
                city.put("city", store.cities.get(0));
                reply = Reply.json(Store.obj("code", 0, "data", city));
            } else if (service.equals("app") || service.equals("biz")) {
                JSONObject body = rest.call(service, req);
                reply = body == null ? Reply.status(404, "no such call " + req.path) : Reply.json(body);
            } else {
                reply = new Reply(200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + service + "</h1><p>" + req.path + "</p></body></html>")
                                .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.code == 204 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (reply.code != 204) {
                out.write(reply.body);
            }
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(JSONObject o) {
            // an object listed twice is written out twice, not as a "$ref"
            return new Reply(200, "application/json; charset=utf-8",
                    JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int code, String text) {
            return new Reply(code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One call: host and path split, query and form fields, uploaded files, JSON body, token. */
    static final class Request {
        String host;
        String path;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JSONObject json;
        String authorization;

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            String raw = ex.getRequestURI().getRawPath();
            while (raw.contains("//")) {
                raw = raw.replace("//", "/");
            }
            String[] parts = raw.substring(1).split("/", 2);
            r.host = parts[0];
            r.path = parts.length > 1 ? parts[1] : "";
            parseForm(ex.getRequestURI().getRawQuery(), r.fields);
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), r.fields, r.files);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    r.json = JSON.parseObject(text);
                } else {
                    parseForm(text, r.fields);
                }
            }
            if (r.json == null) {
                r.json = new JSONObject();
            }
            return r;
        }

        String get(String name) {
            String v = fields.get(name);
            return v != null ? v : json.getString(name);
        }

        String getOrDefault(String name) {
            return get(name) == null ? "0" : get(name);
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Reads a multipart/form-data body: text parts into fields, file parts into files. */
    static final class Multipart {
        static void parse(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attr(headers, "name");
                if (name == null) {
                    continue;
                }
                byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
                if (attr(headers, "filename") != null) {
                    files.put(name, data);
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = headers.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }
    }

    static byte[] readFile(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }
}
