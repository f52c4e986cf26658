/*
 * Immutable user model whose concrete class, AutoParcel_UserEntity, is generated from the
 * @AutoParcel annotation and the abstract accessors. Instances come from create, which turns each
 * null string into an empty string, or from the two parse overloads. parse(JSONObject) maps one
 * object through create, and parse(JSONArray) does the same for every element of an array.
 */
package com.evvovia.duorey.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import auto.parcel.AutoParcel;

@AutoParcel
abstract public class UserEntity extends BaseEntity {

    abstract public int user_id();

    abstract public String user_pwd();

    abstract public String user_email();

    abstract public String user_ext();

    abstract public String user_ext_id();

    abstract public String user_ext_name();

    abstract public int user_flow();

    abstract public int user_flowed();

    abstract public String nick_name();

    abstract public String user_sex();

    abstract public String user_ico_n();

    abstract public String user_ico_b();

    abstract public String user_ico_s();

    abstract public String user_intersting();

    abstract public String user_star();

    abstract public String user_sig();

    abstract public String user_token_id();

    abstract public String user_back_img();

    abstract public String user_token();

    abstract public int token_start();

    abstract public int token_end();

    /**
     * The first argument is separate from user_id and is handed to the generated class first;
     * parse always passes 0 for it. Every String parameter is replaced by an empty string when
     * null, so the generated constructor never receives a null string, while ints pass through
     * unchanged.
     */
    public static UserEntity create(int id, String nick_name, String user_pwd, String user_email, String user_ext, String user_ext_id, String user_ext_name,
                                    String user_sex, String user_ico_n, String user_ico_b, String user_ico_s, String user_intersting,
                                    String user_star, String user_sig, String user_token_id, String user_back_img, int user_id, String user_token,
                                    int token_start, int token_end, int user_flow, int user_flowed) {
        return new AutoParcel_UserEntity(id, nick_name != null ? nick_name : "", user_pwd != null ? user_pwd : "", user_email != null ? user_email : "",
                user_ext != null ? user_ext : "", user_ext_id != null ? user_ext_id : "", user_ext_name != null ? user_ext_name : "",
                user_sex != null ? user_sex : "", user_ico_n != null ? user_ico_n : "",
                user_ico_b != null ? user_ico_b : "", user_ico_s != null ? user_ico_s : "", user_intersting != null ? user_intersting : "",
                user_star != null ? user_star : "", user_sig != null ? user_sig : "", user_token_id != null ? user_token_id : "",
                user_back_img != null ? user_back_img : "", user_id, user_token != null ? user_token : "", token_start, token_end,
                user_flow, user_flowed);
    }

    /**
     * Returns null for a null object. Missing keys fall back to an empty string or 0, and the
     * first argument is always 0, so {"nick_name":"a"} yields nick_name "a", user_id 0 and every
     * other string empty.
     */
    public static UserEntity parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        return create(0, jsonObj.optString("nick_name", ""), jsonObj.optString("user_pwd", ""),
                jsonObj.optString("user_email", ""), jsonObj.optString("user_ext", ""),
                jsonObj.optString("user_ext_id", ""), jsonObj.optString("user_ext_name", ""),
                jsonObj.optString("user_sex", ""), jsonObj.optString("user_ico_n", ""),
                jsonObj.optString("user_ico_b", ""), jsonObj.optString("user_ico_s", ""),
                jsonObj.optString("user_intersting", ""), jsonObj.optString("user_star", ""),
                jsonObj.optString("user_sig", ""), jsonObj.optString("user_token_id", ""),
                jsonObj.optString("user_back_img", ""), jsonObj.optInt("user_id", 0), jsonObj.optString("user_token", ""),
                jsonObj.optInt("token_start", 0), jsonObj.optInt("token_end", 0), jsonObj.optInt("user_flow", 0),
                jsonObj.optInt("user_flowed", 0));
    }

    /**
     * A null array gives null, not an empty list. Otherwise the list has one entry per array
     * index, in order. An element that is not a JSON object makes optJSONObject return null, which
     * parse maps to null, so the list can hold null entries.
     */
    public static List<UserEntity> parse(JSONArray jsonArr) {
        List<UserEntity> lists = null;
        if (jsonArr != null) {
            lists = new ArrayList<UserEntity>();
            for (int i = 0, len = jsonArr.length(); i < len; i++) {
                UserEntity groupJson = parse(jsonArr.optJSONObject(i));
                lists.add(groupJson);
            }
        }
        return lists;
    }
}
