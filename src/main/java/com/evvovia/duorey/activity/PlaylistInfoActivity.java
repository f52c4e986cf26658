/*
 * Shows the playlist passed in the intent and lets only its creator change the name, description
 * and cover. Tapping the cover opens SelectBitmapFragment, whose option starts a camera or gallery
 * request; onImageSelected then hands the image to BitmapLoader, and PlaylistCoverCallback sets
 * coverUrl and the preview. The done action compares the trimmed fields and coverUrl with the
 * original playlist and either finishes cancelled or starts PlaylistUpdateTask. The saving flag is
 * shared with that task, which clears it and finishes this activity with the updated playlist.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evvovia.duorey.R;
import com.evvovia.duorey.api.PlaylistInfoParams;
import com.evvovia.duorey.common.BitmapLoader;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.fragment.OptionListener;
import com.evvovia.duorey.fragment.SelectBitmapFragment;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.widget.EditableTextView;

import org.apache.commons.lang3.StringUtils;

public class PlaylistInfoActivity extends BaseAddBitmapActivity implements View.OnClickListener,
        ImageLoader.ImageListener, OptionListener {

    static final String logTag = PlaylistInfoActivity.class.getSimpleName();

    private PlaylistEntity playlist;
    /**
     * True only when the locally stored user's id equals the playlist's creater id; it gates the
     * cover picker, description editing and the done menu.
     */
    private boolean isCreator;

    ImageView coverImage;
    private EditableTextView nameView;
    private EditableTextView descriptionView;

    /**
     * Path of a newly chosen cover, written by PlaylistCoverCallback; it stays null until a cover
     * is picked and is sent as coverPath.
     */
    volatile String coverUrl;
    /**
     * Set when the update task starts and cleared by the task when it finishes, so repeated done
     * taps in between start no second request.
     */
    boolean saving;

    /**
     * Attaches data as intent extras only when it is given; PlaylistUpdateTask passes the updated
     * playlist under extra_playlist_info.
     */
    void finishWithResult(int resultCode, Bundle data) {
        if (data != null) {
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(resultCode, intent);
        } else {
            setResult(resultCode);
        }
        finish();
    }

    /**
     * Started for a result with request code 4; finishWithResult returns RESULT_OK with the
     * updated playlist, or RESULT_CANCELED when nothing changed.
     */
    public static void start(Activity activity, PlaylistEntity playlist) {
        Intent intent = new Intent(activity.getApplicationContext(), PlaylistInfoActivity.class);
        intent.putExtra("extra_playlist_info", playlist);
        activity.startActivityForResult(intent, 4);
    }

    @Override
    protected final void onImageSelected(String imagePath) {
        // The decoded bitmap reaches PlaylistCoverCallback, which shows it and records imagePath
        // in coverUrl; a null bitmap only shows a toast.
        BitmapLoader.getInstance().loadBitmap(imagePath, new PlaylistCoverCallback(this));
    }

    @Override
    public final void onOptionSelected(int option) {
        // Option 0 takes a photo and 1 picks from the gallery, both with request code 0; any other
        // value does nothing.
        switch (option) {
            case 0:
                takePhoto(0);
                break;
            case 1:
                pickImage(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playlist_info_cover_layout:
                // Non-creators cannot change the cover, so the tap is ignored.
                if (!isCreator) return;
                SelectBitmapFragment fragment = SelectBitmapFragment.newInstance();
                fragment.listener = this;
                fragment.show(getSupportFragmentManager(), null);
                break;

            case R.id.playlist_info_description_indicator_layout:
                if (!isCreator) return;
                // A tap while the description is already being edited does not restart editing.
                if (descriptionView.editing) return;
                descriptionView.startEditing();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The playlist extra is read without a null check, so callers must supply it, as start
        // does.
        playlist = getIntent().getParcelableExtra("extra_playlist_info");

        setContentView(R.layout.activity_playlist_info);
        findViewById(R.id.playlist_info_cover_layout).setOnClickListener(this);
        findViewById(R.id.playlist_info_description_indicator_layout).setOnClickListener(this);

        coverImage = (ImageView) findViewById(R.id.playlist_info_cover_imgv);
        nameView = (EditableTextView) findViewById(R.id.playlist_info_name_edit_view);
        descriptionView = (EditableTextView) findViewById(R.id.playlist_info_description_edit_view);

        nameView.setText(playlist.list_name());
        descriptionView.setText(playlist.comments());

        LocalStorage localStorage = new LocalStorage();
        UserEntity user = localStorage.loadUser();

        // A missing stored user counts as not the creator, which makes both text views read-only.
        isCreator = user != null && user.user_id() == playlist.creater();
        if (!isCreator) {
            nameView.setForbidden(true);
            descriptionView.setForbidden(true);
        }

        UniversalImageLoader imageLoader = UniversalImageLoader.getInstance();
        // Shows the placeholder drawable until the existing cover loads; a new cover later
        // replaces it through PlaylistCoverCallback.
        imageLoader.displayImage(playlist.list_ico(), coverImage, R.drawable.default_image_cover_rectangle_small);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done item exists only for the creator, so only the creator can reach the save path;
        // true still shows the menu.
        if (isCreator) {
            getMenuInflater().inflate(R.menu.menu_playlist_info, menu);
        }
        return true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // Ignores done while a save is already running.
                if (saving) {
                    return true;
                }

                boolean valid = true;
                // A blank name, including whitespace only, shows a toast and stops the save.
                if (StringUtils.isBlank(nameView.getText())) {
                    valid = false;
                    Toast.makeText(getApplicationContext(), R.string.playlist_creator_validate_name_cant_blank,
                            Toast.LENGTH_SHORT).show();
                }

                if (!valid) {
                    return true;
                }

                PlaylistInfoParams params = null;
                String source;

                // name
                String nameSource = nameView.getText();
                // source is reused: it holds the trimmed name here, is copied into name, and is
                // then overwritten with the trimmed description.
                if (nameSource == null) {
                    source = "";
                } else {
                    source = nameSource.trim();
                }

                String nameTarget = playlist.list_name();
                String name = source;

                // description
                String descriptionSource = descriptionView.getText();
                if (descriptionSource == null) {
                    source = "";
                } else {
                    source = descriptionSource.trim();
                }

                String descriptionTarget = playlist.comments();
                // A null original description is treated as empty, so an empty or whitespace-only
                // field counts as unchanged.
                if (descriptionTarget == null) {
                    descriptionTarget = "";
                }

                // Any single difference triggers an update; e.g. name "Rock " against original
                // "Rock" trims to equal, so it only updates if the description or cover changed.
                boolean updateRequired =
                        !source.equals(descriptionTarget) || StringUtils.isNotBlank(coverUrl) || !name.equals(nameTarget);

                if (updateRequired) {
                    params = new PlaylistInfoParams();
                    params.playlistId = playlist.lid();
                    // coverPath is null when no new cover was picked.
                    params.coverPath = coverUrl;
                    params.name = name;
                    params.description = source;
                }

                if (params == null) {
                    // nothing changed -> finish only
                    finishWithResult(RESULT_CANCELED, null);
                    return true;
                }

                // Set before the task starts so a second tap hits the early return above.
                saving = true;

                // The task reads only the first element of the params array.
                new PlaylistUpdateTask(this, this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PlaylistInfoParams[]{params});
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
        // The callback may arrive after the activity is destroyed; its views are then left
        // untouched.
        if (this.isDestroyed()) {
            return;
        }

        Bitmap bitmap = imageContainer.getBitmap();
        // A null bitmap, as Volley's ImageLoader delivers on an immediate call with nothing
        // cached, keeps the current image.
        if (bitmap != null) {
            coverImage.setImageBitmap(bitmap);
        }
    }
}
