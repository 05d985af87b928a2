/*
 * Answer to a login request: a status, an error message, the logged-in user and a list of
 * follow-up actions. The list is whatever was set, possibly null or empty. Nothing here copies it,
 * so a caller that changes the returned list changes this object's list.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

import java.util.List;

public class ResultLoginBody {
    private List<ResulLoginActions> actions;
    private String errmsg;
    private String status;
    private ResultLoginUser user;

    public List<ResulLoginActions> getActions() {
        return actions;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getStatus() {
        return status;
    }

    public ResultLoginUser getUser() {
        return user;
    }

    public void setActions(List<ResulLoginActions> actions) {
        this.actions = actions;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser(ResultLoginUser user) {
        this.user = user;
    }
}
