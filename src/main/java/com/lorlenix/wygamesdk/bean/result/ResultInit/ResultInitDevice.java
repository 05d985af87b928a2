/*
 * Device block of the init reply, holding only the device id.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitDevice {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
