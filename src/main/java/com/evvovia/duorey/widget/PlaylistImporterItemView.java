/*
 * A tappable row for one import source that reports its stored position to an
 * ImportSourceListener.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;

public final class PlaylistImporterItemView extends FrameLayout implements View.OnClickListener {
    TextView infoText;

    private int position;
    private ImportSourceListener importSourceListener;

    public PlaylistImporterItemView(Context context) {
        super(context, null);
        View.inflate(context, R.layout.layout_playlist_importer_item_view, this);
        infoText = (TextView) findViewById(R.id.playlist_importer_item_info_txtv);

        setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only taps on the row itself count. Nothing happens until a listener is set, and a row
        // whose position was never set reports 0.
        if (importSourceListener != null && v == this) {
            importSourceListener.onImportSourceSelected(position);
        }
    }

    public final void setOnImportSourceListener(ImportSourceListener l) {
        importSourceListener = l;
    }

    public final void setPosition(int pos) {
        position = pos;
    }
}
