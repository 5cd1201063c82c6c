/*
 * A horizontal, centred row whose spinner and text come from an inflated layout and are switched
 * by state. setState records the state, then sets the visibility of the row and spinner and the
 * text resource, so getState reports the last value passed in. The constructor starts it in
 * Normal, which hides the row.
 */
package com.miberen.bbdb.widget.recyclerviewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;

/**
 * The footer of a paged list: hidden (Normal), "正在加载…" with a spinner (Loading),
 * "没有更多了" (TheEnd) or "网络异常，点击重试" (NetWorkError).
 */
public class LoadingFooter extends LinearLayout {

    /**
     * Normal collapses the whole footer. Only Loading shows the spinner; TheEnd and NetWorkError
     * show text alone.
     */
    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;
    private View progress;
    private TextView text;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = Utils.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, this);
        progress = findViewById(R.id.widget_footer_progress);
        text = (TextView) findViewById(R.id.widget_footer_text);
        // This must run after progress and text are found, because setState touches both. Normal
        // leaves them as inflated and only sets the row to GONE.
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Normal:
                setVisibility(GONE);
                break;
            case Loading:
                setVisibility(VISIBLE);
                progress.setVisibility(VISIBLE);
                text.setText(R.string.widget_footer_loading);
                break;
            case TheEnd:
                setVisibility(VISIBLE);
                progress.setVisibility(GONE);
                text.setText(R.string.widget_footer_the_end);
                break;
            case NetWorkError:
                setVisibility(VISIBLE);
                progress.setVisibility(GONE);
                text.setText(R.string.widget_footer_network_error);
                break;
        }
    }
}
