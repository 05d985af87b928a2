/*
 * Shared device part holding one device id string.
 */
package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

public class ReqBodyDevice {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
