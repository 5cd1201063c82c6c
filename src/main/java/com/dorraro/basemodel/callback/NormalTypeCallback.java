package com.dorraro.basemodel.callback;

import com.dorraro.basemodel.baseutils.GsonUtils;
import com.dorraro.basemodel.baseutils.LogUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

/**
 * The callback of every request: the whole response body is turned into T with Gson (callers
 * read status and msg off the bean themselves). A body that is not T's JSON goes to onError,
 * like a network failure.
 */
public abstract class NormalTypeCallback<T> extends AbsCallback<T> {

    private final Class<T> clazz;

    public NormalTypeCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String json = body.string();
        T data = GsonUtils.fromJson(json, clazz);
        if (data == null) {
            throw new IllegalStateException("解析失败: " + json);
        }
        return data;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        LogUtils.e("NormalTypeCallback", "请求失败: " + clazz.getSimpleName());
    }
}
