/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo of xUtils 2, an HTTP library that can't be had
 * here. Only the member the app reads: the response body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
