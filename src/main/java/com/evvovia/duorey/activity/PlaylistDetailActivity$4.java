package com.evvovia.duorey.activity;

import android.content.DialogInterface;

final class PlaylistDetailActivity$4 implements DialogInterface.OnClickListener {

    final PlaylistDetailActivity activity;

    PlaylistDetailActivity$4(PlaylistDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancel only dismisses the dialog. Nothing is changed.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
