/*
 * Stand-in for the framework's IRetrofitService: a small working HTTP client over HttpURLConnection.
 * create() gives a proxy of an API interface. Each call POSTs to the base URL + the method's @POST path,
 * with its @Headers, its @QueryMap in the query string and its @Body as Gson JSON, and parses a
 * successful reply by Gson into the Call's declared type (a String as it came).
 */
package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.google.gson.Gson;

import app.base.NetResponse;
import app.base.RetrofitCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRetrofitService implements IRetrofitService {
    private static final Gson GSON = new Gson();

    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        return new IRetrofit() {
            @Override
            public <T> T create(Class<T> api) {
                return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                        (proxy, method, args) -> new HttpCall<>(baseUrl, method, args)));
            }
        };
    }

    private static final class HttpCall<T> implements Call<T> {
        private final String baseUrl;
        private final Method method;
        private final Object[] args;

        HttpCall(String baseUrl, Method method, Object[] args) {
            this.baseUrl = baseUrl;
            this.method = method;
            this.args = args;
        }

        @Override
        @SuppressWarnings("unchecked")
        public NetResponse<T> execute() throws Exception {
            StringBuilder url = new StringBuilder(baseUrl).append(method.getAnnotation(POST.class).value());
            String body = "";
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Body && args[i] != null) {
                        body = GSON.toJson(args[i]);
                    } else if (annotation instanceof QueryMap && args[i] != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                            url.append(url.indexOf("?") < 0 ? '?' : '&')
                                    .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                        }
                    }
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            Headers headers = method.getAnnotation(Headers.class);
            for (String header : headers == null ? new String[0] : headers.value()) {
                int colon = header.indexOf(':');
                connection.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String raw;
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                raw = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            T parsed = null;
            if (code / 100 == 2) {
                parsed = type == String.class ? (T) raw : GSON.fromJson(raw, type);
            }
            return new NetResponse<>(code, parsed, raw);
        }

        @Override
        public void enqueue(RetrofitCallback<T> callback) {
            new Thread(() -> {
                try {
                    NetResponse<T> response = execute();
                    AppExecutors.getInstance().mainThread().execute(() -> callback.onResponse(this, response));
                } catch (Exception e) {
                    AppExecutors.getInstance().mainThread().execute(() -> callback.onFailure(this, e));
                }
            }).start();
        }
    }
}
