/*
 * Request body carrying two string lists, app_list and sys_list, with the shared app, device and
 * SDK parts and a timestamp.
 */
package com.lorlenix.wygamesdk.bean.req.ReqSendApl;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;

import java.util.List;

/**
 * Field order follows the names alphabetically; it plays no part in behaviour.
 */
public class ReqSendAplBody {
    private ReqBodyApp app;
    /**
     * Kept by reference: the setter stores the caller's list and the getter returns that same
     * object.
     */
    private List<String> app_list;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    /**
     * Separate from app_list; either stays null until set.
     */
    private List<String> sys_list;
    private String timestamp;

    public ReqBodyApp getApp() {
        return app;
    }

    public List<String> getApp_list() {
        return app_list;
    }

    public ReqBodyDevice getDevice() {
        return device;
    }

    public ReqBodySdk getSdk() {
        return sdk;
    }

    public List<String> getSys_list() {
        return sys_list;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public void setApp_list(List<String> app_list) {
        this.app_list = app_list;
    }

    public void setDevice(ReqBodyDevice device) {
        this.device = device;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setSys_list(List<String> sys_list) {
        this.sys_list = sys_list;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
