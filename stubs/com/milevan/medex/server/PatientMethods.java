/*
 * Part of the server stand-in (see StubServer): a doctor's patients, adding a patient, the
 * patient's profile and labels, and the patient's schedule.
 */
package com.milevan.medex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PatientMethods {
    static void register(StubServer server) {
    }

    /** The patient of that id, if the logged-in doctor has it; else 401. */
    static JsonObject ownPatient(Call call, String patientId) {
        String doctor = call.user();
        JsonObject patient = call.store.find("patients", "accountId", patientId);
        if (patient != null) {
            for (JsonElement d : patient.getAsJsonArray("doctors")) {
                if (d.getAsString().equals(doctor)) {
                    return patient;
                }
            }
        }
        throw new Refusal(401);
    }

    /** mbl_get_user_schedule for type "patient". */
    static Object schedule(Call call) {
        throw new Refusal(401);
    }
}
