/*
 * Part of the server stand-in (see StubServer): the doctor's profile, the hospital pickers and real-name auth.
 */
package com.milevan.medex.server;

class ProfileMethods {
    static void register(StubServer server) {
    }
}
