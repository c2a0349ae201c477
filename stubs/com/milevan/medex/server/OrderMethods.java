/*
 * Part of the server stand-in (see StubServer): bookings: weekly and daily places, service orders, paying and handing orders to patients, the order list.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class OrderMethods {
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static void register(StubServer server) {
        server.register("mbl_get_weekly_service_count", OrderMethods::weeklyCount);
        server.register("mbl_get_daily_service_count", OrderMethods::dailyCount);
        server.register("mbl_submit_service_order", OrderMethods::submit);
        server.register("mbl_doctor_pay_order", OrderMethods::pay);
        server.register("mbl_transfer_order", OrderMethods::transfer);
        server.register("mbl_get_order_list", OrderMethods::orderList);
    }

    private static String day(Calendar cal) {
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** The calendar at the millis of that param; 401 if it is not a number. */
    private static Calendar at(Call call, String param) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(call.longParam(param));
        return cal;
    }

    /** The expert's product of that pcname (or productId), else 401. */
    private static JsonObject product(JsonObject expert, String key, String value) {
        for (JsonElement p : expert.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get(key).getAsString().equals(value)) {
                return p.getAsJsonObject();
            }
        }
        throw new Refusal(401);
    }

    /** The live orders (not 已作废) of the expert whose two keys have the values: the orders of one slot. */
    private static JsonArray booked(Call call, String hostId, String key, String value, String key2, String value2) {
        JsonArray found = new JsonArray();
        for (JsonElement e : call.store.array("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("hostId").getAsString().equals(hostId) && o.has(key) && o.get(key).getAsString().equals(value)
                    && o.get(key2).getAsString().equals(value2) && !"已作废".equals(o.get("status").getAsString())) {
                found.add(o);
            }
        }
        return found;
    }

    /** The weeks from startTimeStamp to endTimeStamp, each with the places of the product and those taken. */
    private static Object weeklyCount(Call call) {
        call.user();
        JsonObject expert = TransferMethods.expert(call, call.param("userid"));
        JsonObject product = product(expert, "pcname", call.param("type"));
        long end = at(call, "endTimeStamp").getTimeInMillis();
        JsonArray weeks = new JsonArray();
        for (Calendar cal = at(call, "startTimeStamp"); cal.getTimeInMillis() < end; cal.add(Calendar.DAY_OF_YEAR, 7)) {
            JsonObject week = new JsonObject();
            week.addProperty("weekOfYear", cal.get(Calendar.WEEK_OF_YEAR));
            week.addProperty("startTime_str", day(cal));
            Calendar last = (Calendar) cal.clone();
            last.add(Calendar.DAY_OF_YEAR, 6);
            week.addProperty("endTime_str", day(last));
            week.add("serviceCount", product.get("weeklyPlaces"));
            JsonArray taken = new JsonArray();
            for (JsonElement o : booked(call, expert.get("accountId").getAsString(), "startDate", day(cal),
                    "productId", product.get("productId").getAsString())) {
                taken.add(o.getAsJsonObject().get("selectedNumber"));
            }
            week.add("numSelected", taken);
            week.add("productId", product.get("productId"));
            week.add("pcname", product.get("pcname"));
            weeks.add(week);
        }
        return weeks;
    }

    /** 1 = Monday ... 7 = Sunday, as the clinic slots count. */
    private static int weekday(Calendar cal) {
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** The days from startTimeStamp to endTimeStamp, each with the expert's clinic slots (slot i is "accountId-i") and places left. */
    private static Object dailyCount(Call call) {
        call.user();
        JsonObject expert = TransferMethods.expert(call, call.param("userid"));
        String hostId = expert.get("accountId").getAsString();
        JsonArray clinic = expert.getAsJsonArray("clinic");
        long end = at(call, "endTimeStamp").getTimeInMillis();
        JsonArray days = new JsonArray();
        for (Calendar cal = at(call, "startTimeStamp"); cal.getTimeInMillis() < end; cal.add(Calendar.DAY_OF_YEAR, 1)) {
            JsonObject day = new JsonObject();
            day.addProperty("weekday", WEEKDAYS[weekday(cal) - 1]);
            day.addProperty("date", day(cal));
            JsonArray slots = new JsonArray();
            for (int i = 0; i < clinic.size(); i++) {
                JsonObject c = clinic.get(i).getAsJsonObject();
                if (c.get("weekday").getAsInt() == weekday(cal)) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("id", hostId + "-" + i);
                    slot.addProperty("startTime", day(cal) + " " + c.get("startTime").getAsString() + ":00");
                    slot.addProperty("endTime", day(cal) + " " + c.get("endTime").getAsString() + ":00");
                    slot.add("numTotal", c.get("numTotal"));
                    slot.addProperty("numRemain", c.get("numTotal").getAsInt()
                            - booked(call, hostId, "shiftId", hostId + "-" + i, "date_str", day(cal)).size());
                    slots.add(slot);
                }
            }
            day.add("serviceSlots", slots);
            days.add(day);
        }
        return days;
    }

    /** Records a 未支付 order for a place: 503 when the patient already has one in that slot, 401 when the place is gone. */
    private static Object submit(Call call) {
        String self = call.user();
        String patientId = PatientMethods.ownPatient(call, call.param("patientId")).get("accountId").getAsString();
        JsonObject expert = TransferMethods.expert(call, call.param("hostId"));
        String hostId = expert.get("accountId").getAsString();
        JsonObject product = product(expert, "productId", call.param("serviceId"));
        int number = call.intParam("selectedNumber");
        JsonObject order = new JsonObject();
        JsonArray sameSlot;
        int places;
        boolean free = true;
        if (call.param("shiftId").isEmpty()) {
            sameSlot = booked(call, hostId, "startDate", call.param("startDate"), "productId", product.get("productId").getAsString());
            places = product.get("weeklyPlaces").getAsInt();
            for (JsonElement o : sameSlot) {
                free &= o.getAsJsonObject().get("selectedNumber").getAsInt() != number;
            }
            order.addProperty("week", call.param("week"));
            order.addProperty("startDate", call.param("startDate"));
            order.addProperty("endDate", call.param("endDate"));
        } else {
            Calendar date = Calendar.getInstance();
            try {
                date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(call.param("date")));
            } catch (ParseException e) {
                throw new Refusal(401);
            }
            JsonObject slot = null;
            JsonArray clinic = expert.getAsJsonArray("clinic");
            for (int i = 0; i < clinic.size(); i++) {
                if (call.param("shiftId").equals(hostId + "-" + i) && clinic.get(i).getAsJsonObject().get("weekday").getAsInt() == weekday(date)) {
                    slot = clinic.get(i).getAsJsonObject();
                }
            }
            if (slot == null) {
                throw new Refusal(401);
            }
            sameSlot = booked(call, hostId, "shiftId", call.param("shiftId"), "date_str", day(date));
            places = slot.get("numTotal").getAsInt();
            free = sameSlot.size() < places;
            order.addProperty("date_str", day(date));
            order.add("startTime", slot.get("startTime"));
            order.add("endTime", slot.get("endTime"));
            order.addProperty("shiftId", call.param("shiftId"));
        }
        for (JsonElement o : sameSlot) {
            if (o.getAsJsonObject().get("patientId").getAsString().equals(patientId)) {
                throw new Refusal(503);
            }
        }
        if (!free || number < 1 || number > places) {
            throw new Refusal(401);
        }
        String orderId = call.store.newId("O");
        order.addProperty("orderId", orderId);
        order.addProperty("requester", self);
        order.addProperty("patientId", patientId);
        order.addProperty("hostId", hostId);
        order.add("productId", product.get("productId"));
        order.add("pcname", product.get("pcname"));
        order.addProperty("status", "未支付");
        order.addProperty("payByPatient", false);
        order.addProperty("time", System.currentTimeMillis());
        order.addProperty("selectedNumber", number);
        call.store.array("orders").add(order);
        return orderId;
    }

    /** The order sent, if the logged-in doctor made it; else 401. */
    private static JsonObject ownOrder(Call call) {
        JsonObject order = call.store.find("orders", "orderId", call.param("orderId"));
        if (order == null || !order.get("requester").getAsString().equals(call.user())) {
            throw new Refusal(401);
        }
        return order;
    }

    private static JsonObject productOf(Call call, JsonObject order) {
        return product(TransferMethods.expert(call, order.get("hostId").getAsString()), "productId", order.get("productId").getAsString());
    }

    /**
     * Pays what is due now from the doctor's coins (scorePaid gold and pointPaid silver, raw units):
     * the whole price of a 特需门诊 or the deposit of another service while 未支付 (then 已预订), the
     * rest once 已确认 (then 已支付). 401 when the coins are short or the sum does not cover what is due.
     */
    private static Object pay(Call call) {
        JsonObject order = ownOrder(call);
        JsonObject product = productOf(call, order);
        int score = call.intParam("scorePaid");
        int point = call.intParam("pointPaid");
        int total = product.get("score_total_mark").getAsInt();
        int booking = product.get("booking_price").getAsInt();
        String status = order.get("status").getAsString();
        int due = "已确认".equals(status) ? total - booking
                : !"未支付".equals(status) ? 0 : "特需门诊".equals(order.get("pcname").getAsString()) ? total : booking;
        JsonObject balance = WalletMethods.balanceOf(call.store, call.user());
        int scoreBalance = balance.get("scoreBalance").getAsInt();
        int pointBalance = balance.get("pointBalance").getAsInt();
        if (order.get("payByPatient").getAsBoolean() || due <= 0 || score < 0 || point < 0 || score + point < due
                || score > scoreBalance || point > pointBalance) {
            throw new Refusal(401);
        }
        balance.addProperty("scoreBalance", scoreBalance - score);
        balance.addProperty("pointBalance", pointBalance - point);
        order.addProperty("status", "已确认".equals(status) ? "已支付" : "已预订");
        JsonObject entry = new JsonObject();
        entry.addProperty("accountId", call.user());
        entry.addProperty("category", "积分消费");
        entry.add("orderId", order.get("orderId"));
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("amount", score);
        call.store.array("scoreHistory").add(entry);
        return null;
    }

    /** Hands an order that has something to pay (未支付 or 已确认) to the patient. */
    private static Object transfer(Call call) {
        JsonObject order = ownOrder(call);
        String status = order.get("status").getAsString();
        if (!"未支付".equals(status) && !"已确认".equals(status)) {
            throw new Refusal(401);
        }
        order.addProperty("payByPatient", true);
        return null;
    }

    /** The logged-in doctor's orders, newest first, each with its product, patient and the expert who owns it. */
    private static Object orderList(Call call) {
        String self = call.user();
        JsonArray orders = call.store.array("orders");
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (order.get("requester").getAsString().equals(self)) {
                JsonObject item = order.deepCopy();
                item.add("product", productOf(call, order));
                JsonObject patient = new JsonObject();
                patient.add("name", call.store.find("patients", "accountId", order.get("patientId").getAsString()).get("name"));
                item.add("patient", patient);
                JsonObject expert = TransferMethods.expert(call, order.get("hostId").getAsString());
                JsonObject owner = new JsonObject();
                for (String key : new String[]{"name", "doctorTitle", "referDepartments", "referHospital"}) {
                    owner.add(key, expert.get(key));
                }
                item.add("owner", owner);
                list.add(item);
            }
        }
        return list;
    }
}
