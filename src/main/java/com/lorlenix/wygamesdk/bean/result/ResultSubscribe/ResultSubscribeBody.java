/*
 * Answer to the push-subscription request: a status, an error message and the connection payload,
 * all stored and returned without checks.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSubscribe;

public class ResultSubscribeBody {
    private String errmsg;
    private ResultSubscribePayload payload;
    private String status;

    public String getErrmsg() {
        return errmsg;
    }

    public ResultSubscribePayload getPayload() {
        return payload;
    }

    public String getStatus() {
        return status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setPayload(ResultSubscribePayload payload) {
        this.payload = payload;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
