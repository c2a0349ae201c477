/*
 * Stand-in for com.lidroid.xutils.http.client.HttpRequest of xUtils 2, an HTTP library that can't
 * be had here. Only the member the app uses: the method it names when it sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
