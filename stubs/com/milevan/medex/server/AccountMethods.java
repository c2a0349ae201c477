/*
 * Part of the server stand-in (see StubServer): accounts, sessions, verification codes and the
 * coin exchange rate. Passwords are kept as the app sends them: md5(userid + password).
 */
package com.milevan.medex.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Random;
import java.util.UUID;

class AccountMethods {
    private static final Random random = new Random();
    /** The profile fields a new doctor starts with, empty until the doctor fills them in. */
    private static final String[] PROFILE = { "name", "type", "gender", "remark", "referHospital", "referDepartments",
            "sub_refer_departments", "school", "education", "doctorPosition", "doctorTitle", "academicPositions",
            "specialties", "departPhone", "telePhone", "email", "weixinNum", "qqNum", "identityID" };

    static void register(StubServer server) {
        server.register("mbl_doctor_login", AccountMethods::login);
        server.register("mbl_get_user_info", AccountMethods::userInfo);
        server.register("mbl_request_ver_code", AccountMethods::requestVerCode);
        server.register("mbl_validate_ver_code", AccountMethods::validateVerCode);
        server.register("mbl_doctor_register", AccountMethods::registerDoctor);
        server.register("mbl_reset_doctor_password", AccountMethods::resetPassword);
        server.register("mbl_doctor_modify_password", AccountMethods::modifyPassword);
        server.register("mbl_get_point_exchange_rate", AccountMethods::exchangeRate);
    }

    static JsonObject publicView(JsonObject doctor) {
        return Store.without(doctor, "password");
    }

    private static Object login(Call call) {
        JsonObject doctor = call.store.find("doctors", "accountId", call.param("userid"));
        if (doctor == null || !doctor.get("password").getAsString().equalsIgnoreCase(call.param("password"))) {
            throw new Refusal(401);
        }
        String token = UUID.randomUUID().toString();
        call.store.tokens.put(token, call.param("userid"));
        return new Reply(0).information(publicView(doctor)).put("token", token);
    }

    private static Object userInfo(Call call) {
        String self = call.user();
        if (!self.equals(call.param("requester"))) {
            throw new Refusal(403);
        }
        boolean patient = "patient".equals(call.param("type"));
        JsonObject account = call.store.find(patient ? "patients" : "doctors", "accountId", call.param("userid"));
        if (account == null) {
            throw new Refusal(patient ? 402 : 401);
        }
        if (!patient && !self.equals(call.param("userid"))) {
            throw new Refusal(403);
        }
        return publicView(account);
    }

    private static Object requestVerCode(Call call) {
        String phone = call.param("telephone");
        if (!phone.matches("1[0-9]{10}")) {
            throw new Refusal(401);
        }
        JsonObject sent = call.store.object("smsCodes").getAsJsonObject(phone);
        String today = LocalDate.now().toString();
        int count = sent != null && today.equals(sent.get("day").getAsString()) ? sent.get("count").getAsInt() : 0;
        if (count >= call.store.object("settings").get("smsDailyLimit").getAsInt()) {
            throw new Refusal(402);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject record = new JsonObject();
        record.addProperty("code", code);
        record.addProperty("day", today);
        record.addProperty("count", count + 1);
        call.store.object("smsCodes").add(phone, record);
        // The code is only printed to standard output here, where a real server would text it to
        // the phone.
        System.out.println("SMS to " + phone + ": verification code " + code);
        return null;
    }

    /** A correct code is used up. */
    private static Object validateVerCode(Call call) {
        JsonObject sent = call.store.object("smsCodes").getAsJsonObject(call.param("telephone"));
        if (sent == null || !sent.has("code") || !sent.get("code").getAsString().equals(call.param("vercode"))) {
            throw new Refusal(401);
        }
        sent.remove("code");
        return null;
    }

    private static Object registerDoctor(Call call) {
        String phone = call.param("userid");
        if (call.store.find("doctors", "accountId", phone) != null) {
            throw new Refusal(501);
        }
        if (!phone.matches("1[0-9]{10}") || call.param("password").isEmpty()) {
            throw new Refusal(401);
        }
        JsonObject doctor = new JsonObject();
        doctor.addProperty("accountId", phone);
        doctor.addProperty("password", call.param("password"));
        for (String field : PROFILE) {
            doctor.addProperty(field, "");
        }
        doctor.addProperty("telePhone", phone);
        doctor.addProperty("invitationCode", Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase());
        doctor.addProperty("auth", false);
        call.store.array("doctors").add(doctor);
        return publicView(doctor);
    }

    private static Object resetPassword(Call call) {
        JsonObject doctor = call.store.find("doctors", "accountId", call.param("userid"));
        if (doctor == null || call.param("password").isEmpty()) {
            throw new Refusal(401);
        }
        doctor.addProperty("password", call.param("password"));
        return null;
    }

    private static Object modifyPassword(Call call) {
        JsonObject doctor = call.doctor();
        if (!doctor.get("password").getAsString().equalsIgnoreCase(call.param("password"))) {
            throw new Refusal(401);
        }
        doctor.addProperty("password", call.param("newpw"));
        return null;
    }

    private static Object exchangeRate(Call call) {
        call.user();
        return new Reply(0).put("rate", call.store.object("settings").get("rate").getAsInt());
    }
}
