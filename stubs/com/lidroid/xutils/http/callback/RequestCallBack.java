/*
 * Stand-in for com.lidroid.xutils.http.callback.RequestCallBack of xUtils 2, an HTTP library that
 * can't be had here. Only the callbacks the app overrides; HttpUtils calls them on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    /** total and current are bytes of the request body; isUploading is true while it is sent. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** msg is the HTTP status line or the IO error's message. */
    public abstract void onFailure(HttpException error, String msg);
}
