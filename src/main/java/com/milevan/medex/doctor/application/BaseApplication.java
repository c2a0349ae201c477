/*
 * Holds app-wide state reached through getInstance(): one lazily built Volley queue and image
 * loader, the login session and the coin rate. login stores the doctor's account id and token in
 * the private preferences file session, then fetches the rate. logout removes only the token, and
 * isLogin just checks that a token is stored. The rate starts at 1 and is replaced whenever a
 * fetch succeeds, both at startup with a saved session and after each login.
 */
package com.milevan.medex.doctor.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.util.LocalImageCache;
import com.milevan.medex.doctor.util.NetworkHelper;

/**
 * The app: its one Volley queue and image loader, the session of the logged-in doctor (kept in
 * SharedPreferences, so it survives a restart) and the coin exchange rate.
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static BaseApplication instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private SharedPreferences session;
    /**
     * Holds raw units per coin. For example, at a rate of 100, 500 raw units make 5 coins.
     */
    private int rate = 1;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        session = getSharedPreferences("session", MODE_PRIVATE);
        // session has to be opened before this check, because isLogin reads the token from it.
        if (isLogin()) {
            loadRate();
        }
    }

    public RequestQueue getRequestQueue() {
        // Built on first use and then reused, so all requests and the image loader share one
        // queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new LocalImageCache());
        }
        return imageLoader;
    }

    public void login(Doctor doctor, String token) {
        session.edit().putString("userid", doctor.getAccountId()).putString("token", token).apply();
        loadRate();
    }

    /** Ends the session; the user id stays, to fill in the next login. */
    public void logout() {
        session.edit().remove("token").apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getUserid() {
        return session.getString("userid", "");
    }

    public String getToken() {
        return session.getString("token", "");
    }

    /** Raw server units per coin. */
    public int getRate() {
        return rate;
    }

    private void loadRate() {
        NetworkHelper.getPointExchangeRate(0, new NetworkHelper.OnNetOperateResponseListener() {
            @Override
            public void onPreExecute(int requestCode) {
            }

            @Override
            public void OnNetOperateSuccess(int requestCode, Object result) {
                // The listener's result is cast to Integer. On error nothing changes and the
                // previous rate stays.
                rate = (Integer) result;
            }

            @Override
            public void OnNetOperateError(int requestCode, int errorCode, String message) {
            }
        });
    }
}
