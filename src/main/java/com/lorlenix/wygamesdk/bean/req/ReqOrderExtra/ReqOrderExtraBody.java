/*
 * Order-extra request body with an order part, a timestamp and the user part.
 */
package com.lorlenix.wygamesdk.bean.req.ReqOrderExtra;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqOrderExtraBody {
    /**
     * ReqOrderExtraOrder holds the order details; this class only carries it.
     */
    private ReqOrderExtraOrder order;
    private String timestamp;
    private ReqBodyUser user;

    public ReqOrderExtraOrder getOrder() {
        return order;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setOrder(ReqOrderExtraOrder order) {
        this.order = order;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
