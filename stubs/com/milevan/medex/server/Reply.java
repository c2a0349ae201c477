/*
 * Part of the server stand-in (see StubServer): the data part of an answer, {"code":..} with
 * "information", "token" or whatever else a method's answer carries.
 */
package com.milevan.medex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply {
    final JsonObject data = new JsonObject();

    public Reply(int code) {
        data.addProperty("code", code);
    }

    public Reply information(JsonElement information) {
        data.add("information", information);
        return this;
    }

    public Reply put(String name, Object value) {
        data.add(name, Store.GSON.toJsonTree(value));
        return this;
    }
}
