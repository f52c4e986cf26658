/*
 * SoundCloud playlist import. The list shows one source built from a default SourceTabConfig, and
 * picking it calls the import logic's accept in the background. An AppException sends the user to
 * the connect screen and keeps the source in pending. When request code 1 returns with SoundCloud
 * authorized, the same source is tried again. A true result sets RESULT_OK and finishes; any other
 * result shows an import error toast.
 */
package com.evvovia.duorey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.R;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.common.SoundCloudAuth;
import com.evvovia.duorey.models.SourceTabConfig;
import com.evvovia.duorey.widget.PlaylistImporterSelectorAdapter;
import com.evvovia.duorey.widget.PlaylistSelectListener;

/**
 * Imports my SoundCloud playlists. Without a SoundCloud token it sends me to connect first, and
 * imports once I come back connected. Returns RESULT_OK after an import.
 */
public class PlaylistImporterActivity extends AbsLogicActivity implements PlaylistSelectListener {
    /**
     * Request code that onActivityResult checks before retrying the pending source.
     */
    private static final int REQUEST_CONNECT = 1;

    @BindView(viewId = R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The source to retry after connecting. It stays null until an accept call fails with an
     * AppException.
     */
    private SourceTabConfig pending;

    public static Intent createIntent(Context context) {
        return new Intent(context, PlaylistImporterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PlaylistImporterSelectorAdapter(this,
                new SourceTabConfig[]{new SourceTabConfig()}, this));
    }

    @Override
    public void onPlaylistSelected(final SourceTabConfig source) {
        new LoadingAsyncTask<Void, Void, Object>(this, true) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // The activity is passed along with the source, and onDestroy cancels requests
                    // for the same activity.
                    return ServiceLocator.getImportLogic().accept(context, source, PlaylistImporterActivity.this);
                } catch (AppException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Any AppException, whatever its cause, leads to the connect screen.
                if (result instanceof AppException) {
                    pending = source;
                    SourceConnectionActivity.start(PlaylistImporterActivity.this);
                } else if (Boolean.TRUE.equals(result)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, R.string.playlist_import_error, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: the matching request code, a remembered source, and
        // SoundCloud authorization. resultCode is not checked.
        if (requestCode == REQUEST_CONNECT && pending != null && SoundCloudAuth.isAuthorized()) {
            onPlaylistSelected(pending);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's import requests before teardown.
        ServiceLocator.getImportLogic().cancelRequests(this);
        super.onDestroy();
    }
}
