/*
 * Stores one track's values in final fields and hands them back through the ITrackEntity
 * accessors, so an instance never changes once built. The constructor is private, so code outside
 * the class can only build one through create, which passes its sixteen arguments to the
 * constructor unchanged and in the same order.
 */
package com.evvovia.duorey.models;

public class PostSongEntity implements ITrackEntity {
  private final int sid;
  private final String name;
  private final String url;

  private final int meid;
  private final int eid;
  private final String source_type;
  private final String style;

  private final int time_length;
  private final String album;
  private final String ico_big;
  private final String ico_small;
  private final String ico_normal;

  private final String pub_year;
  private final String singer;
  private final String music_lang;
  private final int creater;

  /**
   * Assignments only, with no null or range checks: null Strings and zero or negative ints are
   * kept as given and returned unchanged by the accessors.
   */
  private PostSongEntity(int sid, String name, String url,
                         int meid, int eid, String source_type, String style,
                         int time_length, String album, String ico_big, String ico_small, String ico_normal,
                         String pub_year, String singer, String music_lang, int creater) {

    this.sid = sid;
    this.name = name;
    this.url = url;

    this.meid = meid;
    this.eid = eid;
    this.source_type = source_type;
    this.style = style;

    this.time_length = time_length;
    this.album = album;
    this.ico_big = ico_big;
    this.ico_small = ico_small;
    this.ico_normal = ico_normal;

    this.pub_year = pub_year;
    this.singer = singer;
    this.music_lang = music_lang;
    this.creater = creater;
  }

  /**
   * Arguments are positional; the thirteenth, pud_year, is stored as pub_year. Adjacent Strings
   * such as ico_big, ico_small and ico_normal can be swapped without a compile error.
   */
  public static PostSongEntity create(int sid, String name, String url,
                                      int meid, int eid, String source_type, String style,
                                      int time_length, String album, String ico_big, String ico_small, String ico_normal,
                                      String pud_year, String singer, String music_lang, int creater) {

    return new PostSongEntity(sid, name, url, meid, eid, source_type, style,
        time_length, album, ico_big, ico_small, ico_normal, pud_year, singer, music_lang, creater);
  }

  /**
   * Accessors return their fields directly and have no setters.
   */
  @Override
  public int sid() {
    return sid;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public int meid() {
    return meid;
  }

  @Override
  public int eid() {
    return eid;
  }

  @Override
  public String source_type() {
    return source_type;
  }

  @Override
  public String style() {
    return style;
  }

  @Override
  public int time_length() {
    return time_length;
  }

  @Override
  public String album() {
    return album;
  }

  @Override
  public String ico_big() {
    return ico_big;
  }

  @Override
  public String ico_small() {
    return ico_small;
  }

  @Override
  public String ico_normal() {
    return ico_normal;
  }

  @Override
  public String pub_year() {
    return pub_year;
  }

  @Override
  public String singer() {
    return singer;
  }

  @Override
  public String music_lang() {
    return music_lang;
  }

  @Override
  public int creater() {
    return creater;
  }
}
