/*
 * Receives WeChat Open SDK callbacks: the activity hands its intent to
 * WyGame.getWyApi().handleIntent, which delivers onReq or onResp, and finishes at once when the
 * intent is not handled. For an auth response, a success code is stored in preferences for the
 * login screen while wxAuthPending is set, or else sent to the server by bindWx to bind WeChat to
 * the logged-in account; failures show a toast chosen by error code. getWxApi lazily builds and
 * registers a shared IWXAPI.
 */
package com.xxgame.jjdw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.PreferenceUtils;
import com.lorlenix.wygamesdk.utils.RequestBodyBuilder;
import com.lorlenix.wygamesdk.utils.ResUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // true while a login started from the login screen waits for WeChat's answer
    public static boolean wxAuthPending = false;
    // preference key under which the login code is left for FirstLoginFragment
    public static final String wxLoginCodeKey = "wy_wx_login_code";
    private static IWXAPI wxApi;

    /**
     * Uses GlobalConfig.wxAppId, falling back to the stored "wxAppId" preference when it is empty;
     * the API is built once, so a later change of the id is not picked up.
     */
    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            String appId = GlobalConfig.wxAppId;
            if (TextUtils.isEmpty(appId)) {
                appId = PreferenceUtils.getInstance().getString("wxAppId");
            }
            wxApi = WXAPIFactory.createWXAPI(ResUtils.getContext(), appId, false);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false for intents it cannot parse, and the activity closes instead
        // of staying open with nothing to do.
        if (!WyGame.getWyApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent for this reused activity.
        setIntent(intent);
        if (!WyGame.getWyApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than auth are ignored apart from the final finish().
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                if (wxAuthPending) {
                    PreferenceUtils.getInstance().putString(wxLoginCodeKey, code);
                } else {
                    bindWx(code);
                }
            } else {
                // Picks the string resource name by error code: cancelled, denied, or the generic
                // failure for any other code; back is then re-enabled for the float ball sidebar.
                String key = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "wy_wx_auth_cancel"
                        : resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? "wy_wx_auth_denied" : "wy_wx_auth_fail";
                ToastUtils.show(ResUtils.getString(ResUtils.getId(key, "string")));
                FloatBallSidebarFrameLayout.isBackEnable = true;
            }
            // Cleared after every auth response, success or not, so a later auth that does not set
            // it again is treated as a bind.
            wxAuthPending = false;
        }
        finish();
    }

    // a WeChat auth asked from the float ball or a popup binds WeChat to the logged-in account
    private void bindWx(String code) {
        // Sends the code to the bind endpoint; status "ok" shows the success text, any other
        // status shows the server's errmsg, and an unreadable body or network error shows the bind
        // failure text, each after re-enabling back.
        RetrofitUtils.getInstance().wxBind(RequestBodyBuilder.getInstance().wxBind(code), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                FloatBallSidebarFrameLayout.isBackEnable = true;
                try {
                    JSONObject result = new JSONObject(ResponseBodyUtils.readString(body));
                    if ("ok".equals(result.optString("status"))) {
                        ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_wx_bind_success", "string")));
                    } else {
                        ToastUtils.show(result.optString("errmsg"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_wx_bind_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                FloatBallSidebarFrameLayout.isBackEnable = true;
                ToastUtils.show(ResUtils.getString(ResUtils.getId("wy_wx_bind_fail", "string")));
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
