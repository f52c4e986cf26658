/*
 * Binds subscribed playlists to rows inflated as PlaylistItemView and turns each row's clicks into
 * playlist callbacks. The adapter registers itself as every row's OnItemClickListener. A tap on
 * the row arrives at onClick and a choice from the overflow menu arrives at onItemSelected. Both
 * carry the position stored during binding and are forwarded, with the entity at that position, to
 * the listener when one was given.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.PlaylistEntity;

import java.util.Locale;

/**
 * An adapter for showing subscribed playlists.
 */
public class PlaylistAdapter extends BaseEntityAdapter<RecyclerView.ViewHolder, PlaylistEntity>
        implements OnItemClickListener {

    private String countFormat;
    private boolean showOverflowMenu;
    private OnPlaylistActionListener listener;

    public PlaylistAdapter(Context context, boolean showOverflowMenu, OnPlaylistActionListener listener) {
        super(context, null);

        // The count format is read once here and reused for every bound row.
        countFormat = context.getResources()
                .getString(R.string.playlist_subscribed_item_count);
        this.showOverflowMenu = showOverflowMenu;
        this.listener = listener;
    }

    @Override
    public final void onItemSelected(int position) {
        if (listener != null) {
            listener.onPlaylistMenuClick(items.get(position));
        }
    }

    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        SubscribedViewHolder h = (SubscribedViewHolder) holder;
        PlaylistEntity entity = items.get(pos);
        PlaylistItemView itemView = h.playlistView;

        // Storing the bound position lets a recycled view report the row it currently shows when
        // tapped.
        itemView.position = pos;
        String title = entity.list_name();
        // Locale.US keeps number formatting the same whatever the device locale is.
        String subTitle = String.format(Locale.US, countFormat, entity.num());
        itemView.titleText.setScalableText(title);
        itemView.titleText.setFixableText(subTitle);

        String url = entity.list_ico();
        UniversalImageLoader.getInstance().displayImage(url, itemView.thumbView,
                R.drawable.playlist_subscribed_item_default_thumb);
    }

    @Override
    public void onClick(int position) {
        if (listener != null) {
            listener.onPlaylistClick(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlaylistItemView ret = (PlaylistItemView) inflater.inflate(
                R.layout.layout_playlist_subscribed_item,
                parent, false);
        // The overflow indicator is shown or hidden for every row alike, as chosen at
        // construction.
        ret.setNeedOverflowMenu(showOverflowMenu);
        ret.setOnOverflowMenuListener(this);
        return new SubscribedViewHolder(ret);
    }
}
