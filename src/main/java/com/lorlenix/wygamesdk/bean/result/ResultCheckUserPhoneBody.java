/*
 * Holds one mobile string, returned exactly as set, with no format check.
 */
package com.lorlenix.wygamesdk.bean.result;

public class ResultCheckUserPhoneBody {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
