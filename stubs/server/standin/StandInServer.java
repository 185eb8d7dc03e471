package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in server for this machine: one JDK HttpServer on 127.0.0.1 (port 18080, or the system
 * property standin.port), started in-process by AppRun and by tests. It prints each request it takes.
 * <ul>
 * <li>the files of stubs/www/ (the H5 config, the update file and package, a JSON for H5's GET);</li>
 * <li>the error-log uploads (errLogUrl, and __SER_URL__ + api/clientlog.php), kept in {@link #errLogs};</li>
 * <li>the hosts of com.q1.sdk.http.Router, reached through the JVM's proxy setting (the request comes
 * with its absolute URI and Host header): the app-log endpoints AppLog/AddAppStartLog and
 * AppLog/AddAppLoginLog (kept in {@link #appLogs}), MOrderAdd, and the pay host's page, which
 * answers unpaid (billing is not rebuilt here), and the account API under api/sdk/v2/ ({@link #accountApi}).</li>
 * </ul>
 */
public class StandInServer implements HttpHandler {
    public static final int PORT = Integer.getInteger("standin.port", 18080);
    private static final File WWW = new File("stubs/www");
    private static StandInServer sInstance;

    /** What the app-log endpoints took: the path's last part under "endpoint", then the form fields. */
    public final List<Map<String, String>> appLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The error reports uploaded. */
    public final List<String> errLogs = Collections.synchronizedList(new ArrayList<String>());
    /** The account API stand-in (sign-in service). */
    public final AccountApi accountApi = new AccountApi();

    private HttpServer mServer;

    public static synchronized StandInServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new StandInServer();
        }
        if (sInstance.mServer == null) {
            sInstance.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            sInstance.mServer.createContext("/", sInstance);
            sInstance.mServer.setExecutor(Executors.newCachedThreadPool());
            sInstance.mServer.start();
        }
        return sInstance;
    }

    /** Stops taking requests (a test of what the app does when the server can't be reached). */
    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            StandIn.call("server", exchange.getRequestMethod(), host + path);
            if (path.startsWith(AccountApi.PREFIX)) {
                accountApi.handle(exchange, path, body);
            } else if (path.startsWith("/api/AppLog/")) {
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("endpoint", path.substring("/api/".length()));
                fields.putAll(form(body));
                appLogs.add(fields);
                StandIn.call("server", "took", fields);
                send(exchange, 200, "application/json", "{\"code\":0,\"message\":\"ok\"}");
            } else if (path.equals("/errlog") || path.endsWith("/api/clientlog.php")) {
                String log = form(body).get("log");
                errLogs.add(log);
                StandIn.call("server", "error log", log == null ? "" : log.split("\n")[0]);
                send(exchange, 200, "text/plain", "ok");
            } else if (path.endsWith("/MOrderAdd")) {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "application/json", "{\"code\":0,\"orderNo\":\"" + query.get("OrderNO") + "\"}");
            } else if (host != null && host.startsWith("m.pay.")) {
                send(exchange, 200, "text/html; charset=utf-8", "<html><body>unpaid: no billing here</body></html>");
            } else {
                File file = new File(WWW, path);
                if (file.isFile()) {
                    send(exchange, 200, path.endsWith(".json") ? "application/json" : "application/octet-stream",
                            Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /** The fields of a form body or query string, decoded, in order. */
    static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
