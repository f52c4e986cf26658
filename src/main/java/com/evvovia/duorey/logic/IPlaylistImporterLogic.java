/*
 * Contract for copying a user's playlists from an outside source into duorey; the work can be
 * stopped by passing the same tag to the inherited cancelAll.
 */
package com.evvovia.duorey.logic;

import android.content.Context;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.IllegalAuthorizationException;
import com.evvovia.duorey.models.ImportSourceEntity;

public interface IPlaylistImporterLogic extends CancelableLogic {
    boolean importPlaylistFromThirdPartyIntoDuorey(Context context, ImportSourceEntity importSource, Object cancelTag) throws AppException, IllegalAuthorizationException;
}
