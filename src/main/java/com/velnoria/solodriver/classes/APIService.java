/*
 * Builds Retrofit service proxies that send requests to Constants.BASE_URL. The token overload
 * adds a request interceptor, so every call made through the returned proxy carries the token as
 * the access_token query parameter.
 */
package com.velnoria.solodriver.classes;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class APIService {

    public static <S> S createService(Class<S> serviceClass) {

        final RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL);

        return builder.build().create(serviceClass);
    }

    /**
     * Each call builds a new RestAdapter, so proxies made by separate calls share no state.
     */
    public static <S> S createService(Class<S> serviceClass, final String token) {

        final RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL);

        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addQueryParam("access_token", token);
            }
        });

        return builder.build().create(serviceClass);
    }
}
