/*
 * Hosts a profile screen for the user passed in the intent, choosing the own-profile fragment when
 * that user's id matches the locally stored user and the other-user fragment otherwise. Both start
 * methods launch it for a result with request code 0, from an activity or from a fragment.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.LocalStorage;
import com.evvovia.duorey.fragment.MainTabProfileFragment;
import com.evvovia.duorey.fragment.ProfileForOtherFragment;
import com.evvovia.duorey.models.UserEntity;

public class ProfileActivity extends AbsLogicActivity {

    private static final String logTag = ProfileActivity.class.getSimpleName();

    /**
     * The user travels as the extra_user_info parcelable, which onCreate reads back.
     */
    private static Intent createIntent(Context context, UserEntity user) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("extra_user_info", user);
        return intent;
    }

    public static void start(Activity activity, UserEntity user) {
        activity.startActivityForResult(createIntent(activity.getApplicationContext(), user), 0);
    }

    public static void start(Fragment fragment, UserEntity user) {
        fragment.startActivityForResult(createIntent(fragment.getActivity().getApplicationContext(), user), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        LocalStorage localStorage = new LocalStorage();
        UserEntity user = localStorage.loadUser();

        UserEntity destination = getIntent().getParcelableExtra("extra_user_info");

        Fragment fragment;
        // The destination extra must be present; without a stored user the other-user fragment is
        // always chosen.
        if (user != null && user.user_id() == destination.user_id()) {
            fragment = new MainTabProfileFragment();
        } else {
            fragment = new ProfileForOtherFragment();
            // Only the other-user fragment receives the intent extras, including extra_user_info.
            fragment.setArguments(getIntent().getExtras());
        }

        // Lets the chosen fragment contribute its own menu items.
        fragment.setHasOptionsMenu(true);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.profile_content, fragment)
                .commit();
    }
}
