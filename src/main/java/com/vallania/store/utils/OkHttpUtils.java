/*
 * Holds one shared OkHttp client whose interceptor may redirect every request. It offers blocking
 * GET and form-POST helpers that return the reply body as a string.
 */
package com.vallania.store.utils;

import android.content.Context;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every request of the app goes through this client. When the system property store.server is
 * set (for example http://127.0.0.1:8080), scheme, host and port of each URL are replaced by it;
 * otherwise URLs are left as they are.
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The property is read on every request, so a change takes effect without
                    // rebuilding the client.
                    String server = System.getProperty("store.server");
                    if (server != null) {
                        // HttpUrl.get throws IllegalArgumentException if the property is not a
                        // full http or https URL.
                        HttpUrl to = HttpUrl.get(server);
                        // Only the scheme, host and port are replaced; the path and query stay, so
                        // /shopApp/login keeps its path on the new server.
                        HttpUrl url = request.url().newBuilder()
                                .scheme(to.scheme()).host(to.host()).port(to.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();

    public static OkHttpClient getClient() {
        return client;
    }

    public static String getDataFromNet(String url) throws IOException {
        return execute(new Request.Builder().url(url).build());
    }

    public static String getDataFromNetpost(String url, FormBody body) throws IOException {
        return execute(new Request.Builder().url(url).post(body).build());
    }

    /**
     * 获取融云用户（顾客）的昵称和头像
     */
    public static String getDataFromRC(Context context, String userId) throws IOException {
        return getDataFromNet("http://www.store-server.example/rc/getUserInfo?userId=" + userId);
    }

    private static String execute(Request request) throws IOException {
        // Blocks the calling thread, and try-with-resources closes the response after the body is
        // read. The HTTP status is not checked, so an error page's body is returned as is.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
