/*
 * Part of the server stand-in (see StubServer): experts, departments, favourites, expert services
 * and the Alipay orders of quick pay and custom orders.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class TransferMethods {
    /** The fields an Alipay order of a quick pay or custom order must be sent. */
    private static final String[] ORDER_FIELDS = { "patientName", "expertName", "serviceType", "contactPhone" };
    private static final String[] CUSTOM_ORDER_FIELDS = { "patientName", "expertName", "serviceType", "contactPhone", "expertPhone" };

    static void register(StubServer server) {
        server.register("mbl_expert_departments", call -> call.store.array("departments"));
        server.register("mbl_search_transfer_doctors", TransferMethods::searchExperts);
        server.register("mbl_get_host_services", TransferMethods::hostServices);
        server.register("mbl_add_favorite_expert", TransferMethods::addFavorite);
        server.register("mbl_cancel_favorite_expert", TransferMethods::cancelFavorite);
        server.register("mbl_favorite_expert_list", TransferMethods::favoriteList);
        server.register("mbl_doctor_quick_pay", call -> alipayOrder(call, "quickPay", ORDER_FIELDS));
        server.register("mbl_doctor_custom_order", call -> alipayOrder(call, "customOrder", CUSTOM_ORDER_FIELDS));
    }

    /** An expert as the app sees it: a Doctor, without the products and clinic slots. */
    static JsonObject view(JsonObject expert) {
        return Store.without(expert, "products", "clinic");
    }

    static JsonObject expert(Call call, String accountId) {
        JsonObject expert = call.store.find("experts", "accountId", accountId);
        if (expert == null) {
            throw new Refusal(401);
        }
        return expert;
    }

    /** Each filter sent non-empty must match: name in part, the others whole. */
    private static Object searchExperts(Call call) {
        JsonArray found = new JsonArray();
        for (JsonElement e : call.store.array("experts")) {
            JsonObject expert = e.getAsJsonObject();
            JsonArray products = expert.getAsJsonArray("products");
            if (expert.get("name").getAsString().contains(call.param("name"))
                    && matches(call, "department", expert.get("referDepartments"))
                    && matches(call, "hospital", expert.get("referHospital"))
                    && matches(call, "city", expert.get("city"))
                    && (call.param("serviceType").isEmpty() || offers(products, call.param("serviceType")))
                    && (!"1".equals(call.param("has_hly_service")) || products.size() > 0)) {
                found.add(view(expert));
            }
        }
        return found;
    }

    private static boolean matches(Call call, String param, JsonElement value) {
        return call.param(param).isEmpty() || call.param(param).equals(value.getAsString());
    }

    private static boolean offers(JsonArray products, String pcname) {
        for (JsonElement p : products) {
            if (p.getAsJsonObject().get("pcname").getAsString().equals(pcname)) {
                return true;
            }
        }
        return false;
    }

    private static Object hostServices(Call call) {
        call.user();
        return expert(call, call.param("userid")).getAsJsonArray("products");
    }

    /** The logged-in doctor's favourite expert ids (section favorites: {accountId: [expertId]}). */
    private static JsonArray favorites(Call call) {
        String self = call.user();
        if (!call.store.object("favorites").has(self)) {
            call.store.object("favorites").add(self, new JsonArray());
        }
        return call.store.object("favorites").getAsJsonArray(self);
    }

    private static Object addFavorite(Call call) {
        JsonArray favorites = favorites(call);
        JsonPrimitive id = new JsonPrimitive(expert(call, call.param("expertId")).get("accountId").getAsString());
        if (!favorites.contains(id)) {
            favorites.add(id);
        }
        return null;
    }

    /** An empty expertId cancels them all; one that is no favourite is 401. */
    private static Object cancelFavorite(Call call) {
        JsonArray favorites = favorites(call);
        if (call.param("expertId").isEmpty()) {
            call.store.object("favorites").add(call.user(), new JsonArray());
        } else if (!favorites.remove(new JsonPrimitive(call.param("expertId")))) {
            throw new Refusal(401);
        }
        return null;
    }

    private static Object favoriteList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement id : favorites(call)) {
            JsonObject expert = view(expert(call, id.getAsString()));
            expert.addProperty("isFav", true);
            list.add(expert);
        }
        return list;
    }

    /**
     * Quick pay and custom order: an unpaid Alipay order of the amount (yuan, more than 0) with
     * the fields sent (each required but contactName); answers its orderId. Else 401.
     */
    private static Object alipayOrder(Call call, String kind, String[] fields) {
        JsonObject order = new JsonObject();
        order.addProperty("accountId", call.user());
        int amount = call.intParam("amount");
        if (amount <= 0) {
            throw new Refusal(401);
        }
        for (String field : fields) {
            if (call.param(field).isEmpty()) {
                throw new Refusal(401);
            }
            order.addProperty(field, call.param(field));
        }
        order.addProperty("contactName", call.param("contactName"));
        order.addProperty("orderId", call.store.newId("A"));
        order.addProperty("kind", kind);
        order.addProperty("amount", amount);
        order.addProperty("status", "未支付");
        order.addProperty("time", System.currentTimeMillis());
        call.store.array("alipayOrders").add(order);
        JsonObject answer = new JsonObject();
        answer.add("orderId", order.get("orderId"));
        return answer;
    }
}
