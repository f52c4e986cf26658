/*
 * Stores one playlist's values in final fields and hands them back through the IPlaylistEntity
 * accessors, so an instance never changes once built. The constructor is private, so code outside
 * the class can only build one through create, which passes its sixteen arguments to the
 * constructor in the same order.
 */
package com.evvovia.duorey.models;

public class PostPlaylistEntity implements IPlaylistEntity {
  private final int lid;
  /**
   * Filled from the constructor's extId argument; the accessor and field keep the ext_lid name.
   */
  private final int ext_lid;
  private final int category;
  private final String list_name;
  private final String list_style;
  private final String list_type;
  private final String list_ico;

  private final int flow_num;
  private final int fav_num;
  private final int ding_num;
  private final int ting_num;

  private final int creater;
  private final int num;
  private final int list_attr;
  private final String modifytime;
  private final String comments;

  /**
   * Arguments are positional and many neighbours share a type, so swapping two ints or two Strings
   * still compiles and stores each value in the other's field.
   */
  public static PostPlaylistEntity create( int lid, int extId, int category,
                                           String list_name, String list_style, String list_type, String list_ico,
                                           int flow_num, int fav_num, int ding_num, int ting_num,
                                           int creater, int num, int list_attr, String modifytime, String comments) {

    return new PostPlaylistEntity(lid, extId, category, list_name, list_style, list_type, list_ico,
        flow_num, fav_num, ding_num, ting_num, creater, num, list_attr, modifytime, comments);
  }

  private PostPlaylistEntity(int lid, int extId, int category,
                             String list_name, String list_style, String list_type, String list_ico,
                             int flow_num, int fav_num, int ding_num, int ting_num,
                             int creater, int num, int list_attr, String modifytime, String comments) {
    // Assignments only, with no null or range checks: null Strings and negative counts are stored
    // as given and returned unchanged by the accessors.
    this.lid = lid;
    this.ext_lid = extId;
    this.category = category;
    this.list_name = list_name;
    this.list_style = list_style;
    this.list_type = list_type;
    this.list_ico = list_ico;

    this.flow_num = flow_num;
    this.fav_num = fav_num;
    this.ding_num = ding_num;
    this.ting_num = ting_num;

    this.creater = creater;
    this.num = num;
    this.list_attr = list_attr;
    this.modifytime = modifytime;
    this.comments = comments;
  }

  /**
   * Each accessor returns its field directly; there are no setters.
   */
  @Override
  public int lid() {
    return lid;
  }

  @Override
  public int ext_lid() {
    return ext_lid;
  }

  @Override
  public int category() {
    return category;
  }

  @Override
  public String list_name() {
    return list_name;
  }

  @Override
  public String list_style() {
    return list_style;
  }

  @Override
  public String list_type() {
    return list_type;
  }

  @Override
  public String list_ico() {
    return list_ico;
  }

  @Override
  public int flow_num() {
    return flow_num;
  }

  @Override
  public int fav_num() {
    return fav_num;
  }

  @Override
  public int ding_num() {
    return ding_num;
  }

  @Override
  public int ting_num() {
    return ting_num;
  }

  @Override
  public int creater() {
    return creater;
  }

  @Override
  public int num() {
    return num;
  }

  @Override
  public int list_attr() {
    return list_attr;
  }

  @Override
  public String modifytime() {
    return modifytime;
  }

  @Override
  public String comments() {
    return comments;
  }
}
