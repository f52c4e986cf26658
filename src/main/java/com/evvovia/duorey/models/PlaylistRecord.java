/*
 * Immutable PlaylistInfo built from descriptive fields the caller supplies, with every other value
 * fixed by the constructor. Each accessor returns its field unchanged, except category, which
 * returns a constant 0 and reads no field.
 */
package com.evvovia.duorey.models;

public final class PlaylistRecord implements PlaylistInfo {

    /**
     * Stays 0 for every instance, while extLid holds the identifier passed in.
     */
    private final int lid;
    private final int extLid;
    private final String listName;
    private final String listStyle;
    private final String listType;
    private final String listIco;
    private final int flowNum;
    private final int favNum;
    private final int dingNum;
    private final int tingNum;
    private final int creater;
    private final int num;
    private final int listAttr;
    private final String modifytime;
    private final String comments;
    /**
     * Always 4, fixed by the constructor.
     */
    private final int typeCode;

    /**
     * lid, the four counters and listAttr are not parameters and always start at 0, so an instance
     * built here carries only ext_lid, creater, num and the descriptive strings. Null strings are
     * stored as given, with no defaulting.
     */
    public PlaylistRecord(int extLid, String listName, String listStyle, String listType, String listIco, int creater, int num, String modifytime, String comments) {
        this.lid = 0;
        this.extLid = extLid;
        this.listName = listName;
        this.listStyle = listStyle;
        this.listType = listType;
        this.listIco = listIco;
        this.flowNum = 0;
        this.favNum = 0;
        this.dingNum = 0;
        this.tingNum = 0;
        this.creater = creater;
        this.num = num;
        this.listAttr = 0;
        this.modifytime = modifytime;
        this.comments = comments;
        this.typeCode = 4;
    }

    @Override
    public int lid() {
        return lid;
    }

    @Override
    public int ext_lid() {
        return extLid;
    }

    @Override
    public String list_name() {
        return listName;
    }

    @Override
    public String list_style() {
        return listStyle;
    }

    @Override
    public String list_type() {
        return listType;
    }

    @Override
    public String list_ico() {
        return listIco;
    }

    @Override
    public int flow_num() {
        return flowNum;
    }

    @Override
    public int fav_num() {
        return favNum;
    }

    @Override
    public int ding_num() {
        return dingNum;
    }

    @Override
    public int ting_num() {
        return tingNum;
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
        return listAttr;
    }

    @Override
    public String modifytime() {
        return modifytime;
    }

    @Override
    public String comments() {
        return comments;
    }

    /**
     * Not backed by a field: every PlaylistRecord reports category 0, whatever the constructor
     * received.
     */
    @Override
    public int category() {
        return 0;
    }
}
