/*
 * Shows an ad image with a close button. The Activity-built instance inflates the view, registers
 * itself as the click handler and returns a themed instance that holds the view. Clicks therefore
 * run on the builder, which reports image taps to its OnOpenClickListener and closes the returned
 * dialog when the close button is tapped. The image view is sized from the bitmap and the screen
 * density.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;

public class HomeAdDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private HomeAdDialog dialog;

    private Bitmap bitmap;

    //广告 View
    private ImageView mPostIv, mCloseIv;

    private OnOpenClickListener listener;

    /**
     * bitmap must be non-null, because initBitmap reads its size.
     */
    public HomeAdDialog(Activity context, Bitmap bitmap) {
        super(context);
        this.activity = context;
        this.bitmap = bitmap;
    }

    public HomeAdDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * The width is eight ninths of the display, so 1080 px gives 960. initBitmap runs after the
     * content is added and changes the image view's existing layout params in place.
     */
    public HomeAdDialog createDialog() {
        WindowManager mWmManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        final Window window = getWindow();

        int phoneWidth = mWmManager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = window.getAttributes();

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_home_ad, null);

        p.width = phoneWidth * 8 / 9;

        mPostIv = view.findViewById(R.id.post_iv);
        mCloseIv = view.findViewById(R.id.close_iv);
        mPostIv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);

        dialog = new HomeAdDialog(activity, R.style.Dialog);
        dialog.addContentView(view, p);

        initBitmap();

        return dialog;
    }

    private void initBitmap() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int w = 0, h = 0;
        // Below density 3, the image shows at two thirds of its pixel size, so 900x600 becomes
        // 600x400. At density 3 or above it keeps its full size.
        if (metrics.density < 3f) {
            w = bitmap.getWidth() * 2 / 3;
            h = bitmap.getHeight() * 2 / 3;
        } else {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }

        ViewGroup.LayoutParams params = mPostIv.getLayoutParams();
        params.height = h;
        params.width = w;

        mPostIv.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isTimeEnabled()) return;
        int id = v.getId();
        // An image tap only notifies the listener and leaves the dialog open.
        if (id == R.id.post_iv) {
            if (listener != null) {
                listener.adClick();
            }
        } else if (id == R.id.close_iv) {
            dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public void setOnOpenClickListener(OnOpenClickListener openClickListener) {
        this.listener = openClickListener;
    }


    public interface OnOpenClickListener {
        void adClick();
    }
}
