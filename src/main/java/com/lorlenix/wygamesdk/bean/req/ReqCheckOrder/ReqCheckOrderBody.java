/*
 * Request body for checking an order: the order object carrying its id, a string timestamp and the
 * same user block of id and token that other request bodies nest under user. Nothing is validated,
 * and unset fields stay null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCheckOrder;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqCheckOrderBody {
    private ReqCheckOrder order;
    private String timestamp;
    private ReqBodyUser user;

    public ReqCheckOrder getOrder() {
        return order;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setOrder(ReqCheckOrder order) {
        this.order = order;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
