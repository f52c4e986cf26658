/*
 * Shows whether a token is stored under key_token_soundcloud in LocalStorage and lets the user
 * toggle it. A checked box means a token is stored: tapping it removes the token. Tapping an
 * unchecked box starts OAuthActivity with the API key, secret and callback from string resources;
 * a RESULT_OK from it is turned into a TokenEntity and saved as JSON under the same key.
 */
package com.evvovia.duorey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.models.TokenEntity;
import com.evvovia.oauth.OAuthActivity;
import com.evvovia.oauth.OAuthParams;

public class SourceConnectionActivity extends AbsLogicActivity implements View.OnClickListener {

    @BindView(viewId = R.id.checkedTextView)
    private CheckedTextView tokenCheckBox;

    public static void start(AbsLogicActivity activity) {
        Intent starter = new Intent(activity, SourceConnectionActivity.class);
        // Started for a result with request code 1, which the caller sees when this screen closes.
        activity.startActivityForResult(starter, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        tokenCheckBox.setOnClickListener(this);
        TokenEntity token = new LocalStorage().loadToken("key_token_soundcloud");
        // Only whether a token is present matters here; its contents are not checked.
        tokenCheckBox.setChecked(token != null);
    }

    @Override
    public void onClick(View v) {
        if (tokenCheckBox.isChecked()) {
            // Removing the preference entry is what loadToken later sees as no token.
            new LocalStorage().prefs.edit().remove("key_token_soundcloud").apply();
            tokenCheckBox.setChecked(false);
        } else {
            // Request code 0; onActivityResult does not look at the request code and reacts only
            // to RESULT_OK.
            OAuthActivity.start(this, new OAuthParams(2, 3, getString(R.string.soundcloud_api_key), getString(R.string.soundcloud_api_secret), getString(R.string.soundcloud_api_callback)), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the token and secret extras from the result are kept; the other fields are
            // filled with null or zero.
            TokenEntity entity = TokenEntity.create(data.getStringExtra("token"), null, 0L, 0, null, null, data.getStringExtra("secret"));
            LocalStorage storage = new LocalStorage();
            storage.prefs.edit().putString("key_token_soundcloud", storage.gson.toJson(entity)).apply();
            // The box is checked only after a successful save, so a cancelled flow leaves it
            // unchecked.
            tokenCheckBox.setChecked(true);
        }
    }
}
