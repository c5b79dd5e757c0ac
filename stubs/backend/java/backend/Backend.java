/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server (JDK com.sun.net.httpserver +
 * Gson) that serves every path the app calls, with the parameters the app sends and the JSON keys it reads,
 * computing each answer from its data file (stubs/backend/data.json) and the request, and keeping users,
 * orders, withdrawal logs and feedback in memory. It routes on the path alone: the app's code writes several
 * placeholder hosts, and the setting in NetworkManager.resolveUrl (system property sheng.backend) sends all of
 * them here. It also serves the placeholder images that the data names, at /img/<name>.png.
 *
 * Start in-process: Backend.start(0) (a free port), then baseUrl() / stop(); or alone:
 * java -cp <gson jar>:<classes> backend.Backend [port] (default 8765). The data file is
 * stubs/backend/data.json relative to the working directory, or the system property backend.data.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class Backend {
    public static final int DEFAULT_PORT = 8765;

    /** A request: its query and form parameters merged, and its Authorization header. */
    static final class Req {
        final Map<String, String> params;
        final String authorization;

        Req(Map<String, String> params, String authorization) {
            this.params = params;
            this.authorization = authorization;
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        String p(String name) {
            return params.getOrDefault(name, "");
        }

        int i(String name) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** An answer: an HTTP status and a JSON body. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Store store;
    private final Map<String, Function<Req, Reply>> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private Backend(Store store, int port) throws IOException {
        this.store = store;
        Api api = new Api(store);
        routes.put("/apiv3/index", api::index);
        routes.put("/category/data", api::categories);
        routes.put("/goodslist/category", api::categoryGoods);
        routes.put("/apiv3/seller", api::sellerGoods);
        routes.put("/guess/data", api::guess);
        routes.put("/jingdong/realtime", api::jingdongRealtime);
        routes.put("/searchapi/search", api::searchTaobao);
        routes.put("/searchjd/search", r -> api.searchPaged(r, "jingdong"));
        routes.put("/searchpdd/search", r -> api.searchPaged(r, "pinduoduo"));
        routes.put("/searchvip/search", r -> api.searchPaged(r, "vip"));
        routes.put("/searchdouyin/search", api::searchDouyin);
        routes.put("/goodsdetail/data", api::goodsDetail);
        routes.put("/similergoods/data", api::similarGoods);
        routes.put("/goodsclick/data", api::goodsClick);
        routes.put("/goodsconvert/data", api::goodsConvert);
        routes.put("/shopconvert/data", api::shopConvert);
        routes.put("/jdgoodsconvert/data", api::jdConvert);
        routes.put("/pinduoduo/authority_query", api::pddAuthorityQuery);
        routes.put("/pinduoduo/authority", api::pddAuthority);
        routes.put("/pinduoduo/generate_url", api::pddGenerateUrl);
        routes.put("/vip/generate_url", api::vipGenerateUrl);
        routes.put("/douyin/generate_url", api::douyinGenerateUrl);
        routes.put("/login/baichuan", api::loginTaobao);
        routes.put("/login/weixin", api::loginWeixin);
        routes.put("/user/data", api::userData);
        routes.put("/user/delete", api::userDelete);
        routes.put("/user/feedback", api::feedback);
        routes.put("/order", api::orders);
        routes.put("/user/tixian_list", api::tixianList);
        routes.put("/api/login/token", api::token);
        routes.put("/api/tixian/request", api::tixianRequest);
        routes.put("/api/user/alipay", api::alipay);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) with the data file named by backend.data. */
    public static Backend start(int port) throws IOException {
        String data = System.getProperty("backend.data", "stubs/backend/data.json");
        return new Backend(new Store(Paths.get(data)), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in at " + backend.baseUrl() + " (run the app with -Dsheng.backend=" + backend.baseUrl() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                serveImage(ex, path.substring("/img/".length()));
                return;
            }
            Function<Req, Reply> route = routes.get(path);
            Reply reply;
            if (route == null) {
                reply = Api.apiError(404, "没有这个接口：" + path);
            } else {
                Req req = read(ex);
                synchronized (store) {
                    try {
                        reply = route.apply(req);
                    } catch (Store.Refused e) {
                        reply = Api.fail(e.getMessage());
                    }
                }
            }
            send(ex, reply.status, "application/json; charset=utf-8", GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(Api.apiError(500, e.toString()).body).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query parameters, then form-encoded body parameters (POST and PUT), in one map. */
    private static Req read(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), params);
        return new Req(params, ex.getRequestHeaders().getFirst("Authorization"));
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path file = store.imgDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_-]+\\.png") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
