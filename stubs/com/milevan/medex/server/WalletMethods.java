/*
 * Part of the server stand-in (see StubServer): the coin history, recharge orders and money transactions.
 */
package com.milevan.medex.server;

class WalletMethods {
    static void register(StubServer server) {
    }
}
