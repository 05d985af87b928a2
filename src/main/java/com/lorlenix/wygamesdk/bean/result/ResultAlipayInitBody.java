/*
 * Holds a single payParam string that stays null until set, with no parsing or checks.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultAlipayInitBody {
    private String payParam;

    public String getPayParam() {
        return payParam;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }
}
