// Stand-in for the OkGo HTTP library: base request holding url, params and headers; execute() runs it.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Adds a parameter; it replaces earlier values of the key unless isReplace is false. Null values are skipped. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            boolean replace = isReplace.length == 0 || isReplace[0];
            List<String> values = params.get(key);
            if (values == null || replace) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders httpHeaders) {
        if (httpHeaders != headers) headers.put(httpHeaders);
        return (R) this;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** Builds the OkHttp request (form body for POST, query string for GET). */
    public abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder newBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * Runs the request on OkHttp's threads and converts the body there with callback.convertResponse;
     * then onSuccess, or onError (network failure, non-2xx, conversion failure), and finally onFinish
     * run on the main looper.
     */
    public void execute(final Callback<T> callback) {
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        OkGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    if (!raw.isSuccessful()) {
                        response = Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
                    } else {
                        response = Response.success(callback.convertResponse(raw), raw);
                    }
                } catch (Throwable t) {
                    response = Response.error(t, raw);
                } finally {
                    raw.close();
                }
                deliver(callback, response);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
