/*
 * Single-row title of three texts, name, action and target, that measures and places them itself
 * instead of relying on LinearLayout. setData stores a group position as the tag of the name and
 * target texts, and onClick reads that tag back to tell the OnChartItemActionListener which group
 * was tapped. When the width is exact, onMeasure lets the name take at most columns shares of the
 * width left after the action. onLayout then lines the three texts up left to right, all sharing
 * one top.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

public class ActivityTitleLayoutView extends LinearLayout implements View.OnClickListener {

    @BindView(viewId = R.id.name)
    private TextView nameText;
    @BindView(viewId = R.id.action)
    private TextView actionText;
    @BindView(viewId = R.id.target)
    private TextView targetText;

    /**
     * Shares of the remaining width the name may take, out of columns + 1; read from styleable
     * index 0, default 1.
     */
    private int columns;
    private OnChartItemActionListener callBack;

    public ActivityTitleLayoutView(Context context) {
        this(context, null);
    }

    public ActivityTitleLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.columns = 1;//挤占父布局的几列的宽
        View.inflate(context, R.layout.layout_view_activity_title, this);
        // Must follow inflate: nothing else assigns the @BindView fields, and the next two lines
        // dereference them.
        ViewInjector.injectViews(this, this);
        this.nameText.setOnClickListener(this);
        this.targetText.setOnClickListener(this);
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs, R.styleable.ActivityTitleLayoutView);
            columns = a.getInt(0, 1);
            a.recycle();
        }
    }

    /**
     * groupPos goes into the tags that onClick unboxes, so this must run before the row can be
     * tapped. A null target hides that text with GONE.
     */
    public final void setData(int groupPos, String name, String action, String target) {
        nameText.setTag(groupPos);
        nameText.setText(name);
        actionText.setText(action);
        targetText.setTag(groupPos);
        targetText.setText(target);
        targetText.setVisibility(target == null ? GONE : VISIBLE);
    }

    public void setCallBack(OnChartItemActionListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (callBack == null) return;
        // Unboxes the Integer tag set in setData; name and target carry the same group position.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.name:
                callBack.onItemPlay(pos);
                break;
            case R.id.target:
                callBack.onItemSelect(pos);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width triggers the custom split; other modes use LinearLayout's own
        // measuring.
        if (widthMode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int pWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec's size becomes the measured height below, whatever its mode.
            int hpWidth = MeasureSpec.getSize(heightMeasureSpec);
            // Each text first takes its own width, at most the parent's.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            // Uses the action width just measured. Example: parent 400, action 40,
            // columns 2 gives width 360, twidth 360/3*2 = 240 and mwidth 120. The division runs
            // first, so a width of 361 still gives 240.
            int width = pWidth - actionText.getMeasuredWidth();
            int twidth = width / (columns + 1) * columns;
            int mwidth = width / (columns + 1);
            // Children are re-measured only when name is wider than its share. Otherwise they keep
            // the sizes measured above.
            if (nameText.getMeasuredWidth() > twidth) {
                nameText.measure(MeasureSpec.makeMeasureSpec(twidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                // Re-measured at its own width so its size is fixed EXACTLY, while target gets the
                // single remaining share, mwidth.
                actionText.measure(MeasureSpec.makeMeasureSpec(actionText.getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
                targetText.measure(MeasureSpec.makeMeasureSpec(mwidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            setMeasuredDimension(pWidth, hpWidth);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Starts at x 0, so left padding is not applied.
        int left = 0;
        // Centers the name vertically in the view's own height: height 100, name 40, top padding 0
        // gives top 30. The action and target reuse this top.
        int top = getPaddingTop() + (b - t - nameText.getMeasuredHeight()) / 2;
        int right = left + nameText.getMeasuredWidth();
        int bottom = top + nameText.getMeasuredHeight();
        nameText.layout(left, top, right, bottom);
        LayoutParams actionParams = (LayoutParams) actionText.getLayoutParams();
        // Gaps come only from the action text's params: its left margin before it and its right
        // margin before target.
        left = right + actionParams.leftMargin;
        right = left + actionText.getMeasuredWidth();
        bottom = top + actionText.getMeasuredHeight();
        actionText.layout(left, top, right, bottom);
        left = right + actionParams.rightMargin;
        right = left + targetText.getMeasuredWidth();
        bottom = top + targetText.getMeasuredHeight();
        targetText.layout(left, top, right, bottom);
    }
}
