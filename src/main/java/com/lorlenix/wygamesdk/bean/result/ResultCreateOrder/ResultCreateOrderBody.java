/*
 * Reply to an order creation: status, error text and the created order. Being Serializable lets it
 * be passed whole, for example in a Bundle, but serialising throws unless order is null or its
 * class is Serializable as well.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.io.Serializable;

public class ResultCreateOrderBody implements Serializable {
    private String errmsg;
    private ResultCreateOrder order;
    private String status;

    public String getErrmsg() {
        return errmsg;
    }

    public ResultCreateOrder getOrder() {
        return order;
    }

    public String getStatus() {
        return status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setOrder(ResultCreateOrder order) {
        this.order = order;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
