package com.miberen.bbdb.widget.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorraro.basemodel.basebanner.XCRoundRectImageView;

/**
 * An ImageView whose picture is clipped to 6dp rounded corners. It clips whatever drawable is
 * set, so Glide can load into it like any ImageView.
 */
public class RoundedImageView extends XCRoundRectImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 6);
    }
}
