/*
 * Mutable pair of a user id and a token with plain accessors.
 */
package com.lorlenix.wygamesdk.bean.cp;

public class LoginInfo {
    private String uid;
    private String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
