/*
 * Represents one playable song and adapts it to DuoreyTrack for playback code. Songs are built
 * through create from the app's own JSON or from three external feed shapes. The feed parsers map
 * foreign keys onto the song fields, convert millisecond durations to seconds, derive three cover
 * sizes by rewriting one artwork URL, and stamp a fixed eid. Both getType and getPluginCode are
 * later derived from that eid.
 */
package com.evvovia.duorey.models;

import com.google.gson.Gson;
import com.evvovia.duorey.media.DuoreyTrack;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sid	string	N/A	歌曲id
 * name	string	N/A	歌曲名
 * url	string	N/A	歌曲url
 * meid	int	N/A	媒体资源文件id
 * eid	int	N/A	资源来源id
 * source_type	string	N/A	播放类型：M表示单曲
 * style	string	N/A	音乐风格（不一定会有）
 * time_length	int	N/A	歌曲总时长
 * album	string	N/A	专辑名
 * ico_big	string	N/A	封面(大)
 * ico_normal	string	N/A	封面(中)
 * ico_small	string	N/A	封面(小)
 * pud_year	string	N/A	发行年
 * singer	string	N/A	演唱者
 * music_lang	string	N/A	音乐语言（不一定会有）
 * creater	int	N/A	添加人
 */
public abstract class SongEntity extends BaseEntity implements SongInfo, DuoreyTrack {

    /**
     * Unlike PlaylistEntity.create, this passes null Strings through unchanged. The three cover
     * parameters come in the order ico_big, ico_small, ico_normal, and itemViewType moves to the
     * last position in the constructor call.
     */
    public static SongEntity create(
            int itemViewType,
            int sid, String name, String url,
            int meid, int eid, String source_type,
            String style, int time_length,
            String album, String ico_big, String ico_small,
            String ico_normal, String pud_year,
            String singer, String music_lang, int creater) {
        return new AutoParcel_SongEntity(
                sid, name, url, meid, eid, source_type,
                style, time_length, album, ico_big, ico_small,
                ico_normal, pud_year, singer, music_lang, creater,
                itemViewType);
    }

    /**
     * Builds a placeholder song that carries only a row type and an eid. Every other number is 0
     * and every String is null.
     */
    public static SongEntity create(int itemViewType, int eid) {
        return create(itemViewType, 0, null, null, 0,
                eid, null, null, 0, null, null, null,
                null, null, null, null, 0);
    }

    /**
     * Parsed songs get row type 0. Absent text keys give empty strings and absent ints give 0,
     * except eid, which falls back to 1.
     */
    public static SongEntity parse(final JSONObject jObject) {
        return jObject == null ? null : SongEntity.create(
                0,
                jObject.optInt("sid", 0),
                jObject.optString("name", StringUtils.EMPTY),
                jObject.optString("url", StringUtils.EMPTY),
                jObject.optInt("meid", 0),
                jObject.optInt("eid", 1),  // 1 iTunes
                jObject.optString("source_type", StringUtils.EMPTY),
                jObject.optString("style", StringUtils.EMPTY),
                jObject.optInt("time_length", 0),
                jObject.optString("album", StringUtils.EMPTY),
                jObject.optString("ico_big", StringUtils.EMPTY),
                jObject.optString("ico_small", StringUtils.EMPTY),
                jObject.optString("ico_normal", StringUtils.EMPTY),
                jObject.optString("pud_year", StringUtils.EMPTY),
                jObject.optString("singer", StringUtils.EMPTY),
                jObject.optString("music_lang", StringUtils.EMPTY),
                jObject.optInt("creater", 0));
    }

    /**
     * A null array returns null. Otherwise there is one entry per index, and a null entry appears
     * wherever an element is not a JSON object.
     */
    public static List<SongEntity> parse(final JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final List<SongEntity> songEntities = new ArrayList<>();
        for (int i = 0, count = jsonArray.length(); i < count; ++i) {
            songEntities.add(parse(jsonArray.optJSONObject(i)));
        }
        return songEntities;
    }

    /**
     * Elements with a blank stream_url are skipped, so the list can be shorter than the array, and
     * trimToSize drops the unused capacity. Each element must be an object containing a user
     * object, because both lookups are dereferenced directly.
     */
    public static List<SongEntity> parseFromSoundCloud(final JSONArray ja) {
        if (ja == null) {
            return null;
        }
        final ArrayList<SongEntity> songEntities = new ArrayList<>();
        for (int i = 0, count = ja.length(); i < count; ++i) {
            final JSONObject jo = ja.optJSONObject(i);
            final String url = jo.optString("stream_url", StringUtils.EMPTY);
            if (StringUtils.isBlank(url)) {
                continue;
            }
            final String name = jo.optString("title", StringUtils.EMPTY);
            final int sid = jo.optInt("id", 0);
            final String style = jo.optString("genre", StringUtils.EMPTY);
            // Integer division truncates, so a duration of 215999 ms becomes 215 seconds.
            final int time_length = jo.optInt("duration", 0) / 1000; // seconds
            final String album = "SoundCloud";
            final String ico_big_sample = jo.optString("artwork_url", StringUtils.EMPTY);
            // replace rewrites every occurrence of "large". When the artwork URL lacks it, all
            // three cover fields hold the same URL, and an absent artwork_url leaves all three
            // empty.
            final String ico_big = ico_big_sample.replace("large", "t500x500");
            final String ico_small = ico_big_sample;
            final String ico_normal = ico_big_sample.replace("large", "t300x300");
            final String pud_year = jo.optString("created_at", StringUtils.EMPTY);
            final String singer = jo.optJSONObject("user").optString("username", StringUtils.EMPTY);
            final String music_lang = "US";

            // These songs get eid 4, source type "M" and album "SoundCloud". getPluginCode maps
            // eid 4 to 0.
            songEntities.add(create(0, 0, name, url, sid, 4,
                    "M", style, time_length, album, ico_big, ico_small,
                    ico_normal, pud_year, singer, music_lang, 0));
        }
        songEntities.trimToSize();
        return songEntities;
    }

    /**
     * Reads fixed positions: the second entry of link and the third entry of im:image. Every
     * nested object and array used here must be present, since each lookup is chained without a
     * check. No element is skipped, so the list always matches the array length.
     */
    public static List<SongEntity> parseFromTopChart(final JSONArray ja) {
        if (ja == null) {
            return null;
        }
        final List<SongEntity> songEntities = new ArrayList<>();
        for (int i = 0, count = ja.length(); i < count; ++i) {
            final JSONObject jo = ja.optJSONObject(i);
            final String name = jo.optJSONObject("im:name").optString("label");
            final String url = jo.optJSONArray("link").optJSONObject(1)
                    .optJSONObject("attributes").optString("href", StringUtils.EMPTY);
            final int sid = jo.optJSONObject("id").optJSONObject("attributes").optInt("im:id", 0);
            final String style = jo.optJSONObject("category").optJSONObject("attributes")
                    .optString("label", StringUtils.EMPTY);
            // Takes the im:duration label inside the second link entry and divides it by 1000. An
            // absent label gives 0.
            final int time_length = jo.optJSONArray("link").optJSONObject(1)
                    .optJSONObject("im:duration")
                    .optInt("label", 0) / 1000; // seconds
            final String album = StringUtils.EMPTY;
            final String ico_big_sample = jo.optJSONArray("im:image").optJSONObject(2).optString("label");
            // Only the size segment is swapped. A URL containing "170x170" yields "600x600",
            // "200x200" and "400x400" variants, and an image label without that segment gives
            // three identical URLs.
            final String ico_big = ico_big_sample.replace("170x170", "600x600");
            final String ico_small = ico_big_sample.replace("170x170", "200x200");
            final String ico_normal = ico_big_sample.replace("170x170", "400x400");
            final String pud_year = jo.optJSONObject("im:releaseDate").optString("label", StringUtils.EMPTY);
            final String singer = jo.optJSONObject("im:artist").optString("label");
            final String music_lang = "US";

            songEntities.add(create(0, 0, name, url, sid,
                    1, "M", style,
                    time_length, album, ico_big, ico_small, ico_normal,
                    pud_year, singer,
                    music_lang, 0));
        }
        return songEntities;
    }

    /**
     * Elements with a blank previewUrl are skipped and the list is trimmed to size.
     * trackTimeMillis of 30000 becomes 30 seconds, and the "100x100" segment of artworkUrl100 is
     * swapped for the same three sizes as the chart feed.
     */
    public static List<SongEntity> parseFromiTunes(final JSONArray ja) {
        if (ja == null) {
            return null;
        }
        final ArrayList<SongEntity> songEntities = new ArrayList<>();
        for (int i = 0, count = ja.length(); i < count; ++i) {
            final JSONObject jo = ja.optJSONObject(i);
            final String url = jo.optString("previewUrl", StringUtils.EMPTY);  // preview_url
            if (StringUtils.isBlank(url)) {
                continue;
            }
            final String name = jo.optString("trackName", StringUtils.EMPTY);
            final int sid = jo.optInt("trackId", 0);
            final String style = jo.optString("style", StringUtils.EMPTY);
            final int time_length = jo.optInt("trackTimeMillis", 0) / 1000; // seconds
            final String album = jo.optString("collectionName", StringUtils.EMPTY);
            final String ico_big_sample = jo.optString("artworkUrl100", StringUtils.EMPTY);
            final String ico_big = ico_big_sample.replace("100x100", "600x600");
            final String ico_small = ico_big_sample.replace("100x100", "200x200");
            final String ico_normal = ico_big_sample.replace("100x100", "400x400");
            final String pud_year = jo.optString("releaseDate", StringUtils.EMPTY);
            final String singer = jo.optString("artistName", StringUtils.EMPTY);
            final String music_lang = jo.optString("country", StringUtils.EMPTY);

            // eid 1 matches the default that parse applies when eid is absent.
            songEntities.add(create(0, 0, name, url, sid,
                    1, "M", style,
                    time_length, album, ico_big, ico_small, ico_normal,
                    pud_year, singer,
                    music_lang, 0));
        }
        songEntities.trimToSize();
        return songEntities;
    }

    /**
     * eid 2 maps to 3 and eid 3 maps to 2. Every other eid, including 1 from the chart and store
     * feeds and 4 from SoundCloud, maps to 0.
     */
    @Override
    public int getPluginCode() {
        if (2 == eid()) {
            return 3;
        } else if (3 == eid()) {
            return 2;
        }
        return 0;
    }

    /**
     * Several DuoreyTrack members return constants rather than song data: the Rdio keys, artist
     * path, icon path and artist URL return null, and the artist id, album id and duration return
     * 0.
     */
    @Override
    public String getRdioSourceKey() {
        return null;
    }

    @Override
    public String getRdioTrackKey() {
        return null;
    }

    @Override
    public String getTrackName() {
        return name();
    }

    @Override
    public long getTrackId() {
        // The int sid is widened to long.
        return sid();
    }

    @Override
    public String getArtistName() {
        return singer();
    }

    @Override
    public long getArtistId() {
        return 0;
    }

    @Override
    public String getAlbumName() {
        return album();
    }

    @Override
    public long getAlbumId() {
        return 0;
    }

    /**
     * Ignores this instance's state and delegates to the static parse, so a null argument returns
     * null.
     */
    @Override
    public DuoreyTrack parseFromJson(JSONObject json) {
        return SongEntity.parse(json);
    }

    @Override
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    @Override
    public int getType() {
        // Returns the raw eid, which is the same value getPluginCode maps from.
        return eid();
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getArtistPath() {
        return null;
    }

    @Override
    public String getAlbumIconPath() {
        return null;
    }

    @Override
    public String getDataSource() {
        return url();
    }

    @Override
    public String getArtistUrl() {
        return null;
    }

    @Override
    public String getAlbumIconUrl() {
        return ico_big();
    }

}
