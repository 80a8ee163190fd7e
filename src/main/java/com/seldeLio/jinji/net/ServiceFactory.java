/*
 * Gives the app a single Retrofit ApiService. getApiService builds the service on first use with
 * an OkHttp client whose interceptor rewrites every outgoing request, and setApiServiceNull makes
 * the next call rebuild it. Responses are parsed with Gson, and calls come back as RxJava 2 types.
 * Both methods that touch apiService lock the same factory instance, so a reset and a concurrent
 * get never interleave.
 */
package com.seldeLio.jinji.net;

import android.content.Context;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ApiService and keeps it until setApiServiceNull drops it. The base URL follows
 * the stored "is_test" flag when the service is built; the stored token is read on every request.
 * The system property "jinji.server" (e.g. "http://127.0.0.1:8080/") sends every request, absolute
 * URLs included, to that scheme, host and port instead.
 */
public class ServiceFactory {

    private static final String BASE_URL = "https://backend.school-app.example/";
    private static final String TEST_BASE_URL = "https://test-backend.school-app.example/";
    private static final String SERVER_PROPERTY = "jinji.server";

    private static ServiceFactory serviceFactory;

    private ApiService apiService;

    private ServiceFactory() {
    }

    public static synchronized ServiceFactory getServiceFactory() {
        if (serviceFactory == null) {
            serviceFactory = new ServiceFactory();
        }
        return serviceFactory;
    }

    public synchronized ApiService getApiService(Context context) {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new ServerInterceptor())
                    .build();
            // SPStaticUtils.getBoolean yields false for a missing key, so without a stored flag
            // the production base URL is used.
            String baseUrl = SPStaticUtils.getBoolean("is_test") ? TEST_BASE_URL : BASE_URL;
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * The next getApiService call builds a new service, e.g. after the server was switched.
     */
    public synchronized void setApiServiceNull() {
        apiService = null;
    }

    /**
     * Adds the token header and, when "jinji.server" is set, moves the request to that server
     * keeping its path and query.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // Read on every request, so setting or clearing the property takes effect without
            // rebuilding the service.
            String server = System.getProperty(SERVER_PROPERTY);
            if (!StringUtils.isTrimEmpty(server)) {
                HttpUrl target = HttpUrl.parse(server.trim());
                if (target == null) {
                    // An unreadable server value fails the call with this exception instead of
                    // falling back to the base URL.
                    throw new IOException("invalid " + SERVER_PROPERTY + ": " + server);
                }
                // port() is the explicit port or the scheme's default. A server given without a
                // port therefore sends requests to port 80 for http, not to the request's original
                // port.
                builder.url(request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build());
            }
            String token = SPStaticUtils.getString("token");
            if (!StringUtils.isTrimEmpty(token)) {
                // header replaces any Authorization value already on the request. The stored token
                // is trimmed, and a blank token adds no header.
                builder.header("Authorization", "Bearer " + token.trim());
            }
            return chain.proceed(builder.build());
        }
    }
}
