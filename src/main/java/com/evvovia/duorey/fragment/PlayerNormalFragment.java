/*
 * Runs the player screen: it shows the current track, position, duration, play mode, volume and
 * album art, and sends play, pause, next, previous, seek and mode commands to the client from
 * PlayerProxy. State comes in two ways, and both feed updateTrack and updatePlaybackState. The
 * first is a one-shot loader started in onCreateView, which reads a snapshot from the client and
 * the audio manager. The second is local broadcasts for status, track and position changes,
 * registered in onCreate and unregistered in onDestroy. Album art is loaded by URL, blurred off
 * the main thread, and dropped if the wanted URL changed meanwhile.
 */
package com.evvovia.duorey.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.activity.PlaylistAddedActivity;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.Blur;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.media.DuoreyTrack;
import com.evvovia.duorey.ui.TimeFormatter;
import com.evvovia.duorey.widget.PlayerModeView;

import org.apache.commons.lang3.StringUtils;
import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.content.LPlayerReceiver;
import org.obmevo.lplayer.media.ILPlayerClient;
import org.obmevo.lplayer.media.Track;

/**
 * One object serves as loader callback, click listener, seek bar listener and broadcast listener,
 * so onClick and onProgressChanged dispatch on the view id.
 */
public class PlayerNormalFragment extends AbsPlayerFragment implements
        LoaderManager.LoaderCallbacks, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, LPlayerReceiver.OnLPlayerBroadcastReceiverListener {

    static final String TAG = PlayerNormalFragment.class.getSimpleName();

    private SeekBar volumeSeekBar;
    private SeekBar positionSeekBar;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;
    private PlayerModeView modeView;
    private TextView positionText;
    private TextView durationText;
    private TextView titleText;
    private ProgressBar loadingProgressBar;

    private CheckedTextView shareView;
    /**
     * Used for the STREAM_MUSIC volume on the main thread and also from the loader's background
     * thread.
     */
    AudioManager audioManager;
    ImageView thumbImage;
    ImageView backgroundImage;
    /**
     * URL of the album art the screen currently wants; image and blur callbacks compare against it
     * to reject results for a replaced track.
     */
    String albumIconUrl;
    /**
     * Placeholder images set whenever the art URL changes, and kept if no art loads or blurring
     * fails.
     */
    private int defaultCover = R.drawable.default_player_cover;
    private int defaultBackground = R.drawable.default_player_background_thumb;

    /**
     * Wraps this fragment as listener so LPlayerReceiver hands matching broadcasts to
     * onLPlayerReceive.
     */
    private LPlayerReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set here, before onCreateView, which reads the maximum stream volume from it.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        Context applicationContext = getActivity().getApplicationContext();

        receiver = new LPlayerReceiver(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
        // These three actions match the three branches of onLPlayerReceive.
        IntentFilter intentFilter = new IntentFilter("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED");
        intentFilter.addAction("org.obmevo.lplayer.action.TRACK_CHANGED");
        intentFilter.addAction("org.obmevo.lplayer.action.TRACK_POSITION_CHANGED");
        localBroadcastManager.registerReceiver(receiver, intentFilter);

        AnalyticsTracker.getInstance().sendEvent("PL", "in", "PL_in");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_player_normal, container, false);

        volumeSeekBar = (SeekBar) view.findViewById(R.id.player_audio_seekBar);
        // The volume bar's range is 0 to the stream maximum, so its progress is a volume index
        // that can go straight to setStreamVolume.
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(streamMaxVolume);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        // This bar's max is set later to the track duration, or 100 when the duration is -1
        // (unknown), so its progress is in the same units as seekTo.
        positionSeekBar = (SeekBar) view.findViewById(R.id.player_positio_nseekBar);
        positionSeekBar.setOnSeekBarChangeListener(this);

        modeView = (PlayerModeView) view.findViewById(R.id.player_mode_imgv);
        modeView.setOnClickListener(this);

        previousButton = (ImageView) view.findViewById(R.id.player_previous_imgv);
        previousButton.setOnClickListener(this);

        playButton = (ImageView) view.findViewById(R.id.player_play_imgv);
        playButton.setOnClickListener(this);

        nextButton = (ImageView) view.findViewById(R.id.player_next_imgv);
        nextButton.setOnClickListener(this);

        thumbImage = (ImageView) view.findViewById(R.id.player_thumb_imgv);
        backgroundImage = (ImageView) view.findViewById(R.id.player_background_imgv);

        shareView = (CheckedTextView) view.findViewById(R.id.player_share_checkedTxtv);
        shareView.setOnClickListener(this);

        positionText = (TextView) view.findViewById(R.id.player_timer_position_txtv);
        durationText = (TextView) view.findViewById(R.id.player_timer_duration_txtv);

        titleText = (TextView) view.findViewById(R.id.player_top_title_txtv);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.player_loading_progressBar);

        view.findViewById(R.id.player_add_to_playlist_imgv).setOnClickListener(this);

        // Started after the views are bound, because onLoadFinished writes to them.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are detached before each field is nulled, so no callback from these views
        // reaches a nulled field.
        volumeSeekBar.setOnSeekBarChangeListener(null);
        volumeSeekBar.destroyDrawingCache();
        volumeSeekBar = null;

        positionSeekBar.setOnSeekBarChangeListener(null);
        positionSeekBar.destroyDrawingCache();
        positionSeekBar = null;

        previousButton.setOnClickListener(null);
        previousButton.destroyDrawingCache();
        previousButton = null;

        playButton.setOnClickListener(null);
        playButton.destroyDrawingCache();
        playButton = null;

        nextButton.setOnClickListener(null);
        nextButton.destroyDrawingCache();
        nextButton = null;

        modeView.setOnClickListener(null);
        modeView.destroyDrawingCache();
        modeView = null;

        thumbImage.destroyDrawingCache();
        thumbImage = null;

        durationText = null;
        positionText = null;

        loadingProgressBar.destroyDrawingCache();
        loadingProgressBar = null;
        backgroundImage.destroyDrawingCache();
        backgroundImage = null;

        getLoaderManager().destroyLoader(0);
        audioManager = null;

        // Unregistered before receiver.onDestroy, so no broadcast is delivered to a receiver that
        // has been torn down.
        localBroadcastManager.unregisterReceiver(receiver);
        localBroadcastManager = null;
        receiver.onDestroy();
        receiver = null;
        audioManager = null;

        AnalyticsTracker.getInstance().sendEvent("PL", "out", "PL_out");
    }

    /**
     * Returns null when detached from an activity; the loader holds only the application context.
     */
    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle args) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return new AsyncTaskLoader<Bundle>(activity.getApplicationContext()) {

            // Keys mirror the broadcast extras, so onLoadFinished and onLPlayerReceive read the
            // same names. If getLPlayerClient throws, null is returned. A later failure returns a
            // partial bundle whose missing ints read back as 0. For example, if getClientStatus
            // throws, duration and position are set but the status reads 0, which matches no
            // branch in updatePlaybackState.
            private Bundle loadData() {
                Bundle bundle = null;
                try {
                    ILPlayerClient client = PlayerProxy.getLPlayerClient();
                    bundle = new Bundle();
                    // Index 0 is taken as duration and index 1 as position.
                    int[] progress = client.getDurationAndPosition();
                    bundle.putInt("key_duration", progress[0]);
                    bundle.putInt("key_position", progress[1]);
                    bundle.putInt("key_client_status", client.getClientStatus());
                    bundle.putInt("key_mode", client.getMode());
                    bundle.putInt("key_track_index", client.getTrackIndex());
                    bundle.putInt("key_tracks_size", client.getTracksSize());
                    bundle.putParcelable("key_track", (Parcelable) client.getTrack());
                    // Read here so the volume bar starts at the current system volume.
                    bundle.putInt("extra_volume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                } catch (Throwable e) {
                    // The player may not be bound yet; hand back what was collected
                }
                return bundle;
            }

            @Override
            public Bundle loadInBackground() {
                return loadData();
            }

            @Override
            protected void onStartLoading() {
                // AsyncTaskLoader does not load by itself on start; without forceLoad,
                // loadInBackground would never run.
                forceLoad();
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_add_to_playlist_imgv:
                try {
                // An IllegalStateException from getLPlayerClient is swallowed, but the analytics
                // event below is still sent.
                DuoreyTrack track = (DuoreyTrack) PlayerProxy.getLPlayerClient().getTrack();
                if (track != null) {
                    PlaylistAddedActivity.start(this, track);
                }
                } catch (IllegalStateException e) {}
                AnalyticsTracker.getInstance().sendEvent("PL", "Click_p", "add_p");
                break;

            case R.id.player_play_imgv:
                try {
                // A selected play button means playing: selected sends pause, unselected sends
                // start. The toggle at the end happens even when no client was obtained; later
                // status broadcasts set the button from the player's reported state.
                boolean isSelected = view.isSelected();
                ILPlayerClient client = null;
                try {
                    client = PlayerProxy.getLPlayerClient();
                } catch (IllegalStateException e) {}
                if (isSelected) {
                    if (client != null) {
                        client.pause();
                    }
                } else {
                    if (client != null) {
                        client.start();
                    }
                    AnalyticsTracker.getInstance().sendEvent("PL", "Click_p", "played");
                }
                view.setSelected(!isSelected);
                } catch (IllegalStateException e) {}
                break;

            case R.id.player_next_imgv:
                try {
                    PlayerProxy.getLPlayerClient().next();
                } catch (IllegalStateException e) {}
                AnalyticsTracker.getInstance().sendEvent("PL", "Click_p", "next");
                break;

            case R.id.player_previous_imgv:
                try {
                    PlayerProxy.getLPlayerClient().previous();
                } catch (IllegalStateException e) {}
                AnalyticsTracker.getInstance().sendEvent("PL", "Click_p", "back");
                break;

            case R.id.player_mode_imgv:
                try {
                    // switch2NextMode returns the new mode, which the view shows directly.
                    int mode = PlayerProxy.getLPlayerClient().switch2NextMode();
                    modeView.setMode(mode);
                } catch (IllegalStateException e) {}
                AnalyticsTracker.getInstance().sendEvent("PL", "Click_p", "mode");
                break;

            case R.id.player_share_checkedTxtv:
                // 0 stands for no track, and sharing is only attempted for a nonzero id.
                long trackId = 0;
                try {
                    DuoreyTrack duoreyTrack = (DuoreyTrack) PlayerProxy.getLPlayerClient().getTrack();
                    if (duoreyTrack != null) {
                        trackId = duoreyTrack.getTrackId();
                    }
                } catch (IllegalStateException e) {
                }
                if (trackId != 0) {
                    // Runs on the thread pool with trackId as its single parameter, which
                    // doInBackground unboxes.
                    new LoadingAsyncTask<Object, Object, Object>(context, true) {

                        @Override
                        protected Object doInBackground(Object[] params) {

                            Object result = null;
                            try {

                                long songId = (Long) params[0];

                                result = ServiceLocator.getSessionLogic().getTrackShareText(songId);

                            } catch (RequestException error) {
                                // The error is returned as the result so onPostExecute can show it
                                // on the main thread.
                                result = error;
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(Object object) {
                            // The base onPostExecute is only reached past this check, so a
                            // destroyed fragment or a null result ends the task with no UI work.
                            if (PlayerNormalFragment.this.destroyed || object == null) {
                                return;
                            }
                            super.onPostExecute(object);
                            if (object instanceof RequestException) {
                                ((RequestException) object).showToast(context.getApplicationContext());
                            } else {
                                // The share text goes to a system chooser as a plain-text send.
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Shared");
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.valueOf(object));
                                startActivity(Intent.createChooser(shareIntent, "Shared"));
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, trackId);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onLPlayerReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A new track refreshes the track views and is reported to the host through callback.
        if ("org.obmevo.lplayer.action.TRACK_CHANGED".equals(action)) {

            Track track = (Track) intent.getParcelableExtra("key_track");
            int duration = intent.getIntExtra("key_duration", 0);
            int trackIndex = intent.getIntExtra("key_track_index", 0);
            int position = intent.getIntExtra("key_position", 0);
            int trackSize = intent.getIntExtra("key_tracks_size", 0);

            updateTrack(track, duration, position, trackIndex, trackSize);
            callback.onTrackSelected(track);

        } else if ("org.obmevo.lplayer.action.PLAYER_STATUS_CHANGED".equals(action)) {

            // A missing status reads as 0, which matches no branch, so the views stay unchanged.
            int clientStatus = intent.getIntExtra("key_client_status", 0);

            // 1: started, 4: buffering, 2: paused
            if (1 == clientStatus) {
                // Only the started status runs a full state update. A missing duration reads as 0,
                // not -1, so the bar max becomes 0 rather than 100.
                updatePlaybackState(clientStatus, intent.getIntExtra("key_mode", 0),
                        intent.getIntExtra("key_duration", 0));
            } else if (4 == clientStatus) {
                // Buffering counts as playing for the button and shows the spinner; paused clears
                // both.
                playButton.setSelected(true);
                showLoading();
            } else if (2 == clientStatus) {
                playButton.setSelected(false);
                hideLoading();
            }
        } else if ("org.obmevo.lplayer.action.TRACK_POSITION_CHANGED".equals(action)) {
            // The position text always updates. The bar is only moved when the duration is
            // positive, so an unknown (-1) or missing length leaves its progress alone.
            int position = intent.getIntExtra("key_position", 0);
            int duration = intent.getIntExtra("key_duration", 0);
            positionText.setText(TimeFormatter.formatDuration(position));
            if (duration > 0) {
                positionSeekBar.setProgress(position);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Bundle bundle = (Bundle) data;
        // A null bundle means the client could not be reached at all.
        if (destroyed || bundle == null) {
            return;
        }
        int volume = bundle.getInt("extra_volume");
        volumeSeekBar.setProgress(volume);

        Track track = (Track) bundle.getParcelable("key_track");
        int mode = bundle.getInt("key_mode");
        int duration = bundle.getInt("key_duration");
        int position = bundle.getInt("key_position");

        int clientStatus = bundle.getInt("key_client_status");
        int trackIndex = bundle.getInt("key_track_index");
        int tracksSize = bundle.getInt("key_tracks_size");

        // updatePlaybackState then sets the duration text and bar max again from the same
        // duration, along with status and mode.
        this.updateTrack(track, duration, position, trackIndex, tracksSize);
        this.updatePlaybackState(clientStatus, mode, duration);
        callback.onTrackSelected(track);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from broadcasts also land here with fromUser false; without this
        // check, each position update would seek the player back to itself.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.player_positio_nseekBar:
                    positionText.setText(TimeFormatter.formatDuration(progress));
                    try {
                        // Progress is in duration units because the bar max is the duration.
                        PlayerProxy.getLPlayerClient().seekTo(progress);
                    } catch (IllegalStateException e) {
                    }
                    break;
                case R.id.player_audio_seekBar:
                    // Flags 0 sets the volume without any system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Returns true so the volume key is reported as handled.
     */
    @Override
    public final boolean onVolumeUp() {
        adjustStreamVolumeValue(AudioManager.ADJUST_RAISE);
        return true;
    }

    @Override
    public final boolean onVolumeDown() {
        adjustStreamVolumeValue(AudioManager.ADJUST_LOWER);
        return true;
    }

    /**
     * Adjusts by one step, then rereads the real volume, because step size and clamping are
     * decided by AudioManager; the bar then matches the actual value.
     */
    private void adjustStreamVolumeValue(int adjustFlag) {

        int streamType = AudioManager.STREAM_MUSIC;
        int adjustDirection = adjustFlag;
        int adjustFlags = 0;
        audioManager.adjustStreamVolume(streamType, adjustDirection, adjustFlags);

        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(streamVolume);
    }

    private void updateTrack(Track track, int duration, int position, int trackIndex, int tracksSize) {

        // A duration of -1 means unknown: the placeholder string is shown and the bar gets a range
        // of 100.
        String durationTxt = (-1 == duration) ? getResources().getString(R.string.player_duration_unknow) :
                TimeFormatter.formatDuration(duration);
        durationText.setText(durationTxt);
        positionText.setText(TimeFormatter.formatDuration(position));

        if (-1 == duration) {
            positionSeekBar.setMax(100);
        } else {
            positionSeekBar.setMax(duration);
        }
        positionSeekBar.setProgress(position);

        // Gives a 1-based index for the title: track index 2 of 5 gives 3 and 5, and an empty list
        // gives 0 and 0.
        int trackPosition = (tracksSize > 0) ? trackIndex + 1 : 0;
        String topTitle = getResources().getString(R.string.player_top_title, trackPosition, tracksSize);
        titleText.setText(topTitle);

        // This local shadows the field of the same name, which is only updated in the else branch.
        String albumIconUrl = (track == null) ? null : track.getAlbumIconUrl();

        // An empty or null URL never counts as a match, so it always reapplies the defaults. For
        // example, null followed by null takes the else branch both times.
        if (!StringUtils.isEmpty(albumIconUrl) && albumIconUrl.equals(this.albumIconUrl)) {
            // The same album art is already shown
        } else {
            // The URL is stored before the load starts, empty or not, and both the load callback
            // and the blur result compare against this field, so art for a track that has since
            // been replaced is dropped instead of overwriting newer art or the defaults.
            this.albumIconUrl = albumIconUrl;
            try {
                // Setting these resources can throw OutOfMemoryError. On that, a garbage
                // collection is requested on a background thread and the old images stay in place.
                thumbImage.setImageResource(defaultCover);
                backgroundImage.setImageResource(defaultBackground);
            } catch (OutOfMemoryError error) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void[] params) {
                        System.gc();
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            if (StringUtils.isNotEmpty(albumIconUrl)) {
                // Loads by the field, which equals the local URL just stored.
                UniversalImageLoader.getInstance().imageLoader.loadImage(this.albumIconUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {

                        if (imageUri.equals(PlayerNormalFragment.this.albumIconUrl) && loadedImage != null) {
                            // Views are taken as they are when the image arrives
                            final ImageView thumbView = thumbImage;
                            final ImageView backgroundView = backgroundImage;
                            // Blurring runs on the thread pool with the loaded bitmap as its only
                            // parameter.
                            new AsyncTask<Bitmap, Object, Bitmap[]>() {
                                @Override
                                protected Bitmap[] doInBackground(Bitmap[] params) {
                                    return blurBitmaps(params);
                                }

                                @Override
                                protected void onPostExecute(Bitmap[] bitmaps) {

                                    // Checked again after blurring, because a newer updateTrack
                                    // may have changed the wanted URL while the blur ran.
                                    if (destroyed || bitmaps == null
                                            || !imageUri.equals(PlayerNormalFragment.this.albumIconUrl)) {
                                        return;
                                    }
                                    // Index 0 is the sharp image, possibly an ARGB_8888 copy, and
                                    // index 1 is its blurred version.
                                    Bitmap thumb = bitmaps[0];
                                    Bitmap background = bitmaps[1];
                                    thumbView.setImageBitmap(thumb);
                                    backgroundView.setImageBitmap(background);
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadedImage);
                        }
                    }
                });
            }
        }
    }

    /**
     * Makes sure the source is ARGB_8888 and blurs it into a new bitmap of the same size and
     * config. Any failure, including OutOfMemoryError, returns null, which onPostExecute ignores
     * so the defaults stay. For example, a 200x200 RGB_565 image is read into a 40000-int array,
     * copied as ARGB_8888, and blurred into another 200x200 ARGB_8888 bitmap.
     */
    private static Bitmap[] blurBitmaps(Bitmap[] array) {

        Bitmap[] result = null;
        Bitmap thumb = array[0];
        try {
            int width = thumb.getWidth();
            int height = thumb.getHeight();
            Bitmap src;
            if (Bitmap.Config.ARGB_8888.equals(thumb.getConfig())) {
                src = thumb;
            } else {
                // Allocates width times height ints; an out-of-memory failure here is caught
                // below.
                int[] pixels = new int[width * height];
                thumb.getPixels(pixels, 0, width, 0, 0, width, height);
                src = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
            }
            Bitmap dest = Bitmap.createBitmap(width, height, src.getConfig());
            Blur.gaussian(src, dest);
            result = new Bitmap[]{src, dest};
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Sets the duration text, bar range, button state, spinner and mode from one status report.
     */
    private void updatePlaybackState(int clientStatus, int mode, int duration) {

        String durationTxt = (-1 == duration) ? getResources().getString(R.string.player_duration_unknow) :
                TimeFormatter.formatDuration(duration);
        durationText.setText(durationTxt);
        // An unknown length gets the same placeholder range of 100 as updateTrack.
        positionSeekBar.setMax((-1 == duration) ? 100 : duration);

        if (!playButton.isEnabled()) {
            playButton.setEnabled(true);
        }

        // The spinner bar is only read when the fragment is not destroyed. The spinner is hidden
        // for every status except buffering.
        boolean loadingShowed = !destroyed && (loadingProgressBar.getVisibility() == View.VISIBLE);
        if (loadingShowed && 4 != clientStatus) {
            this.hideLoading();
        }
        // 1: started, 2: paused, 4: buffering, 6: error
        if (1 == clientStatus) {
            playButton.setSelected(true);
        } else if (2 == clientStatus) {
            playButton.setSelected(false);
        } else if (4 == clientStatus) {
            this.showLoading();
        } else if (6 == clientStatus) {
            playButton.setSelected(false);
        }
        // The mode is shown whatever the status.
        modeView.setMode(mode);
    }

    private void hideLoading() {
        // The destroyed flag guards the view access, so no change is made once the fragment is
        // gone.
        if (!destroyed) {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (!destroyed) {
            // Buffering counts as playing, so the button is marked selected along with the
            // spinner.
            if (!playButton.isSelected()) {
                playButton.setSelected(true);
            }
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
