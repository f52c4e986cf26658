/*
 * Draws one track row of a playlist detail list and reports taps to a PlaylistDetailItemListener,
 * along with the position stored through setPosition. A tap on the row body reports an item click,
 * and a tap on the scalable user text arrives as onUserIconClick and is reported as a user click.
 * The overflow indicator opens a popup menu with add, share and optional delete entries; each
 * entry closes the popup before reporting. The menu layout is inflated once in the constructor and
 * reused, while a new PopupWindow wraps it on each opening.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.evvovia.duorey.R;

public class PlaylistDetailItemView extends LinearLayout implements
        View.OnClickListener, PopupWindow.OnDismissListener,
        UserIconClickListener {
    private static final String TAG = PlaylistDetailItemView.class.getSimpleName();


    PlayerStatusView playerStatusView;
    RoundedImageView userIconView;
    TextView artistAlbumText;
    int defaultUserIcon = R.drawable.default_image_user_header;
    String secondInfoFormat;

    /**
     * Echoed back in every listener call; until setPosition is called it is 0.
     */
    private int position;
    /**
     * Popup width in pixels from a dimension resource; the height wraps the content.
     */
    private int overflowWidth;
    /**
     * Read only when the popup opens, so changing it while the menu is showing takes effect at the
     * next opening.
     */
    private boolean showDeletingMenuItem;
    private int defaultUserHeaderRes = R.drawable.default_image_user_header;
    /**
     * Created anew each time the indicator opens the menu; the menu-entry handlers dismiss it.
     */
    private PopupWindow overflowMenuWindow;
    private PlaylistDetailItemListener itemListener;
    private ScalableTextView userInfoText;
    private TextView trackNameText;
    private TextView deleteText;
    private TextView shareText;
    private ImageView overflowIndicator;
    private ImageView dividerImage;
    private ImageView fromImage;
    private LinearLayout overflowMenuLayout;

    public PlaylistDetailItemView(Context context) {
        super(context, null);
        // The whole row is a click target; a row tap carries none of the menu ids, so it lands in
        // onClick's default branch.
        setOnClickListener(this);

        View.inflate(context, R.layout.layout_playlist_detail_item_view, this);

        playerStatusView = (PlayerStatusView)
                findViewById(R.id.playlist_detail_item_track_playser_status);
        userIconView = (RoundedImageView) findViewById(R.id.playlist_detail_item_user_icon_roundedImgv);
        userInfoText = (ScalableTextView)
                findViewById(R.id.playlist_detail_item_user_info_txtv);
        trackNameText = (TextView)
                findViewById(R.id.playlist_detail_item_track_name_txtv);
        artistAlbumText = (TextView)
                findViewById(R.id.playlist_detail_item_artist_album_txtv);
        overflowIndicator = (ImageView)
                findViewById(R.id.playlist_detail_item_overflow_indicator);
        fromImage = (ImageView)
                findViewById(R.id.playlist_detail_item_from_imgv);

        overflowIndicator.setOnClickListener(this);
        // Taps on the user text come through onUserIconClick, not onClick.
        userInfoText.setOnScalableClickListener(this);

        final Resources res = getResources();
        secondInfoFormat = res.getString(R.string.formatter_player_list_item_secondInfo);

        overflowWidth = res.getDimensionPixelSize(R.dimen.playlist_detail_item_overflow_width);

        // Inflated without a parent so it stays detached and can be handed to each new PopupWindow
        // as content.
        overflowMenuLayout = (LinearLayout) View.inflate(context,
                R.layout.layout_playlist_detail_item_overflow_menu, null);
        deleteText = (TextView)
                overflowMenuLayout.findViewById(R.id.playlist_detail_item_overflow_delete_txtv);
        shareText = (TextView)
                overflowMenuLayout.findViewById(R.id.playlist_detail_item_overflow_share_txtv);
        dividerImage = (ImageView)
                overflowMenuLayout.findViewById(R.id.playlist_detail_item_divider_imgv);

        overflowMenuLayout.findViewById(
                R.id.playlist_detail_item_overflow_add_txtv)
                .setOnClickListener(this);

        deleteText.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.playlist_detail_item_overflow_indicator:
            // A tap on the indicator while the menu is showing closes the menu instead of opening
            // another.
            if (overflowMenuWindow != null && overflowMenuWindow.isShowing()) {
                overflowMenuWindow.dismiss();
                return;
            }
            // The delete entry and its divider are shown or hidden together, based on the flag at
            // opening time.
            int visibility = showDeletingMenuItem ? VISIBLE : GONE;
            deleteText.setVisibility(visibility);
            dividerImage.setVisibility(visibility);
            overflowMenuWindow = new PopupWindow(overflowMenuLayout, overflowWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // On older Android versions a PopupWindow with no background does not close on outside
            // touches or Back; an empty BitmapDrawable supplies one.
            overflowMenuWindow.setBackgroundDrawable(new BitmapDrawable());
            overflowMenuWindow.setFocusable(true);
            overflowMenuWindow.setOutsideTouchable(true);

            int[] locations = new int[2];
            // Places the popup's top-left corner at the indicator's on-screen top-left, so the
            // menu opens over the indicator.
            overflowIndicator.getLocationOnScreen(locations);
            overflowMenuWindow.showAtLocation(overflowIndicator, Gravity.TOP | Gravity.START,
                    locations[0], locations[1]);
            break;
        case R.id.playlist_detail_item_overflow_add_txtv:
            // Each menu action closes the popup first and then reports the stored position.
            overflowMenuWindow.dismiss();
            if (itemListener != null) {
                itemListener.onAddClick(position);
            }
            break;
        case R.id.playlist_detail_item_overflow_delete_txtv:
            overflowMenuWindow.dismiss();
            if (itemListener != null) {
                itemListener.onDeleteClick(position);
            }
            break;
        case R.id.playlist_detail_item_overflow_share_txtv:
            overflowMenuWindow.dismiss();
            if (itemListener != null) {
                itemListener.onShareClick(position);
            }
            break;
        default:
            if (itemListener != null) {
                itemListener.onItemClick(position);
            }
            break;
        }
    }

    @Override
    public void onDismiss() {
        overflowMenuWindow = null;
    }

    public void setFrom(int resId) {
        fromImage.setImageResource(resId);
    }

    public void setOnItemOfPlaylistDetailListener(PlaylistDetailItemListener listener) {
        this.itemListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowDeletingMenuItem(boolean flag) {
        this.showDeletingMenuItem = flag;
    }

    public void setTrackName(String trackName) {
        trackNameText.setText(trackName);
    }

    public void setUserNickname(String name) {
        userInfoText.setScalableText(name);
    }


    public final void showPlayingIndicator() {
        playerStatusView.setVisibility(VISIBLE);
    }

    public final void hidePlayingIndicator() {
        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not shift
        // between playing and idle.
        playerStatusView.setVisibility(INVISIBLE);
    }

    @Override
    public final void onUserIconClick() {
        if (itemListener != null) {
            itemListener.onUserClick(position);
        }
    }

    public int getPosition() {
        return position;
    }
}
