/*
 * Builds a permissions prompt that cannot be cancelled with back or an outside touch. The instance
 * made from an Activity inflates the layout, sizes it and wraps it in a second, themed instance,
 * which createDialog returns. The button click runs on the builder instance, so it reads the
 * listener and closes the dialog stored there. Call setOnSureListener on that builder, either
 * before or after createDialog, and not on the returned dialog.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.JbRoundTextView;

public class AuthPermissionsDialog extends Dialog {

    private Activity activity;
    private AuthPermissionsDialog dialog;

    private OnSureListener listener;

    public AuthPermissionsDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    public AuthPermissionsDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Needs the Activity constructor, because activity is null otherwise. The width is five sixths
     * of the display, so 1080 px gives 1080*5/6 = 900. The builder's own window attributes are
     * reused as the layout params of the content view.
     */
    public AuthPermissionsDialog createDialog() {
        WindowManager mWmManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        final Window window = getWindow();

        int phoneWidth = mWmManager.getDefaultDisplay().getWidth();
        int phoneHeight = mWmManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = window.getAttributes();

        p.width = phoneWidth * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_auth_permissions, null);
        JbRoundTextView authRtv = view.findViewById(R.id.auth_rtv);
        authRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does something only when Utils.isTimeEnabled() is true. In that case the
                // listener, if set, is notified before the dialog closes.
                if (Utils.isTimeEnabled()) {
                    if (listener != null) listener.sure();
                    dialog.dismiss();
                }
            }
        });

        dialog = new AuthPermissionsDialog(activity, R.style.Dialog);
        dialog.addContentView(view, p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        listener = onSureListener;
    }

    public interface OnSureListener {
        void sure();
    }
}
