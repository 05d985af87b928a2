/*
 * Holds the appid and the code of a Wx login request as plain strings set by the caller; both are
 * null until set.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin;

public class ReqLoginWx {
    private String appid;
    private String code;

    public String getAppid() {
        return appid;
    }

    public String getCode() {
        return code;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
