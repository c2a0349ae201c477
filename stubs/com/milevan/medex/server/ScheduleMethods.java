/*
 * Part of the server stand-in (see StubServer): outpatient shifts and the doctor's schedule.
 * Seed shifts and doctorSchedule items in stubs/seed/schedule.json are dated relative to today, so
 * that they show in the calendar's current month: "monthOffset" (0 = this month, 1 = the next)
 * and "dayOfMonth" (1..28) become the record's date at each reset of the server.
 */
package com.milevan.medex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class ScheduleMethods {
    static void register(StubServer server) {
        server.register("mbl_get_user_schedule",
                call -> "patient".equals(call.param("type")) ? PatientMethods.schedule(call) : doctorSchedule(call));
        server.register("mbl_get_outpatient_shifts", ScheduleMethods::shifts);
        server.register("mbl_add_outPatient_shifts", ScheduleMethods::addShifts);
        server.register("mbl_delete_outPatient_shift", ScheduleMethods::deleteShift);
        server.register("mbl_set_outPatient_shift", ScheduleMethods::setShift);
        dateSeed(server.store().array("shifts"), "date");
        dateSeed(server.store().array("doctorSchedule"), "startDate_str");
    }

    private static void dateSeed(JsonArray records, String dateKey) {
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            if (record.has("monthOffset")) {
                record.addProperty(dateKey, month.plusMonths(record.get("monthOffset").getAsInt())
                        .withDayOfMonth(record.get("dayOfMonth").getAsInt()).toString());
                record.remove("monthOffset");
                record.remove("dayOfMonth");
            }
        }
    }

    /**
     * mbl_get_user_schedule for type "doctor": the doctor's shifts (门诊排班), the daily orders the
     * doctor booked that are not void, and the seed items, that start in the time range.
     */
    static Object doctorSchedule(Call call) {
        String doctor = call.user();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject shift : shiftsOf(call, doctor)) {
            items.add(item("门诊排班", "门诊排班", shift.get("date"), shift.get("startTime_str"), shift.get("endTime_str")));
        }
        for (JsonElement e : call.store.array("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("requester").getAsString().equals(doctor) && order.has("date_str")
                    && !"已作废".equals(order.get("status").getAsString())) {
                JsonObject expert = call.store.find("experts", "accountId", order.get("hostId").getAsString());
                JsonObject patient = call.store.find("patients", "accountId", order.get("patientId").getAsString());
                items.add(item(order.get("pcname").getAsString() + " " + expert.get("name").getAsString() + " "
                        + patient.get("name").getAsString(), "门诊", order.get("date_str"), order.get("startTime"), order.get("endTime")));
            }
        }
        for (JsonElement e : call.store.array("doctorSchedule")) {
            if (e.getAsJsonObject().get("accountId").getAsString().equals(doctor)) {
                items.add(Store.without(e.getAsJsonObject(), "accountId"));
            }
        }
        return scheduleData(call, items);
    }

    /** {"scheduleItems":[..]}: the items that start in the call's time range, by start. */
    static JsonObject scheduleData(Call call, List<JsonObject> items) {
        long start = call.longParam("startTimeStamp");
        long end = call.longParam("endTimeStamp");
        JsonArray list = new JsonArray();
        items.sort(Comparator.comparing(i -> i.get("startDate_str").getAsString() + i.get("startTime_str").getAsString()));
        for (JsonObject item : items) {
            long time = millis(item.get("startDate_str").getAsString(), item.get("startTime_str").getAsString());
            if (time >= start && time <= end) {
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("scheduleItems", list);
        return data;
    }

    static JsonObject item(String content, String type, JsonElement date, JsonElement startTime, JsonElement endTime) {
        JsonObject item = new JsonObject();
        item.addProperty("content", content);
        item.addProperty("type", type);
        item.add("startDate_str", date);
        item.add("startTime_str", startTime);
        item.add("endTime_str", endTime);
        return item;
    }

    /** The doctor's shifts on the date sent, by start time. */
    private static Object shifts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject shift : shiftsOf(call, call.user())) {
            if (shift.get("date").getAsString().equals(date(call, "date").toString())) {
                JsonObject view = Store.without(shift, "accountId", "date", "booked");
                view.addProperty("start_date_time", millis(shift.get("date").getAsString(), shift.get("startTime_str").getAsString()));
                list.add(view);
            }
        }
        return list;
    }

    /**
     * New shifts of one group: on day, and (repeat 1 daily, 2 weekly, 3 fortnightly, 4 monthly,
     * 5 yearly) on each repetition up to endDate; none when one of them overlaps a shift the
     * doctor has on that date (603 with the conflict).
     */
    private static Object addShifts(Call call) {
        String doctor = call.user();
        LocalDate day = date(call, "day");
        LocalDate end = date(call, "endDate");
        int repeat = call.intParam("repeat");
        String startTime = clock(call.param("startTime"));
        String endTime = clock(call.param("endTime"));
        if (repeat < 0 || repeat > 5 || startTime.compareTo(endTime) >= 0) {
            throw new Refusal(401);
        }
        List<LocalDate> days = new ArrayList<>();
        for (int i = 0; i == 0 || repeat > 0; i++) {
            LocalDate next = repeat == 1 ? day.plusDays(i) : repeat == 2 ? day.plusWeeks(i) : repeat == 3 ? day.plusWeeks(2 * i)
                    : repeat == 4 ? day.plusMonths(i) : day.plusYears(i);
            if (i > 0 && next.isAfter(end)) {
                break;
            }
            days.add(next);
        }
        for (JsonObject shift : shiftsOf(call, doctor)) {
            if (days.contains(LocalDate.parse(shift.get("date").getAsString()))
                    && startTime.compareTo(shift.get("endTime_str").getAsString()) < 0
                    && shift.get("startTime_str").getAsString().compareTo(endTime) < 0) {
                throw new Refusal(603, "与" + shift.get("date").getAsString() + " " + shift.get("startTime_str").getAsString()
                        + "-" + shift.get("endTime_str").getAsString() + "的门诊排班时间冲突");
            }
        }
        String group = call.store.newId("G");
        for (LocalDate d : days) {
            JsonObject shift = new JsonObject();
            shift.addProperty("shiftId", call.store.newId("S"));
            shift.addProperty("shiftGroupId", group);
            shift.addProperty("accountId", doctor);
            shift.addProperty("date", d.toString());
            shift.addProperty("startTime_str", startTime);
            shift.addProperty("endTime_str", endTime);
            shift.addProperty("additionalRegistration", call.intParam("additionalRegistration"));
            shift.addProperty("booked", 0);
            call.store.array("shifts").add(shift);
        }
        return new Reply(0).put("msg", "");
    }

    /** repeat "0": the one shift; "1": the shifts of its group from that date on. */
    private static Object deleteShift(Call call) {
        String doctor = call.user();
        boolean group = "1".equals(call.param("repeat"));
        String from = date(call, "date").toString();
        boolean deleted = false;
        for (Iterator<JsonElement> it = call.store.array("shifts").iterator(); it.hasNext(); ) {
            JsonObject shift = it.next().getAsJsonObject();
            if (shift.get("accountId").getAsString().equals(doctor) && (group
                    ? shift.get("shiftGroupId").getAsString().equals(call.param("shiftGroupId")) && shift.get("date").getAsString().compareTo(from) >= 0
                    : shift.get("shiftId").getAsString().equals(call.param("shiftId")))) {
                it.remove();
                deleted = true;
            }
        }
        if (!deleted) {
            throw new Refusal(401);
        }
        return null;
    }

    /** A shift's additional registrations; 603 when fewer than the patients already booked. */
    private static Object setShift(Call call) {
        JsonObject shift = call.store.find("shifts", "shiftId", call.param("shiftId"));
        if (shift == null || !shift.get("accountId").getAsString().equals(call.user())) {
            throw new Refusal(401);
        }
        int count = call.intParam("additionalRegistration");
        int booked = shift.get("booked").getAsInt();
        if (count < booked) {
            throw new Refusal(603, "已有" + booked + "位患者预约");
        }
        shift.addProperty("additionalRegistration", count);
        return new Reply(0).put("msg", "");
    }

    private static List<JsonObject> shiftsOf(Call call, String doctor) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : call.store.array("shifts")) {
            if (e.getAsJsonObject().get("accountId").getAsString().equals(doctor)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing(s -> s.get("startTime_str").getAsString()));
        return list;
    }

    private static long millis(String date, String time) {
        return LocalDateTime.parse(date + "T" + time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A yyyy-MM-dd param; 401 if it is not one. */
    private static LocalDate date(Call call, String name) {
        try {
            return LocalDate.parse(call.param(name));
        } catch (DateTimeParseException e) {
            throw new Refusal(401);
        }
    }

    /** An HH:mm value as sent; 401 if it is not one. */
    private static String clock(String value) {
        try {
            return LocalTime.parse(value).toString();
        } catch (DateTimeParseException e) {
            throw new Refusal(401);
        }
    }

}
