// Stand-in for Aliyun's one-tap phone sign-in (com.mobile.auth.gatewayauth): the pre-login (page acceleration) callback.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
