/*
 * Two-text indicator, a message with a left drawable and an action with a right drawable,
 * configured from XML attributes in init. Each text may also name a text appearance style, from
 * which applyTextAppearance copies only size and color. The two listener setters only store their
 * listeners.
 */
package com.evvovia.duorey.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;

public class IndicatorView extends LinearLayout implements View.OnClickListener {

    private TextView messageView;
    private TextView actionView;

    private IndicatorListener indicatorListener;
    private IndicatorActionListener actionListener;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Delegates to the four-argument constructor with defStyleRes 0.
     */
    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Without attrs both texts keep the inflated layout's content.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_indicator_view, this);
        messageView = (TextView) findViewById(R.id.indicator_message_txtv);
        actionView = (TextView) findViewById(R.id.indicator_action_txtv);
        if (attrs != null) {
            // Order matters: applyTextAppearance reads index 0 as text size and index 1 as text
            // color.
            int[] attrIds = new int[]{android.R.attr.textSize, android.R.attr.textColor};
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
            // The message uses styleable indexes 1 for text, 0 for drawable, 2 for padding and 7
            // for appearance; the action below uses 3, 5, 6 and 4.
            String msg = a.getString(1);
            Drawable msgDrawable = a.getDrawable(0);
            int msgDrawablePadding = a.getDimensionPixelSize(2, 0);
            messageView.setText(msg);
            messageView.setCompoundDrawablesWithIntrinsicBounds(msgDrawable, null, null, null);
            messageView.setCompoundDrawablePadding(msgDrawablePadding);
            // -1 marks an absent appearance attribute, so the style is applied only when one is
            // given.
            int msgAppearance = a.getResourceId(7, -1);
            if (-1 != msgAppearance) {
                applyTextAppearance(context, messageView, msgAppearance, attrIds);
            }

            String action = a.getString(3);
            Drawable actionDrawable = a.getDrawable(5);
            int actionDrawablePadding = a.getDimensionPixelSize(6, 0);
            actionView.setText(action);
            actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, actionDrawable, null);
            actionView.setCompoundDrawablePadding(actionDrawablePadding);
            int actionAppearance = a.getResourceId(4, -1);
            if (-1 != actionAppearance) {
                applyTextAppearance(context, actionView, actionAppearance, attrIds);
            }
            // Recycled only after every read from a for both texts.
            a.recycle();
        }
    }

    /**
     * Reads the appearance style through textAttrIds. A size of 0 or less keeps the current size,
     * and a missing color keeps the current color. The size is set in pixels because
     * getDimensionPixelSize has already converted it.
     */
    private static void applyTextAppearance(Context context, TextView v, int appearance, int[] textAttrIds) {
        TypedArray a = context.obtainStyledAttributes(appearance, textAttrIds);
        int dimenSize = a.getDimensionPixelSize(0, 0);
        if (dimenSize > 0) v.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenSize);
        ColorStateList textColor = a.getColorStateList(1);
        if (textColor != null) v.setTextColor(textColor);
        a.recycle();
    }

    public void setOnIndicatorActionListener(IndicatorActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnIndicatorListener(IndicatorListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
