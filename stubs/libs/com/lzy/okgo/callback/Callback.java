// Stand-in for the OkGo HTTP library: what a request reports to (convertResponse runs on OkHttp's thread).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /** Turns the raw body into T; called off the main thread. Throwing makes the request fail. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
