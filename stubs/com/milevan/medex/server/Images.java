/*
 * Part of the server stand-in (see StubServer): the image endpoint. An upload is a multipart
 * POST with the file in the part "upd_image"; the image is kept and answered as
 * {"image_links":{"large":URL,"middle":URL}}, URLs that this server then serves.
 */
package com.milevan.medex.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Images {
    static final String PATH = "images/";

    static void upload(StubServer server, HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] image = type == null || !type.contains("boundary=") ? null
                : part(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), "upd_image");
        if (image == null) {
            StubServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        String name;
        synchronized (server) {
            Store store = server.store();
            name = store.newId("img") + ".jpg";
            store.images.put(name, image);
        }
        JsonObject links = new JsonObject();
        links.addProperty("large", server.baseUrl() + PATH + name);
        links.addProperty("middle", server.baseUrl() + PATH + name + "?size=middle");
        JsonObject answer = new JsonObject();
        answer.add("image_links", links);
        StubServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void serve(StubServer server, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring((StubServer.CONTEXT + PATH).length());
        byte[] image;
        synchronized (server) {
            image = server.store().images.get(name);
        }
        if (image == null) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            StubServer.send(exchange, 200, "image/jpeg", image);
        }
    }

    /** The content of the named part of a multipart body, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersAt = start + delimiter.length;
            int contentAt = indexOf(body, headerEnd, headersAt);
            int next = indexOf(body, delimiter, headersAt);
            if (contentAt < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersAt, contentAt - headersAt, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, contentAt + headerEnd.length, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
