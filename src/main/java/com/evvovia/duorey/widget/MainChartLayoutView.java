/*
 * Chart tile whose public chartImage lets callers set the picture, while only the inner layout,
 * not the whole view, listens for taps.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

/**
 * A tap on chartLayout is forwarded to the SimpleActionListener set through setCallBack.
 */
public class MainChartLayoutView extends LinearLayout implements View.OnClickListener {

    @BindView(viewId = R.id.imageView)
    public ImageView chartImage;
    @BindView(viewId = R.id.linearLayout)
    private LinearLayout chartLayout;

    private SimpleActionListener callBack;

    public MainChartLayoutView(Context context) {
        this(context, null);
    }

    public MainChartLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_view_main_chart, this);
        // Fills the @BindView fields from the inflated layout, so it must run after inflate and
        // before chartLayout is used.
        ViewInjector.injectViews(this, this);
        chartLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no null check, so setCallBack must be called before the layout can be tapped.
        callBack.onAction();
    }

    public void setCallBack(SimpleActionListener callBack) {
        this.callBack = callBack;
    }
}
