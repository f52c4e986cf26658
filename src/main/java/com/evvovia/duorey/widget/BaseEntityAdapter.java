/*
 * Base RecyclerView adapter that owns its own item list, copying entries in rather than keeping
 * the caller's list. It tags each bound item view with its position, so subclasses that call
 * super.onBindViewHolder can map a clicked view back to items.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEntityAdapter<VH extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<VH> {

    protected final String tag = getClass().getSimpleName();
    protected final List<D> items = new ArrayList<D>();

    protected Context context;
    protected LayoutInflater inflater;

    public BaseEntityAdapter(Context context, List<D> dataArr) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (dataArr != null) this.items.addAll(dataArr);
    }

    public final D getFirstItem() {
        return (getItemCount() > 0) ? items.get(0) : null;
    }

    /**
     * A null list is ignored with no notify. Otherwise entries are appended, after clearing first
     * when replace is true, and the whole list is reported changed.
     */
    public void setItems(List<D> dataArr, boolean replace) {
        if (dataArr != null) {
            if (replace) items.clear();
            items.addAll(dataArr);
            notifyDataSetChanged();
        }
    }


    /**
     * Drops context and inflater and empties items without notifying the RecyclerView.
     */
    public void release() {
        context = null;
        inflater = null;
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setTag(position);
    }
}
