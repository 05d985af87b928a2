/*
 * Holds three strings for an order check: an id plus separate pay_status and trade_status values.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCheckOrder;

public class ResultCheckOrder {

    private String id;
    /**
     * Both statuses are plain strings, so callers must compare them as text. Nothing here limits
     * them to a fixed set of values.
     */
    private String pay_status;
    private String trade_status;

    public String getId() {
        return id;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }
}
