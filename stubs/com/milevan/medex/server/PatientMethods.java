/*
 * Part of the server stand-in (see StubServer): a doctor's patients, adding a patient, the
 * patient's profile and labels, and the patient's schedule.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class PatientMethods {
    static void register(StubServer server) {
        server.register("mbl_get_patient_list", PatientMethods::patientList);
    }

    /** A patient as the app sees it: without the doctors who have it. */
    static JsonObject view(JsonObject patient) {
        return Store.without(patient, "doctors");
    }

    /** The logged-in doctor's patients whose name holds the name sent ("" for all). */
    private static Object patientList(Call call) {
        String doctor = call.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store.array("patients")) {
            JsonObject patient = e.getAsJsonObject();
            if (patient.getAsJsonArray("doctors").contains(new JsonPrimitive(doctor))
                    && patient.get("name").getAsString().contains(call.param("name"))) {
                list.add(view(patient));
            }
        }
        return list;
    }

    /** The patient of that id, if the logged-in doctor has it; else 401. */
    static JsonObject ownPatient(Call call, String patientId) {
        String doctor = call.user();
        JsonObject patient = call.store.find("patients", "accountId", patientId);
        if (patient != null) {
            if (patient.getAsJsonArray("doctors").contains(new JsonPrimitive(doctor))) {
                return patient;
            }
        }
        throw new Refusal(401);
    }

    /** mbl_get_user_schedule for type "patient". */
    static Object schedule(Call call) {
        throw new Refusal(401);
    }
}
