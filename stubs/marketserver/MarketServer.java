// Stand-in for the app's market server, which can't be had: the JDK's HttpServer serving the catalogue in
// catalogue.tsv beside this file (read from stubs/marketserver/ under the working directory).
//   GET /apps?type=app|game[&list=top|new|must_have][&category=ID][&q=TEXT]  JSON array of {"name","package","category"}
//   GET /app_link/<id>   JSON object with "privacy_policy", 404 for an unknown id
//   POST /register       the body is a device token; it is kept in tokens
// Run alone: java stubs/marketserver/MarketServer.java [port]   (port 8080 by default)
package marketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarketServer {
    /**
     * Copy-on-write because register appends from the HttpServer's dispatcher thread while a test
     * may read the list from another thread.
     */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    /**
     * Each entry is one split catalogue line: type, name, package, category, then comma-separated
     * list names.
     */
    private final List<String[]> apps = new ArrayList<>();
    /**
     * Maps an app id to its privacy-policy URL, filled from lines whose first field is "link".
     */
    private final Map<String, String> links = new HashMap<>();
    private final HttpServer server;

    public MarketServer(int port) throws IOException {
        // The path is resolved against the working directory, so the server must be started from
        // the project root.
        for (String line : Files.readAllLines(Paths.get("stubs/marketserver/catalogue.tsv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            // String.split drops trailing empty fields, so "game\tChess\t" yields 2 fields and is
            // skipped like a comment line.
            if (line.startsWith("#") || fields.length < 3) {
                continue;
            }
            if (fields[0].equals("link")) {
                links.put(fields[1], fields[2]);
            } else {
                apps.add(fields);
            }
        }
        // Binds to loopback only; a port of 0 lets the system pick a free port, which getPort then
        // reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps", this::apps);
        // Contexts match by path prefix, so "/app_link/42" reaches appLink, which takes everything
        // after the slash as the id.
        server.createContext("/app_link/", this::appLink);
        server.createContext("/register", this::register);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    private void apps(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        // With no query string no pair is read, "type" stays null, no row matches, and the
        // response is "[]".
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            // Limit 2 keeps any '=' inside the value; only the value is URL-decoded, and a
            // repeated key keeps its last value.
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        StringBuilder json = new StringBuilder("[");
        for (String[] app : apps) {
            // "type" must always match, while the other filters apply only when given; "q" is a
            // case-insensitive substring of the name, so q=CHESS matches "Chess Master".
            if (!app[0].equals(query.get("type"))
                    || query.containsKey("list") && !Arrays.asList(app[4].split(",")).contains(query.get("list"))
                    || query.containsKey("category") && !app[3].equals(query.get("category"))
                    || query.containsKey("q") && !app[1].toLowerCase().contains(query.get("q").toLowerCase())) {
                continue;
            }
            // A comma is added only when something already follows the opening "[", so objects are
            // separated without a leading comma.
            json.append(json.length() > 1 ? "," : "").append("{\"name\":").append(quote(app[1]))
                    .append(",\"package\":").append(quote(app[2])).append(",\"category\":").append(quote(app[3])).append('}');
        }
        send(exchange, 200, json.append(']').toString());
    }

    private void appLink(HttpExchange exchange) throws IOException {
        // getPath is already decoded; a request for exactly "/app_link/" looks up the empty id.
        String url = links.get(exchange.getRequestURI().getPath().substring("/app_link/".length()));
        send(exchange, url == null ? 404 : 200, url == null ? "{}" : "{\"privacy_policy\":" + quote(url) + "}");
    }

    private void register(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "");
            return;
        }
        // The "\A" delimiter makes the whole body one token; an empty body stores an empty string.
        try (InputStream body = exchange.getRequestBody(); Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A")) {
            tokens.add(scanner.hasNext() ? scanner.next() : "");
        }
        send(exchange, 200, "");
    }

    private static String quote(String text) {
        // Backslashes are escaped first so the backslashes added before quotes are not doubled.
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A length of -1 tells HttpExchange there is no body, so empty responses such as the 405
        // and the register reply send none.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        // Closing the response body completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        // main returns at once, but the server's non-daemon dispatcher thread keeps the process
        // serving.
        MarketServer server = new MarketServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Market server stand-in on http://localhost:" + server.getPort());
    }
}
