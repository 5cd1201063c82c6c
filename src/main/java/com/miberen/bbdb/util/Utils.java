/*
 * Collects static Android helpers: dp and sp to pixel conversion, decimal arithmetic through
 * BigDecimal, number and countdown formatting for display, phone masking, URL host and query
 * parsing, keyboard, clipboard and permission checks, and a launcher for WebActivity. None of
 * these methods calls another method of this class. The only shared state is lastTimeMillis, which
 * isTimeEnabled reads and rewrites for every caller in the process, so one accepted click blocks
 * all other callers for 500 ms. formatNum and dyformatNum follow the same steps and differ only in
 * the ten-thousand suffix.
 */
package com.miberen.bbdb.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorraro.basemodel.baseutils.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.miberen.bbdb.R;
import com.miberen.bbdb.activity.WebActivity;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;

public class Utils {

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds positive values to
     * the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as dip2px, but uses scaledDensity, so the user's font-size setting is
     * included.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    //金额去掉小数位为0的数字
    public static String getExactNumber(double amount) {
        // Drops only a trailing ".0" from the double's string form: 26.0 gives "26" and 26.5 stays
        // "26.5". Any text whose last dot-separated part is not exactly "0", such as "1.0E10", is
        // returned exactly as Double.toString produced it.
        String value = String.valueOf(amount);
        String[] split = value.split("\\.");
        if (split.length == 0) {
            return "";
        }
        String last = split[split.length - 1];
        if ("0".equals(last)) {
            return split[0];
        } else {
            return value;
        }
    }


    /**
     * Reports connected only when there is an active network that is both available and connected;
     * with no active network the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
        }
        return false;
    }

    /*
     * 减法运算
     */
    public static double sub(double v1, double v2) {
        // Going through Double.toString makes the BigDecimal hold the short decimal text, not the
        // binary expansion, so sub(0.3, 0.1) returns 0.2 where plain double subtraction gives
        // 0.19999999999999998.
        BigDecimal d1 = new BigDecimal(Double.toString(v1));
        BigDecimal d2 = new BigDecimal(Double.toString(v2));
        return d1.subtract(d2).doubleValue();
    }


    /*
     * 加法运算
     */
    public static double add(double v1, double v2) {
        // Same string route as sub: add(0.1, 0.2) returns 0.3 where plain double addition gives
        // 0.30000000000000004.
        BigDecimal d1 = new BigDecimal(Double.toString(v1));
        BigDecimal d2 = new BigDecimal(Double.toString(v2));
        return d1.add(d2).doubleValue();
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */

    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected before any division. A zero v2 makes BigDecimal.divide
        // throw ArithmeticException, and a NaN or infinite input makes the BigDecimal constructor
        // throw NumberFormatException.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale: div(2, 3, 2) gives 0.67 and div(1, 8, 2) gives 0.13.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * @param finish 完成了多少
     * @param target 目标
     * @return 完成了百分之多少
     */
    public static String getPercentage(int finish, int target) {
        // getInstance uses the default locale, so the decimal and grouping separators follow the
        // device setting.
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 可以设置精确几位小数
        numberFormat.setMaximumFractionDigits(2);
        // Float division: 2 of 3 gives 0.6666667, and times 100 this formats as "66.67" with at
        // most two decimals. A zero target gives infinity or NaN rather than an exception.
        float v = finish / (float) target;
        return numberFormat.format(v * 100);
    }

    /**
     * 隐藏手机号码中间4位
     *
     * @param phone
     */
    public static String secretePhone(String phone) {

        // Null yields an empty string instead of throwing.
        if (phone == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            // Characters at indices 3 to 6 become '*', so "13812345678" becomes "138****5678". A
            // shorter input masks only the positions it has, so "12345" becomes "123**".
            if (i < 3 || i > 6) {
                result.append(c);
            } else {
                result.append('*');
            }
        }
        return result.toString();
    }


    public static void gotoNoHeaderWebActivity(Activity activity, String url, boolean showHeader) {
        Intent intent = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        // WebActivity receives the address under "url" and the header flag under "showHeader". The
        // address is also logged.
        bundle.putString("url", url);
        LogUtil.e("url=" + url);
        bundle.putBoolean("showHeader", showHeader);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // This call must follow startActivity directly to replace the default animation for this
        // launch.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 是否为本应用服务器的链接：网页接口只为这些页面打开页面、读通讯录，也只向它们发带用户参数的请求
     */
    public static boolean isAppUrl(String url) {
        // Compares the parsed host with the fixed list by exact string equality. A subdomain of a
        // listed host gives false, and so does a URL without a host, because getHost then returns
        // null. A port does not affect the host.
        return url != null && Arrays.asList("api.example", "api.service.example", "api.tasks.example", "app.example",
                "app-server.example", "quiz-api.example", "credits.example", "reward.example").contains(Uri.parse(url).getHost());
    }

    public static boolean isInstallWchat(Activity activity) {
        // Asks the UMeng share SDK whether the WeChat client (SHARE_MEDIA.WEIXIN) is installed on
        // the device.
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
    }

    /**
     * Time of the last accepted call, shared by every caller. Because it starts at 0, the first
     * call passes.
     */
    private static long lastTimeMillis;

    /**
     * 500毫秒内只能点击一次
     *
     */
    public static boolean isTimeEnabled() {
        long timeMillis = System.currentTimeMillis();
        // The test is strictly greater than 500, so a call exactly 500 ms later is rejected.
        // Rejected calls leave the stored time unchanged, so the window counts from the last
        // accepted click, not from the last attempt.
        if (timeMillis - lastTimeMillis > 500) {
            lastTimeMillis = timeMillis;
            return true;
        }
        return false;
    }

    /**
     * 对金额大小的处理
     * 26.00 ->>  26
     * 0.00 -> 0
     * 30000.00 -> 3万
     * 200000000.00- > 2亿
     *
     * @param isSpecial true 大于99部分 显示99+
     */
    public static StringBuffer formatNum(String s, boolean isSpecial) {
        StringBuffer numBuffer = new StringBuffer();
        BigDecimal hundred = new BigDecimal("100");
        BigDecimal tenThousand = new BigDecimal("10000");
        BigDecimal hundredMillion = new BigDecimal("100000000");
        // Parsing happens before the isSpecial check, so a non-numeric s throws
        // NumberFormatException in either mode.
        BigDecimal num = new BigDecimal(s);
        String str = "";
        String unit = "";

        if (isSpecial) {
            // With isSpecial, any value of 100 or more becomes "99+". Smaller values come back as
            // the original text, untrimmed, so "5.00" stays "5.00".
            if (num.compareTo(hundred) == 0 || num.compareTo(hundred) == 1) {
                return numBuffer.append("99+");
            } else {
                return numBuffer.append(s);
            }

        }


        // Below 10000, negatives included, the number keeps its own scale: "26.00" arrives here as
        // "26.00" and is trimmed further down.
        if (num.compareTo(tenThousand) == -1) {
            str = num.toString();
        } else if (num.compareTo(tenThousand) == 0 && num.compareTo(tenThousand) == 1
                || num.compareTo(hundredMillion) == -1) {
            // Reached when num is at least 10000 and below 100000000. Dividing by a power of ten
            // always ends, so divide without a scale is exact: 35000 gives "3.5".
            str = num.divide(tenThousand).toString();
            unit = "万";
        } else if (num.compareTo(hundredMillion) == 0 || num.compareTo(hundredMillion) == 1) {
            // From 100000000 up, the value is expressed in hundred-millions: "200000000.00" gives
            // "2.00", which is trimmed below to "2亿".
            str = num.divide(hundredMillion).toString();
            unit = "亿";
        }

        if (!"".equals(str)) {
            // Keeps at most one decimal, cut off rather than rounded: "1.2345" gives "1.2" and
            // "1.96" gives "1.9". A first decimal of 0 drops the whole fraction, so "3.05" gives
            // "3".
            int dotIndex = str.indexOf(".");
            if (dotIndex == -1) {
                numBuffer.append(str);
                numBuffer.append(unit);
            } else {
                String firstDecimal = str.substring(dotIndex + 1, dotIndex + 1 + 1);
                if (!firstDecimal.equals("0")) {
                    numBuffer.append(str.substring(0, dotIndex + 1 + 1));
                    numBuffer.append(unit);
                } else {
                    numBuffer.append(str.substring(0, dotIndex));
                    numBuffer.append(unit);
                }
            }
        }

        // Fallback so the returned buffer is never empty.
        if (numBuffer.length() == 0) {
            numBuffer.append("0");
        }
        return numBuffer;
    }

    /**
     * 对点赞数的处理
     *
     * @param isSpecial true 大于99部分 显示99+
     */
    public static StringBuffer dyformatNum(String s, boolean isSpecial) {
        // Same steps and cut-off rules as formatNum, with the ten-thousand suffix "w" instead of
        // "万", so 35000 gives "3.5w".
        StringBuffer numBuffer = new StringBuffer();
        BigDecimal hundred = new BigDecimal("100");
        BigDecimal tenThousand = new BigDecimal("10000");
        BigDecimal hundredMillion = new BigDecimal("100000000");
        BigDecimal num = new BigDecimal(s);
        String str = "";
        String unit = "";

        if (isSpecial) {
            if (num.compareTo(hundred) == 0 || num.compareTo(hundred) == 1) {
                return numBuffer.append("99+");
            } else {
                return numBuffer.append(s);
            }

        }


        if (num.compareTo(tenThousand) == -1) {
            str = num.toString();
        } else if (num.compareTo(tenThousand) == 0 && num.compareTo(tenThousand) == 1
                || num.compareTo(hundredMillion) == -1) {
            str = num.divide(tenThousand).toString();
            unit = "w";
        } else if (num.compareTo(hundredMillion) == 0 || num.compareTo(hundredMillion) == 1) {
            str = num.divide(hundredMillion).toString();
            unit = "亿";
        }

        if (!"".equals(str)) {
            int dotIndex = str.indexOf(".");
            if (dotIndex == -1) {
                numBuffer.append(str);
                numBuffer.append(unit);
            } else {
                String firstDecimal = str.substring(dotIndex + 1, dotIndex + 1 + 1);
                if (!firstDecimal.equals("0")) {
                    numBuffer.append(str.substring(0, dotIndex + 1 + 1));
                    numBuffer.append(unit);
                } else {
                    numBuffer.append(str.substring(0, dotIndex));
                    numBuffer.append(unit);
                }
            }
        }

        if (numBuffer.length() == 0) {
            numBuffer.append("0");
        }
        return numBuffer;
    }

    /**
     * 隐藏输入法
     */
    public static Boolean hideInputMethod(Context context, View view) {
        // Returns the manager's answer on whether the keyboard was hidden, and false when the
        // input service is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            return false;
        }
    }

    /**
     * 点击空白部位隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Works on whichever view currently holds focus; when nothing is focused the call does
        // nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 解析url参数
     */

    public static HashMap<String, String> getUrlParams(String url) {
        // Everything after the first '?' is parsed. With no '?', indexOf gives -1 and the whole
        // string is used. Values are not URL-decoded.
        url = url.substring(url.indexOf("?") + 1);

        String[] arr = url.split("&");
        HashMap<String, String> resultMap = new HashMap<String, String>();
        for (String str : arr) {
            // Only the text between the first and second '=' is kept, so "a=1&b=x=y" maps b to
            // "x". A bare key such as "c" maps to "", and a repeated key keeps its last value.
            String[] arrSplit = str.split("=");
            resultMap.put(arrSplit[0], arrSplit.length > 1 ? arrSplit[1] : "");
        }
        return resultMap;
    }


    /**
     * 判断是否具有某个权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        int checkPermission = packageManager.checkPermission(permission, context.getPackageName());
        return PackageManager.PERMISSION_GRANTED == checkPermission;
    }


    /**
     * 验证登录状态
     * true 已经登录 false没有登录
     */
    public static boolean isLoginState(Context context) {
        // The user counts as logged in only when the int stored under "login_state" equals exactly
        // 1.
        int loginState = PreferencesUtils.getIntSp(context, "login_state");
        return loginState == 1;
    }


    /**
     * 复制内容到粘贴板
     */
    public static void copyText(Activity activity, String text) {
        // Replaces the clipboard with plain text, then shows the copy_success string as a toast.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
        ToastUtils.toastCustomMessage(activity.getString(R.string.copy_success));
    }


    /**
     * 复制内容到粘贴板自定义提示文案
     */
    public static void copyText(Activity activity, String text, String toast) {
        // Same as the two-argument form, but the toast shows the caller's own text.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
        ToastUtils.toastCustomMessage(toast);
    }


    /**
     * 活动倒计时 时间戳转化（分:秒）
     */
    public static String redFormatTime(long timer) {
        // Truncates to whole seconds. Minutes are taken modulo 60, so hours are dropped from the
        // output: 65000 ms gives "01:05" and 3725000 ms gives "02:05".
        timer = timer / 1000;
        long second = timer % 60;
        long minute = timer / 60 % 60;
        long hour = timer / 3600;
        int hours = (int) hour;
        int minutes = (int) minute;
        int seconds = (int) second;
        // Each field is padded to two digits by adding a "0" in front when it is below 10.
        if (minutes < 10) {
            if (seconds < 10) {
                return "0" + minutes + ":" + "0" + seconds;
            } else {
                return "0" + minutes + ":" + seconds;
            }

        } else {
            if (seconds < 10) {
                return minutes + ":" + "0" + seconds;
            } else {
                return minutes + ":" + seconds;
            }

        }

    }


    /**
     * 活动倒计时 时间戳转化（时:分:秒）
     */
    public static String homeRedFormatTime(long timer) {
        // Hours are not wrapped, so long countdowns go past 24: 90061000 ms is 90061 s, which
        // gives "25:01:01".
        timer = timer / 1000;
        long second = timer % 60;
        long minute = timer / 60 % 60;
        long hour = timer / 3600;
        int hours = (int) hour;
        int minutes = (int) minute;
        int seconds = (int) second;
        // Hours below 10 get a leading zero; larger hours print with all their digits.
        if (hours < 10) {
            if (minutes < 10) {
                if (seconds < 10) {
                    return "0" + hours + ":" + "0" + minutes + ":" + "0" + seconds;
                } else {
                    return "0" + hours + ":" + "0" + minutes + ":" + seconds;
                }

            } else {
                if (seconds < 10) {
                    return "0" + hours + ":" + minutes + ":" + "0" + seconds;
                } else {
                    return "0" + hours + ":" + minutes + ":" + seconds;
                }

            }
        } else {
            if (minutes < 10) {
                if (seconds < 10) {
                    return hours + ":" + "0" + minutes + ":" + "0" + seconds;
                } else {
                    return hours + ":" + "0" + minutes + ":" + seconds;
                }

            } else {
                if (seconds < 10) {
                    return hours + ":" + minutes + ":" + "0" + seconds;
                } else {
                    return hours + ":" + minutes + ":" + seconds;
                }

            }
        }

    }


}
