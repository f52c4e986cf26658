/*
 * Frame holding a hidden spinner pinned bottom-center, which showLoading animates and shows and
 * hideLoading stops and hides.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

public class LoadMoreLayoutView extends FrameLayout {

    private SpinnerImageView loadingView;
    private SpinnerDrawable spinner;

    public LoadMoreLayoutView(Context context) {
        this(context, null);
    }

    public LoadMoreLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new SpinnerImageView(getContext());
        spinner = new SpinnerDrawable(getContext(), this);
        spinner.config.backgroundColor = -328966;
        spinner.config.setColors(new int[]{-12727173});
        spinner.config.colorIndex = 0;
        // 255 is the fully opaque end of the drawable alpha range.
        spinner.setAlpha(255);
        loadingView.setImageDrawable(spinner);
        // Hidden until showLoading.
        loadingView.setVisibility(GONE);
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // 28 dp is converted to pixels for the current screen density, so the gap keeps its size
        // across screens.
        p.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        addView(loadingView, p);
    }

    /**
     * Starts the animation before showing the view; hideLoading reverses both steps, so the
     * spinner does not keep running while GONE.
     */
    public final void showLoading() {
        spinner.start();
        loadingView.setVisibility(VISIBLE);
    }

    public final void hideLoading() {
        spinner.stop();
        loadingView.setVisibility(GONE);
    }
}
