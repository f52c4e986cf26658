/*
 * Lays out two child views in one horizontal row inside an exact width. The first child is
 * narrowed until the second child, the paddings, both children's margins and a configured gap all
 * fit. Construction inflates the layout, finds the two text views, and reads text appearance
 * styles, the gap, a fixed width and the fixable text from XML attributes. onMeasure lets each
 * child take its own width, then clamps the first child and sets the second to the fixed width
 * when one is given. onLayout places the two children left to right, each centred vertically, and
 * taps on the scalable text go to a registered listener; other cases fall back to plain
 * LinearLayout behaviour.
 */
package com.evvovia.duorey.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;

public class ScalableTextView extends LinearLayout implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = ScalableTextView.class.getSimpleName();

    private TextView           scalableTextView;
    private TextView           fixableTextView;

    /**
     * Horizontal gap in pixels between the first and second child, used both when budgeting the
     * first child's width and when placing the second; 0 when it is not set in XML or the view is
     * built in code.
     */
    private int                spacing;
    /**
     * Width in pixels forced on the second child during measuring when above 0; at 0 the second
     * child keeps the width it measured for itself.
     */
    private int                fixedWidth;

    private Object             scalableTag;
    private UserIconClickListener      scalableClickListener;

    public ScalableTextView(Context context) {
        this(context, null);
    }

    public ScalableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScalableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Chains to the four-argument LinearLayout constructor, which exists only from API 21, so both
     * this and the three-argument constructor need that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScalableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's views to it, so the findViewById
        // calls below can resolve the two text views.
        inflate(context, R.layout.layout_scalable_text_view, this);

        scalableTextView = (TextView) findViewById(R.id.scalable_text_view);
        fixableTextView = (TextView) findViewById(R.id.fixable_text_view);
        scalableTextView.setOnClickListener(this);

        if (null != attrs) {
            // Use TypedArray to get custom attrs
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ScalableTextView);

            // Order matters: textSize is read back at index 0 and textColor at index 1 from the
            // style's TypedArray, and a style without textSize gives a size of 0 pixels.
            int attrArray[] = new int[]{android.R.attr.textSize,
                android.R.attr.textColor, };

            // Text appearance style of the scalable text
            int styleId = a.getResourceId(0, 0);

            // Only a positive resource id is treated as a style; 0 means the attribute was absent,
            // and the text view keeps the appearance from its layout.
            if (0 < styleId) {
                TypedArray b = context.obtainStyledAttributes(styleId, attrArray);

                int textSize = b.getDimensionPixelSize(0, 0);
                ColorStateList textColor = b.getColorStateList(1);
                scalableTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                scalableTextView.setTextColor(textColor);
                b.recycle();
            }

            // Text appearance style of the fixable text
            styleId = a.getResourceId(1, 0);

            if (0 < styleId) {
                TypedArray b = context.obtainStyledAttributes(styleId, attrArray);

                int textSize = b.getDimensionPixelSize(0, 0);
                ColorStateList textColor = b.getColorStateList(1);
                fixableTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                fixableTextView.setTextColor(textColor);
                b.recycle();
            }

            // Read by position in the styleable array: index 4 gives the gap, 2 the fixed width
            // and 3 the fixable text, defaulting to 0 pixels or no text when absent.
            spacing = a.getDimensionPixelSize(4, 0);
            fixedWidth = a.getDimensionPixelSize(2, 0);

            String text = a.getString(3);
            fixableTextView.setText(text);

            a.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the scalable text view registers this listener, so other ids fall to the no-op
        // default; with no listener set, the tap is ignored.
        switch (v.getId()) {
        case R.id.scalable_text_view:
            if (null != this.scalableClickListener) {
                scalableClickListener.onUserIconClick();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The custom placement needs exactly two children in a horizontal row; otherwise
        // LinearLayout lays them out as usual.
        if (2 == getChildCount() && getOrientation() == HORIZONTAL)
        {
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            int paddingLeft = getPaddingLeft();

            // Position the first view
            int verticalSpace = b - t - paddingTop - paddingBottom;

            View child = getChildAt(0);

            // Get available margins
            LinearLayout.LayoutParams lp = (LayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int childTop = paddingTop + lp.topMargin;
            // Centres the child between the paddings, shifted down by its top margin and then back
            // up by its bottom margin; e.g. height 100, paddings 10 and 10, child 40 high, margins
            // 4 top and 2 bottom: 10 + 4 + (80 - 40) / 2 - 2 = 32.
            childTop += (verticalSpace - childHeight) / 2;

            // Eliminate margin bottom
            childTop -= lp.bottomMargin;

            layoutChild(child, paddingLeft, childTop, childWidth, childHeight);

            // Second view starts after the first one plus spacing
            paddingLeft += childWidth + spacing;

            // Position second view
            child = getChildAt(1);

            lp = (LayoutParams) child.getLayoutParams();
            childHeight = child.getMeasuredHeight();
            childWidth = child.getMeasuredWidth();

            childTop = paddingTop + (verticalSpace - childHeight) / 2;
            childTop += lp.topMargin;

            // Eliminate margin bottom
            childTop -= lp.bottomMargin;

            // Only the second child's left margin is added to its x position; its top and bottom
            // margins shift it the same way as for the first child.
            paddingLeft += lp.leftMargin;

            layoutChild(child, paddingLeft, childTop, childWidth, childHeight);
        } else
        {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Custom measuring needs an exact width to divide; with any other width mode or a vertical
        // orientation, LinearLayout measures as usual.
        if (MeasureSpec.EXACTLY != widthMode || getOrientation() != HORIZONTAL) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Only can be called with two child views
        if (2 != getChildCount()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        View child1 = getChildAt(0);
        View child2 = getChildAt(1);

        // Each child first takes its own width, at most the parent's.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        LinearLayout.LayoutParams lp = (LayoutParams) child2
                .getLayoutParams();
        // The second child's full footprint, margins included, comes from the measureChildren
        // pass; the first child must leave room for this width, not for fixedWidth.
        int child2Width = child2.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

        lp = (LayoutParams) child1.getLayoutParams();

        int child1FixedWidth = lp.leftMargin + lp.rightMargin + child2Width + getPaddingLeft()
                + getPaddingRight();
        child1FixedWidth += spacing;

        int child1Width = child1.getMeasuredWidth();
        int freeSpace = widthSize - child1FixedWidth;

        // Clamps the first child to what is left: width 300, paddings 8 and 8, second child 60
        // with no margins and spacing 6 give a fixed share of 82 and freeSpace 218, so a first
        // child that wanted 250 gets 218, while one that wanted 100 keeps 100.
        if (child1Width >= freeSpace) {
            child1Width = freeSpace;
        }

        int child1MeasuredSpec = MeasureSpec.makeMeasureSpec(child1Width, MeasureSpec.EXACTLY);

        // The first child is measured again at an exact width, so its text must fit the clamped
        // width; the height spec passes through unchanged.
        child1.measure(child1MeasuredSpec, heightMeasureSpec);

        // Reads the second child's width from the measureChildren pass before that child is
        // measured again.
        int child2MeasuredSpec = MeasureSpec
                .makeMeasureSpec(fixedWidth > 0 ? fixedWidth
                        : child2.getMeasuredWidth(), MeasureSpec.EXACTLY);
        child2.measure(child2MeasuredSpec, heightMeasureSpec);

        // The height is the spec's size whatever its mode, so the children's heights do not change
        // it.
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setFixableText(int resId) {
        setFixableText(getResources().getString(resId));
    }

    public void setFixableText(String text) {
        this.fixableTextView.setText(text);
    }

    /**
     * Passing null removes the callback, since onClick checks for null before calling it.
     */
    public void setOnScalableClickListener(UserIconClickListener listener) {
        scalableClickListener = listener;
    }

    public void setScalableText(String text) {
        this.scalableTextView.setText(text);
    }

    public void setTagForScalableText(Object tag) {
        this.scalableTag = tag;
    }

    /**
     * Places a child by its top-left corner and its measured size; right and bottom are derived as
     * l + width and t + height.
     */
    private static void layoutChild(View child, int l, int t, int width, int height) {
        child.layout(l, t, l + width, t + height);
    }
}
