/*
 * Password-change request body with the new and old passwords, a timestamp and the user part, each
 * set separately.
 */
package com.lorlenix.wygamesdk.bean.req.ReqChangePwd;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqChangePwdBody {
    private String new_password;
    private String old_password;
    /**
     * The timestamp is a string; its format is left to the caller.
     */
    private String timestamp;
    private ReqBodyUser user;

    public String getNew_password() {
        return new_password;
    }

    public String getOld_password() {
        return old_password;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
