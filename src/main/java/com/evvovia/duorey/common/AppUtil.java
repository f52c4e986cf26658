/*
 * Gathers app-wide actions: sharing an invite text, storing the mobile-data preference, opening
 * the store page, and logging out. Setting the mobile-data flag persists it, broadcasts it locally
 * and can pause playback. Logging out, with or without a confirmation dialog, goes through
 * clearSessionAndRestart. That method stops the player service, destroys the player proxy,
 * finishes the app's other activities or tasks, clears stored preferences and starts
 * LauncherActivity again.
 */
package com.evvovia.duorey.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.evvovia.duorey.MainApplication;
import com.evvovia.duorey.R;
import com.evvovia.duorey.activity.LauncherActivity;

import java.util.List;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.app.LPlayerService;
import org.obmevo.lplayer.media.ILPlayerClient;

public class AppUtil {

    private static final String TAG = AppUtil.class.getSimpleName();

    /**
     * Sends the invite string as plain text through a system chooser, so the user picks the target
     * app.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                activity.getResources().getString(R.string.settings_content_invite_friends));
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * The value is written with commit, which is synchronous, so an isMobileDataAllowed call made
     * right after sees it. The same extra key carries it in a local broadcast. Playback is paused
     * only when stopPlayer is true, allowed is false and the client status is 4 or 1, the statuses
     * PlayerNotification shows with a pause button. An IllegalStateException from the player proxy
     * is swallowed, so the preference and broadcast still take effect without a live player.
     */
    public static void setMobileDataAllowed(Context context, boolean allowed, boolean stopPlayer) {
        PreferencesManager.register(context, "_settings");
        context.getSharedPreferences("_settings", 0).edit().putBoolean("extra_mobile_data_state", allowed).commit();
        Intent intent = new Intent("com.evvovia.duorey.action.MOBILE_DATA_STATE");
        intent.putExtra("extra_mobile_data_state", allowed);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        if (stopPlayer && !allowed) {
            try {
                ILPlayerClient player = PlayerProxy.getLPlayerClient();
                int state = player.getClientStatus();
                if (4 == state
                        || 1 == state) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Returns false until setMobileDataAllowed has stored a value, so mobile data counts as
     * disallowed by default.
     */
    public static boolean isMobileDataAllowed(Context context) {
        return context.getSharedPreferences("_settings", 0).getBoolean("extra_mobile_data_state", false);
    }

    public static void openMarketPage(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Cancel only dismisses the dialog. OK dismisses it and then runs the full session clear and
     * restart.
     */
    public static void showLogoutDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.settings_title_logout_message);
        builder.setNeutralButton(R.string.app_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.app_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        clearSessionAndRestart(activity);
                    }
                });
        builder.show();
    }

    public static void logout(Activity activity) {
        clearSessionAndRestart(activity);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void clearSessionAndRestart(Activity activity) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, LPlayerService.class);
        intent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        intent.putExtra("key_cmd", 20);
        context.startService(intent);
        context.stopService(intent);
        try {
            PlayerProxy.destroy(context);
        } catch (IllegalStateException e) {
        }
        ActivityManager manager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        // Below API 21 the activities listed by the application's tracker are finished, except the
        // calling one and null entries. From API 21 every app task is finished and removed from
        // recents.
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            MainApplication app = (MainApplication) activity.getApplication();
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                throw new IllegalStateException("The method exist only if the version < 21 for logout");
            }
            Activity[] shouldBeClosed = app.activityTracker.getActivities();
            if (shouldBeClosed.length > 0) {
                for (Activity shouldBe: shouldBeClosed) {
                    if (shouldBe != null
                            && activity != shouldBe) {
                        shouldBe.finish();
                    }
                }
            }
        } else {
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            for (ActivityManager.AppTask task: tasks) {
                task.finishAndRemoveTask();
            }
        }
        PreferencesManager.clearAll(activity);
        Intent restart = new Intent(context, LauncherActivity.class);
        restart.addCategory(Intent.CATEGORY_LAUNCHER);
        restart.setAction(Intent.ACTION_MAIN);
        activity.startActivity(restart);
        // The calling activity is finished only after the restart intent is started, so the
        // launcher comes up.
        activity.finish();
    }

}
