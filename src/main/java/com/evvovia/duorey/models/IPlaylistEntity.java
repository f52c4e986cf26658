/*
 * Declares read-only accessors for a playlist record's int and String values; PostPlaylistEntity
 * implements it with values fixed at construction.
 */
package com.evvovia.duorey.models;

public interface IPlaylistEntity {
  int lid();
  int ext_lid();
  int category();
  String list_name();
  String list_style();
  String list_type();
  String list_ico();

  int flow_num();
  int fav_num();
  int ding_num();
  int ting_num();

  int creater();
  int num();
  int list_attr();
  String modifytime();
  String comments();
}
