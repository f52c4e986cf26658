/*
 * Holds a song record as public fields behind SongEntity's accessors, and carries it through
 * Android Parcels. writeToParcel writes the seventeen fields in a fixed order. The Parcel
 * constructor, reached through the CREATOR's createFromParcel, reads them back in that order and
 * passes them to the field constructor. equals and hashCode walk all seventeen fields in the same
 * sequence, calling equals and hashCode directly on each String field.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoParcel_SongEntity extends SongEntity {
    /**
     * Android looks up this static field by name when unparcelling; it yields SongEntity, the
     * abstract type.
     */
    public static final Parcelable.Creator<SongEntity> CREATOR = new AutoParcel_SongEntityCreator();

    /**
     * Handed to each readValue call so that the classes of Parcelable or Serializable values can
     * be loaded.
     */
    private static final ClassLoader CL = AutoParcel_SongEntity.class.getClassLoader();

    /**
     * Public, mutable fields: changing one after construction also changes equals and hashCode
     * results.
     */
    public int sid;
    public String name;
    public String url;
    public int meid;
    public int eid;
    public String source_type;
    public String style;
    public int time_length;
    public String album;
    public String ico_big;
    public String ico_small;
    public String ico_normal;
    public String pub_year;
    public String singer;
    public String music_lang;
    public int creater;
    public int itemViewType;

    public AutoParcel_SongEntity() {
    }

    /**
     * Copies each argument into the field of the same name; the Parcel constructor calls this with
     * values in exactly this parameter order.
     */
    AutoParcel_SongEntity(int sid,
            String name,
            String url,
            int meid,
            int eid,
            String source_type,
            String style,
            int time_length,
            String album,
            String ico_big,
            String ico_small,
            String ico_normal,
            String pub_year,
            String singer,
            String music_lang,
            int creater,
            int itemViewType) {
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
        this.itemViewType = itemViewType;
    }

    /**
     * Reads seventeen values in the same order as writeToParcel; each cast must match the type
     * written at that position, so both methods change together or later fields land in the wrong
     * parameter.
     */
    AutoParcel_SongEntity(Parcel in) {
        this(
            (Integer) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (Integer) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL));
    }

    @Override
    public String album() {
        return album;
    }

    @Override
    public int creater() {
        return creater;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public int eid() {
        return eid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any SongEntity and reads its values through the accessors, so a different
        // subclass holding the same values is equal; anything else, including null, returns false.
        if (obj instanceof SongEntity) {
            SongEntity that = (SongEntity) obj;
            // Ints compare with ==, and Strings with this object's field's equals against the
            // other's accessor value; all seventeen must agree.
            return (this.sid == that.sid())
                    && (this.name.equals(that.name()))
                    && (this.url.equals(that.url()))
                    && (this.meid == that.meid())
                    && (this.eid == that.eid())
                    && (this.source_type.equals(that.source_type()))
                    && (this.style.equals(that.style()))
                    && (this.time_length == that.time_length())
                    && (this.album.equals(that.album()))
                    && (this.ico_big.equals(that.ico_big()))
                    && (this.ico_small.equals(that.ico_small()))
                    && (this.ico_normal.equals(that.ico_normal()))
                    && (this.pub_year.equals(that.pub_year()))
                    && (this.singer.equals(that.singer()))
                    && (this.music_lang.equals(that.music_lang()))
                    && (this.creater == that.creater())
                    && (this.itemViewType == that.itemViewType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starting from 1, each field in turn multiplies the running int by 1000003 and XORs in
        // its value, or its String hashCode; overflow wraps. For example, with sid 2 the first
        // step gives 1000003, and 1000003 XOR 2 = 1000001. The field set and order match equals,
        // so equal songs hash alike.
        int h = 1;
        h *= 1000003;
        h ^= sid;
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= url.hashCode();
        h *= 1000003;
        h ^= meid;
        h *= 1000003;
        h ^= eid;
        h *= 1000003;
        h ^= source_type.hashCode();
        h *= 1000003;
        h ^= style.hashCode();
        h *= 1000003;
        h ^= time_length;
        h *= 1000003;
        h ^= album.hashCode();
        h *= 1000003;
        h ^= ico_big.hashCode();
        h *= 1000003;
        h ^= ico_small.hashCode();
        h *= 1000003;
        h ^= ico_normal.hashCode();
        h *= 1000003;
        h ^= pub_year.hashCode();
        h *= 1000003;
        h ^= singer.hashCode();
        h *= 1000003;
        h ^= music_lang.hashCode();
        h *= 1000003;
        h ^= creater;
        h *= 1000003;
        h ^= itemViewType;
        return h;
    }

    @Override
    public String ico_big() {
        return ico_big;
    }

    @Override
    public String ico_normal() {
        return ico_normal;
    }

    @Override
    public String ico_small() {
        return ico_small;
    }

    @Override
    public int itemViewType() {
        return itemViewType;
    }

    @Override
    public int meid() {
        return meid;
    }

    @Override
    public String music_lang() {
        return music_lang;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String pub_year() {
        return pub_year;
    }

    @Override
    public int sid() {
        return sid;
    }

    @Override
    public String singer() {
        return singer;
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
    public String url() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue writes a type tag and then the value; this order is the contract that
        // the Parcel constructor reads back.
        dest.writeValue(sid);
        dest.writeValue(name);
        dest.writeValue(url);
        dest.writeValue(meid);
        dest.writeValue(eid);
        dest.writeValue(source_type);
        dest.writeValue(style);
        dest.writeValue(time_length);
        dest.writeValue(album);
        dest.writeValue(ico_big);
        dest.writeValue(ico_small);
        dest.writeValue(ico_normal);
        dest.writeValue(pub_year);
        dest.writeValue(singer);
        dest.writeValue(music_lang);
        dest.writeValue(creater);
        dest.writeValue(itemViewType);
    }
}
