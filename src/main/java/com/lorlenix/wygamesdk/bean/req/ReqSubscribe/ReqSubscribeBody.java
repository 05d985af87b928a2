/*
 * Request body for the subscribe call, carrying only a string timestamp and the user block with id
 * and token; no other parameters are sent, and unset fields stay null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSubscribe;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqSubscribeBody {
    private String timestamp;
    private ReqBodyUser user;

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
