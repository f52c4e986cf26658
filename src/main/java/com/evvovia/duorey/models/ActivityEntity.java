/*
 * Holds one activity feed entry: who acted, on which song, playlist or user, and when, with action
 * holding one of the ACTION_ codes. parse builds entries from a JSON object or array, using 0 for
 * missing numbers and an empty string for a missing createtime, and leaves nested objects to the
 * nested parse methods. The Parcel constructor and writeToParcel carry the same fields across
 * Android parcels, and CREATOR rebuilds them. itemViewType is not read from JSON, so it stays 0
 * after parse.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityEntity extends BaseEntity {

    public static final int ACTION_LISTEN = 1;
    public static final int ACTION_FOLLOW_USER = 2;
    public static final int ACTION_FOLLOW_LIST = 3;
    public static final int ACTION_DING = 4;
    public static final int ACTION_ADD = 5;
    public static final int ACTION_DELETE = 6;

    /**
     * Returned by itemViewType(); written to parcels but never set by parse.
     */
    public int itemViewType;
    public int aid;
    public SongEntity source;         // 歌曲
    public PlaylistEntity list;       // 播放列表
    public UserEntity user;    // 某个用户
    public UserEntity flow_user;
    public int action;
    public String createtime;

    public ActivityEntity() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would mix up the fields.
     */
    public ActivityEntity(Parcel source) {
        itemViewType = source.readInt();
        aid = source.readInt();
        // The bare name source is the Parcel parameter here, so the field is reached through
        // this.source.
        this.source = source.readParcelable(SongEntity.class.getClassLoader());
        list = source.readParcelable(PlaylistEntity.class.getClassLoader());
        user = source.readParcelable(UserEntity.class.getClassLoader());
        flow_user = source.readParcelable(UserEntity.class.getClassLoader());
        action = source.readInt();
        createtime = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int itemViewType() {
        return itemViewType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemViewType);
        dest.writeInt(aid);
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.list, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.flow_user, flags);
        dest.writeInt(this.action);
        dest.writeString(this.createtime);
    }

    public static final Parcelable.Creator<ActivityEntity> CREATOR = new Parcelable.Creator<ActivityEntity>() {
        public ActivityEntity createFromParcel(Parcel source) {
            return new ActivityEntity(source);
        }

        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };

    public static ActivityEntity parse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        ActivityEntity item = new ActivityEntity();
        // optInt falls back to 0 when aid is absent or cannot be read as a number.
        item.aid = jsonObject.optInt("aid", Integer.valueOf("0"));
        item.source = SongEntity.parse(jsonObject.optJSONObject("source"));
        item.list = PlaylistEntity.parse(jsonObject.optJSONObject("list"));
        item.user = UserEntity.parse(jsonObject.optJSONObject("user"));
        item.flow_user = UserEntity.parse(jsonObject.optJSONObject("flow_user"));
        item.action = jsonObject.optInt("action", Integer.valueOf("0"));
        item.createtime = jsonObject.optString("createtime", "");
        return item;
    }

    /**
     * Returns null for a null array. An element that is not a JSON object becomes a null entry, so
     * the list keeps the array's length.
     */
    public static List<ActivityEntity> parse(JSONArray jsonObjects) {
        if (jsonObjects == null)
            return null;
        List<ActivityEntity> list = new ArrayList<>();
        int len = jsonObjects.length();
        for (int i = 0; i < len; i++) {
            list.add(ActivityEntity.parse(jsonObjects.optJSONObject(i)));
        }
        return list;
    }

}
