/*
 * Immutable SongInfo whose fields come straight from the constructor, except sid and eid, which
 * the constructor fixes. Every accessor returns its field unchanged, so values never change after
 * construction.
 */
package com.evvovia.duorey.models;

public final class SongRecord implements SongInfo {

    private final int sid;
    private final String name;
    private final String url;
    private final int eid;
    private final int meid;
    private final String sourceType;
    private final String style;
    /**
     * Kept as the int passed in, with no unit conversion or range check.
     */
    private final int timeLength;
    private final String album;
    private final String icoBig;
    private final String icoSmall;
    private final String icoNormal;
    private final String pubYear;
    private final String singer;
    private final String musicLang;
    private final int creater;

    /**
     * sid is not a parameter and is always 0, and eid is always 4, whatever the caller passes,
     * while meid comes from the arguments. Strings, null ones included, are stored as given
     * without defaulting, unlike UserEntity.create.
     */
    public SongRecord(String name, String url, int meid, String sourceType, String style, int timeLength, String album, String icoBig, String icoSmall, String icoNormal, String pubYear, String singer, String musicLang, int creater) {
        this.sid = 0;
        this.name = name;
        this.url = url;
        this.eid = 4;
        this.meid = meid;
        this.sourceType = sourceType;
        this.style = style;
        this.timeLength = timeLength;
        this.album = album;
        this.icoBig = icoBig;
        this.icoSmall = icoSmall;
        this.icoNormal = icoNormal;
        this.pubYear = pubYear;
        this.singer = singer;
        this.musicLang = musicLang;
        this.creater = creater;
    }

    /**
     * Always 0 for records built by this class's only constructor.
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

    /**
     * Returns the constant 4 set by the constructor, never a caller value.
     */
    @Override
    public int eid() {
        return eid;
    }

    @Override
    public int meid() {
        return meid;
    }

    @Override
    public String source_type() {
        return sourceType;
    }

    @Override
    public String style() {
        return style;
    }

    @Override
    public int time_length() {
        return timeLength;
    }

    @Override
    public String album() {
        return album;
    }

    @Override
    public String ico_big() {
        return icoBig;
    }

    @Override
    public String ico_small() {
        return icoSmall;
    }

    @Override
    public String ico_normal() {
        return icoNormal;
    }

    @Override
    public String pub_year() {
        return pubYear;
    }

    @Override
    public String singer() {
        return singer;
    }

    @Override
    public String music_lang() {
        return musicLang;
    }

    @Override
    public int creater() {
        return creater;
    }
}
