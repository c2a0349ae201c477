/*
 * Part of the server stand-in (see StubServer): the doctor's profile, the hospital pickers and real-name auth.
 * The pickers read the section regions (provinces, their cities, each city's hospitals with the
 * letter of the name's pinyin); the certificates on file are kept in authImages, by account, then type.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

class ProfileMethods {
    /** The profile fields the info completion screen sends. */
    private static final String[] FIELDS = { "name", "type", "gender", "identityID", "referHospital",
            "referDepartments", "doctorTitle", "departPhone", "specialties" };
    /** The three certificates of real-name auth, in the order they are shown. */
    private static final List<String> AUTH_TYPES = Arrays.asList("工作证或执业证书", "职称证书", "资格证书");

    static void register(StubServer server) {
        server.register("mbl_set_doctor_info", ProfileMethods::setDoctorInfo);
        server.register("mbl_get_province_list", ProfileMethods::provinces);
        server.register("mbl_get_city_list", ProfileMethods::cities);
        server.register("mbl_get_hospital_list", ProfileMethods::hospitals);
        server.register("mbl_doctor_auth_request", ProfileMethods::authRequest);
        server.register("mbl_get_doctor_auth_images", ProfileMethods::authImages);
    }

    /** A doctor sets only the own profile. */
    private static Object setDoctorInfo(Call call) {
        JsonObject doctor = call.doctor();
        if (!call.user().equals(call.param("userid"))) {
            throw new Refusal(403);
        }
        for (String field : FIELDS) {
            doctor.addProperty(field, call.param(field));
        }
        return AccountMethods.publicView(doctor);
    }

    private static Object provinces(Call call) {
        call.user();
        JsonArray names = new JsonArray();
        for (JsonElement province : call.store.array("regions")) {
            names.add(province.getAsJsonObject().get("province"));
        }
        return names;
    }

    /** The cities of the province sent; 401 for an unknown province. */
    private static JsonArray citiesOf(Call call) {
        JsonObject province = call.store.find("regions", "province", call.param("province"));
        if (province == null) {
            throw new Refusal(401);
        }
        return province.getAsJsonArray("cities");
    }

    private static Object cities(Call call) {
        call.user();
        JsonArray names = new JsonArray();
        for (JsonElement city : citiesOf(call)) {
            names.add(city.getAsJsonObject().get("city"));
        }
        return names;
    }

    /** The hospitals of the province and city sent, by letter: all 26 keys, A to Z. */
    private static Object hospitals(Call call) {
        call.user();
        JsonObject byLetter = new JsonObject();
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            byLetter.add(String.valueOf(letter), new JsonArray());
        }
        for (JsonElement city : citiesOf(call)) {
            if (city.getAsJsonObject().get("city").getAsString().equals(call.param("city"))) {
                for (JsonElement e : city.getAsJsonObject().getAsJsonArray("hospitals")) {
                    JsonObject hospital = e.getAsJsonObject();
                    byLetter.getAsJsonArray(hospital.get("letter").getAsString()).add(hospital.get("name"));
                }
                return byLetter;
            }
        }
        throw new Refusal(401);
    }

    /** Files the certificates sent ({"data":[{type, large, middle}]}); each replaces the one of its type. */
    private static Object authRequest(Call call) {
        String self = call.user();
        if (!self.equals(call.param("requester"))) {
            throw new Refusal(403);
        }
        JsonArray sent;
        try {
            sent = JsonParser.parseString(call.param("data")).getAsJsonObject().getAsJsonArray("data");
        } catch (RuntimeException e) {
            sent = null;
        }
        if (sent == null || sent.size() == 0) {
            throw new Refusal(401);
        }
        JsonObject mine = call.store.object("authImages").has(self)
                ? call.store.object("authImages").getAsJsonObject(self).deepCopy() : new JsonObject();
        for (JsonElement e : sent) {
            JsonObject pic = e.getAsJsonObject();
            if (!pic.has("type") || !AUTH_TYPES.contains(pic.get("type").getAsString())
                    || !pic.has("large") || pic.get("large").getAsString().isEmpty()) {
                throw new Refusal(401);
            }
            mine.add(pic.get("type").getAsString(), pic);
        }
        call.store.object("authImages").add(self, mine);
        return null;
    }

    /** The own certificates on file: {"data":[...]}, empty when none. */
    private static Object authImages(Call call) {
        String self = call.user();
        if (!self.equals(call.param("userid")) || !self.equals(call.param("requester"))) {
            throw new Refusal(403);
        }
        JsonObject mine = call.store.object("authImages").getAsJsonObject(self);
        JsonArray list = new JsonArray();
        for (String type : AUTH_TYPES) {
            if (mine != null && mine.has(type)) {
                list.add(mine.get(type));
            }
        }
        JsonObject info = new JsonObject();
        info.add("data", list);
        return info;
    }
}
