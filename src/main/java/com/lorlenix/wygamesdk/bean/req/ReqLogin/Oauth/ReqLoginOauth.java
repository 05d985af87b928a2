/*
 * Third-party login request joining an app part, a user part and the provider's open_id, all given
 * at construction and changeable later.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauth {

    /**
     * With this constructor declared there is no no-argument one, so callers must supply all three
     * parts.
     */
    public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String open_id) {
        this.app = app;
        this.user = user;
        this.open_id = open_id;
    }

    private ReqLoginOauthApp app;
    private ReqLoginOauthUser user;
    private String open_id;

    public ReqLoginOauthApp getApp() {
        return app;
    }

    public String getOpen_id() {
        return open_id;
    }

    public ReqLoginOauthUser getUser() {
        return user;
    }

    public void setApp(ReqLoginOauthApp app) {
        this.app = app;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setUser(ReqLoginOauthUser user) {
        this.user = user;
    }
}
