/*
 * Bridges a web game page to WyGame: each JavascriptInterface method posts its work to the UI
 * thread through runOnUi, calls WyGame, and answer turns the result into a javascript: URL that
 * the HybridCallback loads. One shared instance holds the activity, callback, key, department code
 * and init flag; setKey and setHybridCall must come before init, since init reads mKey when it
 * runs and answer drops results while no callback is set. The host forwards onStop and onStart so
 * that the background timer counts only while the game is hidden, and onDestroy clears all shared
 * state.
 */
package com.pengyouwan.sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.JavascriptInterface;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.pengyouwan.sdk.web.interfaces.HybridCallback;
import com.zalnevex.hyrbird.game.BgCountDownTImer;
import com.zalnevex.open.support.ISDKEventCode;

import org.json.JSONObject;

// 游戏页以 AndroidPengYouWan 调用的 JS 桥：把页面的请求转给 WyGame，结果以 window.H5Sdk.callback(code,'json') 回给页面
public class PYWH5Plamform {
    // 退到后台满 5 分钟时询问页面是否退出（宿主的 onCountFinish）
    private static final long BG_EXIT_MILLIS = 5 * 60 * 1000;
    /**
     * Set to null by onDestroy, so the next getInstance starts over with mInit false and no key,
     * callback or timer.
     */
    private static PYWH5Plamform sInstance;
    private Activity mActivity;
    private HybridCallback mCallback;
    private BgCountDownTImer mBgTimer;
    private String mDepartmentCode;
    private String mKey;
    private boolean mInit;

    /**
     * Every call replaces mActivity, so the activity passed last is the one used for UI-thread
     * posts and SDK calls.
     */
    public static PYWH5Plamform getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new PYWH5Plamform();
        }
        sInstance.mActivity = activity;
        return sInstance;
    }

    public void setDepartmentCode(String departmentCode) {
        mDepartmentCode = departmentCode;
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * The timer is built only when the callback also implements ITimerCallback; otherwise mBgTimer
     * keeps its earlier value, which is null on a fresh instance, and onStop and onStart then do
     * nothing.
     */
    public void setHybridCall(HybridCallback callback) {
        mCallback = callback;
        if (callback instanceof BgCountDownTImer.ITimerCallback) {
            mBgTimer = new BgCountDownTImer(BG_EXIT_MILLIS, (BgCountDownTImer.ITimerCallback) callback);
        }
    }

    /**
     * Keeps the activity and callback, so the same page can call init again after setKey.
     */
    public void reset() {
        mInit = false;
        mKey = null;
        if (mBgTimer != null) {
            mBgTimer.cancel();
        }
    }

    public boolean isInit() {
        return mInit;
    }

    // SDK 的退出确认，确认后结束游戏
    public void exitOnly() {
        WyGame.exit(mActivity, new OnExitListener() {
            @Override
            public void onExit() {
                mActivity.finish();
            }
        });
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the JSON survives inside a
     * single-quoted JS string; for {"msg":"a'b"} the page gets callback(code,'{"msg":"a\'b"}').
     * Escaping quotes first would double the backslash just added.
     */
    private void answer(int code, JSONObject data) {
        if (mCallback != null) {
            String json = data.toString().replace("\\", "\\\\").replace("'", "\\'");
            mCallback.webViewLoad("javascript:window.H5Sdk.callback(" + code + ",'" + json + "')");
        }
    }

    /**
     * Takes alternating keys and values; a trailing key without a value is skipped by the i + 1
     * bound, so json("a","1","b") gives {"a":"1"}. A null value leaves its key out, as org.json
     * put removes the mapping, so a null mKey sends no "key" field.
     */
    private static JSONObject json(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, so SDK and UI work is
     * moved to the main thread here.
     */
    private void runOnUi(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    // 页面初始化 SDK：gameId 由页面给出，gameKey 为游戏地址中的 key
    @JavascriptInterface
    public void init(final String gameId) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Registered again on each init; a logout tells the page first, then the host
                // shows its mask and handles the logout.
                WyGame.setSwitchAccountListener(new SwitchAccountListener() {
                    @Override
                    public void onLogout() {
                        answer(ISDKEventCode.CODE_LOGOUT, json());
                        mCallback.showMask();
                        mCallback.onLogout();
                    }
                });
                // On success the page gets the key and department code set earlier, with null ones
                // left out by json().
                WyGame.init(gameId, mKey, mActivity, new IResult<String>() {
                    @Override
                    public void onSuccess(String result) {
                        mInit = true;
                        answer(ISDKEventCode.CODE_INIT_SUCCESS, json("msg", result, "key", mKey, "departmentCode", mDepartmentCode));
                    }

                    @Override
                    public void onFail(String msg) {
                        answer(ISDKEventCode.CODE_INIT_FAIL, json("msg", msg));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void login() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WyGame.login(mActivity, new IResult<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        answer(ISDKEventCode.CODE_LOGIN_SUCCESS, json("uid", loginInfo.getUid(), "token", loginInfo.getToken()));
                    }

                    @Override
                    public void onFail(String msg) {
                        answer(ISDKEventCode.CODE_LOGIN_FAILD, json("msg", msg));
                    }
                });
            }
        });
    }

    // msg: 与 WebGameActivity 相同的下单 JSON（order、user）
    @JavascriptInterface
    public void pay(String msg) {
        // Parsing runs on the bridge thread; if msg does not parse or lacks order or user, those
        // fields stay unset and WyGame.pay is still called with them.
        final PaymentInfo paymentInfo = new PaymentInfo();
        ReqCreateOrderBody body = JsonUtils.fromJson(msg, ReqCreateOrderBody.class);
        if (body != null && body.getOrder() != null) {
            paymentInfo.setServerId(body.getOrder().getServer());
            paymentInfo.setSubject(body.getOrder().getItem());
            paymentInfo.setSubjectId(body.getOrder().getItem_id());
            paymentInfo.setRoleId(body.getOrder().getRole_id());
            paymentInfo.setRoleLevel(body.getOrder().getRole_level());
            paymentInfo.setRoleName(body.getOrder().getRole_name());
            paymentInfo.setCpBillNo(body.getOrder().getCp_order_id());
            paymentInfo.setOrderAmount(body.getOrder().getAmount());
            paymentInfo.setExtraInfo(body.getOrder().getCp_extra_info());
        }
        if (body != null && body.getUser() != null) {
            paymentInfo.setUid(body.getUser().getId());
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WyGame.pay(mActivity, paymentInfo, new IResult<String>() {
                    @Override
                    public void onSuccess(String result) {
                        answer(ISDKEventCode.CODE_CHARGE_SUCCESS, json("msg", result));
                    }

                    @Override
                    public void onFail(String msg) {
                        answer(ISDKEventCode.CODE_CHARGE_FAIL, json("msg", msg));
                    }
                });
            }
        });
    }

    // msg: 与 WebGameActivity 相同的角色 JSON（role、user）
    @JavascriptInterface
    public void commitRoleInfo(String msg) {
        RoleInfo roleInfo = new RoleInfo();
        ReqSendRoleInfoBody body = JsonUtils.fromJson(msg, ReqSendRoleInfoBody.class);
        if (body != null && body.getRole() != null) {
            roleInfo.setGameServerId(body.getRole().getServer());
            roleInfo.setRoleLev(body.getRole().getLevel());
            roleInfo.setRoleName(body.getRole().getName());
            roleInfo.setRoleId(body.getRole().getId());
            roleInfo.setExtend(body.getRole().getExtend());
        }
        if (body != null && body.getUser() != null) {
            roleInfo.setUid(body.getUser().getId());
        }
        // Called straight on the bridge thread, unlike the other bridge methods, and nothing is
        // answered to the page.
        WyGame.commitRoleInfo(roleInfo);
    }

    @JavascriptInterface
    public void logout() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WyGame.logout();
            }
        });
    }

    @JavascriptInterface
    public void switchAccount() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WyGame.switchAccount();
            }
        });
    }

    @JavascriptInterface
    public void exit() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                exitOnly();
            }
        });
    }

    // 回到前台：取消后台倒计时
    public void onStart() {
        if (mBgTimer != null) {
            mBgTimer.cancel();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    // 退到后台：开始倒计时，满时宿主询问页面是否退出
    public void onStop() {
        if (mBgTimer != null) {
            mBgTimer.start();
        }
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void newIntent(Intent intent) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /**
     * Cancels the timer first so a pending countdown cannot fire against the cleared callback.
     */
    public void onDestroy() {
        if (mBgTimer != null) {
            mBgTimer.cancel();
        }
        mActivity = null;
        mCallback = null;
        sInstance = null;
    }
}
