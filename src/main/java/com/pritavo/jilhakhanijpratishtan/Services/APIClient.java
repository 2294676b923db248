/*
 * Builds a new Gson-backed Retrofit on every call, reading BASE_URL then, so changing BASE_URL
 * affects only later clients.
 */
package com.pritavo.jilhakhanijpratishtan.Services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    // The web API's address; the default is the stand-in in stubs/ on this machine.
    public static String BASE_URL = "http://127.0.0.1:8080/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
