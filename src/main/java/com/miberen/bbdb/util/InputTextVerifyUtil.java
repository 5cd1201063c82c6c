package com.miberen.bbdb.util;

import android.app.Activity;
import android.text.TextUtils;

import com.dorraro.basemodel.baseutils.ToastUtils;
import com.miberen.bbdb.R;

/**
 * Checks of typed input.
 */
public class InputTextVerifyUtil {

    /**
     * True for a mainland mobile number (11 digits, 1 then 3-9). Otherwise toasts why and
     * returns false.
     */
    public static boolean isValidMobileNOEditText(Activity activity, String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showShort(activity, activity.getString(R.string.utils_input_mobile));
            return false;
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            ToastUtils.showShort(activity, activity.getString(R.string.utils_input_right_mobile));
            return false;
        }
        return true;
    }
}
