/*
 * createDialog fills dialog_turntable_reward from the bean and type, then shows it in a second,
 * Dialog-styled instance five sixths of the screen wide, which it returns. The title depends only
 * on type. The icon, credit and balance come from the bean, and with no bean the balance line is
 * hidden. The close button dismisses through the dialog field, and a touch outside does not close
 * the dialog.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.TurnTableRewardBean;
import com.miberen.bbdb.util.GlideLoadUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

/**
 * The prize of a web page's turntable (type 1) or card (type 2). The callers put their own
 * OnDismissListener on the returned dialog, so this one sets none.
 */
public class TurnTableRewardDialog extends Dialog {

    private Activity activity;
    private TurnTableRewardDialog dialog;
    private TurnTableRewardBean bean;
    /**
     * 2 gives the card title; any other value, not just 1, gives the turntable title.
     */
    private int type;

    public TurnTableRewardDialog(Activity activity, TurnTableRewardBean bean, int type) {
        super(activity);
        this.activity = activity;
        this.bean = bean;
        this.type = type;
    }

    public TurnTableRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TurnTableRewardDialog createDialog() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = width * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_turntable_reward, null);

        TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);
        ImageView iconIv = (ImageView) layout.findViewById(R.id.icon_iv);
        TextView creditTv = (TextView) layout.findViewById(R.id.credit_tv);
        TextView myCreditTv = (TextView) layout.findViewById(R.id.mycredit_tv);
        RoundTextView closeRtv = (RoundTextView) layout.findViewById(R.id.close_rtv);

        titleTv.setText(type == 2 ? "卡片奖励" : "转盘奖励");
        if (bean != null) {
            // A null or empty icon skips loading, so iconIv keeps whatever the layout sets.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                GlideLoadUtils.getInstance().glideLoad(activity, bean.getIcon(), iconIv);
            }
            // e.g. credit 20 and mycredit 350 show +20现金币 and 我的现金币：350.
            creditTv.setText(String.format("+%s现金币", bean.getCredit()));
            myCreditTv.setText(String.format("我的现金币：%s", bean.getMycredit()));
        } else {
            myCreditTv.setVisibility(View.GONE);
        }

        closeRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });

        // The returned dialog is a new instance. The instance this method runs on only supplies
        // the window params and the data.
        dialog = new TurnTableRewardDialog(activity, R.style.Dialog);
        dialog.addContentView(layout, lp);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
