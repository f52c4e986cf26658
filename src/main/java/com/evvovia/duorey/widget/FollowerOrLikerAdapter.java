/*
 * Lists users with avatar and nickname, starting empty until setItems fills it. Each created item
 * view gets the adapter as its click listener, and onClick uses the position tag that the base
 * class sets while binding to find the user and pass it to listener.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.duorey.R;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.UserEntity;

public class FollowerOrLikerAdapter extends BaseEntityAdapter<RecyclerView.ViewHolder, UserEntity> implements View.OnClickListener {

    public UserClickListener listener;

    public FollowerOrLikerAdapter(Context context) {
        super(context, null);
    }

    @Override
    public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_view_follow, parent, false);
        FollowerViewHolder holder = new FollowerViewHolder(view);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowerViewHolder vh = (FollowerViewHolder) holder;
        // The base call stores position as the itemView tag that onClick reads.
        super.onBindViewHolder(vh, position);
        UserEntity item = items.get(position);
        UniversalImageLoader.getInstance().displayImage(item.user_ico_b(), vh.avatarView, R.drawable.default_image_user_header);
        vh.nameView.setText(item.nick_name());
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while listener is null.
        if (listener != null) {
            int pos = (int) v.getTag();
            UserEntity item = items.get(pos);
            listener.onUserClick(item);
        }
    }
}
