/*
 * Answer for the extra step after an order: a status, an error message and an optional popup to
 * show, each stored and returned unchanged.
 */
package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

public class ResultOrderExtraBody {
    private String errmsg;
    private ResultOrderExtraPopup popup;
    private String status;

    public String getErrmsg() {
        return errmsg;
    }

    public ResultOrderExtraPopup getPopup() {
        return popup;
    }

    public String getStatus() {
        return status;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setPopup(ResultOrderExtraPopup popup) {
        this.popup = popup;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
