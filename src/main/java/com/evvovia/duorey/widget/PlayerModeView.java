/*
 * ImageView that shows a selector drawable for a play-mode code: 1 loop, 2 random, 4 order. Any
 * other code leaves the current image as it is. The only constructor takes attributes, as used
 * when inflating from XML.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvovia.duorey.R;

public class PlayerModeView extends ImageView {

  public PlayerModeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setMode(int mode) {
    switch (mode) {
    case 1:
      setImageResource(R.drawable.player_mode_loop_selector);
      break;

    case 2:
      setImageResource(R.drawable.player_mode_random_selector);
      break;

    case 4:
      setImageResource(R.drawable.player_mode_order_selector);
      break;
    }
  }
}
