/*
 * Builds and caches one Retrofit. Its OkHttp client uses the config's timeout for connect, read
 * and write and the config's cache when one is set; Gson converts bodies and RxJava 2 adapts
 * calls. getInstance compares configs by reference: the same HttpConfig object returns the cached
 * client even after its setters were called, while any other object builds a new one. Every
 * request passes through UrlInterceptor, which reads the config at request time to send tagged
 * requests to another host.
 */
package com.syvilix.framework.http;

import com.syvilix.framework.http.config.HttpConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit from an HttpConfig. getInstance with another config rebuilds it.
 */
public class HttpClient {

    private static HttpClient instance;

    private final HttpConfig config;
    private final Retrofit retrofit;

    private HttpClient(HttpConfig config) {
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new UrlInterceptor());
        if (config.getHttpCache() != null) {
            builder.cache(config.getHttpCache());
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized HttpClient getInstance(HttpConfig config) {
        // Changing the held config in place does not rebuild the client, but the interceptor sees
        // a new tag or new hosts at once because it reads config on every request.
        if (instance == null || instance.config != config) {
            instance = new HttpClient(config);
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * A request carrying the header named by urlHeadreTag goes to otherUrls[header value]
     * (scheme, host and port replaced; path and query kept); the header is removed.
     */
    private class UrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String tag = config.getUrlHeadreTag();
            // A null tag in the config turns redirection off, and a request without the header
            // goes out unchanged.
            String name = tag == null ? null : request.header(tag);
            if (name == null) {
                return chain.proceed(request);
            }
            // The header is removed even when its value has no entry or the entry does not parse
            // as a URL; the request then keeps its original host.
            Request.Builder builder = request.newBuilder().removeHeader(tag);
            String other = config.getOtherUrls() == null ? null : config.getOtherUrls().get(name);
            HttpUrl otherUrl = other == null ? null : HttpUrl.parse(other);
            if (otherUrl != null) {
                // Only scheme, host and port change. An entry with https, host h, port 8443 and
                // path /x moves a request for /user?id=1 to https on h:8443, still as /user?id=1,
                // and the /x path is dropped.
                HttpUrl url = request.url().newBuilder()
                        .scheme(otherUrl.scheme())
                        .host(otherUrl.host())
                        .port(otherUrl.port())
                        .build();
                builder.url(url);
            }
            return chain.proceed(builder.build());
        }
    }
}
