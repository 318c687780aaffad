/*
 * Builds one shared Retrofit instance whose services send requests through OkHttp with a signing
 * interceptor and body logging. The static base address is read only when that instance is
 * constructed, so setBaseUrl must run before the first getInstance; later changes leave the
 * existing Retrofit untouched. Callers obtain API interfaces through createService.
 */
package com.velvatro.yilusfc.API;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpControl {
    private static String baseUrl = "";
    private static HttpControl mInstance;
    private Retrofit retrofit;
    private boolean isLoading = true;

    public HttpControl(Context context){

        //添加HttpLoggingInterceptor拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(120 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(120 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new SignInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();



        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public static HttpControl getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HttpControl.class) {
                if (mInstance == null) {
                    mInstance = new HttpControl(context);
                }
            }
        }
        return mInstance;
    }

    public void setLoading(boolean loading){
        this.isLoading = loading;
    }

    public static void setBaseUrl(String baseUrl){
        HttpControl.baseUrl = baseUrl;
    }

    public static String getBaseUrl(){
        return baseUrl;
    }


    public <T> T createService(Class<T> clz) {
        return retrofit.create(clz);
    }
}
