/*
 * Reports the current text length to a single listener after each edit, so a screen can, for
 * example, enable a button only while something is typed.
 */
package com.miberen.bbdb.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that tells its OnBgChangeListener the text length whenever the text changes, so the
 * screen can enable or grey out its button.
 */
public class ClearEditText extends EditText {

    private OnBgChangeListener onBgChangeListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is attached after construction, so text set before
                // setOnBgChangeListener is not reported; size is the whole text's length, and it
                // is 0 once the field is cleared.
                if (onBgChangeListener != null) {
                    onBgChangeListener.bgChange(ClearEditText.this, s.length());
                }
            }
        });
    }

    public void setOnBgChangeListener(OnBgChangeListener listener) {
        this.onBgChangeListener = listener;
    }

    public interface OnBgChangeListener {
        void bgChange(View view, int size);
    }
}
