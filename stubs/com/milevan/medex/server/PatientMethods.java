/*
 * Part of the server stand-in (see StubServer): a doctor's patients, adding a patient, the
 * patient's profile and labels, and the patient's schedule.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class PatientMethods {
    /** The profile fields of a patient (model/Patient), empty for a new patient until the doctor fills them in. */
    private static final String[] PROFILE = { "name", "gender", "birthday", "disease", "identityID", "address",
            "familyName", "familyRelation", "familyPhone", "ssType", "ssNum", "bloodType", "allergies" };

    static void register(StubServer server) {
        server.register("mbl_get_patient_list", PatientMethods::patientList);
        server.register("mbl_patient_register", PatientMethods::registerPatient);
        server.register("mbl_set_patient_info", PatientMethods::setPatientInfo);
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

    /**
     * Makes the phone a patient of the requester (the app sends no token here): 0 a new patient,
     * 501 already the requester's, 502 a patient the hospital knows, now the requester's too.
     */
    private static Object registerPatient(Call call) {
        String doctor = call.param("requester");
        String phone = call.param("userid");
        if (call.store.find("doctors", "accountId", doctor) == null || !phone.matches("1[0-9]{10}")) {
            throw new Refusal(401);
        }
        JsonObject patient = call.store.find("patients", "accountId", phone);
        if (patient != null) {
            JsonArray doctors = patient.getAsJsonArray("doctors");
            if (doctors.contains(new JsonPrimitive(doctor))) {
                throw new Refusal(501);
            }
            doctors.add(doctor);
            return new Reply(502);
        }
        patient = new JsonObject();
        patient.addProperty("accountId", phone);
        for (String field : PROFILE) {
            patient.addProperty(field, "");
        }
        patient.add("patientLabels_array", new JsonArray());
        JsonArray doctors = new JsonArray();
        doctors.add(doctor);
        patient.add("doctors", doctors);
        call.store.array("patients").add(patient);
        return null;
    }

    /**
     * Sets the profile fields sent; a call that sends none sets the labels instead, from
     * patientLabels joined by commas ("" for none), at most 4.
     */
    private static Object setPatientInfo(Call call) {
        JsonObject patient = ownPatient(call, call.param("userid"));
        boolean profile = false;
        for (String field : PROFILE) {
            if (!call.param(field).isEmpty()) {
                patient.addProperty(field, call.param(field));
                profile = true;
            }
        }
        if (!profile) {
            JsonArray labels = new JsonArray();
            for (String label : call.param("patientLabels").split(",")) {
                if (!label.trim().isEmpty()) {
                    labels.add(label.trim());
                }
            }
            if (labels.size() > 4) {
                throw new Refusal(401);
            }
            patient.add("patientLabels_array", labels);
        }
        return null;
    }

    /**
     * mbl_get_user_schedule for type "patient": the patient's items that start in the time range,
     * from the seed items (patientSchedule, dated dayOffset days from today) and from the
     * patient's orders on a day (date_str) that are not void.
     */
    static Object schedule(Call call) {
        String patientId = ownPatient(call, call.param("userid")).get("accountId").getAsString();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : call.store.array("patientSchedule")) {
            JsonObject seed = e.getAsJsonObject();
            if (seed.get("patientId").getAsString().equals(patientId)) {
                JsonObject item = Store.without(seed, "patientId", "dayOffset");
                item.addProperty("startDate_str", LocalDate.now().plusDays(seed.get("dayOffset").getAsInt()).toString());
                items.add(item);
            }
        }
        for (JsonElement e : call.store.array("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("patientId").getAsString().equals(patientId) && order.has("date_str")
                    && !"已作废".equals(order.get("status").getAsString())) {
                JsonObject expert = call.store.find("experts", "accountId", order.get("hostId").getAsString());
                items.add(ScheduleMethods.item(order.get("pcname").getAsString() + " " + expert.get("name").getAsString(),
                        "门诊", order.get("date_str"), order.get("startTime"), order.get("endTime")));
            }
        }
        return ScheduleMethods.scheduleData(call, items);
    }
}
