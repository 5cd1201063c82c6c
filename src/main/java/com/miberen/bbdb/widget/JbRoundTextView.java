package com.miberen.bbdb.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded button used for the highlighted actions (withdraw, authorise, exchange, continue).
 * Callers only use the TextView API, so it is a plain RoundTextView.
 */
public class JbRoundTextView extends RoundTextView {

    public JbRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
