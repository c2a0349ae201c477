/*
 * Part of the server stand-in (see StubServer): a method's refusal, answered as its code (and a
 * msg, where the method's callers show one).
 */
package com.milevan.medex.server;

public class Refusal extends RuntimeException {
    public final int code;

    public Refusal(int code) {
        this(code, null);
    }

    public Refusal(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
