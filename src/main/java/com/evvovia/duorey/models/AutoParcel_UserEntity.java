/*
 * Carries one user record of 22 fields and moves it across Android Parcels, acting as the concrete
 * form of UserEntity. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order through the all-fields constructor. CREATOR connects the
 * framework to that constructor. equals and hashCode cover the same 22 fields, and both go through
 * UserEntity accessors, so any UserEntity implementation can be compared with this one. The fields
 * are public and mutable, and the accessors read them directly.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoParcel_UserEntity extends UserEntity {

    /**
     * Android looks up this static CREATOR field to rebuild objects. createFromParcel hands the
     * Parcel to the package-private Parcel constructor, and newArray returns a UserEntity array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<UserEntity> CREATOR
            = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new AutoParcel_UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    /**
     * Passed to every readValue call, where it resolves classes for the values read. Only Integer
     * and String values are written here, and both come from the platform.
     */
    private static final ClassLoader CL = AutoParcel_UserEntity.class.getClassLoader();

    /**
     * Assigning these public fields directly changes what the accessors, equals and hashCode
     * return. An instance whose fields are edited while it sits in a hash-based collection will no
     * longer be found under its old hash.
     */
    public int itemViewType;
    public String nick_name;
    public String user_pwd;
    public String user_email;
    public String user_ext;
    public String user_ext_id;
    public String user_ext_name;
    public String user_sex;
    public String user_ico_n;
    public String user_ico_b;
    public String user_ico_s;
    public String user_intersting;
    public String user_star;
    public String user_sig;
    public String user_token_id;
    public String user_back_img;
    public int user_id;
    public String user_token;
    public int token_start;
    public int token_end;
    public int user_flow;
    public int user_flowed;

    /**
     * Leaves every int field at 0 and every String field at null.
     */
    public AutoParcel_UserEntity() {
        super();
    }

    /**
     * The parameter order must match the order of writeToParcel, because the Parcel constructor
     * passes its reads positionally into this constructor.
     */
    AutoParcel_UserEntity(
            int itemViewType,
            String nick_name,
            String user_pwd,
            String user_email,
            String user_ext,
            String user_ext_id,
            String user_ext_name,
            String user_sex,
            String user_ico_n,
            String user_ico_b,
            String user_ico_s,
            String user_intersting,
            String user_star,
            String user_sig,
            String user_token_id,
            String user_back_img,
            int user_id,
            String user_token,
            int token_start,
            int token_end,
            int user_flow,
            int user_flowed) {
        this.itemViewType = itemViewType;
        this.nick_name = nick_name;
        this.user_pwd = user_pwd;
        this.user_email = user_email;
        this.user_ext = user_ext;
        this.user_ext_id = user_ext_id;
        this.user_ext_name = user_ext_name;
        this.user_sex = user_sex;
        this.user_ico_n = user_ico_n;
        this.user_ico_b = user_ico_b;
        this.user_ico_s = user_ico_s;
        this.user_intersting = user_intersting;
        this.user_star = user_star;
        this.user_sig = user_sig;
        this.user_token_id = user_token_id;
        this.user_back_img = user_back_img;
        this.user_id = user_id;
        this.user_token = user_token;
        this.token_start = token_start;
        this.token_end = token_end;
        this.user_flow = user_flow;
        this.user_flowed = user_flowed;
    }

    /**
     * Each readValue result is cast to the type of the matching constructor parameter, and Integer
     * values are auto-unboxed into int. Because writeToParcel boxes every int into a non-null
     * Integer, unboxing succeeds on data this class wrote. Strings may come back null because
     * writeValue records null. Moving one field in either method but not the other shifts every
     * later read, which makes a cast fail or puts values in the wrong fields.
     */
    AutoParcel_UserEntity(Parcel in) {
        this(
                (Integer) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL));
    }

    /**
     * Returning 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Matches any UserEntity, not only this class, by comparing through the other object's
     * accessors. Ints are compared with ==, and a null String equals only another null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof UserEntity) {
            UserEntity that = (UserEntity) obj;
            return this.itemViewType == that.itemViewType()
                    && ((this.nick_name == null) ? (that.nick_name() == null) : this.nick_name.equals(that.nick_name()))
                    && ((this.user_pwd == null) ? (that.user_pwd() == null) : this.user_pwd.equals(that.user_pwd()))
                    && ((this.user_email == null) ? (that.user_email() == null) : this.user_email.equals(that.user_email()))
                    && ((this.user_ext == null) ? (that.user_ext() == null) : this.user_ext.equals(that.user_ext()))
                    && ((this.user_ext_id == null) ? (that.user_ext_id() == null) : this.user_ext_id.equals(that.user_ext_id()))
                    && ((this.user_ext_name == null) ? (that.user_ext_name() == null) : this.user_ext_name.equals(that.user_ext_name()))
                    && ((this.user_sex == null) ? (that.user_sex() == null) : this.user_sex.equals(that.user_sex()))
                    && ((this.user_ico_n == null) ? (that.user_ico_n() == null) : this.user_ico_n.equals(that.user_ico_n()))
                    && ((this.user_ico_b == null) ? (that.user_ico_b() == null) : this.user_ico_b.equals(that.user_ico_b()))
                    && ((this.user_ico_s == null) ? (that.user_ico_s() == null) : this.user_ico_s.equals(that.user_ico_s()))
                    && ((this.user_intersting == null) ? (that.user_intersting() == null) : this.user_intersting.equals(that.user_intersting()))
                    && ((this.user_star == null) ? (that.user_star() == null) : this.user_star.equals(that.user_star()))
                    && ((this.user_sig == null) ? (that.user_sig() == null) : this.user_sig.equals(that.user_sig()))
                    && ((this.user_token_id == null) ? (that.user_token_id() == null) : this.user_token_id.equals(that.user_token_id()))
                    && ((this.user_back_img == null) ? (that.user_back_img() == null) : this.user_back_img.equals(that.user_back_img()))
                    && this.user_id == that.user_id()
                    && ((this.user_token == null) ? (that.user_token() == null) : this.user_token.equals(that.user_token()))
                    && this.token_start == that.token_start()
                    && this.token_end == that.token_end()
                    && this.user_flow == that.user_flow()
                    && this.user_flowed == that.user_flowed();
        }
        return false;
    }

    /**
     * Starts at 1, and for each field in equals order multiplies by 1000003 and then XORs in that
     * field's hash, using 0 for a null String. Overflow wraps silently. For example, the first
     * step gives 1 * 1000003 = 1000003, and with itemViewType 3 the XOR gives 1000003 ^ 3 =
     * 1000000. Objects that are equal under equals therefore produce equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.itemViewType;
        h *= 1000003;
        h ^= (this.nick_name == null) ? 0 : this.nick_name.hashCode();
        h *= 1000003;
        h ^= (this.user_pwd == null) ? 0 : this.user_pwd.hashCode();
        h *= 1000003;
        h ^= (this.user_email == null) ? 0 : this.user_email.hashCode();
        h *= 1000003;
        h ^= (this.user_ext == null) ? 0 : this.user_ext.hashCode();
        h *= 1000003;
        h ^= (this.user_ext_id == null) ? 0 : this.user_ext_id.hashCode();
        h *= 1000003;
        h ^= (this.user_ext_name == null) ? 0 : this.user_ext_name.hashCode();
        h *= 1000003;
        h ^= (this.user_sex == null) ? 0 : this.user_sex.hashCode();
        h *= 1000003;
        h ^= (this.user_ico_n == null) ? 0 : this.user_ico_n.hashCode();
        h *= 1000003;
        h ^= (this.user_ico_b == null) ? 0 : this.user_ico_b.hashCode();
        h *= 1000003;
        h ^= (this.user_ico_s == null) ? 0 : this.user_ico_s.hashCode();
        h *= 1000003;
        h ^= (this.user_intersting == null) ? 0 : this.user_intersting.hashCode();
        h *= 1000003;
        h ^= (this.user_star == null) ? 0 : this.user_star.hashCode();
        h *= 1000003;
        h ^= (this.user_sig == null) ? 0 : this.user_sig.hashCode();
        h *= 1000003;
        h ^= (this.user_token_id == null) ? 0 : this.user_token_id.hashCode();
        h *= 1000003;
        h ^= (this.user_back_img == null) ? 0 : this.user_back_img.hashCode();
        h *= 1000003;
        h ^= this.user_id;
        h *= 1000003;
        h ^= (this.user_token == null) ? 0 : this.user_token.hashCode();
        h *= 1000003;
        h ^= this.token_start;
        h *= 1000003;
        h ^= this.token_end;
        h *= 1000003;
        h ^= this.user_flow;
        h *= 1000003;
        h ^= this.user_flowed;
        return h;
    }

    /**
     * Each accessor returns its public field as it currently stands, with no copy or default
     * applied.
     */
    @Override
    public int itemViewType() {
        return itemViewType;
    }

    @Override
    public String nick_name() {
        return nick_name;
    }

    @Override
    public int token_end() {
        return token_end;
    }

    @Override
    public int token_start() {
        return token_start;
    }

    @Override
    public String user_back_img() {
        return user_back_img;
    }

    @Override
    public String user_email() {
        return user_email;
    }

    @Override
    public String user_ext() {
        return user_ext;
    }

    @Override
    public String user_ext_id() {
        return user_ext_id;
    }

    @Override
    public String user_ext_name() {
        return user_ext_name;
    }

    @Override
    public int user_flow() {
        return user_flow;
    }

    @Override
    public int user_flowed() {
        return user_flowed;
    }

    @Override
    public String user_ico_b() {
        return user_ico_b;
    }

    @Override
    public String user_ico_n() {
        return user_ico_n;
    }

    @Override
    public String user_ico_s() {
        return user_ico_s;
    }

    @Override
    public int user_id() {
        return user_id;
    }

    @Override
    public String user_intersting() {
        return user_intersting;
    }

    @Override
    public String user_pwd() {
        return user_pwd;
    }

    @Override
    public String user_sex() {
        return user_sex;
    }

    @Override
    public String user_sig() {
        return user_sig;
    }

    @Override
    public String user_star() {
        return user_star;
    }

    @Override
    public String user_token() {
        return user_token;
    }

    @Override
    public String user_token_id() {
        return user_token_id;
    }

    /**
     * flags is not used. writeValue boxes each int and writes a type tag before every value, which
     * lets readValue decode the value and keeps null Strings intact. The order here defines the
     * wire layout that the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(itemViewType);
        dest.writeValue(nick_name);
        dest.writeValue(user_pwd);
        dest.writeValue(user_email);
        dest.writeValue(user_ext);
        dest.writeValue(user_ext_id);
        dest.writeValue(user_ext_name);
        dest.writeValue(user_sex);
        dest.writeValue(user_ico_n);
        dest.writeValue(user_ico_b);
        dest.writeValue(user_ico_s);
        dest.writeValue(user_intersting);
        dest.writeValue(user_star);
        dest.writeValue(user_sig);
        dest.writeValue(user_token_id);
        dest.writeValue(user_back_img);
        dest.writeValue(user_id);
        dest.writeValue(user_token);
        dest.writeValue(token_start);
        dest.writeValue(token_end);
        dest.writeValue(user_flow);
        dest.writeValue(user_flowed);
    }

}
