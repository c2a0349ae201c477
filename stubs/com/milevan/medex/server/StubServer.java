/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server on the
 * loopback address that answers the "method" calls the app posts to app_api.do, takes the image
 * uploads of app_image_upload.do and serves the images back. Every answer is computed from the
 * request and an in-memory store (Store), seeded from the plain data files in stubs/seed.
 * It plays the SMS gateway too: a verification code is printed on its console.
 */
package com.milevan.medex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String CONTEXT = "/amedex/";

    /** One server method: its answer's information, or a Reply that is the whole data part. */
    public interface Method {
        Object call(Call call);
    }

    private final Gson gson = new Gson();
    private final Map<String, Method> methods = new HashMap<>();
    private final HttpServer http;
    private Store store;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(CONTEXT + "app_api.do", this::api);
        http.createContext(CONTEXT + "app_image_upload.do", exchange -> Images.upload(this, exchange));
        http.createContext(CONTEXT + Images.PATH, exchange -> Images.serve(this, exchange));
        http.setExecutor(Executors.newCachedThreadPool());
        reset();
    }

    public void register(String name, Method method) {
        methods.put(name, method);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's server setting (system property medex.server) takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    /** Back to the seed data and the server's own methods, as a fresh start of the server. */
    public synchronized void reset() {
        store = new Store();
        methods.clear();
        AccountMethods.register(this);
        ProfileMethods.register(this);
        PatientMethods.register(this);
        RecordMethods.register(this);
        TransferMethods.register(this);
        OrderMethods.register(this);
        WalletMethods.register(this);
        ScheduleMethods.register(this);
    }

    public synchronized Store store() {
        return store;
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        Method method = methods.get(params.get("method"));
        if (method == null) {
            answer.addProperty("status", 404);
        } else {
            answer.addProperty("status", 0);
            answer.add("data", answerOf(method, new Call(params, this)).data);
        }
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Reply answerOf(Method method, Call call) {
        try {
            Object result = method.call(call);
            return result instanceof Reply ? (Reply) result : new Reply(0).information(gson.toJsonTree(result));
        } catch (Refusal refusal) {
            Reply reply = new Reply(refusal.code);
            if (refusal.getMessage() != null) {
                reply.put("msg", refusal.getMessage());
            }
            return reply;
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server alone on 127.0.0.1, on the port of the system property medex.port (8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.getInteger("medex.port", 8080));
        server.start();
        System.out.println("Server stand-in at " + server.baseUrl());
    }
}
