/*
 * Password-reset request body with the shared app, device and SDK parts, a mobile number, the SMS
 * code for it, the new password and a timestamp, each set separately.
 */
package com.lorlenix.wygamesdk.bean.req.ReqResetPwd;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

public class ReqResetPwdBody {
    private ReqBodyApp app;
    private ReqBodyDevice device;
    /**
     * The mobile number is text, with no format check here.
     */
    private String mobile;
    private String new_password;
    private ReqBodySdk sdk;
    /**
     * The SMS code is a string, so leading zeros are kept.
     */
    private String sms_code;
    private String timestamp;

    public ReqBodyApp getApp() {
        return app;
    }

    public ReqBodyDevice getDevice() {
        return device;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNew_password() {
        return new_password;
    }

    public ReqBodySdk getSdk() {
        return sdk;
    }

    public String getSms_code() {
        return sms_code;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public void setDevice(ReqBodyDevice device) {
        this.device = device;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
