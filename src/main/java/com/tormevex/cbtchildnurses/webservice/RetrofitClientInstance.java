/*
 * Builds a fresh Retrofit client for each call, reading AppConstants.baseUrl each time, so a
 * changed base address applies to every service made afterwards.
 */
package com.tormevex.cbtchildnurses.webservice;

import com.tormevex.cbtchildnurses.custom.AppConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    public static <S> S createService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(AppConstants.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
