// Stand-in for the ad service's base of custom "not interested" dialogs (com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.app.Dialog;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context, int theme) {
        super(context, theme);
    }

    /** The subclass's layout, shown with its layout params. */
    public abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            setContentView(getLayoutInflater().inflate(getLayoutId(), null), params);
        } else {
            setContentView(getLayoutId());
        }
    }
}
