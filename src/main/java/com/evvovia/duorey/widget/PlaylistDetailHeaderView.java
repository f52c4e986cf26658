/*
 * Builds the header shown above a playlist's tracks: it inflates its layout once, keeps the child
 * views, and routes the taps it registers to one PlaylistDetailHeaderViewActionListener. Callers
 * push counts and check states in through the setters. Taps never change the like or follow marks
 * here; they only report the requested new state, and the owner must call setLikeStatus or
 * setFollowStatus to show it. When the width is exact, measuring stacks three children, the first
 * fixed at width divided by 2.5.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;

import java.util.Locale;

public final class PlaylistDetailHeaderView extends LinearLayout implements View.OnClickListener {
    int trackCount;
    int trackIndex;
    ImageView thumbImage;
    String trackTitle;

    private CheckedTextView followCheckedText;
    private CheckedTextView likeCheckedText;
    private CheckedTextView shareCheckedText;
    private ImageView playButton;
    private PlaylistDetailHeaderViewActionListener actionListener;
    private TextView wasListenedText;
    private TextView likeTitleText;
    private TextView feedTitleText;
    private TextView likeNumText;
    private TextView feedNumText;
    private TextView tracksInfoText;
    /**
     * Read once in the constructor and filled with the track count by setTracksNum.
     */
    private String tracksFormat;

    public PlaylistDetailHeaderView(Context context) {
        // Passes a null attribute set, and this is the only constructor, so the view is built in
        // code rather than inflated from XML.
        super(context, null);
        // Inflates the header layout into this view; onMeasure later reads the first three
        // children by index, so the layout must supply at least three.
        View.inflate(context, R.layout.layout_playlist_detail_header_view, this);
        wasListenedText = (TextView)
                findViewById(R.id.playlist_detail_header_message_txtv);
        likeTitleText = (TextView)
                findViewById(R.id.playlist_detail_header_like_title_txtv);
        likeNumText = (TextView)
                findViewById(R.id.playlist_detail_header_like_num_txtv);
        feedTitleText = (TextView)
                findViewById(R.id.playlist_detail_header_feed_title_txtv);
        feedNumText = (TextView)
                findViewById(R.id.playlist_detail_header_feed_num_txtv);
        likeCheckedText = (CheckedTextView)
                findViewById(R.id.playlist_detail_header_action_like_checkedTxtv);
        followCheckedText = (CheckedTextView)
                findViewById(R.id.playlist_detail_header_action_follow_checkedTxtv);
        shareCheckedText = (CheckedTextView)
                findViewById(R.id.playlist_detail_header_action_share_checkedTxtv);
        tracksInfoText = (TextView)
                findViewById(R.id.playlist_detail_header_track_info_txtv);
        playButton = (ImageView)
                findViewById(R.id.playlist_detail_header_action_play_imgv);
        thumbImage = (ImageView)
                findViewById(R.id.playlist_detail_header_thumb_imgv);

        // The add button and the three message and playlist layouts only need click wiring, so
        // they are not kept in fields.
        findViewById(R.id.playlist_detail_header_action_add_imgv).setOnClickListener(this);
        findViewById(R.id.playlist_detail_header_liker_message_layout).setOnClickListener(this);
        findViewById(R.id.playlist_detail_header_follower_message_layout).setOnClickListener(this);
        findViewById(R.id.playlist_detail_header_playlist_layout).setOnClickListener(this);

        likeCheckedText.setOnClickListener(this);
        followCheckedText.setOnClickListener(this);
        shareCheckedText.setOnClickListener(this);
        playButton.setOnClickListener(this);

        final Resources res = getResources();
        tracksFormat = res.getString(R.string.playlist_subscribed_item_count);
    }

    /**
     * Reflects only what setFollowStatus last set, because a follow tap does not change the mark.
     */
    public final boolean getFollowStatus() {
        return followCheckedText.isChecked();
    }

    @Override
    public final void onClick(View v) {
        // Dispatches by view id. Each case does nothing while no listener is set, and ids with no
        // case fall through to the empty default.
        switch (v.getId()) {
        case R.id.playlist_detail_header_playlist_layout:
            if (actionListener != null) {
                actionListener.onPlaylistClick();
            }
            break;
        case R.id.playlist_detail_header_action_play_imgv:
            if (actionListener != null) {
                actionListener.onPlayClick(v);
            }
            break;
        case R.id.playlist_detail_header_liker_message_layout:
            if (actionListener != null) {
                actionListener.onLikerMessageClick();
            }
            break;
        case R.id.playlist_detail_header_follower_message_layout:
            if (actionListener != null) {
                actionListener.onFollowerMessageClick();
            }
            break;
        case R.id.playlist_detail_header_action_like_checkedTxtv:
            if (actionListener != null) {
                // Reports the inverted current state, which is the state being requested. For
                // example, a checked like reports false, and the mark stays checked until
                // setLikeStatus(false) is called.
                actionListener.onLikeToggle(!likeCheckedText.isChecked());
            }
            break;
        case R.id.playlist_detail_header_action_follow_checkedTxtv:
            if (actionListener != null) {
                // Same rule as the like toggle: the requested state is reported and the mark is
                // left unchanged.
                actionListener.onFollowToggle(!followCheckedText.isChecked());
            }
            break;
        case R.id.playlist_detail_header_action_share_checkedTxtv:
            if (actionListener != null) {
                actionListener.onShareClick();
            }
            break;
        case R.id.playlist_detail_header_action_add_imgv:
            if (actionListener != null) {
                actionListener.onAddClick();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stacked layout applies only when the width is exact; any other width mode falls back
        // to normal LinearLayout measuring.
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (MeasureSpec.EXACTLY == widthMode) {
            final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Banner height is width / 2.5, so a width of 1080 px gives 432 px.
            final int height = (int) (parentWidth / 2.5f);
            View child0 = getChildAt(0);
            child0.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    (int) (parentWidth / 2.5f),
                    MeasureSpec.EXACTLY));
            View child1 = getChildAt(1);
            // makeMeasureSpec(0, 0) is an UNSPECIFIED spec, so the second child takes the height
            // its content asks for.
            child1.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 0));
            View child2 = getChildAt(2);
            // A positive layout height is used exactly. MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0
            // fall back to an unconstrained measure.
            int height2 = child2.getLayoutParams().height;
            child2.measure(widthMeasureSpec, height2 > 0 ?
                    MeasureSpec.makeMeasureSpec(height2, MeasureSpec.EXACTLY) :
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The parent's height spec is ignored and children past the third are not measured.
            // For example, a 1080 px width with children of 200 and 150 px gives 432 + 200 + 150 =
            // 782.
            int parentHeight = height +
                    child1.getMeasuredHeight() + child2.getMeasuredHeight();
            setMeasuredDimension(parentWidth, parentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public final void setFollowNum(int num) {
        feedNumText.setText(Integer.toString(num));
    }

    public final void setFollowStatus(boolean status) {
        followCheckedText.setChecked(status);
    }

    public final void setLikeNum(int num) {
        likeNumText.setText(Integer.toString(num));
    }

    public final void setLikeStatus(boolean status) {
        likeCheckedText.setChecked(status);
    }

    public final void setOnPlaylistDetailHeaderViewActionListener(
            PlaylistDetailHeaderViewActionListener l) {
        actionListener = l;
    }

    public final void setPlayerState(boolean state) {
        // A true state marks the play image selected; how each state looks comes from its
        // drawable.
        playButton.setSelected(state);
    }

    public final void setTracksNum(int num) {
        // Locale.US keeps the count in ASCII digits whatever the device locale; the resource
        // format receives one int argument.
        tracksInfoText.setText(String.format(Locale.US, tracksFormat, num));
    }

    public final void setWasListenedNum(int num) {
        wasListenedText.setText(Integer.toString(num));
    }
}
