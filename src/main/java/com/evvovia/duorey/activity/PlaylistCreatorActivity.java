/*
 * Playlist creation form. The create button reads the name field and rejects a blank name with a
 * toast. Otherwise it sends the name to createPlaylist on a background task. Success sets
 * RESULT_OK and finishes; a RequestException shows its toast and keeps the form open for another
 * try.
 */
package com.evvovia.duorey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Makes a new playlist from the name typed in; returns RESULT_OK once the server has it.
 */
public class PlaylistCreatorActivity extends AbsLogicActivity implements View.OnClickListener {
    @BindView(viewId = R.id.name)
    EditText nameEditText;

    /**
     * The args are copied into the intent extras. This activity does not read them.
     */
    public static Intent createIntent(Context context, Bundle args) {
        return new Intent(context, PlaylistCreatorActivity.class).putExtras(args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_creator);
        findViewById(R.id.create).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so surrounding spaces are not sent; for example, "  Road  " becomes
        // "Road".
        String name = nameEditText.getText().toString().trim();
        // isBlank also covers the empty string, so an empty field or one of only spaces is
        // rejected.
        if (StringUtils.isBlank(name)) {
            Toast.makeText(this, R.string.playlist_creator_validate_name_cant_blank, Toast.LENGTH_SHORT).show();
            return;
        }
        new LoadingAsyncTask<String, Void, Message>(this, true) {
            @Override
            protected Message doInBackground(String... names) {
                Message message = new Message();
                try {
                    message.obj = ServiceLocator.getPlaylistLogic().createPlaylist(context, names[0]);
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
                    // The caller sees RESULT_OK only after the server call has returned without an
                    // exception.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
    }
}
