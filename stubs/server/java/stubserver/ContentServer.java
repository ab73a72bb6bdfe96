// Stand-in for the content service (api.content-site.example) and its image host (www.content-site.example),
// which can't be had here. Serves, on this machine's loopback address, port 80 (stubs/hosts points both host
// names there): /search and /site/get computed from stubs/server/items.json, and the files under stubs/server/www.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentServer {

    private static final File DIR = new File("stubs/server");

    /** The path and query of each request, in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;
    private static JsonArray items;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try (Reader reader = new FileReader(new File(DIR, "items.json"), StandardCharsets.UTF_8)) {
            items = JsonParser.parseReader(reader).getAsJsonArray();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        REQUESTS.add(exchange.getRequestURI().toString());
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String contentType = "application/json; charset=utf-8";
        if (path.equals("/search")) {
            body = search(params).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/site/get")) {
            JsonObject item = find(params.get("ci_id"));
            body = item == null ? null : item.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(DIR, "www" + path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                contentType = "image/png";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The page of the items of the type that match every word of the query; "*:*" matches all. */
    private static JsonObject search(Map<String, String> params) {
        String query = params.getOrDefault("query", "*:*").toLowerCase(Locale.ROOT);
        String type = params.getOrDefault("type", "all");
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        List<JsonElement> matches = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String text = (item.get("ci_title").getAsString() + " " + item.get("ci_text_raw").getAsString())
                    .toLowerCase(Locale.ROOT);
            boolean matching = type.equals("all") || type.equals(item.get("ci_type").getAsString());
            if (!query.equals("*:*")) {
                for (String word : query.trim().split("\\s+")) {
                    matching &= text.contains(word);
                }
            }
            if (matching) {
                matches.add(item);
            }
        }
        JsonArray documents = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(matches.size(), page * limit); i++) {
            documents.add(matches.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("nbResults", matches.size());
        result.add("documents", documents);
        return result;
    }

    private static JsonObject find(String id) {
        for (JsonElement element : items) {
            if (element.getAsJsonObject().get("ci_id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
