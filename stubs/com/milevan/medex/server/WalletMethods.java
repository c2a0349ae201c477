/*
 * Part of the server stand-in (see StubServer): coin balances, the coin history, recharge orders
 * and money transactions.
 */
package com.milevan.medex.server;

import com.google.gson.JsonObject;

class WalletMethods {
    static void register(StubServer server) {
        server.register("mbl_get_score_balance", WalletMethods::balance);
    }

    /** The account's balances in raw units, made 0 and 0 on first use. */
    static JsonObject balanceOf(Store store, String accountId) {
        JsonObject balance = store.object("balances").getAsJsonObject(accountId);
        if (balance == null) {
            balance = new JsonObject();
            balance.addProperty("scoreBalance", 0);
            balance.addProperty("pointBalance", 0);
            store.object("balances").add(accountId, balance);
        }
        return balance;
    }

    private static Object balance(Call call) {
        String self = call.user();
        JsonObject answer = balanceOf(call.store, self).deepCopy();
        answer.addProperty("accountId", self);
        answer.addProperty("type", "医生");
        return answer;
    }
}
