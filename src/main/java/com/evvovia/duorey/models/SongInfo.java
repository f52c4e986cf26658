/*
 * Read-only view of one song's ids, name, url, length, artwork and descriptive strings,
 * implemented by SongRecord.
 */
package com.evvovia.duorey.models;

public interface SongInfo {

    int sid();

    String name();

    String url();

    int eid();

    int meid();

    String source_type();

    String style();

    int time_length();

    String album();

    String ico_big();

    String ico_small();

    String ico_normal();

    String pub_year();

    String singer();

    String music_lang();

    int creater();
}
