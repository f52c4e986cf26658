/*
 * Gives player fragments defaults that decline seeking, shuffling and volume keys, and holds the
 * host activity as the track selection listener while attached.
 */
package com.evvovia.duorey.fragment;

import android.app.Activity;

public abstract class AbsPlayerFragment extends BaseFragment {
    TrackSelectListener callback;

    public boolean supportsSeek() {
        return false;
    }

    public boolean supportsShuffle() {
        return false;
    }

    /**
     * The host hands the volume keys here; a fragment that takes one returns true.
     */
    public boolean onVolumeUp() {
        return false;
    }

    public boolean onVolumeDown() {
        return false;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host activity must implement TrackSelectListener or attaching throws
        // ClassCastException; onDetach clears the reference.
        this.callback = (TrackSelectListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }
}
