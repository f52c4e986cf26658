/*
 * Settings actions: the mobile-data switch, invite and rating intents, and logout. The mobile-data
 * flag is kept in the private preferences file "_settings" and announced through a local
 * broadcast, and when the user turns it off the player is paused if its status is 1 or 4. Logout,
 * optionally after a confirm dialog, stops the player service, destroys the player proxy, and
 * closes the app's activities or tasks depending on API level. It then clears user data and
 * restarts at LauncherActivity.
 */
package com.evvovia.duorey.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SettingHelper {
    private static final String TAG = SettingHelper.class.getSimpleName();

    /**
     * Action and extra of the broadcast sent on every change; the extra name doubles as the
     * preference key.
     */
    public static final String ACTION_MOBILE_DATA = "com.evvovia.duorey.action.MOBILE_DATA_STATE";
    public static final String EXTRA_MOBILE_DATA = "extra_mobile_data_state";
    private static final String SHARED_PREFERENCE_NAME = "_settings";

    /**
     * 保存及通知流量开关状态
     */
    public static void saveMobileDataSettingState(Context context, boolean isOpen, boolean fromUser) {
        ApplicationUserDataManager.registerSharedPreferences(context, SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit() writes synchronously before the broadcast, so receivers that read the
        // preference see the new value.
        editor.putBoolean(EXTRA_MOBILE_DATA, isOpen).commit();

        Intent intent = new Intent(ACTION_MOBILE_DATA);
        intent.putExtra(EXTRA_MOBILE_DATA, isOpen);
        sendBroadcast(context, intent);

        // Only a user turning data off pauses playback; turning it on, or saving without fromUser,
        // leaves playback alone.
        if (fromUser && !isOpen) {
            try {
                ILPlayerClient player = PlayerProxy.getLPlayerClient();
                int status = player.getClientStatus();
                if (4 == status || 1 == status) {
                    player.pause();
                }
            } catch (IllegalStateException exception) {
                // If the proxy throws IllegalStateException, nothing is paused.
                return;
            }
        }
    }

    /**
     * 获取流量开关状态
     */
    public static boolean getMobileDataSettingState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reads false until a value has been saved.
        return sharedPreferences.getBoolean(EXTRA_MOBILE_DATA, false);
    }

    /**
     * 邀请朋友
     */
    public static void invite(Activity activity) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String content = activity.getResources().getString(R.string.settings_content_invite_friends);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, ""));
    }

    /**
     * 给我们评分
     */
    public static void sendLoveToUs(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(goToMarket);
    }

    /**
     * 设置-登出-退出当前账号
     */
    public static void logout(final Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(R.string.settings_title_logout_message);
        alertDialog.setNeutralButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Logout runs only after OK; the neutral button just closes the dialog.
                doLogout(activity);
            }
        });
        alertDialog.show();
    }

    /**
     * Same logout without the confirmation dialog.
     */
    public static void forceLogout(Activity activity) {
        doLogout(activity);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void doLogout(Activity activity) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, LPlayerService.class);
        intent.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
        intent.putExtra("key_cmd", 20);
        // Sends command 20 to the player service, then stops the service with the same intent.
        context.startService(intent);
        context.stopService(intent);

        try {
            // The exception is swallowed so logout continues through the remaining steps.
            PlayerProxy.destroy(context);
        } catch (IllegalStateException exception) {
        }

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // below API 21 finish the tracked activities, otherwise remove all tasks of the app
        if (21 > Build.VERSION.SDK_INT) {
            MainApplication application = (MainApplication) activity.getApplication();
            // Every tracked activity except the caller is finished; the caller is finished last,
            // after the launcher has been started.
            Activity[] activities = application.activityTracker.getActivities();
            int size = activities.length;
            if (0 < size) {
                for (Activity existedActivity : activities) {
                    if (null != existedActivity && activity != existedActivity) {
                        existedActivity.finish();
                    }
                }
            }
        } else {
            // From API 21 every task of the app is finished and removed from recents.
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            for (ActivityManager.AppTask task : appTaskList) {
                task.finishAndRemoveTask();
            }
        }

        // User data is cleared before LauncherActivity starts, so it opens with no saved login.
        ApplicationUserDataManager.clearApplicationUserData(activity);
        Intent launcher = new Intent(context, LauncherActivity.class);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setAction(Intent.ACTION_MAIN);
        activity.startActivity(launcher);
        activity.finish();
    }

    private static void sendBroadcast(Context context, Intent intent) {
        // The local broadcast is delivered only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
