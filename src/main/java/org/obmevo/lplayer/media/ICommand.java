package org.obmevo.lplayer.media;

/**
 * Integer command codes, all distinct.
 */
public interface ICommand {

    public final static int CMD_UPDATE_POSITION = 9;

    /**
     * Start is 4, and pause (5) and close (6) add low bits to it. The later codes build on 16:
     * status changed 16, track changed 17, next 18, previous 19, logout 20. Update position is 9.
     */
    public final static int CMD_START = 1 << 2;
    public final static int CMD_PAUSE = 1 << 2 | 1 << 0;
    public final static int CMD_CLOSE = 1 << 2 | 1 << 1;
    public final static int CMD_CLIENT_STATUS_CHANGED = 1 << 4;

    public final static int CMD_TRACK_CHANGED = 1 << 4 | 1 << 0;
    public final static int CMD_NEXT = 1 << 4 | 1 << 1;
    public final static int CMD_PREVIOUS = 1 << 4 | 1 << 0 | 1 << 1;
    public final static int CMD_LOGOUT = 1 << 4 | 1 << 2;
}
