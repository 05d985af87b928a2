// Stand-in for Aliyun's one-tap phone sign-in (com.mobile.auth.gatewayauth): the JSON answer handed to the listeners.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries only a code, a message and a token, unlike the SDK's class, which also holds fields such
 * as the vendor name.
 */
public class TokenRet {

    public static final String CODE_UNAVAILABLE = "-1";

    private String code;
    private String msg;
    private String token;

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new TokenRet(object.optString("code"), object.optString("msg"), object.optString("token"));
    }

    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
