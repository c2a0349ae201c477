/*
 * Part of the server stand-in (see StubServer): a patient's medical, test and check records and images.
 * Each method is for the patient named by `userid`, and only for a doctor who has that patient.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Arrays;

class RecordMethods {
    /** The types the app files a patient's images under. */
    private static final String[] IMAGE_TYPES = { "病历记录", "检验记录", "检查记录", "其它记录" };

    static void register(StubServer server) {
        server.register("mbl_get_user_medical_records", call -> records(call, "medicalRecords", null));
        server.register("mbl_get_user_test_records", call -> records(call, "testRecords", call.param("category")));
        server.register("mbl_get_user_check_records", call -> records(call, "checkRecords", null));
        server.register("mbl_get_patient_image_info", RecordMethods::images);
        server.register("mbl_upload_patient_image_info", RecordMethods::uploadImages);
    }

    /** The patient's items of the section (of that category, if one is given). */
    private static JsonArray own(Call call, String section, String category) {
        String patientId = call.param("userid");
        PatientMethods.ownPatient(call, patientId);
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store.array(section)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("patientId").getAsString().equals(patientId)
                    && (category == null || item.get("category").getAsString().equals(category))) {
                list.add(Store.without(item, "patientId"));
            }
        }
        return list;
    }

    /** {"records": [...]} */
    private static Object records(Call call, String section, String category) {
        JsonObject answer = new JsonObject();
        answer.add("records", own(call, section, category));
        return answer;
    }

    private static Object images(Call call) {
        return own(call, "patientImages", null);
    }

    /** Keeps the images sent ({"data":[{large, middle, type}, ...]}) for the patient; 401 for anything else. */
    private static Object uploadImages(Call call) {
        String patientId = call.param("userid");
        PatientMethods.ownPatient(call, patientId);
        JsonArray kept = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(call.param("data")).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject image = e.getAsJsonObject();
                JsonObject record = new JsonObject();
                record.addProperty("patientId", patientId);
                record.addProperty("type", image.get("type").getAsString());
                record.addProperty("large", image.get("large").getAsString());
                record.addProperty("middle", image.get("middle").getAsString());
                if (!Arrays.asList(IMAGE_TYPES).contains(record.get("type").getAsString())) {
                    throw new Refusal(401);
                }
                kept.add(record);
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            throw new Refusal(401);
        }
        if (kept.isEmpty()) {
            throw new Refusal(401);
        }
        call.store.array("patientImages").addAll(kept);
        return null;
    }
}
