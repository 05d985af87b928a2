/*
 * User block that the request bodies nest under user: the user's id and token, stored as given
 * with no checks.
 */
package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

public class ReqBodyUser {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
