/*
 * Builds OkGo GET and POST request objects for the app's server calls and returns them unsent, so
 * the caller adds its own params and callback and then executes them. The base and header variants
 * attach the common parameter "b" from HttpParamUtils.initCommonParam. The header variants also
 * send the saved "user_token" value as header "yjsjflag", read through
 * PreferencesUtils.getStringSp. getBaseTestRequest returns a bare POST with neither.
 */
package com.miberen.bbdb.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkNetUtils {


    /**
     * 基础请求方法
     */
    public static <T> PostRequest<T> getBasePostRequest(Context ctx, String url) {
        PostRequest<T> postRequest = OkGo.post(url);
        postRequest.params("b", HttpParamUtils.initCommonParam(ctx));
        return postRequest;
    }

    /**
     * 基础请求方法
     */
    public static <T> GetRequest<T> getBaseGetRequest(Context ctx, String url){
        GetRequest<T> getRequest = OkGo.get(url);
        getRequest.params("b", HttpParamUtils.initCommonParam(ctx));
        return getRequest;
    }


    /**
     * Ignores ctx; unlike the other builders it adds no "b" parameter and no header.
     */
    public static <T> PostRequest<T> getBaseTestRequest( Context ctx, String url){
        return OkGo.post(url);
    }


    /**
     * 带表头的post请求
     */
    public static <T> PostRequest<T> getHeaderPostRequest( Context ctx, String url){
        PostRequest<T> postRequest = OkGo.post(url);
        HttpHeaders headers = postRequest.getHeaders();
        // getStringSp yields "" when no token is saved or ctx is null, so the header value is then
        // empty.
        headers.put("yjsjflag", PreferencesUtils.getStringSp(ctx, "user_token"));

        postRequest.headers(headers);

        postRequest.params("b", HttpParamUtils.initCommonParam(ctx));
        return postRequest;
    }


    /**
     * 带表头的get请求
     */
    public static <T> GetRequest<T> getHeaderGetRequest( Context ctx, String url){
        GetRequest<T> getRequest = OkGo.get(url);

        HttpHeaders headers = getRequest.getHeaders();
        headers.put("yjsjflag", PreferencesUtils.getStringSp(ctx, "user_token"));

        getRequest.headers(headers);

        getRequest.params("b", HttpParamUtils.initCommonParam(ctx));

        return getRequest;
    }

}
