/*
 * A cell view that shows one song's cover and name with a check mark, inflated from its layout and
 * sized as a square. setDatas fills the cover and name from a SongEntity and keeps that entity for
 * getDatas. setChecked only toggles the check mark.
 */
package com.evvovia.duorey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;
import com.evvovia.duorey.image.UniversalImageLoader;
import com.evvovia.duorey.models.SongEntity;

public class SongLayoutView extends RelativeLayout {
    
    @BindView(viewId = R.id.songImage)
    private ImageView songImage;
    
    @BindView(viewId = R.id.songName)
    private TextView songName;
    
    @BindView(viewId = R.id.checkedTextView) 
    CheckedTextView checkedTextView;
    
    private SongEntity songEntity;
    
    public SongLayoutView(Context context) {
        this(context, null);
    }

    public SongLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_view_song, this);
        
        // Runs after the layout is inflated into this view, so the annotated fields can be found
        // among its views.
        ViewInjector.injectViews(this, this);
        
        // Square cell: a quarter of the screen width minus an 8dp gap
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        // E.g. on a screen 1080 pixels wide at density 3, 8dp is 24 pixels, so each side is (1080
        // - 24) / 4 = 264; the size is applied to the first child, not to this view.
        LayoutParams lp = new RelativeLayout.LayoutParams((dm.widthPixels - padding)/4, (dm.widthPixels - padding)/4);
        getChildAt(0).setLayoutParams(lp);
    }
    
    public final void setChecked(boolean isChecked){
        checkedTextView.setChecked(isChecked);
    }
    
    public SongEntity getDatas(){
        return songEntity;
    }
    
    public void setDatas(SongEntity songEntity) {
        // A null entity is ignored, so the previous song, image and name stay in place.
        if (null != songEntity) {
            this.songEntity = songEntity;

            UniversalImageLoader.getInstance().displayImage(songEntity.ico_small(), songImage,
                    R.drawable.default_image_cover_square_small);

            songName.setText(songEntity.name());
        }
    }
    
}
