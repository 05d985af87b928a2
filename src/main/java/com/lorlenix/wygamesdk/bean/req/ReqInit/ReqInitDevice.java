/*
 * Device block of the init request: the device id plus an extend object holding further device
 * details; both stay null until set.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

public class ReqInitDevice {
    private ReqInitExtend extend;
    private String id;

    public ReqInitExtend getExtend() {
        return extend;
    }

    public String getId() {
        return id;
    }

    public void setExtend(ReqInitExtend extend) {
        this.extend = extend;
    }

    public void setId(String id) {
        this.id = id;
    }
}
