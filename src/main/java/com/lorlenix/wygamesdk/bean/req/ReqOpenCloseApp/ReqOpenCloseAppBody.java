/*
 * Request body that carries the shared app, device and SDK parts, a timestamp and two string
 * lists, open and close. The lists are kept by reference: setOpen and setClose store the caller's
 * list, and the getters return that same object, so later changes to it show in the body.
 */
package com.lorlenix.wygamesdk.bean.req.ReqOpenCloseApp;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

import java.util.List;

public class ReqOpenCloseAppBody {
    private ReqBodyApp app;
    private List<String> close;
    private ReqBodyDevice device;
    /**
     * Null is stored as given; nothing here swaps in an empty list.
     */
    private List<String> open;
    private ReqBodySdk sdk;
    private String timestamp;

    public ReqBodyApp getApp() {
        return app;
    }

    public List<String> getClose() {
        return close;
    }

    public ReqBodyDevice getDevice() {
        return device;
    }

    public List<String> getOpen() {
        return open;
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

    public void setClose(List<String> close) {
        this.close = close;
    }

    public void setDevice(ReqBodyDevice device) {
        this.device = device;
    }

    public void setOpen(List<String> open) {
        this.open = open;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
