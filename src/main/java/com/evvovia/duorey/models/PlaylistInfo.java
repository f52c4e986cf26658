/*
 * Read-only view of a playlist's ids, display strings and integer counts, exposed only through
 * accessors and implemented by PlaylistRecord.
 */
package com.evvovia.duorey.models;

public interface PlaylistInfo {

    int lid();

    int ext_lid();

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

    int category();

    int list_attr();

    String modifytime();

    String comments();
}
