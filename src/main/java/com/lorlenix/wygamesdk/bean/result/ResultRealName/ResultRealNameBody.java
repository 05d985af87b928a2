/*
 * Result of a real-name check: only a status and an error message, with no identity data coming
 * back.
 */
package com.lorlenix.wygamesdk.bean.result.ResultRealName;

public class ResultRealNameBody {
    private String errmsg;
    private String status;

    public String getErrmsg() {
        return errmsg;
    }

    public String getStatus() {
        return status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
