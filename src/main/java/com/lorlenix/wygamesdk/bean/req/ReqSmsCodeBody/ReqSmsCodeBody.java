/*
 * SMS-code request body with the shared app, device and SDK parts, a mobile number, a purpose
 * string and a timestamp.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSmsCodeBody;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

public class ReqSmsCodeBody {
    private ReqBodyApp app;
    private ReqBodyDevice device;
    /**
     * The mobile number is text, with no format check here.
     */
    private String mobile;
    /**
     * Purpose is free text; this class sets no allowed values.
     */
    private String purpose;
    private ReqBodySdk sdk;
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

    public String getPurpose() {
        return purpose;
    }

    public ReqBodySdk getSdk() {
        return sdk;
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

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
