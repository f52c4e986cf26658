/*
 * Shows song search results as one flat list that mixes section titles, song rows and "See more"
 * footers. Each entity's itemViewType() gives the row type. Tapping a footer replaces it with the
 * full iTunes or SoundCloud list passed to the constructor, and the checked position shifts to
 * match. Tapping a song row toggles a single checked row tracked by selectedPosition, while its
 * add button passes the song to listener. Every tap does nothing while listener is null, footers
 * included.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.models.SongEntity;

import java.util.List;

/************************************************************************
 * <p/>
 * 搜索结果单曲Adapter
 * 
 ***********************************************************************/

public class SearchTab1Adapter extends BaseEntityAdapter<RecyclerView.ViewHolder, SongEntity>
        implements View.OnClickListener {
    public SongSelectionListener listener;

    /**
     * Position of the checked song row, or -1 for none; only song rows ever set it, because title
     * rows have no click listener and footer taps go through the footer branch.
     */
    private int                  selectedPosition       = -1;

    // soundcloud结果列表
    public List<SongEntity>      soundCloudSongs;

    // itunes结果列表
    public List<SongEntity>      iTunesSongs;

    public SearchTab1Adapter(Context context, List<SongEntity> items,
            List<SongEntity> soundCloudSongs, List<SongEntity> iTunesSongs) {
        super(context, items);
        // These lists are kept by reference and inserted whole when the matching footer is tapped.
        this.soundCloudSongs = soundCloudSongs;
        this.iTunesSongs = iTunesSongs;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a section title, type 2 a footer and any other value a song row;
        // onCreateViewHolder and onBindViewHolder switch on the same values.
        return items.get(position).itemViewType();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongEntity song = items.get(position);

        switch (getItemViewType(position)) {
        case 1:
            // Section title
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // eid 1 selects the iTunes heading and eid 4 the SoundCloud heading; any other eid
            // sets nothing on the title view.
            switch (song.eid()) {
            case 1:
                titleViewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.search_tab1_icon_itunes, 0, 0, 0);
                titleViewHolder.titleText.setText("iTunes Results");
                break;

            case 4:
                titleViewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.search_tab1_icon_soundcloud, 0, 0, 0);
                titleViewHolder.titleText.setText("SoundCloud Results");
                break;
            }

            break;

        case 2:
            // "See more" footer
            SeeMoreViewHolder seeMoreViewHolder = (SeeMoreViewHolder) holder;
            // The position tag on the footer text lets onClick find which footer was tapped.
            seeMoreViewHolder.seeMoreText.setTag(position);
            seeMoreViewHolder.seeMoreText.setText("See more");

            break;

        default:
            SearchTab1ItemViewHolder itemViewHolder = (SearchTab1ItemViewHolder) holder;
            itemViewHolder.itemView.setTag(position);

            itemViewHolder.songName.setText(song.name());
            itemViewHolder.songDetail.setText(song.singer() + " \u00B7 " + song.album());

            // Checked
            itemViewHolder.checkIcon.setVisibility(
                    position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
            // The add button carries the same position tag as the row, so both taps resolve to
            // this song.
            itemViewHolder.addButton.setTag(position);

            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            // Get item here
            int position = (Integer) v.getTag();
            switch (getItemViewType(position)) {
            case 2:

                SongEntity footerEntity = items.get(position);

                int sizeBefore = items.size();
                // The footer entity's eid decides which list fills its slot: 1 inserts
                // iTunesSongs, 4 inserts soundCloudSongs, and any other eid only removes the
                // footer.
                items.remove(position);
                switch (footerEntity.eid()) {
                case 1:
                    items.addAll(position, iTunesSongs);
                    break;

                case 4:
                    items.addAll(position, soundCloudSongs);
                    break;
                }
                // A checked song after the footer moves with the rows put in its place.
                if (selectedPosition > position) {
                    // The shift is the net change in size: with the footer at 5, inserting 3 songs
                    // into 10 rows gives 12 rows and a shift of 2, so a checked row at 7 moves to
                    // 9, while rows before the footer keep their position.
                    selectedPosition += items.size() - sizeBefore;
                }
                notifyDataSetChanged();
                break;
            default:
                switch (v.getId()) {
                // The add button passes the song on without changing which row is checked.
                case R.id.add:
                    SongEntity item = items.get(position);
                    listener.onSongSelected(item);
                    break;

                default:
                    // Unselect previous selection
                    item = items.get(position);
                    // Tapping the checked row clears the check, and tapping any other row moves
                    // the check there, so at most one row is checked.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    // Rows are rebound before the callback so only the new checked row shows its
                    // icon; the boolean tells the listener whether this song is now checked.
                    notifyDataSetChanged();
                    listener.onSongChecked(item, (selectedPosition == position));
                    break;
                }
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;

        View itemView;
        switch (viewType) {
        case 1:
            itemView = inflater.inflate(R.layout.item_view_search_tab1_header, parent, false);
            viewHolder = new TitleViewHolder(itemView);
            break;

        case 2:
            itemView = inflater.inflate(R.layout.item_view_search_tab1_footer, parent, false);
            // In a footer row only the text view is clickable.
            viewHolder = new SeeMoreViewHolder(itemView);

            ((SeeMoreViewHolder) viewHolder).seeMoreText.setOnClickListener(this);
            break;

        default:
            itemView = inflater.inflate(R.layout.item_view_search_tab1, parent, false);
            viewHolder = new SearchTab1ItemViewHolder(itemView);
            // Both the row and its add button feed onClick, which tells them apart by view id.
            viewHolder.itemView.setOnClickListener(this);

            ((SearchTab1ItemViewHolder) viewHolder).addButton.setOnClickListener(this);
            break;
        }

        return viewHolder;
    }
}
