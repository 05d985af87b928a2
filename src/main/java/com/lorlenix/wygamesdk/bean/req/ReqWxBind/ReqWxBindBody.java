/*
 * WeChat binding request body with a timestamp, the user part and a weixin part.
 */
package com.lorlenix.wygamesdk.bean.req.ReqWxBind;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqWxBindBody {
    private String timestamp;
    private ReqBodyUser user;
    /**
     * Holds the app id and code for the binding.
     */
    private ReqWxBindWeixin weixin;

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public ReqWxBindWeixin getWeixin() {
        return weixin;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setWeixin(ReqWxBindWeixin weixin) {
        this.weixin = weixin;
    }
}
