// Stand-in for Aliyun's one-tap phone sign-in (com.mobile.auth.gatewayauth): the token result callback.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
