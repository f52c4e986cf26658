/*
 * Player screen: a two-page ViewPager holding the queue list and the now-playing fragment, opened
 * on the now-playing page. The fragments report the current track through onTrackSelected, which
 * sets the title. Volume key presses are offered to the page in front before the default handling.
 */
package com.evvovia.duorey.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.fragment.AbsPlayerFragment;
import com.evvovia.duorey.fragment.BaseFragment;
import com.evvovia.duorey.fragment.PlayerListFragment;
import com.evvovia.duorey.fragment.PlayerNormalFragment;
import com.evvovia.duorey.fragment.TrackSelectListener;

import org.obmevo.lplayer.media.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * The player: the queue on the first page, now playing on the second. The title follows the
 * track, and the volume keys go to the page in front.
 */
public class PlayerActivity extends AbsLogicActivity implements TrackSelectListener {
    @BindView(viewId = R.id.viewPager)
    ViewPager viewPager;

    /**
     * Order matters: index 0 is the list and 1 is now playing. onKeyDown indexes this list by the
     * pager's current item.
     */
    private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        fragments.add(new PlayerListFragment());
        fragments.add(new PlayerNormalFragment());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        // Index 1 opens on now playing rather than on the queue.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onTrackSelected(Track track) {
        // A null track leaves the previous title in place.
        if (track != null) {
            setTitle(track.getTrackName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cast requires every page to be an AbsPlayerFragment.
        AbsPlayerFragment page = (AbsPlayerFragment) fragments.get(viewPager.getCurrentItem());
        // The page returns true to consume the key. Otherwise the event falls through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP && page.onVolumeUp())
                || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && page.onVolumeDown())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
