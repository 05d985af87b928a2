/*
 * Request body for an ad-view report: the report itself (adview), a timestamp kept as a string,
 * and the user block with id and token. The setters store values unchecked, and any field left
 * unset stays null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqAdView;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqAdViewBody {
    private ReqAdView adview;
    private String timestamp;
    private ReqBodyUser user;

    public ReqAdView getAdview() {
        return adview;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setAdview(ReqAdView adview) {
        this.adview = adview;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
