/*
 * Groups one order, a request timestamp and a ReqBodyUser into a single request body; each part is
 * stored by reference and returned as set.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCreateOrder;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqCreateOrderBody {
    private ReqCreateOrder order;
    private String timestamp;
    private ReqBodyUser user;

    public ReqCreateOrder getOrder() {
        return order;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setOrder(ReqCreateOrder order) {
        this.order = order;
    }

    /**
     * The timestamp is a String, so its unit and format are whatever the caller supplies.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
