/*
 * Declares the Retrofit GET call on "apps" that asks for one category's apps for an account.
 */
package com.brilezo.lib.utils;

import com.brilezo.lib.models.ApplicationList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("apps")
    Call<ApplicationList> getAppListByCatId(@Query("cat_id") String catId, @Query("account") String account);
}
