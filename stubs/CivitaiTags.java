// Stand-in for the Civitai tag API (GET /api/v1/tags?limit=N&page=P), which this machine cannot
// reach. It serves the tag names of a file, one a line, N a page, with metadata.nextPage pointing
// at the next page and left out on the last one.
// Run: java stubs/CivitaiTags.java <port> <tag file>
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CivitaiTags {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        List<String> tags = Files.readAllLines(Path.of(args[1])).stream().filter(t -> !t.isBlank()).toList();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/tags", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            // Only limit and page are read here, while the public Civitai tags endpoint also
            // accepts a query parameter that filters tags by name; that parameter is ignored in
            // this stub, so every request pages through the whole file.
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int from = Math.min((page - 1) * limit, tags.size()), to = Math.min(from + limit, tags.size());
            StringBuilder json = new StringBuilder("{\"items\":[");
            for (int i = from; i < to; i++) {
                json.append(i > from ? "," : "").append("{\"name\":\"").append(escape(tags.get(i))).append("\"}");
            }
            json.append("],\"metadata\":{");
            if (to < tags.size()) {
                json.append("\"nextPage\":\"http://127.0.0.1:").append(port)
                        .append("/api/v1/tags?limit=").append(limit).append("&page=").append(page + 1).append('"');
            }
            byte[] body = json.append("}}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Civitai tag stand-in on http://127.0.0.1:" + port + " with " + tags.size() + " tags");
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
