/*
 * Gathers every part a login request can carry in one mutable object: four sub-objects for app,
 * device, SDK and user data, six plain credential strings, and two nested objects for the weixin
 * and oauth variants. Every field starts as null and no method checks which fields belong
 * together. The caller that fills the object therefore decides which kind of login the body
 * represents and must set the matching fields.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin;

import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqLoginBody {
    /**
     * These four types are imported from the ReqPublicBody package rather than the login package,
     * and their contents are defined there.
     */
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;
    private ReqBodyUser user;

    /**
     * Credential and timing values, including timestamp, are all kept as strings, so whoever sets
     * them fixes any numeric format.
     */
    private String password;
    private String sms_code;
    private String timestamp;
    private String token;
    private String username;
    private String mobile;

    /**
     * The weixin and oauth objects stay null unless set. ReqLoginOauth is imported from the Oauth
     * subpackage, while ReqLoginWx is used from this package without an import.
     */
    private ReqLoginWx weixin;
    private ReqLoginOauth oauth;

    public ReqBodyApp getApp() {
        return app;
    }

    public ReqBodyDevice getDevice() {
        return device;
    }

    public String getMobile() {
        return mobile;
    }

    public ReqLoginOauth getOauth() {
        return oauth;
    }

    public String getPassword() {
        return password;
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

    public String getToken() {
        return token;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public String getUsername() {
        return username;
    }


    public ReqLoginWx getWeixin() {
        return weixin;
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

    public void setOauth(ReqLoginOauth oauth) {
        this.oauth = oauth;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public void setWeixin(ReqLoginWx weixin) {
        this.weixin = weixin;
    }

}
