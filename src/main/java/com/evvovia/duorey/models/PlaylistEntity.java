/*
 * Builds playlist entities from raw values or from JSON objects and arrays. Every path goes
 * through the full create, which turns null text fields into empty strings, so the parsed entities
 * never return null for list_name, list_style, list_type, list_ico, modifytime or comments.
 */
package com.evvovia.duorey.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PlaylistEntity extends BaseEntity implements PlaylistInfo {

    public static PlaylistEntity create(final int itemViewType,
                                        final int lid,
                                        final int ext_lid,
                                        final int category,
                                        final String list_name,
                                        final String list_style,
                                        final String list_type,
                                        final String list_ico,
                                        final int flow_num,
                                        final int fav_num,
                                        final int ding_num,
                                        final int ting_num,
                                        final int creater,
                                        final int num,
                                        final int list_attr,
                                        final String modifytime,
                                        final String comments) {
        // itemViewType comes first in this method's parameters but is passed last to the generated
        // constructor. Ints are passed through unchanged.
        return new AutoParcel_PlaylistEntity(
                lid,
                ext_lid,
                category,
                list_name == null ? StringUtils.EMPTY : list_name,
                list_style == null ? StringUtils.EMPTY : list_style,
                list_type == null ? StringUtils.EMPTY : list_type,
                list_ico == null ? StringUtils.EMPTY : list_ico,
                flow_num,
                fav_num,
                ding_num,
                ting_num,
                creater,
                num,
                list_attr,
                modifytime == null ? StringUtils.EMPTY : modifytime,
                comments == null ? StringUtils.EMPTY : comments,
                itemViewType);
    }

    /**
     * Builds an entity that carries only a row type and an icon. Every number is 0, and the other
     * text fields become empty through the null handling in the full create.
     */
    public static PlaylistEntity create(int itemViewType, String list_ico) {
        return create(itemViewType, 0, 0, 0, null, null,
                null, list_ico, 0, 0, 0, 0, 0, 0,
                0, null, null);
    }

    /**
     * A null object returns null. Parsed entries are tagged ITEM_VIEW_TYPE_PLAYLIST_INFO. The text
     * fields default to null here, which create then turns into empty strings, so an absent key
     * and an empty value produce the same result.
     */
    public static PlaylistEntity parse(final JSONObject jObject) {
        return jObject == null ? null : PlaylistEntity.create(
                PlaylistEntity.ITEM_VIEW_TYPE_PLAYLIST_INFO,
                jObject.optInt("lid", 0),
                jObject.optInt("ext_lid", 0),
                jObject.optInt("category", 0),
                jObject.optString("list_name", null),
                jObject.optString("list_style", null),
                jObject.optString("list_type", null),
                jObject.optString("list_ico", null),
                jObject.optInt("flow_num", 0),
                jObject.optInt("fav_num", 0),
                jObject.optInt("ding_num", 0),
                jObject.optInt("ting_num", 0),
                jObject.optInt("creater", 0),
                jObject.optInt("num", 0),
                jObject.optInt("list_attr", 0),
                jObject.optString("modifytime", StringUtils.EMPTY),
                jObject.optString("comments", StringUtils.EMPTY));
    }

    /**
     * A null array returns null. Otherwise the list has one entry per array index, and any element
     * that is not a JSON object adds a null entry, because optJSONObject returns null and parse
     * passes it through.
     */
    public static List<PlaylistEntity> parse(final JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final List<PlaylistEntity> playlistEntities = new ArrayList<>();
        for (int i = 0, count = jsonArray.length(); i < count; ++i) {
            playlistEntities.add(parse(jsonArray.optJSONObject(i)));
        }
        return playlistEntities;
    }

}
