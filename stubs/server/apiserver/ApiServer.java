/*
 * Stands in for the platform's API server, which can't be had. An HTTP server on 127.0.0.1 started
 * in-process by the tests and by the start (AppStart): it takes the app's POSTs to
 * <base>/<path>?Action=<tag> with a JSON body and answers {"Code":0,"Data":…,"Error":null}, or a
 * non-zero Code with an Error text, from the state of a Store loaded from stubs/server/data.json.
 * GET <base>/files/<name> serves the update file named in data.json, and GET <base>/files/img/<name>
 * the placeholder picture of that name in stubs/server/img.
 */
package apiserver;

import com.example.medicineclient.constans.NetUrl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** Read from the file system; Maven runs the tests with the project root as working directory. */
    public static final String DATA_FILE = "stubs/server/data.json";
    /** The placeholder pictures that data.json names as {base}/files/img/<name>.png. */
    public static final String IMAGE_DIR = "stubs/server/img";

    /** One handler per .ashx. It answers the reply for an action, or null for an action it does not know. */
    public interface Handler {
        JsonObject handle(String action, JsonObject body);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer httpServer;
    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final List<String> requests = new ArrayList<String>();

    private ApiServer() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store = Store.load(DATA_FILE, base());
        handlers.put("/Direct/Business/Query.ashx", new QueryHandler(store));
        handlers.put("/Direct/Business/Cart.ashx", new CartHandler(store));
        handlers.put("/Direct/Business/Coupon.ashx", new CouponHandler(store));
        handlers.put("/Direct/Business/Collection.ashx", new CollectionHandler(store));
        handlers.put("/Direct/Business/Message.ashx", new MessageHandler(store));
        handlers.put("/Direct/Business/CheckUpdate.ashx", new CheckUpdateHandler(store));
        handlers.put("/Direct/Business/MyInfo.ashx", new MyInfoHandler(store));
        httpServer.createContext("/Api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        httpServer.start();
    }

    /** Starts a server with a fresh state loaded from data.json. */
    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts a server and points the app's NetUrl.BASE_URL at it. */
    public static ApiServer startForApp() {
        ApiServer server = start();
        NetUrl.BASE_URL = server.base();
        return server;
    }

    /** "http://127.0.0.1:<port>/Api", the value NetUrl.BASE_URL takes. */
    public String base() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/Api";
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** Every request seen, in order, as "<file>.ashx?<Action>" (e.g. "Cart.ashx?AddToCart"), or "files/<name>". */
    public List<String> requests() {
        synchronized (store) {
            return new ArrayList<String>(requests);
        }
    }

    /** The cart: DrugId → quantity, in the order the lines were added. */
    public Map<String, Integer> cartLines() {
        synchronized (store) {
            Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
            for (Store.CartLine line : store.cart.values()) {
                lines.put(line.drugId, line.sl);
            }
            return lines;
        }
    }

    /** The equipment ids recorded by RecordEquipmentId. */
    public List<String> equipmentIds() {
        synchronized (store) {
            return new ArrayList<String>(store.equipmentIds);
        }
    }

    /** The collected drugs: DrugId → CollId. */
    public Map<String, Integer> collections() {
        synchronized (store) {
            return new LinkedHashMap<String, Integer>(store.collections);
        }
    }

    static JsonObject reply(int code, JsonElement data, String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", code);
        reply.add("Data", data);
        reply.addProperty("Error", error);
        return reply;
    }

    static JsonObject ok(JsonElement data) {
        return reply(0, data, null);
    }

    static JsonObject fail(String error) {
        return reply(1, null, error);
    }

    /** A ReturnBean reply: Code 0 with Data {Result, Message}. */
    static JsonObject result(int result, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("Result", result);
        data.addProperty("Message", message);
        return ok(data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/Api".length());
            if (path.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            String action = queryParameter(exchange.getRequestURI().getRawQuery(), "Action");
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject reply;
            synchronized (store) {
                requests.add(path.substring(path.lastIndexOf('/') + 1) + "?" + action);
                Handler handler = handlers.get(path);
                JsonObject params = parse(body);
                if (params == null) {
                    reply = fail("请求格式错误");
                } else {
                    reply = handler == null ? null : handler.handle(action, params);
                    if (reply == null) {
                        reply = fail("未知的请求: " + path + "?Action=" + action);
                    }
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        String content;
        synchronized (store) {
            requests.add("files/" + name);
            content = store.files.get(name);
        }
        Path image = Paths.get(IMAGE_DIR, name.substring(name.indexOf('/') + 1));
        if (name.matches("img/[\\w-]+\\.png") && Files.isRegularFile(image)) {
            send(exchange, 200, "image/png", Files.readAllBytes(image));
        } else if (content == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("没有文件: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The body as a JSON object: an empty one for an empty body, null when it is not a JSON object. */
    private static JsonObject parse(String body) {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = new JsonParser().parse(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String queryParameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
