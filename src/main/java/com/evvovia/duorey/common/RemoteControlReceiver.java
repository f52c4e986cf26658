/*
 * Turns media-button broadcasts into control intents for LPlayerService. Only key-up events of
 * ACTION_MEDIA_BUTTON are handled. Each recognised key code becomes an ACTION_PLAYER_CONTROL
 * intent whose "key_cmd" extra picks the command, and other keys are ignored. Play/pause is the
 * only key that reads the player client's status first, to choose between two commands.
 */
package com.evvovia.duorey.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.obmevo.lplayer.PlayerProxy;
import org.obmevo.lplayer.app.LPlayerService;
import org.obmevo.lplayer.media.ILPlayerClient;

public class RemoteControlReceiver extends BroadcastReceiver {
	private static final String TAG = RemoteControlReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Acting only on ACTION_UP makes one press send one command instead of one for the
			// down event and one for the up event.
			if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
				
				switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:{
						ILPlayerClient client = null; 
						try{
							// If the proxy throws IllegalStateException, client stays null and the
							// key sends nothing.
							client = PlayerProxy.getLPlayerClient();
						}catch(IllegalStateException ex){}
						
						if (client != null) {
							int state = client.getClientStatus();
							// Status 1 or 4 sends command 5, the same command the pause key sends.
							// Any other status sends command 4, as the play key does.
							if (state == 1 || state == 4) {
								// pause
								Intent i = new Intent(context, LPlayerService.class);
								i.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
								i.putExtra("key_cmd", 5);
								context.startService(i);
							} else{
								// resume
								Intent i = new Intent(context, LPlayerService.class);
								i.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
								i.putExtra("key_cmd", 4);
								context.startService(i);
							}
						}
					}
						break;
					case KeyEvent.KEYCODE_MEDIA_PAUSE:{
						Intent i = new Intent(context, LPlayerService.class);
						i.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
						i.putExtra("key_cmd", 5);
						context.startService(i);
					}
						break;
					// Next and previous send commands 18 and 19 directly, without reading the
					// client status.
					case KeyEvent.KEYCODE_MEDIA_NEXT:{
						Intent i = new Intent(context, LPlayerService.class);
						i.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
						i.putExtra("key_cmd", 18);
						context.startService(i);
					}
						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:{
						Intent i = new Intent(context, LPlayerService.class);
						i.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
						i.putExtra("key_cmd", 19);
						context.startService(i);
					}
						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY:{
						Intent i = new Intent(context, LPlayerService.class);
						i.setAction("org.obmevo.lplayer.action.ACTION_PLAYER_CONTROL");
						i.putExtra("key_cmd", 4);
						context.startService(i);
					}
						break;
					default:
						break;
				}
			}
		}
	}

}
