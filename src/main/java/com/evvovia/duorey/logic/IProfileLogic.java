/*
 * Contract for actions on another user: following or unfollowing them, loading their profile, and
 * paging through a user's playlists by user id and page index. Each call needs a Context and may
 * throw AppException.
 */
package com.evvovia.duorey.logic;

import android.content.Context;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.models.PlaylistEntity;
import com.evvovia.duorey.models.ProfileForOtherEntity;
import com.evvovia.duorey.models.UserEntity;

import java.util.List;

public interface IProfileLogic extends CancelableLogic {
    boolean unfollowPeople(Context context, UserEntity userEntity) throws AppException;

    boolean followPeople(Context context, UserEntity userEntity) throws AppException;

    ProfileForOtherEntity loadProfileForOther(Context context, UserEntity userEntity) throws AppException;

    List<PlaylistEntity> loadFedPlaylist(Context context, int userId, int pageIndex) throws AppException;
}
