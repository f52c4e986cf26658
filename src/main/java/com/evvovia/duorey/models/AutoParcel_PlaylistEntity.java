/*
 * Holds a playlist record as public fields behind the accessor methods of PlaylistEntity, and
 * carries it across Android Parcels. writeToParcel writes the seventeen fields in a fixed order.
 * The CREATOR's createFromParcel calls the Parcel constructor, which reads them back in that same
 * order and passes them to the field constructor. equals and hashCode both walk all seventeen
 * fields, so two records match only when every value does.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoParcel_PlaylistEntity extends PlaylistEntity {
    /**
     * Android finds this static field by name when it unparcels the type; it is declared as a
     * Creator of PlaylistEntity, so callers get the abstract type back.
     */
    public static final Parcelable.Creator<PlaylistEntity> CREATOR = new AutoParcel_PlaylistEntityCreator();

    /**
     * Passed to every readValue call, which uses it to load the class of any Parcelable or
     * Serializable value found in the Parcel.
     */
    private static final ClassLoader CL = AutoParcel_PlaylistEntity.class.getClassLoader();

    /**
     * The fields are public and non-final, so outside code can change them after construction;
     * that also changes equals and hashCode results, which matters for an object already stored in
     * a hash-based collection.
     */
    public int lid;
    public int ext_lid;
    public int category;
    public String list_name;
    public String list_style;
    public String list_type;
    public String list_ico;
    public int flow_num;
    public int fav_num;
    public int ding_num;
    public int ting_num;
    public int creater;
    public int num;
    public int list_attr;
    public String modifytime;
    public String comments;
    public int itemViewType;

    /**
     * Ints start at 0 and Strings at null. equals and hashCode treat a null String as a value of
     * its own.
     */
    public AutoParcel_PlaylistEntity() {
    }

    /**
     * Assigns each argument to the field of the same name; the Parcel constructor depends on this
     * exact parameter order.
     */
    AutoParcel_PlaylistEntity(int lid,
            int ext_lid,
            int category,
            String list_name,
            String list_style,
            String list_type,
            String list_ico,
            int flow_num,
            int fav_num,
            int ding_num,
            int ting_num,
            int creater,
            int num,
            int list_attr,
            String modifytime,
            String comments,
            int itemViewType) {
        this.lid = lid;
        this.ext_lid = ext_lid;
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
        this.itemViewType = itemViewType;
    }

    /**
     * Reads seventeen values in exactly the order writeToParcel writes them, casting each boxed
     * Integer or String and unboxing the ints. Reordering, adding or removing a field in one of
     * the two methods but not the other shifts every later value into the wrong parameter or
     * raises a ClassCastException.
     */
    AutoParcel_PlaylistEntity(Parcel in) {
        this(
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (Integer) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (Integer) in.readValue(CL));
    }

    @Override
    public int category() {
        return category;
    }

    @Override
    public String comments() {
        return comments;
    }

    @Override
    public int creater() {
        return creater;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public int ding_num() {
        return ding_num;
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check returns at once, without comparing seventeen fields.
        if (obj == this) {
            return true;
        }
        // Any PlaylistEntity can match, not only this class, because its values are read through
        // the accessors; another subclass with the same values compares equal, while null and
        // other types return false.
        if (obj instanceof PlaylistEntity) {
            PlaylistEntity that = (PlaylistEntity) obj;
            // Ints compare with == and Strings with equals, and a null String matches only another
            // null.
            return (this.lid == that.lid())
                    && (this.ext_lid == that.ext_lid())
                    && (this.category == that.category())
                    && ((this.list_name == null) ? (that.list_name() == null) : this.list_name.equals(that.list_name()))
                    && ((this.list_style == null) ? (that.list_style() == null) : this.list_style.equals(that.list_style()))
                    && ((this.list_type == null) ? (that.list_type() == null) : this.list_type.equals(that.list_type()))
                    && ((this.list_ico == null) ? (that.list_ico() == null) : this.list_ico.equals(that.list_ico()))
                    && (this.flow_num == that.flow_num())
                    && (this.fav_num == that.fav_num())
                    && (this.ding_num == that.ding_num())
                    && (this.ting_num == that.ting_num())
                    && (this.creater == that.creater())
                    && (this.num == that.num())
                    && (this.list_attr == that.list_attr())
                    && ((this.modifytime == null) ? (that.modifytime() == null) : this.modifytime.equals(that.modifytime()))
                    && ((this.comments == null) ? (that.comments() == null) : this.comments.equals(that.comments()))
                    && (this.itemViewType == that.itemViewType());
        }
        return false;
    }

    @Override
    public int ext_lid() {
        return ext_lid;
    }

    @Override
    public int fav_num() {
        return fav_num;
    }

    @Override
    public int flow_num() {
        return flow_num;
    }

    @Override
    public int hashCode() {
        // Starting from 1, each field in turn multiplies the running value by 1000003 and then
        // XORs in the field's int value, using 0 for a null String; int overflow simply wraps. For
        // example, with lid 5 the first step gives 1 * 1000003 = 1000003, and 1000003 XOR 5 =
        // 1000006. The fields are the same set that equals compares, so equal objects get equal
        // hashes.
        int h = 1;
        h *= 1000003;
        h ^= lid;
        h *= 1000003;
        h ^= ext_lid;
        h *= 1000003;
        h ^= category;
        h *= 1000003;
        h ^= (list_name == null) ? 0 : list_name.hashCode();
        h *= 1000003;
        h ^= (list_style == null) ? 0 : list_style.hashCode();
        h *= 1000003;
        h ^= (list_type == null) ? 0 : list_type.hashCode();
        h *= 1000003;
        h ^= (list_ico == null) ? 0 : list_ico.hashCode();
        h *= 1000003;
        h ^= flow_num;
        h *= 1000003;
        h ^= fav_num;
        h *= 1000003;
        h ^= ding_num;
        h *= 1000003;
        h ^= ting_num;
        h *= 1000003;
        h ^= creater;
        h *= 1000003;
        h ^= num;
        h *= 1000003;
        h ^= list_attr;
        h *= 1000003;
        h ^= (modifytime == null) ? 0 : modifytime.hashCode();
        h *= 1000003;
        h ^= (comments == null) ? 0 : comments.hashCode();
        h *= 1000003;
        h ^= itemViewType;
        return h;
    }

    @Override
    public int itemViewType() {
        return itemViewType;
    }

    @Override
    public int lid() {
        return lid;
    }

    @Override
    public int list_attr() {
        return list_attr;
    }

    @Override
    public String list_ico() {
        return list_ico;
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
    public String modifytime() {
        return modifytime;
    }

    @Override
    public int num() {
        return num;
    }

    @Override
    public int ting_num() {
        return ting_num;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, so readValue can restore an Integer or a
        // String, including a null String; this order must match the Parcel constructor.
        dest.writeValue(lid);
        dest.writeValue(ext_lid);
        dest.writeValue(category);
        dest.writeValue(list_name);
        dest.writeValue(list_style);
        dest.writeValue(list_type);
        dest.writeValue(list_ico);
        dest.writeValue(flow_num);
        dest.writeValue(fav_num);
        dest.writeValue(ding_num);
        dest.writeValue(ting_num);
        dest.writeValue(creater);
        dest.writeValue(num);
        dest.writeValue(list_attr);
        dest.writeValue(modifytime);
        dest.writeValue(comments);
        dest.writeValue(itemViewType);
    }
}
