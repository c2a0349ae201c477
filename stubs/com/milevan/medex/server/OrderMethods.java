/*
 * Part of the server stand-in (see StubServer): bookings: weekly and daily places, service orders, paying and handing orders to patients, the order list.
 */
package com.milevan.medex.server;

class OrderMethods {
    static void register(StubServer server) {
    }
}
