/*
 * Holds one saved account (uid, account name, password, token, login type, phone and a timestamp)
 * and lets it travel between Android components as a Parcelable. The platform rebuilds an instance
 * through CREATOR, which calls the Parcel constructor, and that constructor must read the fields
 * in exactly the order writeToParcel writes them. The getters and setters give plain, unchecked
 * access to each field.
 */
package com.lorlenix.wygamesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    private String uid;
    private String account;
    private String pwd;
    private String token;
    private String loginType;
    private String phone;
    /**
     * The only non-string field, so it is written and read with the long Parcel calls rather than
     * the string ones.
     */
    private long timestamp;

    public AccountInfo(String uid, String account, String pwd, String token, String loginType, String phone, long timestamp) {
        this.uid = uid;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
        this.timestamp = timestamp;
    }

    /**
     * Reads the six strings and then the long in the same sequence writeToParcel uses; swapping
     * any two reads would silently put values in the wrong fields, for example token into pwd.
     */
    protected AccountInfo(Parcel in) {
        uid = in.readString();
        account = in.readString();
        pwd = in.readString();
        token = in.readString();
        loginType = in.readString();
        phone = in.readString();
        timestamp = in.readLong();
    }

    /**
     * Required by the Parcelable contract: the platform finds this static field by name to rebuild
     * instances and to size arrays of them.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(token);
        dest.writeString(loginType);
        dest.writeString(phone);
        dest.writeLong(timestamp);
    }

    public String getAccount() {
        return account;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
