/*
 * Shows saved search keywords as rows, each with a delete button, and handles both kinds of tap in
 * one listener. Binding stores the row position as the tag of the row and of its delete button,
 * and onClick reads it back to find the keyword. Deleting rewrites the stored keyword list and
 * reloads the rows; any other tap hands the keyword to historyListener.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.evvovia.duorey.R;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.LocalStorage;

import java.lang.reflect.Type;
import java.util.List;

public class SearchHistoryAdapter extends BaseEntityAdapter<RecyclerView.ViewHolder, String>
        implements View.OnClickListener {

    public SearchHistoryAdapter(Context context, List<String> items) {
        super(context, items);
    }

    /**
     * Must be assigned before a row is tapped, because onClick calls it without checking for null.
     */
    public StringListener historyListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeletableViewHolder deletableViewHolder = (DeletableViewHolder) holder;
        deletableViewHolder.itemView.setTag(position);

        String item = items.get(position);
        deletableViewHolder.textView.setText(item);
        deletableViewHolder.deleteButton.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set at bind time; notifyDataSetChanged after a delete rebinds
        // the rows, so the tags match the reloaded list.
        int position = (Integer) v.getTag();
        final String keyword = items.get(position);

        switch (v.getId()) {
            case R.id.delete:
                LocalStorage storage = new LocalStorage();
                // The history is stored as a JSON array of strings under "searchHistory"; a
                // missing key reads as an empty list.
                String json = storage.prefs.getString("searchHistory", "[]");
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> historyKeywords = storage.gson.fromJson(json, type);
                if (historyKeywords.contains(keyword)) {
                    // List.remove(Object) drops only the first equal keyword.
                    historyKeywords.remove(keyword);
                }
                storage.prefs.edit().putString("searchHistory", storage.gson.toJson(historyKeywords)).apply();

                // The rows are replaced from storage.getSearchHistory() rather than edited in
                // place.
                items.clear();
                items.addAll(storage.getSearchHistory());
                notifyDataSetChanged();

                AnalyticsTracker.getInstance().sendEvent("S_Search", "Click_search_result", "S_Search_result_delete");

                break;
            default:
                historyListener.onStringSelected(keyword);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_view_search_history, parent, false);

        DeletableViewHolder viewHolder = new DeletableViewHolder(itemView);
        // One listener serves row taps and delete taps; onClick tells them apart by view id.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);

        return viewHolder;
    }
}
