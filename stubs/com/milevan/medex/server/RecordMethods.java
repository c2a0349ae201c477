/*
 * Part of the server stand-in (see StubServer): a patient's medical, test and check records and images.
 */
package com.milevan.medex.server;

class RecordMethods {
    static void register(StubServer server) {
    }
}
