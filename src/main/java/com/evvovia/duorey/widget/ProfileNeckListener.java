package com.evvovia.duorey.widget;

/**
 * The other user's profile neck: the follow toggle, and the lists of whom they follow and who
 * follows them.
 */
public interface ProfileNeckListener {
    void onFollowToggle(boolean follow);
    void onShowFollowing();
    void onShowFollowers();
}
