/*
 * Real-name request body with the identity number, the person's name, a timestamp and the user
 * part.
 */
package com.lorlenix.wygamesdk.bean.req.ReqRealName;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqRealNameBody {
    /**
     * Identity number and name are separate strings set independently, with no format check here.
     */
    private String real_id;
    private String real_name;
    private String timestamp;
    private ReqBodyUser user;

    public String getReal_id() {
        return real_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setReal_id(String real_id) {
        this.real_id = real_id;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
