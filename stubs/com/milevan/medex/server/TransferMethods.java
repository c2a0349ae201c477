/*
 * Part of the server stand-in (see StubServer): experts, departments, favourites, expert services
 * and the Alipay orders of quick pay and custom orders.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class TransferMethods {
    static void register(StubServer server) {
        server.register("mbl_expert_departments", call -> call.store.array("departments"));
        server.register("mbl_search_transfer_doctors", TransferMethods::searchExperts);
        server.register("mbl_get_host_services", TransferMethods::hostServices);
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
}
