/*
 * User part of the third-party login request: the provider token, a nickname and an extend object,
 * all passed to the constructor.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthUser {

    public ReqLoginOauthUser(String token, String nickname, ReqLoginOauthUserExtend extend) {
        this.token = token;
        this.nickname = nickname;
        this.extend = extend;
    }

    private String token;
    private String nickname;
    /**
     * Extra user data; this class stores whatever is passed, null included.
     */
    private ReqLoginOauthUserExtend extend;

    public ReqLoginOauthUserExtend getExtend() {
        return extend;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public void setExtend(ReqLoginOauthUserExtend extend) {
        this.extend = extend;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
