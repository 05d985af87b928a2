/*
 * App part of the third-party login request, holding one sso_id given at construction.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthApp {

    public ReqLoginOauthApp(String sso_id) {
        this.sso_id = sso_id;
    }

    private String sso_id;

    public String getSso_id() {
        return sso_id;
    }

    public void setSso_id(String sso_id) {
        this.sso_id = sso_id;
    }
}
