/*
 * Weixin part of the bind request, holding an app id and a code string.
 */
package com.lorlenix.wygamesdk.bean.req.ReqWxBind;

public class ReqWxBindWeixin {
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
