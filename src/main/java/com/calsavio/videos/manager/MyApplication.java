/*
 * Sets up process-wide services when the app starts: multidex is installed as the base context
 * attaches, then onCreate starts OneSignal and builds the Retrofit instance that ApiService
 * receives through init.
 */
package com.calsavio.videos.manager;

import android.content.Context;

import com.onesignal.OneSignal;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import api.ApiService;

public class MyApplication extends MultiDexApplication {
    private static Retrofit retrofit = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex must be installed here, before onCreate runs any code that may live in a
        // secondary dex.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        retrofit = buildRetrofit();
        ApiService.init(retrofit);
    }

    /**
     * Builds a Retrofit client with lenient Gson parsing and 15-second connect, read and write
     * timeouts; it also assigns the static field, so each call replaces the instance the
     * application keeps.
     */
    public static Retrofit buildRetrofit() {
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://google.com")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
        return retrofit;
    }
}
