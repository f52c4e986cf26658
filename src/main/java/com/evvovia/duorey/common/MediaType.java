package com.evvovia.duorey.common;

/**
 * Media type depends on type feed object. Media can be audio or video.
 */
public interface MediaType {

    /**
     * Media type - audio.
     */
    public static final char AUDIO = 'M';

    /**
     * Media type - video.
     */
    public static final char VIDEO = 'V';

}
