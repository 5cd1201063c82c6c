// Stand-in for the captcha service's step listener (com.geetest.sdk.Bind.GT3GeetestBindListener); the screens override every step.
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public interface GT3GeetestBindListener {
    /** Extra parameters of the API1 request. */
    Map<String, String> gt3CaptchaApi1();

    /** The API1 answer the captcha runs with. */
    void gt3FirstResult(JSONObject jsonObject);

    void gt3DialogReady();

    /** The raw result of the user's pass. */
    void gt3GetDialogResult(String result);

    /** true: the app does the second verification itself with gt3GetDialogResult(boolean, String). */
    boolean gt3SetIsCustom();

    void gt3GetDialogResult(boolean status, String result);

    /** Extra parameters of the API2 request (only when not custom). */
    Map<String, String> gt3SecondResult();

    void gt3DialogSuccessResult(String result);

    void gt3CloseDialog(int num);

    void gt3DialogOnError(String error);

    void gt3GeetestStatisticsJson(JSONObject jsonObject);
}
