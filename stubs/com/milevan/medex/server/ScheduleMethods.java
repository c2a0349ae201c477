/*
 * Part of the server stand-in (see StubServer): outpatient shifts and the doctor's schedule.
 */
package com.milevan.medex.server;

class ScheduleMethods {
    static void register(StubServer server) {
        server.register("mbl_get_user_schedule",
                call -> "patient".equals(call.param("type")) ? PatientMethods.schedule(call) : doctorSchedule(call));
    }

    /** mbl_get_user_schedule for type "doctor". */
    static Object doctorSchedule(Call call) {
        throw new Refusal(401);
    }
}
