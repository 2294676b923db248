// Stand-in for the app's web API, which can't be had here: serves the two calls of
// Services.UserServices from stubs/users.tsv and stubs/versions.tsv.
// Run from the project's root: java stubs/ApiServer.java [port]   (default 8080)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/Login", ApiServer::login);
        server.createContext("/api/AppDetails", ApiServer::appDetails);
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Replies with the record of the user whose name and password match, or 401. */
    static void login(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        for (Map<String, String> user : rows("users.tsv")) {
            if (user.get("UserName").equals(query.get("UserName"))
                    && user.get("Password").equals(query.get("Password"))) {
                StringBuilder json = new StringBuilder();
                for (Map.Entry<String, String> field : user.entrySet()) {
                    if (field.getKey().equals("UserName") || field.getKey().equals("Password")) {
                        continue;
                    }
                    String value = field.getValue();
                    json.append(json.length() == 0 ? "{" : ",").append(quote(field.getKey())).append(':')
                            .append(value.matches("-?\\d+") ? value : quote(value));
                }
                reply(exchange, 200, json.append('}').toString());
                return;
            }
        }
        reply(exchange, 401, "");
    }

    /** Replies with the details of the given version code, or with null when that version is not listed. */
    static void appDetails(HttpExchange exchange) throws IOException {
        String code = query(exchange).get("VersionCode");
        for (Map<String, String> version : rows("versions.tsv")) {
            if (version.get("VersionCode").equals(code)) {
                reply(exchange, 200, "{\"VersionDetails\":" + quote(version.get("VersionDetails")) + "}");
                return;
            }
        }
        reply(exchange, 200, "null");
    }

    static List<Map<String, String>> rows(String file) throws IOException {
        List<String> lines = Files.readAllLines(Path.of("stubs", file), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
