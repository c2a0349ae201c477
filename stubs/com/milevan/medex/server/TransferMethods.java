/*
 * Part of the server stand-in (see StubServer): experts, departments, favourites, expert services and the Alipay orders of quick pay and custom orders.
 */
package com.milevan.medex.server;

class TransferMethods {
    static void register(StubServer server) {
    }
}
