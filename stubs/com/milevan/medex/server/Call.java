/*
 * Part of the server stand-in (see StubServer): one method call, its form params and the store.
 */
package com.milevan.medex.server;

import com.google.gson.JsonObject;

import java.util.Map;

public class Call {
    public final Store store;
    private final Map<String, String> params;

    Call(Map<String, String> params, StubServer server) {
        this.params = params;
        this.store = server.store();
    }

    /** The param's value, "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    public int intParam(String name) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            throw new Refusal(401);
        }
    }

    /** A time stamp param (ms); 401 if it is not a number. */
    public long longParam(String name) {
        try {
            return Long.parseLong(param(name));
        } catch (NumberFormatException e) {
            throw new Refusal(401);
        }
    }

    /** The account of the session token sent; 601 for an unknown or missing token. */
    public String user() {
        String account = store.tokens.get(param("token"));
        if (account == null) {
            throw new Refusal(601);
        }
        return account;
    }

    /** The logged-in doctor's record. */
    public JsonObject doctor() {
        return store.find("doctors", "accountId", user());
    }
}
