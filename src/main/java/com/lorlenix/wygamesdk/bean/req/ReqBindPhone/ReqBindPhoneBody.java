/*
 * Request body for binding a phone number to the user: the mobile number, the SMS code received
 * for it, a string timestamp and the user block with id and token. Nothing is validated here, and
 * unset fields stay null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqBindPhone;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqBindPhoneBody {
    private String mobile;
    private String sms_code;
    private String timestamp;
    private ReqBodyUser user;

    public String getMobile() {
        return mobile;
    }

    public String getSms_code() {
        return sms_code;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }
}
