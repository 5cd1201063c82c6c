// Stand-in for the captcha service's finish callback (com.geetest.sdk.GTCallBack).
package com.geetest.sdk;

public interface GTCallBack {
    void onCallBack();
}
