/*
 * Lists import sources from a SourceTabConfig array, one PlaylistImporterItemView per entry
 * showing the entry's title and icon, and reports the chosen entry to a PlaylistSelectListener.
 * Each row gets its bound position and this adapter as its ImportSourceListener, so a choice
 * arrives at onImportSourceSelected as an index into sources.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvovia.duorey.R;
import com.evvovia.duorey.models.SourceTabConfig;

public class PlaylistImporterSelectorAdapter extends RecyclerView.Adapter
        implements ImportSourceListener{

    public SourceTabConfig[] sources;
    public Context context;
    public PlaylistSelectListener listener;

    public PlaylistImporterSelectorAdapter(Context context,
                                           SourceTabConfig[] sources,
                                           PlaylistSelectListener listener) {
        this.context = context;
        this.sources = sources;
        this.listener = listener;
    }

    @Override
    public final void onImportSourceSelected(int pos) {
        // pos is the index bound into the row, and the choice is dropped when there is no
        // listener.
        if (listener != null) {
            listener.onPlaylistSelected(sources[pos]);
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return sources == null ? 0 : sources.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrivateViewHolder h = (PrivateViewHolder) holder;
        PlaylistImporterItemView itemView = (PlaylistImporterItemView) h.itemView;
        SourceTabConfig config = sources[position];

        int title = config.titleRes;
        int icon = config.iconRes;

        Resources res = itemView.getResources();
        itemView.infoText.setText(res.getString(title));
        // The icon sits at the start of the text at its intrinsic size.
        itemView.infoText.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(icon), null, null, null);
        itemView.setPosition(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is built the same way: fixed height from a dimension resource, left padding
        // only and a selector background. viewType is not consulted.
        PlaylistImporterItemView itemView = new PlaylistImporterItemView(context);

        Resources res = context.getResources();
        int height = res.getDimensionPixelSize(R.dimen.playlist_import_selector_item_height);
        int padding = res.getDimensionPixelSize(R.dimen.playlist_import_selector_item_paddingLeft);

        itemView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        itemView.setPadding(padding, 0, 0, 0);
        itemView.setBackgroundResource(R.drawable.common_item_selector);
        itemView.setOnImportSourceListener(this);

        return new PrivateViewHolder(itemView, (byte) 0);
    }
}
