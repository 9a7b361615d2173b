/*
 * Stand-in for the app-update server: a local HTTP server that serves the JSON file it is given
 * (read on each request, 404 while it is missing) at any path ending in that file's name.
 */
package com.quavidex.updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;

    public UpdateServer(int port, File json) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/" + json.getName()) && json.isFile();
            byte[] body = found ? Files.readAllBytes(json.toPath()) : "not found".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * java -cp target/classes com.quavidex.updateserver.UpdateServer PORT FILE
     */
    public static void main(String[] args) throws IOException {
        File json = new File(args[1]);
        new UpdateServer(Integer.parseInt(args[0]), json);
        System.out.println("Serving " + json.getAbsolutePath() + " at http://127.0.0.1:" + args[0] + "/upgrade/" + json.getName());
    }
}
