/*
 * Picker that adds a song to a playlist. The caller passes a track, which is reduced to a
 * SongEntity and carried as a parcelable extra. onCreate loads the user's playlists in the
 * background into a PlaylistAdapter. Tapping one calls addSong with the song and that playlist;
 * success shows a toast, sets RESULT_OK and finishes. A failure at either step shows the
 * RequestException toast and leaves the screen open.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.media.DuoreyTrack;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.SongEntity;
import com.evvovia.duorey.models.TrackInfoOfPlaylistEntity;
import com.evvovia.duorey.widget.OnPlaylistActionListener;
import com.evvovia.duorey.widget.PlaylistAdapter;

import java.util.List;

/**
 * Adds one song to one of my playlists: lists them, and the one tapped gets the song.
 * Returns RESULT_OK once the song is added.
 */
public class PlaylistAddedActivity extends AbsLogicActivity implements OnPlaylistActionListener {
    private static final String EXTRA_SONG = "extra_song";

    @BindView(viewId = R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(viewId = R.id.progressBar)
    ProgressBar progressBar;

    private SongEntity song;
    private PlaylistAdapter adapter;

    /**
     * A TrackInfoOfPlaylistEntity wraps its song, so track() unwraps it. Any other track must
     * itself be a SongEntity, or the cast throws ClassCastException.
     */
    private static Intent createIntent(Activity activity, DuoreyTrack track) {
        SongEntity song = track instanceof TrackInfoOfPlaylistEntity
                ? ((TrackInfoOfPlaylistEntity) track).track() : (SongEntity) track;
        return new Intent(activity, PlaylistAddedActivity.class).putExtra(EXTRA_SONG, song);
    }

    public static void start(Activity activity, DuoreyTrack track, int requestCode) {
        activity.startActivityForResult(createIntent(activity, track), requestCode);
    }

    /**
     * From a fragment the request code is always 0, and the result is delivered to that fragment's
     * onActivityResult.
     */
    public static void start(Fragment fragment, DuoreyTrack track) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), track), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The song read back here is the payload for every later addSong call.
        song = getIntent().getParcelableExtra(EXTRA_SONG);
        adapter = new PlaylistAdapter(this, false, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        // The task returns either the playlist list or the caught RequestException, and
        // onPostExecute tells them apart by type.
        new LoadingAsyncTask<Void, Void, Object>(this, false) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return ServiceLocator.getPlaylistLogic().listPlaylists(context, 1, null);
                } catch (RequestException e) {
                    return e;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                progressBar.setVisibility(View.GONE);
                if (result instanceof RequestException) {
                    ((RequestException) result).showToast(context);
                } else if (result != null) {
                    adapter.setItems((List<PlaylistEntity>) result, true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPlaylistClick(final PlaylistEntity playlist) {
        // Each tap starts its own task. playlist is final so the task can read it.
        new LoadingAsyncTask<Void, Void, Message>(this, true) {
            @Override
            protected Message doInBackground(Void... params) {
                Message message = new Message();
                try {
                    ServiceLocator.getPlaylistLogic().addSong(context, song, playlist);
                    // what 1 marks success; what -1 carries the exception in obj.
                    message.what = 1;
                } catch (RequestException e) {
                    message.what = -1;
                    message.obj = e;
                }
                return message;
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if (message.what == -1) {
                    ((RequestException) message.obj).showToast(context);
                } else {
                    Toast.makeText(context, R.string.playlist_added_message_success, Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the caller that the song was added.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Menu clicks on a playlist do nothing on this screen.
     */
    @Override
    public void onPlaylistMenuClick(PlaylistEntity playlist) {
    }
}
