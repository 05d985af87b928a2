/*
 * Registration request body joining the shared app, device and SDK parts with a username, a
 * password and a timestamp. Each part is set on its own, and nothing is filled in here, so the
 * caller must set every field it needs.
 */
package com.lorlenix.wygamesdk.bean.req.ReqRegister;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

public class ReqRegisterBody {
    private ReqBodyApp app;
    private ReqBodyDevice device;
    /**
     * The password is stored as given; this class does no hashing or checks.
     */
    private String password;
    private ReqBodySdk sdk;
    private String timestamp;
    /**
     * The username is a plain string with no checks.
     */
    private String username;

    public ReqBodyApp getApp() {
        return app;
    }

    public ReqBodyDevice getDevice() {
        return device;
    }

    public String getPassword() {
        return password;
    }

    public ReqBodySdk getSdk() {
        return sdk;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public void setDevice(ReqBodyDevice device) {
        this.device = device;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
