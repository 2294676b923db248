/*
 * Both calls are GETs whose arguments become query parameters: login("user", "wrong") requests
 * api/Login?UserName=user&Password=wrong under BASE_URL.
 */
package com.pritavo.jilhakhanijpratishtan.Services;

import com.pritavo.jilhakhanijpratishtan.Pojo.Pojo_AppDetails;
import com.pritavo.jilhakhanijpratishtan.Pojo.Pojo_User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserServices {

    @GET("api/Login")
    Call<Pojo_User> login(@Query("UserName") String UserName, @Query("Password") String Password);

    @GET("api/AppDetails")
    Call<Pojo_AppDetails> getAppDetails(@Query("VersionCode") int VersionCode);
}
