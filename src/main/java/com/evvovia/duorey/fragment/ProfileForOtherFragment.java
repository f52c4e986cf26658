/*
 * Shows another user's profile, starting from the user passed as the "extra_user_info" argument.
 * onViewCreated shows a progress bar and runs LoadTask on the thread pool to fetch the profile. On
 * success the task fills the header, the follow selector and counts, and up to four playlist
 * thumbnails, whose covers are drawn through loadImage. The fragment registers itself on the neck
 * and thumb views, so follow toggles, list taps, playlist taps and the "more" action all arrive
 * here. Those handlers read profileData and so need a finished load. Background results travel as
 * Message objects with what 1 for success and -1 with a RequestException, and each onPostExecute
 * returns early once the destroyed flag is set.
 */
package com.evvovia.duorey.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.activity.FollowerOrLikerActivity;
import com.evvovia.duorey.activity.MorePlaylistActivity;
import com.evvovia.duorey.activity.PlayerActivity;
import com.evvovia.duorey.activity.PlaylistDetailActivity;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.models.UserPlaylistsState;
import com.evvovia.duorey.widget.ImageViewLoader;
import com.evvovia.duorey.widget.PlaylistActionListener;
import com.evvovia.duorey.widget.ProfileFedThumbView;
import com.evvovia.duorey.widget.ProfileForOtherNeckView;
import com.evvovia.duorey.widget.ProfileTopLayoutView;
import com.evvovia.duorey.widget.ProfileNeckListener;
import com.evvovia.duorey.widget.SquareImageWithTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ProfileForOtherFragment extends BaseFragment implements View.OnClickListener, ImageViewLoader,
        PlaylistActionListener, ProfileNeckListener {

    static final String TAG = ProfileForOtherFragment.class.getSimpleName();

    View contentLayout;
    ProgressBar progressBar;
    ProfileTopLayoutView topLayoutView;
    UserEntity user;
    /**
     * Set only by LoadTask on success and cleared in onDestroy; onRefresh, onFollowToggle and
     * openFollowList dereference it, so they need a completed load.
     */
    UserPlaylistsState profileData;
    /**
     * Maps each cover URL handed to loadImage to the ImageView it was drawn into; a repeated URL
     * replaces the earlier entry.
     */
    private Map<String, ImageView> imageViews;
    ProfileFedThumbView fedThumbView;
    ProfileForOtherNeckView neckView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must carry this key; the user read here is what LoadTask fetches, and it
        // is later replaced by the loaded copy.
        user = args.getParcelable("extra_user_info");
        imageViews = new HashMap<>(4);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu holds only the status action; its action view is routed to onClick on this
        // fragment.
        inflater.inflate(R.menu.menu_player_status_only, menu);
        MenuItem statusItem = menu.findItem(R.id.action_status);
        View statusView = statusItem.getActionView();
        statusView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_for_other, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from the child views, which hold it as listener and image loader,
        // then drops the view and data references; this needs neckView and fedThumbView, which
        // onViewCreated sets.
        neckView.setOnProfileForOtherHeaderListener(null);
        neckView = null;
        fedThumbView.imageLoader = null;
        fedThumbView.setOnFedClickListener(null);
        fedThumbView = null;
        profileData = null;
        topLayoutView = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        contentLayout = view.findViewById(R.id.profile_for_other_content_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        fedThumbView = (ProfileFedThumbView) view.findViewById(R.id.profile_for_other_fed_view);
        topLayoutView = (ProfileTopLayoutView) view.findViewById(R.id.profile_for_other_header_view);
        neckView = (ProfileForOtherNeckView) view.findViewById(R.id.profile_for_other_neck_view);
        // From here on, follow toggles and list taps on the neck view and playlist taps on the
        // thumb view come back to this fragment.
        neckView.setOnProfileForOtherHeaderListener(this);
        fedThumbView.imageLoader = this;
        fedThumbView.setOnFedClickListener(this);

        // Content stays hidden behind the progress bar until a successful load; on failure only a
        // toast appears and the bar keeps showing.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        // The application context and the argument user arrive in doInBackground as params[0] and
        // params[1].
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                getActivity().getApplicationContext(), user);

        AnalyticsTracker.getInstance().sendEvent("h_pro", "in",
                "h_pro_in");
    }

    /**
     * Loads the profile off the main thread and then applies it to the views on the main thread.
     */
    private class LoadTask extends AsyncTask<Object, Integer, Message> {

        @Override
        protected Message doInBackground(Object... params) {
            Context context = (Context) params[0];
            UserEntity user = (UserEntity) params[1];
            Message message = Message.obtain();
            // what 1 marks success; a RequestException from loadUserProfile turns it into -1 with
            // the exception as obj.
            message.what = 1;
            try {
                message.obj = ServiceLocator.getProfileLogic().loadUserProfile(context, user);
            } catch (RequestException e) {
                message.what = -1;
                message.obj = e;
            }
            return message;
        }

        @Override
        protected void onPostExecute(Message message) {
            ProfileForOtherFragment fragment = ProfileForOtherFragment.this;
            // Results that arrive after the fragment is destroyed are dropped, so no view is
            // touched.
            if (fragment.destroyed) {
                return;
            }
            if (message.what < 0) {
                if (message.obj instanceof RequestException) {
                    ((RequestException) message.obj).showToast(fragment.getActivity().getApplicationContext());
                }
                return;
            }

            // A result of any other type is ignored, which also leaves the progress bar showing.
            if (message.obj instanceof UserPlaylistsState) {
                UserPlaylistsState data = (UserPlaylistsState) message.obj;
                fragment.progressBar.setVisibility(View.GONE);
                fragment.contentLayout.setVisibility(View.VISIBLE);
                fragment.profileData = data;
                // From here on the loaded user replaces the argument user, so the header and
                // counts show server data.
                fragment.user = fragment.profileData.user;
                fragment.topLayoutView.setDatas(fragment.user);
                // The loaded flag becomes the initial state of the follow selector, the same
                // selector onFollowToggle later sets.
                fragment.neckView.setFollowSelector(fragment.profileData.loaded);
                fragment.neckView.setFollowedNumber(fragment.user.user_flowed());
                fragment.neckView.setFollowNumber(fragment.user.user_flow());
                int count = fragment.profileData.count;
                // The more indicator shows only when the total count exceeds the four thumbs:
                // count 4 hides it, count 5 shows it.
                fragment.fedThumbView.setShowMoreIndicator(4 < count);

                // at most four playlist thumbs are shown
                ProfileFedThumbView thumbView = fragment.fedThumbView;
                List<PlaylistEntity> playlists = data.playlists;
                int size;
                // A null playlist list counts as empty and hides the whole thumb view.
                if (playlists == null) {
                    size = 0;
                } else {
                    size = playlists.size();
                }
                if (size == 0) {
                    thumbView.setVisibility(View.GONE);
                } else {
                    // The four slots are filled in order, so slot index matches playlist index.
                    SquareImageWithTextView[] thumbs = {thumbView.firstItem, thumbView.secondItem,
                            thumbView.thirdItem, thumbView.fourthItem};
                    // shown is min(size, 4): size 7 fills all four slots and size 2 fills the
                    // first two, while later slots keep the visibility they already had.
                    int shown = 4 < size ? 4 : size;
                    for (int index = 0; index < shown; index++) {
                        PlaylistEntity playlist = playlists.get(index);
                        SquareImageWithTextView thumb = thumbs[index];
                        thumb.setVisibility(View.VISIBLE);
                        // The playlist is kept as the thumb's tag.
                        thumb.setTag(playlist);
                        // Both the thumb and its inner ImageView are reset to the placeholder
                        // first, so an empty cover URL still shows the default image.
                        thumb.setImageResource(R.drawable.default_image_cover_square_small);
                        String cover = playlist.list_ico();
                        ImageView imageView = thumb.getImageView();
                        imageView.setImageResource(R.drawable.default_image_cover_square_small);
                        // A cover is requested only for a non-empty URL while imageLoader is set;
                        // onViewCreated sets it to this fragment and onDestroy clears it, so the
                        // call ends in loadImage below.
                        if (StringUtils.isNotEmpty(cover) && thumbView.imageLoader != null) {
                            thumbView.imageLoader.loadImage(imageView, cover);
                        }
                        thumb.setText(playlist.list_name());
                    }
                }
            }


        }
    }

    @Override
    public void loadImage(ImageView imageView, String cover) {
        // The map entry is written before the display call starts, keyed by the cover URL.
        imageViews.put(cover, imageView);
        UniversalImageLoader.getInstance().displayImage(cover, imageView,
                R.drawable.default_image_cover_square_small);
    }

    @Override
    public void onPlaylistClick(PlaylistEntity item) {
        AnalyticsTracker.getInstance().sendEvent("h_pro",
                "Click_h_pro",
                "feed_playlist");
        Bundle extras = new Bundle();
        extras.putInt("extra_playlist_from", 0);
        PlaylistDetailActivity.startFromFragment(this, item, extras);
    }

    @Override
    public void onRefresh() {
        AnalyticsTracker.getInstance().sendEvent("h_pro",
                "Click_h_pro",
                "feed_playlist_more");
        Bundle extras = new Bundle();
        extras.putInt("extra_user_id", profileData.user.user_id());
        MorePlaylistActivity.startFromFragment(this, extras);
    }

    /**
     *
     * @param isChecked true ---> follow
     */
    @Override
    public void onFollowToggle(final boolean isChecked) {
        new AsyncTask<Object, Integer, Message>() {
            @Override
            protected Message doInBackground(Object... params) {
                Context context = (Context) params[0];
                UserEntity user = (UserEntity) params[1];
                // The third execute argument is the boxed isChecked value.
                boolean flag = (Boolean) params[2];

                Message message = Message.obtain();
                message.what = 1;
                try {
                    message.arg1 = flag ? 1 : 0;
                    if (flag) {
                        message.obj = ServiceLocator.getProfileLogic().follow(context, user);
                        // The follow event is sent only after follow returns without throwing; an
                        // unfollow sends no event.
                        AnalyticsTracker.getInstance().sendEvent("h_pro",
                                "Click_h_pro",
                                "h_Followeing");
                    } else {
                        message.obj = ServiceLocator.getProfileLogic().unfollow(context, user);
                    }
                } catch (RequestException e) {
                    message.what = -1;
                    message.obj = e;
                }
                return message;
            }

            @Override
            protected void onPostExecute(Message message) {
                if (destroyed) {
                    return;
                }
                int tag = message.what;
                Object result = message.obj;
                if (tag < 0) {
                    if (result instanceof RequestException) {
                        ((RequestException) result).showToast(getActivity().getApplicationContext());
                    }
                    return;
                }

                // The selector is set only when the call returned Boolean true; false or a result
                // of another type leaves it untouched.
                if (result instanceof Boolean) {
                    boolean followMode = false;
                    if (1 == message.arg1) {
                        followMode = true;
                    }
                    if ((Boolean)result) {
                        neckView.setFollowSelector(followMode);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getApplicationContext(), profileData.user, isChecked);

    }

    /**
     * The tag is passed through to FollowerOrLikerActivity: onShowFollowing passes 1,
     * onShowFollowers passes 2.
     */
    private void openFollowList(int tag) {
        Bundle extras = new Bundle();
        // The list is keyed by the loaded user's id, so the load must have finished.
        extras.putInt("extra_other_uid", profileData.user.user_id());
        FollowerOrLikerActivity.start(this, tag, extras);
    }

    @Override
    public void onShowFollowing() {
        AnalyticsTracker.getInstance().sendEvent("h_pro",
                "Click_h_pro",
                "h_Follow_v");
        openFollowList(1);
    }

    @Override
    public void onShowFollowers() {
        AnalyticsTracker.getInstance().sendEvent("h_pro",
                "Click_h_pro",
                "h_Followed_v");
        openFollowList(2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the status action view is handled; it starts PlayerActivity with request code 0.
        if (R.id.action_status == id) {
            Intent intent = new Intent(getActivity().getApplicationContext(), PlayerActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the "in" event sent in onViewCreated.
        AnalyticsTracker.getInstance().sendEvent("h_pro", "out",
                "h_pro_out");
    }
}
