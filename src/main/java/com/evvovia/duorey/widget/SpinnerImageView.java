package com.evvovia.duorey.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view that shows a SpinnerDrawable.
 */
public class SpinnerImageView extends ImageView {
    public SpinnerImageView(Context context) {
        super(context);
    }
}
