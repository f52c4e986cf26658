/*
 * Single-method callback that receives the UserEntity a click was made on.
 */
package com.evvovia.duorey.widget;

import com.evvovia.duorey.models.UserEntity;

public interface UserClickListener {
    void onUserClick(UserEntity user);
}
