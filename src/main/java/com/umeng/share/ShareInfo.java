/*
 * Holds process-wide static share state: the text, the selected and waiting image counts and an
 * auto flag that starts true. Values persist until overwritten, and every member except setAuto is
 * protected, so outside this package and its subclasses only the auto flag can be changed.
 */
package com.umeng.share;

import android.text.TextUtils;

public class ShareInfo {


    private static String text = "";
    private static int selectedImageCount;
    private static int waitingImageCount;
    private static boolean isAuto = true;

    /**
     * False for null or the empty string.
     */
    protected static boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    protected static String getText() {
        return text;
    }

    protected static void setText(String t) {
        text = t;
    }

    protected static int getWaitingImageCount() {
        return waitingImageCount;
    }

    protected static int getSelectedImageCount() {
        return selectedImageCount;
    }

    /**
     * Both counts are replaced together in one call.
     */
    protected static void setImageCount(int selectedImageCount, int waitingImageCount) {
        ShareInfo.selectedImageCount = selectedImageCount;
        ShareInfo.waitingImageCount = waitingImageCount;
    }

    protected static boolean isAuto() {
        return isAuto;
    }

    public static void setAuto(boolean auto) {
        isAuto = auto;
    }

}
