package org.obmevo.lplayer.media;

/**
 * Joins playback, prepare cancelling, plugin code and position tracking callbacks in one type.
 */
public interface ILPlayerPlugin<Track> extends IPlugin<Track>, IPluginCancelable<Track>,
        IPluginCode, LPlayPositionTracker.PositionTrackerCallback
 {

}
