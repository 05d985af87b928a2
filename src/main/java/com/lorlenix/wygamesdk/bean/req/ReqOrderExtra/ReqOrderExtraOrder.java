/*
 * Order block naming an order by its id together with the chosen pay_method; both are plain
 * strings and stay null until set.
 */
package com.lorlenix.wygamesdk.bean.req.ReqOrderExtra;

public class ReqOrderExtraOrder {
    private String id;
    private String pay_method;

    public String getId() {
        return id;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }
}
