/*
 * Part of the server stand-in (see StubServer): coin balances, the coin history, recharge orders
 * and money transactions.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class WalletMethods {
    static void register(StubServer server) {
        server.register("mbl_get_score_balance", WalletMethods::balance);
        server.register("mbl_get_user_score_history", call -> records(call, "scoreHistory"));
        server.register("mbl_get_recharge_order", WalletMethods::rechargeOrder);
        server.register("mbl_get_doctor_transaction_history", call -> records(call, "transactions"));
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

    /** The account's entries of the section, newest first, page cp (from 1) of ps entries: {"records":[..]}. */
    private static Object records(Call call, String section) {
        String self = call.user();
        int cp = call.intParam("cp");
        int ps = call.intParam("ps");
        if (cp < 1 || ps < 1) {
            throw new Refusal(401);
        }
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement e : call.store.array(section)) {
            if (self.equals(e.getAsJsonObject().get("accountId").getAsString())) {
                own.add(Store.without(e.getAsJsonObject(), "accountId"));
            }
        }
        own.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
        JsonArray page = new JsonArray();
        own.stream().skip((long) (cp - 1) * ps).limit(ps).forEach(page::add);
        JsonObject answer = new JsonObject();
        answer.add("records", page);
        return answer;
    }

    /** A pending recharge of score coins for money = score x rate, paid later through Alipay. */
    private static Object rechargeOrder(Call call) {
        String self = call.user();
        int score = call.intParam("score");
        int money = call.intParam("money");
        if (score < 1 || score > 1000000 || money != score * call.store.object("settings").get("rate").getAsInt()) {
            throw new Refusal(401);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", call.store.newId("R"));
        order.addProperty("accountId", self);
        order.addProperty("kind", "recharge");
        order.addProperty("amount", money);
        order.addProperty("status", "未支付");
        order.addProperty("time", System.currentTimeMillis());
        order.addProperty("score", score);
        order.addProperty("paytype", call.param("paytype"));
        call.store.array("alipayOrders").add(order);
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", order.get("orderId").getAsString());
        return answer;
    }
}
