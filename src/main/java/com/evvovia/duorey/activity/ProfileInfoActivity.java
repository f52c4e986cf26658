/*
 * Edits the locally stored user's avatar, background, nickname and signature, then submits them
 * through ProfileUpdateTask. Tapping the avatar or background area records selectType (1 or 2) and
 * opens SelectBitmapFragment; the chosen option starts a camera or gallery request, and
 * onImageSelected routes the image by selectType to the avatar or background callback, which shows
 * it and tags the view with its uri. selectType is saved with the instance state, so it is still
 * known if the activity is recreated while the picker is open. The done action reads the uri tags
 * and text fields, checks lengths and runs the update.
 */
package com.evvovia.duorey.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.makeramen.RoundedImageView;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.BitmapLoader;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.fragment.BaseFragment;
import com.evvovia.duorey.fragment.OptionListener;
import com.evvovia.duorey.fragment.SelectBitmapFragment;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.UserEntity;

public class ProfileInfoActivity extends BaseAddBitmapActivity implements View.OnClickListener,
        OptionListener {

    /**
     * Started from a fragment for a result with request code 1.
     */
    public static void start(BaseFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ProfileInfoActivity.class);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected final void onImageSelected(String imagePath) {
        // selectType 1 targets the avatar and 2 the background; with 0, before any tap, the image
        // is ignored.
        switch (selectType) {
            case 1:
                BitmapLoader.getInstance().loadBitmap(imagePath, new AvatarBitmapCallback(this));
                break;

            case 2:
                BitmapLoader.getInstance().loadBitmap(imagePath, new BackgroundBitmapCallback(this));
                break;
        }
    }

    @Override
    public final void onOptionSelected(int option) {
        // The request code mirrors the target: 1 for the avatar, otherwise 2, so a selectType of 0
        // would also request 2.
        int request = selectType == 1 ? 1 : 2;
        switch (option) {
            case 0:
                takePhoto(request);
                break;

            case 1:
                pickImage(request);
                break;
        }
    }

    @BindView(viewId = R.id.linearLayout_cover)
    private LinearLayout coverLayout;

    @BindView(viewId = R.id.roundedImageView)
    RoundedImageView avatarView;

    @BindView(viewId = R.id.linearLayout_background)
    private LinearLayout backgroundLayout;

    @BindView(viewId = R.id.name)
    private EditText nameEdit;

    @BindView(viewId = R.id.description)
    private EditText descriptionEdit;

    @BindView(viewId = R.id.imageView)
    ImageView backgroundImage;

    /**
     * 0 until an area is tapped, then 1 for the avatar or 2 for the background; restored in
     * onCreate after recreation.
     */
    private int selectType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_cover: {
                SelectBitmapFragment fragment = SelectBitmapFragment.newInstance();
                fragment.listener = this;
                fragment.show(getSupportFragmentManager(), null);
                selectType = 1;
                break;
            }

            case R.id.linearLayout_background: {
                SelectBitmapFragment fragment = SelectBitmapFragment.newInstance();
                fragment.listener = this;
                fragment.show(getSupportFragmentManager(), null);
                selectType = 2;
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info);

        coverLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);

        LocalStorage localStorage = new LocalStorage();
        UserEntity user = localStorage.loadUser();

        UniversalImageLoader imageLoader = UniversalImageLoader.getInstance();
        // The current images load with placeholders; the view tags stay null until a new image is
        // picked.
        imageLoader.displayImage(user.user_ico_b(), avatarView, R.drawable.default_image_user_header);
        imageLoader.displayImage(user.user_back_img(), backgroundImage, R.drawable.default_image_user_background);

        nameEdit.setText(user.nick_name());
        String signature = user.user_sig();
        // A missing, empty or literal "null" signature shows an empty field instead of that text.
        if (signature == null || signature.isEmpty() || signature.equals("null")) {
            descriptionEdit.setText("");
        } else {
            descriptionEdit.setText(signature);
        }

        // Restores the pending target so onImageSelected routes the returned image correctly.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_select_type")) {
            this.selectType = savedInstanceState.getInt("extra_select_type");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done: {
                // VALIDATE DATA
                String avatar = (String) avatarView.getTag();
                String background = (String) backgroundImage.getTag();

                String name = nameEdit.getText().toString();
                String description = descriptionEdit.getText().toString();

                // The name must have non-space text and at most 30 characters counted before
                // trimming; "   " and a 31-character name both fail.
                if ("".equals(name.trim()) || name.length() > 30) {
                    nameEdit.setError(getString(R.string.profile_info_name_error));
                    return true;
                }

                // The description may be empty but not longer than 100 characters.
                if (description.length() > 100) {
                    descriptionEdit.setError(getString(R.string.profile_info_description_error));
                    return true;
                }

                ProfileUpdateTask updateTask = new ProfileUpdateTask(this, context);
                // The order avatar, background, name, description matches params[0] to params[3]
                // in ProfileUpdateTask.
                updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{avatar, background, name, description});
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore the pending image target.
        outState.putInt("extra_select_type", selectType);
    }
}
