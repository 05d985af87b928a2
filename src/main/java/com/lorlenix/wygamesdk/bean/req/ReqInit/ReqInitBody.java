/*
 * Request body for SDK initialisation, which unlike the other request bodies here has no user
 * block. It carries the app and SDK blocks, the device block with its id and extended details, and
 * a timestamp kept as a string. All fields are null until set.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

public class ReqInitBody {
    private ReqBodyApp app;
    private ReqInitDevice device;
    private ReqBodySdk sdk;
    private String timestamp;

    public ReqBodyApp getApp() {
        return app;
    }

    public ReqInitDevice getDevice() {
        return device;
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

    public void setDevice(ReqInitDevice device) {
        this.device = device;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
