/*
 * Role-report request body pairing the role part with a timestamp and the user part.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqSendRoleInfoBody {
    /**
     * The role's id, level, name, server and extend map travel inside this one field.
     */
    private ReqSendRoleInfo role;
    private String timestamp;
    private ReqBodyUser user;

    public ReqSendRoleInfo getRole() {
        return role;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setRole(ReqSendRoleInfo role) {
        this.role = role;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
