/*
 * A plain stand-in for the ad server (show.adserver.example), which can't be had here: it is not the real service.
 * It serves the ads of a folder that its caller names: ads.txt holds one line "adid showtime turns" per ad,
 * in the order they rotate, and <adid>.json each ad's content. It answers GetAd with the ad after the posted
 * lastPosition (adid -1 when the folder has none), serves the content at /ad/<adid>.json, and prints every call it gets.
 * Run on its own: java stubs/adserver/AdServer.java <ads-folder> [port, 80 by default]
 */
package adserver;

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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdServer {
    /** every call received, as printed */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Path folder;
    private final HttpServer server;

    public AdServer(Path folder, int port) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
        System.out.println("[adserver] serving " + folder.toAbsolutePath() + " on port " + port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = form(body);
        String call = exchange.getRequestMethod() + " " + path + (form.isEmpty() ? "" : " " + form);
        calls.add(call);
        System.out.println("[adserver] " + call);
        byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
        int status = 200;
        if (path.endsWith("/GetAd")) {
            answer = getAd(form, exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/ad/")) {
            Path content = folder.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (Files.isRegularFile(content)) {
                answer = Files.readAllBytes(content);
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** the record of the ad after lastPosition, rotating through ads.txt */
    private String getAd(Map<String, String> form, String host) throws IOException {
        List<String[]> ads = new ArrayList<>();
        Path list = folder.resolve("ads.txt");
        if (Files.isRegularFile(list)) {
            for (String line : Files.readAllLines(list)) {
                if (!line.isBlank()) {
                    ads.add(line.trim().split("\\s+"));
                }
            }
        }
        if (ads.isEmpty()) {
            return "{\"adid\":-1}";
        }
        int position = Math.max(0, (Integer.parseInt(form.getOrDefault("lastPosition", "-1")) + 1) % ads.size());
        String[] ad = ads.get(position);
        return "{\"adid\":" + ad[0] + ",\"showtime\":" + ad[1] + ",\"turns\":" + ad[2]
                + ",\"lastposition\":" + position + ",\"adtype\":1,\"uri\":\"http://" + host
                + "/ad/" + ad[0] + ".json\"}";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        new AdServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
    }
}
