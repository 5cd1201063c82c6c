package com.miberen.bbdb.util;

import android.content.Context;

import com.dorraro.basemodel.baseutils.PhoneUtils;

/**
 * The common request parameter "b", sent with every request and appended to page URLs.
 */
public class HttpParamUtils {

    /**
     * uid_mid_channel_yid: the stored user_uid (0 before any login), then the device id, the
     * channel and the version id that PhoneUtils gives. The server reads the user back from it.
     */
    public static String initCommonParam(Context context) {
        int uid = PreferencesUtils.getIntSp(context, "user_uid");
        String yid = PhoneUtils.getYid(context);
        return uid + "_" + PhoneUtils.getMid(context) + "_" + PhoneUtils.getChannel(context) + "_"
                + (yid == null ? "" : yid);
    }
}
