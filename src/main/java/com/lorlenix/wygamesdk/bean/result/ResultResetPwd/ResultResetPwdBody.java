/*
 * Answer to a password reset: a status, an error message and a user that carries only the account
 * name.
 */
package com.lorlenix.wygamesdk.bean.result.ResultResetPwd;

public class ResultResetPwdBody {
    private String errmsg;
    private String status;
    private ResultResetPwdUser user;

    public String getErrmsg() {
        return errmsg;
    }

    public String getStatus() {
        return status;
    }

    public ResultResetPwdUser getUser() {
        return user;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser(ResultResetPwdUser user) {
        this.user = user;
    }
}
