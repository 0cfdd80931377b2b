// Stands in for the app maker's servers (pack downloads and push registrations), which can't be had here.
// Start: java stubs/server/StandInServer.java <folder> <port>   (the app reaches it through R.string.server_url)
package server;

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
import java.nio.file.StandardOpenOption;

public class StandInServer {

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args[0]).toAbsolutePath().normalize();
        int port = Integer.parseInt(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    record(exchange, folder);
                } else {
                    serveFile(exchange, folder);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Serving " + folder + " on http://127.0.0.1:" + port);
    }

    // GET: the file at the request path inside the folder, or 404
    private static void serveFile(HttpExchange exchange, Path folder) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    // POST /register and /unregister: the decoded form fields as one line of registrations.txt / unregistrations.txt
    private static void record(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String fileName = path.equals("/register") ? "registrations.txt"
                : path.equals("/unregister") ? "unregistrations.txt" : null;
        if (fileName == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        for (String field : body.split("&")) {
            if (field.isEmpty()) continue;
            if (line.length() > 0) line.append(' ');
            line.append(URLDecoder.decode(field, StandardCharsets.UTF_8));
        }
        line.append('\n');
        Files.write(folder.resolve(fileName), line.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println(fileName + ": " + line.toString().trim());
        exchange.sendResponseHeaders(200, -1);
    }
}
