// Stand-in for the app's own server and the YouTube Data API v3 (servers these machines cannot
// reach): a small HTTP server on 127.0.0.1, run in-process by the start command and the tests.
// /app/... answers from the data files beside it; /youtube/v3/search and /youtube/v3/videos work
// on the video catalogue file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final JsonArray catalogue = GSON.fromJson(data("catalogue.json"), JsonArray.class);
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    /** The app server's base address; YouTube's is {@link #youtubeUrl()}. */
    public String appUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    public String youtubeUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
    }

    /** From now on answers this path (such as "/app/config") with the given status and body. */
    public void answer(String path, int status, String body) {
        answers.put(path, new String[]{String.valueOf(status), body});
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] answer = answers.get(path);
        if (answer != null) {
            send(exchange, Integer.parseInt(answer[0]), answer[1]);
        } else if (path.startsWith("/app/")) {
            appServer(exchange, path.substring("/app/".length()));
        } else if (!query.containsKey("key") || query.get("key").isEmpty()) {
            send(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"The request is missing a valid API key.\"}}");
        } else if (path.equals("/youtube/v3/videos")) {
            // part is neither required nor read here; the real API needs it and returns only the
            // named parts.
            send(exchange, 200, items(videos(query.getOrDefault("id", ""))));
        } else if (path.equals("/youtube/v3/search")) {
            send(exchange, 200, items(search(query)));
        } else {
            send(exchange, 404, "{}");
        }
    }

    private void appServer(HttpExchange exchange, String name) throws IOException {
        switch (name) {
            case "promote":
            case "config":
            case "channels":
                send(exchange, 200, data(name + ".json"));
                break;
            case "fallback":
                String ids = GSON.fromJson(data("fallback.json"), JsonObject.class).get("ids").getAsString();
                send(exchange, 200, items(videos(ids)));
                break;
            default:
                send(exchange, 404, "{}");
        }
    }

    /** The catalogue's videos for the comma-separated ids, in their order; unknown ids are skipped. */
    private List<JsonObject> videos(String ids) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject video = find(id.trim());
            if (video != null) {
                found.add(video);
            }
        }
        return found;
    }

    /**
     * A channel's videos (newest first for order=date), or the videos related to one (all others),
     * as search results, capped at maxResults (5 when not given).
     */
    private List<JsonObject> search(Map<String, String> query) {
        String channelId = query.get("channelId");
        String related = query.get("relatedToVideoId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : catalogue) {
            JsonObject video = element.getAsJsonObject();
            String id = video.get("id").getAsString();
            String channel = video.getAsJsonObject("snippet").get("channelId").getAsString();
            // q, type and other filters are ignored here, where the real search applies them.
            if (channelId != null ? channel.equals(channelId) : related == null || !id.equals(related)) {
                found.add(video);
            }
        }
        if ("date".equals(query.get("order"))) {
            // Other orders keep the catalogue's order, while the real API defaults to relevance.
            found.sort((a, b) -> published(b).compareTo(published(a)));
        }
        // Any count is taken here; the real API rejects maxResults outside 0 to 50.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject video : found.subList(0, Math.min(max, found.size()))) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", video.get("id").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("kind", "youtube#searchResult");
            result.add("id", id);
            result.add("snippet", video.get("snippet"));
            results.add(result);
        }
        return results;
    }

    private JsonObject find(String id) {
        for (JsonElement element : catalogue) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String published(JsonObject video) {
        return video.getAsJsonObject("snippet").get("publishedAt").getAsString();
    }

    /**
     * Only items is sent, without the kind, etag and pageInfo fields of the real list responses.
     */
    private static String items(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        JsonObject body = new JsonObject();
        body.add("items", array);
        return body.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String data(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
