package com.milevan.medex.doctor.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.milevan.medex.doctor.BuildConfig;

import java.util.Map;

/**
 * A form POST of params to the server's one API address; the server tells its methods apart by
 * the "method" param. The JSON answer is parsed with Gson into clazz. It is sent once: a retry
 * could repeat an order or a payment.
 */
public class GsonPostRequest<T> extends Request<T> {
    public static final String API_URL = BuildConfig.SERVER_URL + "app_api.do";
    private static final Gson gson = new Gson();
    private final Map<String, String> params;
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonPostRequest(Map<String, String> params, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, API_URL, errorListener);
        this.params = params;
        this.clazz = clazz;
        this.listener = listener;
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
