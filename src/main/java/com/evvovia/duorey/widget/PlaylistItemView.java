/*
 * Renders one playlist row: a thumbnail, a title and an overflow indicator that opens a one-item
 * popup menu. Taps are sorted by view id. The popup's item dismisses the popup and reports
 * onItemSelected, the indicator toggles the popup, and any other tap (the row itself) reports
 * onClick, each with the position set by the adapter. onMeasure fixes the row height at the width
 * divided by 2.5. As a Volley ImageListener, the view applies a loaded thumbnail only while the
 * URL still matches.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.evvovia.duorey.R;

/**
 * A widget to show a playlist item.
 */
public class PlaylistItemView extends FrameLayout
        implements View.OnClickListener, PopupWindow.OnDismissListener,
        ImageListener {

    private static final String TAG = PlaylistItemView.class.getSimpleName();

    ImageView thumbView;
    private ImageView overflowIndicator;
    ScalableTextView titleText;

    private int placeholderRes;
    private String thumbUrl;

    int position;
    private OnItemClickListener overflowListener;

    private PopupWindow overflowPopup;
    private View overflowMenuView;

    private int overflowWidth;
    private int overflowItemHeight;

    public PlaylistItemView(Context context) {
        this(context, null);
    }

    public PlaylistItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this makes the layout's views direct children, and onMeasure relies on
        // there being at least two of them.
        View.inflate(context, R.layout.layout_playlist_subscribed_view, this);

        thumbView = (ImageView) findViewById(R.id.playlist_subscribed_thumb_imgv);
        overflowIndicator = (ImageView) findViewById(
                R.id.playlist_subscribed_item_overflow_indicator_imgv);
        overflowIndicator.setOnClickListener(this);
        // visible the overflow indicator
        overflowIndicator.setVisibility(View.VISIBLE);

        titleText = (ScalableTextView) findViewById(R.id.playlist_subscribed_item_firstInfo_txtv);

        // The menu view is inflated once and reused by every popup this row creates.
        overflowMenuView = View.inflate(getContext(),
                R.layout.layout_playlist_subscribed_overflow_menu,
                null);
        overflowMenuView.findViewById(R.id.playlist_subscibe_overflow_txtv)
                .setOnClickListener(this);

        // A tap on the row itself has no matching id in onClick, so it reaches the default branch.
        setOnClickListener(this);

        Resources res = getResources();
        overflowWidth = res.getDimensionPixelSize(R.dimen.playlist_detail_item_overflow_width);
        overflowItemHeight = res.getDimensionPixelSize(R.dimen.playlist_overflow_menu_item_height);
    }

    private void dismissOverflowMenu() {
        // Callers reach this only while a popup exists; afterwards the reference is cleared so the
        // next indicator tap builds a fresh one.
        overflowPopup.dismiss();
        overflowPopup = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.playlist_subscibe_overflow_txtv:
                dismissOverflowMenu();
                if (overflowListener != null) {
                    overflowListener.onItemSelected(position);
                }
                break;

            case R.id.playlist_subscribed_item_overflow_indicator_imgv:
                // A second tap on the indicator while the popup is showing closes it instead of
                // opening another.
                boolean select = (overflowPopup != null && overflowPopup.isShowing());
                if (select) {
                    dismissOverflowMenu();
                    return;
                }

                overflowPopup = new PopupWindow(overflowMenuView, overflowWidth, overflowItemHeight);
                // A background drawable together with outside-touchable lets a touch outside the
                // popup close it.
                overflowPopup.setBackgroundDrawable(new BitmapDrawable());
                overflowPopup.setFocusable(true);
                overflowPopup.setOutsideTouchable(true);

                int[] location = new int[2];
                overflowIndicator.getLocationOnScreen(location);
                // The popup's top-left corner is placed at the indicator's top-left corner on
                // screen.
                overflowPopup.showAtLocation(overflowIndicator, Gravity.TOP | Gravity.START,
                        location[0],
                        location[1]);

                break;

            default:
                if (overflowListener != null) {
                    overflowListener.onClick(position);
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Dismissal by an outside touch or back also clears the reference, so the next indicator
        // tap creates a new popup.
        overflowPopup = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        if (MeasureSpec.EXACTLY == wMode) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // With an exact width the row's height is width / 2.5. Example: width 500 gives height
            // 200. Child 0 is measured to that exact height, and child 1 with an unspecified
            // height. Any other width mode falls back to the FrameLayout measurement.
            int w = (int) (width / 2.5f);
            int hMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            getChildAt(0).measure(widthMeasureSpec, hMeasureSpec);
            getChildAt(1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(width, w);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Only a response whose URL equals thumbUrl is applied, so a response for an earlier URL
        // cannot overwrite the thumbnail. Volley may call with a null bitmap while loading, and
        // that shows the placeholder.
        if (thumbUrl.equals(response.getRequestUrl())) {
            Bitmap bmp = response.getBitmap();
            if (bmp != null) {
                thumbView.setImageBitmap(bmp);

            } else {
                thumbView.setImageResource(placeholderRes);
            }
        }
    }

    public void setNeedOverflowMenu(boolean need) {
        // INVISIBLE keeps the indicator's space in the layout when it is hidden.
        overflowIndicator.setVisibility(need ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnOverflowMenuListener(OnItemClickListener l) {
        overflowListener = l;
    }
}
