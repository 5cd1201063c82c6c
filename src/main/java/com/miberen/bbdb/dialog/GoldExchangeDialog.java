/*
 * Lets the user pick how many units to exchange, from 1 up to a maximum, shows their current
 * credit and posts the chosen number to the exchange endpoint. The Activity-built instance
 * inflates the view, wires the steppers and buttons, and returns a themed instance that cannot be
 * cancelled. All clicks run on the builder, whose index field holds the selection. A reply with
 * status 1 closes the dialog and posts EventTypeInfo(3) on the default EventBus. Any other status
 * shows the server message.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.model.NormalCallBack;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.JbRoundTextView;
import com.miberen.bbdb.widget.RoundTextView;

import org.greenrobot.eventbus.EventBus;

public class GoldExchangeDialog extends Dialog {

    private GoldExchangeDialog dialog;
    private Activity activity;
    /**
     * max is the inclusive upper bound for the selection; mycredit is only displayed.
     */
    private int max;
    private int mycredit;

    /**
     * The selected count starts at 1 and the steppers keep it within 1..max. If max is below 1, it
     * stays at 1.
     */
    private int index = 1;

    private TextView mScaleTv;

    public GoldExchangeDialog(Activity context, int max, int mycredit) {
        super(context);
        this.activity = context;

        this.max = max;
        this.mycredit = mycredit;
    }

    public GoldExchangeDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Needs the three-argument constructor for activity. The width is five sixths of the display.
     * The stepper listeners read mScaleTv when clicked, so it is fine that it is assigned after
     * they are set.
     */
    public GoldExchangeDialog createDialog() {
        WindowManager mWmManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        final Window window = getWindow();

        int phoneWidth = mWmManager.getDefaultDisplay().getWidth();
        int phoneHeight = mWmManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = window.getAttributes();

        p.width = phoneWidth * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_gold_exchange, null);
        TextView goldTv = view.findViewById(R.id.gold_tv);
        TextView subTv = view.findViewById(R.id.sub_tv);
        TextView addTv = view.findViewById(R.id.add_tv);
        subTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == 1) return;
                index--;
                // Shows the count in grey before the slash; for example, index 3 with max 10 reads
                // 3/10.
                mScaleTv.setText(Html.fromHtml(String.format("<font color='666666'>%s</font>/%s", index, max)));
            }
        });
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With index 5 and max 5, a tap changes nothing.
                if (index >= max) return;
                index++;
                mScaleTv.setText(Html.fromHtml(String.format("<font color='666666'>%s</font>/%s", index, max)));
            }
        });
        mScaleTv = view.findViewById(R.id.scale_tv);
        RoundTextView cancelRtv = view.findViewById(R.id.cancel_rtv);
        JbRoundTextView exchangeRtv = view.findViewById(R.id.exchange_rtv);

        goldTv.setText(String.valueOf(mycredit));
        mScaleTv.setText(Html.fromHtml(String.format("<font color='666666'>%s</font>/%s", index, max)));

        exchangeRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) goldExchange();
            }
        });

        cancelRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });

        // Back presses and outside touches are disabled, so only the cancel button or a successful
        // exchange closes it.
        dialog = new GoldExchangeDialog(activity, R.style.Dialog);
        dialog.addContentView(view, p);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * Sends the current index as num. A null body is ignored and the dialog stays open. Status 1
     * closes the dialog and posts the event; any other status only shows the returned message as a
     * toast.
     */
    private void goldExchange() {
//        num  兑换宝币数量
        PostRequest<NormalCallBack> request = OkNetUtils.<NormalCallBack>getBasePostRequest(activity, "http://app.example/index.php/Creditinfo/creditsExchangeCi")
                .params("num", index);
        request.execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
            @Override
            public void onSuccess(Response<NormalCallBack> response) {
                NormalCallBack body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new EventTypeInfo(3));
                    } else {
                        ToastUtils.toastCustomMessage(body.getMsg());
                    }
                }
            }
        });
    }

}
