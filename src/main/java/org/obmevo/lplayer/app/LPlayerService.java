/*
 * Android service that hosts the player's foreground notification and turns control intents into
 * player calls. onCreate registers the service with the shared player, and onDestroy unregisters
 * it. The player itself starts the service when it changes track and has no service attached.
 * Commands arrive as ACTION_PLAYER_CONTROL intents whose integer extra selects the player call.
 */
package org.obmevo.lplayer.app;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.media.ICommand;
import org.obmevo.lplayer.media.IKey;
import org.obmevo.lplayer.media.LPlayer;

/**
 * Keeps the player in the foreground with its notification and takes the
 * ACTION_PLAYER_CONTROL commands (key_cmd) that the notification and the media buttons send.
 */
public class LPlayerService extends Service {
    public static final String ACTION_PLAYER_CONTROL = "org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL";

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets the player post its notification in the foreground with this
        // service; attachService also refreshes the notification at once.
        PlayerProxy.getPlayer().attachService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action is ignored, and so is a missing or unknown command,
        // which reads as 0 and falls to default.
        if (intent != null && ACTION_PLAYER_CONTROL.equals(intent.getAction())) {
            LPlayer player = PlayerProxy.getPlayer();
            switch (intent.getIntExtra(IKey._CMD, 0)) {
                case ICommand.CMD_START:
                    player.start();
                    break;
                case ICommand.CMD_PAUSE:
                    player.pause();
                    break;
                case ICommand.CMD_NEXT:
                    player.next();
                    break;
                case ICommand.CMD_PREVIOUS:
                    player.previous();
                    break;
                // Close pauses and removes the notification but keeps the service running; the
                // notification id is the one stored at the player's last notification update.
                case ICommand.CMD_CLOSE:
                    player.pause();
                    stopForeground(true);
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(player.getNotificationId());
                    break;
                // Logout empties the player's queue and stops the service, which then reaches
                // onDestroy and detaches itself.
                case ICommand.CMD_LOGOUT:
                    player.release();
                    stopForeground(true);
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
        // START_NOT_STICKY: if the system kills the service it is not recreated until another
        // startService call.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // With service cleared, the player's next track change starts this service again.
        PlayerProxy.getPlayer().detachService();
        super.onDestroy();
    }
}
