// Stand-in for the app's config backend (not served): POST /api/queryConfigByKey answers the JSON stored for the form field key.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServer {
    public static final String UNKNOWN = "{\"code\":0,\"msg\":\"no config\",\"closeAd\":-1,\"vacation\":0}";

    private final int port;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private HttpServer server;

    public ConfigServer(int port, Path dataJson) throws IOException {
        this.port = port;
        if (dataJson != null && Files.exists(dataJson)) {
            String text = new String(Files.readAllBytes(dataJson), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                answers.put(e.getKey(), e.getValue().toString());
            }
        }
    }

    public void put(String key, String json) {
        answers.put(key, json);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/queryConfigByKey", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            out = new byte[0];
        } else {
            String key = null;
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "key".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                    key = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            out = answers.getOrDefault(key == null ? "" : key, UNKNOWN).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8866);
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data/config.json");
        ConfigServer s = new ConfigServer(port, data);
        s.start();
        System.out.println("ConfigServer on http://127.0.0.1:" + s.getPort() + "/ data " + data.toAbsolutePath());
    }
}
