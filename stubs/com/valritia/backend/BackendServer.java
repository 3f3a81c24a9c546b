// Stand-in for the app's backend server (the real one can't be had): plain JDK HTTP server,
// state in memory. Not part of the app.
package com.valritia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's API on loopback. Every API answer is JSON:
 * {"status":"SUCC","data":{...}} or {"status":"FAIL","error":"<ErrorCode name>"}.
 * Each area is one class that registers its paths here (UserService, PeopleService, WebService,
 * CircleService, GrowthService, ContactService, MessageService);
 * they share one Store.
 */
public class BackendServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        new UserService(store).register(this);
        new PeopleService(store).register(this);
        new WebService(store).register(this);
        new CircleService(store).register(this);
        new GrowthService(store).register(this);
        new ContactService(store).register(this);
        new MessageService(store).register(this);
    }

    /** Starts a server on the port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The latest verification code made for a phone number or email (null if none). */
    public String lastCode(String account) {
        synchronized (store) {
            return store.lastCode(account);
        }
    }

    /** Sets the newest app version offered by /users/inewVersion and /people/imyDetail. */
    public void setVersion(String version, String news) {
        synchronized (store) {
            store.androidVersion = version;
            store.androidNews = news;
        }
    }

    /** Registers an API path (exact match); the endpoint's map becomes "data". */
    public void api(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            try {
                if (!exchange.getRequestURI().getPath().equals(path)) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                Request req = new Request(exchange, store);
                synchronized (store) {
                    try {
                        Map<String, Object> data = endpoint.handle(req);
                        answer.put("status", "SUCC");
                        answer.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
                    } catch (ApiException e) {
                        answer.put("status", "FAIL");
                        answer.put("error", e.code());
                    }
                }
                System.out.println("[backend] " + exchange.getRequestMethod() + " " + path + " -> " + answer.get("status")
                        + (answer.containsKey("error") ? " " + answer.get("error") : ""));
                send(exchange, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** Registers a non-API handler for a path prefix (pages, files). */
    public void page(String prefix, HttpHandler handler) {
        server.createContext(prefix, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java com.valritia.backend.BackendServer [port]  (default 8080) */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("[backend] listening on " + s.url());
    }
}
