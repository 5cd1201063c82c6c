/*
 * Shows a non-cancelable agreement dialog whose HTML links open inside the app, and reports the
 * user's choice through a listener. An instance built with the Activity constructor works as a
 * factory. Its createDialog inflates the layout, swaps the HTML link spans for in-app click spans,
 * wires the two buttons, and returns a second, themed PrivacyDialog for the caller to show. The
 * button handlers run on the factory instance, so the listener must be set there, and they dismiss
 * the returned dialog.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

public class PrivacyDialog extends Dialog {

    private Activity activity;
    /**
     * The themed dialog built by createDialog; the click handlers dismiss this one, not the
     * factory instance.
     */
    private PrivacyDialog dialog;
    private PrivacyDialog.OnSureListener listener;

    /**
     * Sets activity, which createDialog needs for system services and the in-app web page; the
     * themed constructor leaves it null.
     */
    public PrivacyDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    public PrivacyDialog createDialog() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Integer arithmetic: on a 1080-pixel-wide display this gives 1080 * 5 / 6 = 900; these
        // params become the content view's layout params in addContentView.
        p.width = width * 5 / 6;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_privacy, null);
        TextView textTv = view.findViewById(R.id.text_tv);
        RoundTextView refuseRtv = view.findViewById(R.id.refuse_rtv);
        textTv.setText(Html.fromHtml(initText()));
        // LinkMovementMethod routes taps to the clickable spans; without it the spans below would
        // not respond.
        textTv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textTv.getText();
        // Html.fromHtml turns each anchor into a URLSpan. Their ranges are read here, every span
        // is cleared from a copy, and a MyClickSpan is set over each former URL range, so a tap
        // opens the page in-app. clearSpans also drops the color spans from the font tags.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) textTv.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ssb.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                MyClickSpan myURLSpan = new MyClickSpan(urlSpan.getURL());
                ssb.setSpan(myURLSpan, spannable.getSpanStart(urlSpan),
                        spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textTv.setText(ssb);
        }
        TextView exitTv = view.findViewById(R.id.exit_tv);
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click acts only when Utils.isTimeEnabled() returns true, otherwise the dialog
                // stays open; the listener may be null and is told before dismissal.
                if (Utils.isTimeEnabled()) {
                    if (listener != null) {
                        listener.sure();
                    }
                    dialog.dismiss();
                }

            }
        });
        refuseRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) {
                    if (listener != null) {
                        listener.refuse();
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog = new PrivacyDialog(activity, R.style.Dialog);
        dialog.addContentView(view, p);
        // Neither outside taps nor Back close it, so one of the two buttons must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    public void setOnSureListener(PrivacyDialog.OnSureListener listener) {
        this.listener = listener;
    }

    public interface OnSureListener {
        void sure();

        void refuse();
    }

    /**
     * Opens its stored URL through Utils.gotoNoHeaderWebActivity with the factory's activity.
     */
    private class MyClickSpan extends ClickableSpan {

        private String url;

        public MyClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//去掉下划线
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            Utils.gotoNoHeaderWebActivity(activity, url, false);
        }
    }

    /**
     * HTML for Html.fromHtml; its two anchors are the links that become MyClickSpan instances.
     */
    private String initText() {
        return "亲，感谢您对步步夺宝一直以来的信任！<br/>" +
                "我们依据最新的监管要求更新了<font color='#ff3300'><a href='http://app.example/h5/fwxy.html' style='text-decoration:none; color:#0000FF'>《服务协议》</a></font>与<font color='#ff3300'><a href='http://app.example/h5/ystk.html' style='text-decoration:none; color:#0000FF'>《隐私政策》</a></font>，特向你说明如下：<br/>" +
                "1.为向您提供交易相关基本功能，我们会收集、使用必要的信息；<br/>" +
                "2.基于您的授权，我们可能会获取您的位置等信息，您有权拒绝或取消授权；<br/>" +
                "3.我们会采取业界先进的安全措施保护您的信息安全；<br/>" +
                "4.未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；<br/>" +
                "5.您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。";
    }
}
