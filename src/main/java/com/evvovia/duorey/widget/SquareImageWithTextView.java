/*
 * A vertical pair of an image and a text below it, in which the image is measured as a square as
 * wide as the view's content width. Construction inflates the layout, finds the image and text
 * views, and sets the image from an XML attribute. onMeasure sizes the image as a square, fits the
 * text to the same width, and sums both heights with the paddings and margins. The setters pass
 * content straight to the two child views.
 */
package com.evvovia.duorey.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;

public class SquareImageWithTextView extends LinearLayout {

    private TextView            textView;
    private ImageView           imageView;
    
    public SquareImageWithTextView(Context context) {
        this(context, null);
    }

    public SquareImageWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Both this and the four-argument constructor reach the LinearLayout constructor that exists
     * only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareImageWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareImageWithTextView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_square_image_with_text_view, this);

        imageView = (ImageView) findViewById(R.id.square_image_with_text_imgv);
        textView = (TextView) findViewById(R.id.square_image_with_text_txtv);

        if (null != attrs) {
            // Use TypedArray to get custom attrs
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.SquareImageWithTextView);

            // The styleable's first attribute supplies the image; when it is absent the drawable
            // is null and the image view shows nothing.
            Drawable imgSrc = a.getDrawable(0);
            imageView.setImageDrawable(imgSrc);

            a.recycle();
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Square sizing needs an exact width and a vertical orientation; other cases use normal
        // LinearLayout measuring.
        if (MeasureSpec.EXACTLY != widthMode || VERTICAL != getOrientation()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        
        // Get the imageview here
        View child1 = getChildAt(0);
        // The layout must supply at least two children, as the second is measured without a check.
        View child2 = getChildAt(1);

        LayoutParams lp1 = (LayoutParams) child1.getLayoutParams();
        
        // Only the image's left and right margins are taken off, and the text is given the same
        // width.
        int availableSpace = widthSize - getPaddingLeft() - getPaddingRight() - lp1.leftMargin - lp1.rightMargin;
        
        int child1MeasuredSpec = MeasureSpec
                .makeMeasureSpec(availableSpace, MeasureSpec.EXACTLY);
        int child2MeasuredSpec = MeasureSpec
                .makeMeasureSpec(availableSpace, MeasureSpec.EXACTLY);
        

        // Passing the same exact spec for width and height makes the image square.
        child1.measure(child1MeasuredSpec, child1MeasuredSpec);
        
        LayoutParams lp2 = (LayoutParams) child2.getLayoutParams();
        // The text is measured at the image's width with a free height, and that height is then
        // fixed exactly.
        child2.measure(child2MeasuredSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int txtViewHeight = child2.getMeasuredHeight();
        child2.measure(child2MeasuredSpec, MeasureSpec.makeMeasureSpec(txtViewHeight, MeasureSpec.EXACTLY));
        
        // E.g. width 200, paddings 10 on every side, no margins: the image is 180 by 180, and a
        // text 40 pixels high gives 10 + 10 + 180 + 40 = 240.
        int finalMeasureHeight = getPaddingTop() + getPaddingBottom() + lp1.topMargin + availableSpace + lp2.topMargin + lp2.bottomMargin + txtViewHeight + lp1.bottomMargin;
        
        // In this branch the parent's height spec is not consulted; the view takes the computed
        // sum as its height.
        setMeasuredDimension(widthSize, finalMeasureHeight);
    }
    
    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resource) {
        imageView.setImageResource(resource);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
