/*
 * Stand-in for com.lidroid.xutils.exception.HttpException of xUtils 2, an HTTP library that can't
 * be had here. The app only receives it; HttpUtils makes one for an HTTP status >= 300 or an IO
 * error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
