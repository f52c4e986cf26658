/*
 * Header for another user's profile that shows follow and follower counts and a follow toggle, and
 * forwards taps to a ProfileNeckListener. The constructor inflates the layout, caches the text and
 * image children, and makes this view the click listener of the two count areas and of the toggle.
 * onClick chooses onShowFollowing, onShowFollowers or onFollowToggle by view id. The setters only
 * change what is shown, so the toggle's selected state matches the follow state only when a caller
 * sets it through setFollowSelector.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;

/**
 * @description This class is for the header in Profile for Other page
 */
public class ProfileForOtherNeckView extends RelativeLayout implements View.OnClickListener {

    private TextView followNumber;
    private TextView followedNumber;
    private ImageView followSelector;

    public ProfileForOtherNeckView(Context context) {
        this(context, null);
    }

    public ProfileForOtherNeckView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_profile_for_other_neck_view, this);

        findViewById(R.id.profile_for_other_neck_follow_layout).setOnClickListener(this);
        findViewById(R.id.profile_for_other_neck_followed_layout).setOnClickListener(this);
        followNumber = (TextView)findViewById(R.id.profile_for_other_neck_follow_num_txtv);
        followedNumber = (TextView)findViewById(R.id.profile_for_other_neck_followed_num_txtv);
        followSelector = (ImageView)findViewById(R.id.profile_for_other_neck_follow_selector_imgv);
        followSelector.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.profile_for_other_neck_follow_layout:
            if (headerListener != null) {
                headerListener.onShowFollowing();
            }
            break;

        case R.id.profile_for_other_neck_followed_layout:
            if (headerListener != null) {
                headerListener.onShowFollowers();
            }
            break;
        case R.id.profile_for_other_neck_follow_selector_imgv:
            if (headerListener != null) {
                // The toggle does not flip its own selection. It asks for the opposite of its
                // current state, so a selected toggle sends false, and the view stays unchanged
                // until setFollowSelector is called.
                headerListener.onFollowToggle(!view.isSelected());
            }
            break;
        default:
            break;
        }
    }

    public void setFollowNumber(int followNumberTotal) {
        // Counts are shown as plain decimal text, so 1200 appears as "1200" with no grouping.
        followNumber.setText(Integer.toString(followNumberTotal));
    }

    public void setFollowSelector(boolean allSelected) {
        followSelector.setSelected(allSelected);
    }

    public void setFollowedNumber(int followedNumber) {
        this.followedNumber.setText(Integer.toString(followedNumber));
    }

    public void setOnProfileForOtherHeaderListener(
            ProfileNeckListener profileForOtherHeaderListener) {
        headerListener =  profileForOtherHeaderListener;
    }

    private ProfileNeckListener headerListener;

}
