/*
 * Mutable holder for the result of an order check: a status string, an error message and a nested
 * ResultCheckOrder. Each is stored by its setter and returned unchanged, with no checks, and stays
 * null until set.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCheckOrder;

public class ResultCheckOrderBody {
    private String errmsg;
    private ResultCheckOrder order;
    private String status;

    public String getErrmsg() {
        return errmsg;
    }

    public ResultCheckOrder getOrder() {
        return order;
    }

    public String getStatus() {
        return status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setOrder(ResultCheckOrder order) {
        this.order = order;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
