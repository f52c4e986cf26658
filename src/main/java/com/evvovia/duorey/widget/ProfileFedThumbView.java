/*
 * Shows up to four playlist thumbnails and a "more" control, and sends their clicks to one
 * PlaylistActionListener. The constructor inflates the layout, looks up the five child views and
 * registers this view as their click listener. onClick then maps the clicked id either to
 * onRefresh for the more control or to onPlaylistClick with the playlist held in the clicked
 * item's tag. Clicks that arrive before setOnFedClickListener is called, or after it is given
 * null, are dropped.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvovia.duorey.R;
import com.evvovia.duorey.models.PlaylistEntity;

/**
 * @description This class is for fed tracks thumb view in Profile for Other page
 */
public class ProfileFedThumbView extends RelativeLayout implements View.OnClickListener {


    public SquareImageWithTextView secondItem;
    private PlaylistActionListener fedClickListener;
    public ImageViewLoader imageLoader;
    public SquareImageWithTextView thirdItem;
    public SquareImageWithTextView firstItem;
    public SquareImageWithTextView fourthItem;
    private View moreView;

    public ProfileFedThumbView(Context context) {
        this(context, null);
    }

    public ProfileFedThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_profile_for_other_fed_thumb_view, this);
        moreView =(View)findViewById(R.id.profile_for_other_fed_more_txtv);
        firstItem = (SquareImageWithTextView)findViewById(R.id.profile_for_other_fed_item_1_layout);
        secondItem = (SquareImageWithTextView)findViewById(R.id.profile_for_other_fed_item_2_layout);
        thirdItem = (SquareImageWithTextView)findViewById(R.id.profile_for_other_fed_item_3_layout);
        fourthItem = (SquareImageWithTextView)findViewById(R.id.profile_for_other_fed_item_4_layout);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        fourthItem.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.profile_for_other_fed_more_txtv:
            if (fedClickListener != null){
                fedClickListener.onRefresh();
            }
            break;
            
        case R.id.profile_for_other_fed_item_1_layout:
        case R.id.profile_for_other_fed_item_2_layout:
        case R.id.profile_for_other_fed_item_3_layout:
        case R.id.profile_for_other_fed_item_4_layout:
            if (fedClickListener != null) {
                // The tag is cast to PlaylistEntity, so whatever fills an item must store a
                // PlaylistEntity or null as its tag; any other type throws ClassCastException
                // here.
                fedClickListener.onPlaylistClick((PlaylistEntity) view.getTag());
            }

        default:
            break;
        }
    }

    public void setOnFedClickListener(PlaylistActionListener clickListener) {
        this.fedClickListener = clickListener;
    }

    /**
     * A disabled view does not deliver clicks, so onRefresh can only be reached while the
     * indicator is switched on.
     */
    public void setShowMoreIndicator(boolean showMoreIndicator) {
        if (showMoreIndicator) {
            moreView.setEnabled(true);
        } else {
            moreView.setEnabled(false);
        }
    }
   
}
