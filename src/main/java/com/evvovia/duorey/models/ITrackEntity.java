/*
 * Declares read-only accessors for a track record's int and String values; PostSongEntity
 * implements it with values fixed at construction.
 */
package com.evvovia.duorey.models;

public interface ITrackEntity {
  int sid();
  String name();
  String url();

  int meid();
  int eid();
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
