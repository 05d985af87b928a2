package com.pengyouwan.sdk.web.interfaces;

// 宿主 Activity 为 JS 桥提供的能力
public interface HybridCallback {
    // 在游戏页中执行 javascript: 地址
    void webViewLoad(String url);

    // 账号已登出，重新加载游戏页
    void onLogout();

    /**
     * These method names are part of the contract; implementers must spell them the same way.
     */
    void showWarnning(String content);

    void noWarnning();

    void showAppFloatView();

    // 显示遮罩和进度
    void showMask();
}
