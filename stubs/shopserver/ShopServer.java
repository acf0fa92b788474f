// Stand-in for the app's backend server (which can't be had here): a small HTTP server on 127.0.0.1 that answers the app's api/<name> calls from data.json plus what it is sent, and serves public/upload/<folder>/<file>.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Every answer (but for the calls a test makes fail, see answers) is HTTP 200 with {"status": 1 or 0,
 * "message": ..., "data": ...}. Catalog answers come from {@link Catalog}; users, invoices and
 * reservations live in {@link Orders}, in memory.
 */
public class ShopServer {

    /** Makes the confirmation code sent on registration; a test may replace it. */
    public Supplier<String> codes = () -> String.format("%04d", ThreadLocalRandom.current().nextInt(10000));

    /**
     * Asked before each api call: false answers HTTP 500, as a server that is down would. A test
     * may set it, and may hold a call in it to delay that answer.
     */
    public volatile Predicate<String> answers = name -> true;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path uploadDir;
    private final Catalog catalog;
    private final Orders orders;

    private ShopServer(int port, String dataFile) throws IOException {
        Path data = Path.of(dataFile).toAbsolutePath();
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        catalog = new Catalog(root);
        orders = new Orders(catalog, () -> codes.get());
        uploadDir = data.getParent().resolve("upload");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static ShopServer start(int port, String dataFile) throws IOException {
        ShopServer shopServer = new ShopServer(port, dataFile);
        shopServer.server.start();
        return shopServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/shopserver/data.json";
        ShopServer shopServer = start(port, dataFile);
        System.out.println("Shop backend stand-in at " + shopServer.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/api/")) {
                Params params = readParams(exchange);
                String name = URLDecoder.decode(path.substring("/api/".length()), StandardCharsets.UTF_8);
                if (!answers.test(name)) {
                    send(exchange, 500, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject answer;
                synchronized (this) {
                    answer = answer(name, params);
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/public/upload/")) {
                sendFile(exchange, path.substring("/public/upload/".length()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private JsonObject answer(String name, Params p) {
        JsonObject answer = new JsonObject();
        try {
            Reply reply = call(name, p);
            answer.addProperty("status", 1);
            answer.addProperty("message", reply.message());
            answer.add("data", reply.data());
        } catch (Refused e) {
            answer.addProperty("status", 0);
            answer.addProperty("message", e.getMessage());
            answer.add("data", new JsonArray());
        }
        return answer;
    }

    private Reply call(String name, Params p) {
        switch (name) {
            case "GetState": return catalog.getState();
            case "GetStateCity": return catalog.getStateCity(p);
            case "GetCityRegion": return catalog.getCityRegion(p);
            case "GetSettings": return catalog.getSettings();
            case "GetCategory": return catalog.getCategory();
            case "getNearestShop": return catalog.getNearestShop(p);
            case "GetProductCategory": return catalog.getProductCategory(p);
            case "GetShopCategoryProducts": return catalog.getShopCategoryProducts(p);
            case "GetShopInfo": return catalog.getShopInfo(p);
            case "GetProductInfo": return catalog.getProductInfo(p);
            case "RegisterUser": return orders.registerUser(p);
            case "ConfirmMobile": return orders.confirmMobile(p);
            case "LoginUser": return orders.loginUser(p);
            case "EditUserPassword": return orders.editUserPassword(p);
            case "AddInvoice": return orders.addInvoice(p);
            case "GetMyInvoices": return orders.getMyInvoices(p);
            case "GetMyInvoiceInfo": return orders.getMyInvoiceInfo(p);
            case "CancelMyInvoice": return orders.cancelMyInvoice(p);
            case "AddReserve": return orders.addReserve(p);
            case "GetMyReserves": return orders.getMyReserves(p);
            default: throw new Refused("unknown api " + name);
        }
    }

    /** Query-string params, then form-body params (a body value wins). */
    private static Params readParams(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), values);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), values);
        }
        return new Params(values);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void sendFile(HttpExchange exchange, String relative) throws IOException {
        String[] parts = relative.split("/");
        byte[] bytes = null;
        if (parts.length == 2 && !parts[0].startsWith(".") && !parts[1].startsWith(".")) {
            synchronized (this) {
                bytes = orders.files.get(parts[0] + "/" + parts[1]);
            }
            Path file = uploadDir.resolve(parts[0]).resolve(parts[1]);
            if (bytes == null && Files.isRegularFile(file)) {
                bytes = Files.readAllBytes(file);
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String name = parts[1].toLowerCase();
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            send(exchange, 200, type, bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- shared by Catalog and Orders ----

    /** A successful answer: its message and data. */
    record Reply(String message, JsonElement data) {
    }

    /** Thrown for bad or missing input; answered with status 0 and the message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** The request's params; a missing param reads as "". */
    static class Params {
        private final Map<String, String> values;

        Params(Map<String, String> values) {
            this.values = values;
        }

        String get(String name) {
            return values.getOrDefault(name, "").trim();
        }

        String required(String name) {
            String value = get(name);
            if (value.isEmpty()) {
                throw new Refused(name + " is required");
            }
            return value;
        }

        /** A required positive whole number. */
        int id(String name) {
            return positiveInt(required(name), name);
        }
    }

    static int positiveInt(String text, String name) {
        try {
            int value = Integer.parseInt(text.trim());
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Refused(name + " must be a whole number of at least 1");
    }

    /** Money as text without trailing zeros: 12.50 gives "12.5", 10.0 gives "10". */
    static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    /** A JSON object from name/value pairs; String, Number and JsonElement values, null as JSON null. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value == null) {
                o.add(key, JsonNull.INSTANCE);
            } else if (value instanceof Number number) {
                o.addProperty(key, number);
            } else if (value instanceof JsonElement element) {
                o.add(key, element);
            } else {
                o.addProperty(key, value.toString());
            }
        }
        return o;
    }
}
