/*
 * Displays one playlist tile. The constructor inflates the layout into this view and then fills
 * the @BindView fields; setDatas shows an entity's cover, play count and name, and setImageViewNo
 * puts a badge on ranks one to three.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.PlaylistEntity;

public class PlaylistLayoutView extends RelativeLayout {

    @BindView(viewId = R.id.imageView)
    private ImageView coverImage;

    @BindView(viewId = R.id.listenCount)
    private TextView listenCount;

    @BindView(viewId = R.id.playlistName)
    private TextView playlistName;

    @BindView(viewId = R.id.imageViewNo)
    private ImageView rankImage;

    public PlaylistLayoutView(Context context) {
        this(context, null);
    }
    public PlaylistLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before injection, because injectViews looks up the annotated ids
        // among the children added here.
        inflate(context, R.layout.layout_view_playlist, this);
        ViewInjector.injectViews(this, this);
    }

    public void setDatas(PlaylistEntity datas) {
        // The entity is kept as the view's tag so that a click handler can read it back from the
        // view.
        setTag(datas);
        UniversalImageLoader.getInstance().displayImage(datas.list_ico(), coverImage, R.drawable.default_image_cover_square_small);
        listenCount.setText(String.valueOf(datas.ting_num()));
        playlistName.setText(datas.list_name());
    }

    public void setImageViewNo(int position) {
        switch (position) {
            case 1:
                rankImage.setImageResource(R.drawable.main_icon_no1);
                rankImage.setVisibility(VISIBLE);
                break;
            case 2:
                rankImage.setImageResource(R.drawable.main_icon_no2);
                rankImage.setVisibility(VISIBLE);
                break;
            case 3:
                rankImage.setImageResource(R.drawable.main_icon_no3);
                rankImage.setVisibility(VISIBLE);
                break;
            // Any position outside 1 to 3, including 0 and negative values, hides the badge with
            // INVISIBLE, which keeps its space in the layout so the rows stay aligned.
            default:
                rankImage.setVisibility(INVISIBLE);
                break;
        }
    }
}
