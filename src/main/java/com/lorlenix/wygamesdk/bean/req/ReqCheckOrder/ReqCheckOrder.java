/*
 * Carries only the id of the order whose state is being checked.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCheckOrder;

public class ReqCheckOrder {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
