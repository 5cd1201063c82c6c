/*
 * Builds a Retrofit client for the given base URL with a Gson converter and returns an
 * implementation of the requested service interface; each call builds a new client.
 */
package com.miberen.bbdb.update;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    public static <T> T createServiceFrom(final Class<T> serviceClass, String ENDPOINT) {
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(ENDPOINT).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(serviceClass);
    }
}
