package com.lorlenix.wygamesdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqAdView.ReqAdView;
import com.lorlenix.wygamesdk.bean.req.ReqAdView.ReqAdViewBody;
import com.lorlenix.wygamesdk.bean.req.ReqBindPhone.ReqBindPhoneBody;
import com.lorlenix.wygamesdk.bean.req.ReqChangePwd.ReqChangePwdBody;
import com.lorlenix.wygamesdk.bean.req.ReqCheckOrder.ReqCheckOrder;
import com.lorlenix.wygamesdk.bean.req.ReqCheckOrder.ReqCheckOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrder;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitBody;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitDevice;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitExtend;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.ReqLoginBody;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.ReqLoginWx;
import com.lorlenix.wygamesdk.bean.req.ReqOpenCloseApp.ReqOpenCloseAppBody;
import com.lorlenix.wygamesdk.bean.req.ReqOrderExtra.ReqOrderExtraBody;
import com.lorlenix.wygamesdk.bean.req.ReqOrderExtra.ReqOrderExtraOrder;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodySdk;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;
import com.lorlenix.wygamesdk.bean.req.ReqRealName.ReqRealNameBody;
import com.lorlenix.wygamesdk.bean.req.ReqRegister.ReqRegisterBody;
import com.lorlenix.wygamesdk.bean.req.ReqResetPwd.ReqResetPwdBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendApl.ReqSendAplBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.wygamesdk.bean.req.ReqSmsCodeBody.ReqSmsCodeBody;
import com.lorlenix.wygamesdk.bean.req.ReqSubscribe.ReqSubscribeBody;
import com.lorlenix.wygamesdk.bean.req.ReqWxBind.ReqWxBindBody;
import com.lorlenix.wygamesdk.bean.req.ReqWxBind.ReqWxBindWeixin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;

public class RequestBodyBuilder {
    /**
     * volatile is required for the double-checked locking below. Without it, another thread could
     * see a non-null instance before its construction finishes.
     */
    private static volatile RequestBodyBuilder instance;

    private RequestBodyBuilder() {}

    public static RequestBodyBuilder getInstance(){
        if (instance == null){
            synchronized (RequestBodyBuilder.class){
                if(instance == null){
                    instance = new RequestBodyBuilder();
                }
            }
        }
        return instance;
    }


    private String toJson(ReqAdViewBody pReqAdViewBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqAdViewBody>()).disableHtmlEscaping().create().toJson(pReqAdViewBody);
        return reqJson;
    }

    private String toJson(ReqBindPhoneBody pReqBindPhoneBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqBindPhoneBody>()).disableHtmlEscaping().create().toJson(pReqBindPhoneBody);
        return reqJson;
    }

    private String toJson(ReqChangePwdBody pReqBodyChangePwd) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqChangePwdBody>()).disableHtmlEscaping().create().toJson(pReqBodyChangePwd);
        return reqJson;
    }

    private String toJson(ReqCheckOrderBody pReqCheckOrderBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqCheckOrderBody>()).disableHtmlEscaping().create().toJson(pReqCheckOrderBody);
        return reqJson;
    }

    private String toJson(ReqCreateOrderBody pReqCreateOrderBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqCreateOrderBody>()).disableHtmlEscaping().create().toJson(pReqCreateOrderBody);
        return reqJson;
    }

    private String toJson(ReqInitBody pReqInitBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqInitBody>()).disableHtmlEscaping().create().toJson(pReqInitBody);
        return reqJson;
    }

    private String toJson(ReqLoginBody pReqLoginBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqLoginBody>()).disableHtmlEscaping().create().toJson(pReqLoginBody);
        return reqJson;
    }

    private String toJson(ReqOpenCloseAppBody pReqOpenCloseAppBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqOpenCloseAppBody>()).disableHtmlEscaping().create().toJson(pReqOpenCloseAppBody);
        return reqJson;
    }

    private String toJson(ReqOrderExtraBody pReqOrderExtraBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqOrderExtraBody>()).disableHtmlEscaping().create().toJson(pReqOrderExtraBody);
        return reqJson;
    }

    private String toJson(ReqRealNameBody pReqBindRealNameBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqRealNameBody>()).disableHtmlEscaping().create().toJson(pReqBindRealNameBody);
        return reqJson;
    }

    private String toJson(ReqRegisterBody pReqBodyRegister) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqRegisterBody>()).disableHtmlEscaping().create().toJson(pReqBodyRegister);
        return reqJson;
    }

    private String toJson(ReqResetPwdBody pReqResetPwdBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqResetPwdBody>()).disableHtmlEscaping().create().toJson(pReqResetPwdBody);
        return reqJson;
    }

    private String toJson(ReqSendAplBody pReqSendAplBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqSendAplBody>()).disableHtmlEscaping().create().toJson(pReqSendAplBody);
        return reqJson;
    }

    private String toJson(ReqSendRoleInfoBody pReqSendRoleInfoBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqSendRoleInfoBody>()).disableHtmlEscaping().create().toJson(pReqSendRoleInfoBody);
        return reqJson;
    }

    private String toJson(ReqSmsCodeBody pReqSmsCodeBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqSmsCodeBody>()).disableHtmlEscaping().create().toJson(pReqSmsCodeBody);
        return reqJson;
    }

    private String toJson(ReqSubscribeBody pReqSubscribeBody) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqSubscribeBody>()).disableHtmlEscaping().create().toJson(pReqSubscribeBody);
        return reqJson;
    }

    private String toJson(ReqWxBindBody pReqBodyBindWx) {
        String reqJson = new GsonBuilder().registerTypeAdapterFactory(new RequestAdapterFactory<ReqWxBindBody>()).disableHtmlEscaping().create().toJson(pReqBodyBindWx);
        return reqJson;
    }

    /**
     * Copies the CP payment fields one to one. The role data here comes from the payment info, not
     * from a separate RoleInfo.
     */
    private ReqCreateOrder buildCreateOrder(PaymentInfo pPaymentInfo){
        ReqCreateOrder pReqCreateOrder=new ReqCreateOrder();
        pReqCreateOrder.setServer(pPaymentInfo.getServerId());
        pReqCreateOrder.setItem(pPaymentInfo.getSubject());
        pReqCreateOrder.setItem_id(pPaymentInfo.getSubjectId());
        pReqCreateOrder.setRole_id(pPaymentInfo.getRoleId());
        pReqCreateOrder.setRole_level(pPaymentInfo.getRoleLevel());
        pReqCreateOrder.setRole_name(pPaymentInfo.getRoleName());
        pReqCreateOrder.setCp_order_id(pPaymentInfo.getCpBillNo());
        pReqCreateOrder.setCp_extra_info(pPaymentInfo.getExtraInfo());
        pReqCreateOrder.setAmount(pPaymentInfo.getOrderAmount());
        return pReqCreateOrder;
    }

    private ReqSendRoleInfo buildSendRoleInfo(RoleInfo pRoleInfo){
        ReqSendRoleInfo pReqSendRoleInfo= new ReqSendRoleInfo();
        pReqSendRoleInfo.setId(pRoleInfo.getRoleId());
        pReqSendRoleInfo.setServer(pRoleInfo.getGameServerId());
        pReqSendRoleInfo.setLevel(pRoleInfo.getRoleLev());
        pReqSendRoleInfo.setName(pRoleInfo.getRoleName());
        pReqSendRoleInfo.setExtend(pRoleInfo.getExtend());
        return pReqSendRoleInfo;
    }

    private ReqLoginWx buildLoginWx(String pCode){
        ReqLoginWx pReqLoginWx=new ReqLoginWx();
        // The app id comes from GlobalConfig.wxAppId, then from the "wxAppId" preference. If both
        // are empty, appid is left unset and only the code is sent.
        if (!TextUtils.isEmpty(GlobalConfig.wxAppId)){
            String mAppId=GlobalConfig.wxAppId;
            pReqLoginWx.setAppid(mAppId);
        }else if (!TextUtils.isEmpty(PreferenceUtils.getInstance().getString("wxAppId"))){
            String mAppId=PreferenceUtils.getInstance().getString("wxAppId");
            pReqLoginWx.setAppid(mAppId);
        }
        pReqLoginWx.setCode(pCode);
        return pReqLoginWx;
    }

    /**
     * The order number given is sent as the order id. The user comes entirely from the global
     * session.
     */
    private ReqCheckOrder buildCheckOrder(String pAtOrderNo){
        ReqCheckOrder pReqCheckOrder=new ReqCheckOrder();
        pReqCheckOrder.setId(pAtOrderNo);
        return pReqCheckOrder;
    }


    /**
     * The app id comes from GlobalConfig.appId, falling back to the "WY_APP_ID" preference when
     * empty. bundle_id is always the running context's package name.
     */
    private ReqBodyApp buildAppBody(){
        ReqBodyApp pReqBodyApp=new ReqBodyApp();
        String mAppId = GlobalConfig.appId;
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = PreferenceUtils.getInstance().getString("WY_APP_ID");
        }
        pReqBodyApp.setId(mAppId);
        pReqBodyApp.setName(AppInfoUtils.getAppName());
        String mBundleId = ResUtils.getContext().getPackageName();
        pReqBodyApp.setBundle_id(mBundleId);
        pReqBodyApp.setVersion(GlobalConfig.appVersion);
        pReqBodyApp.setPackage_id(GlobalConfig.packageId);
        return pReqBodyApp;
    }

    /**
     * Uses GlobalConfig.deviceId and falls back to GAID. There is no preference fallback here, so
     * the id can be empty when both are empty.
     */
    private ReqBodyDevice buildDeviceBody(){
        ReqBodyDevice pReqBodyDevice=new ReqBodyDevice();
        String mDeviceId = GlobalConfig.deviceId;
        if (!ResUtils.isNotEmpty(mDeviceId)) {
            mDeviceId = AppInfoUtils.getGaid();
        }
        pReqBodyDevice.setId(mDeviceId);
        return pReqBodyDevice;
    }

    private ReqWxBindWeixin buildWxBindWeixin(String pCode){
        ReqWxBindWeixin pReqWxBindWeixin=new ReqWxBindWeixin();
        pReqWxBindWeixin.setCode(pCode);
        // Unlike buildLoginWx, there is no preference fallback here, so an empty
        // GlobalConfig.wxAppId leaves appid unset.
        if (!TextUtils.isEmpty(GlobalConfig.wxAppId)){
            pReqWxBindWeixin.setAppid(GlobalConfig.wxAppId);
        }
        return pReqWxBindWeixin;
    }


    /**
     * platform and type are read from the string resources "wy_sdk_id" and "wy_sdk_type", so these
     * resources must exist in the host app.
     */
    private ReqBodySdk buildSdkBody(){
        ReqBodySdk pReqBodySdk=new ReqBodySdk();
        String mSdkId = ResUtils.getString(ResUtils.getResId("wy_sdk_id", "string"));
        String mSdkType = ResUtils.getString(ResUtils.getResId("wy_sdk_type", "string"));
        pReqBodySdk.setPlatform(mSdkId);
        pReqBodySdk.setType(mSdkType);
        pReqBodySdk.setVersion(GlobalConfig.sdkVersion);
        pReqBodySdk.setCampaign(GlobalConfig.campaign);
        return pReqBodySdk;
    }

    /**
     * Device id priority: GAID, then customDeviceId, then IMEI and UUID (IMEI only when
     * allowDeviceIdentifiers), then the id saved in preferences, then a newly generated id. The
     * first non-empty value wins. This order differs from buildDeviceBody.
     */
    private ReqInitDevice buildInitDevice(){
        ReqInitDevice pReqInitDevice=new ReqInitDevice();
        // gaid
        String mDeviceId = AppInfoUtils.getGaid();
        if (!ResUtils.isNotEmpty(mDeviceId)) {
            // 没有gaid
            if (ResUtils.isNotEmpty(GlobalConfig.customDeviceId)) {
                mDeviceId = GlobalConfig.customDeviceId;
                pReqInitDevice.setId(mDeviceId);
            } else {
                if (GlobalConfig.allowDeviceIdentifiers) {
                    // 先取imei，取不到再取uuid
                    mDeviceId = AppInfoUtils.getImei();
                    if (!ResUtils.isNotEmpty(mDeviceId)) {
                        mDeviceId = AppInfoUtils.getUuid(GlobalConfig.uuidDirectory, GlobalConfig.uuidFileName);
                    }
                    if (ResUtils.isNotEmpty(mDeviceId)) {
                        pReqInitDevice.setId(mDeviceId);
                    }
                } else {
                    mDeviceId = AppInfoUtils.getUuid(GlobalConfig.uuidDirectory, GlobalConfig.uuidFileName);
                    if (ResUtils.isNotEmpty(mDeviceId)) {
                        pReqInitDevice.setId(mDeviceId);
                    }
                }
            }
        } else {
            pReqInitDevice.setId(mDeviceId);
        }

        //空设备号处理，从缓存中获取之前生成的设备号
        if (!ResUtils.isNotEmpty(pReqInitDevice.getId())) {
            String mImei = PreferenceUtils.getInstance().getString(ResUtils.getString(ResUtils.getResId("user_info_imei", "string")));
            if (ResUtils.isNotEmpty(mImei)) {
                pReqInitDevice.setId(mImei);
            } else {
                //创建一个imei设备号
                mImei = "*" + AppInfoUtils.randomString(36);
                if (ResUtils.isNotEmpty(mImei)) {
                    pReqInitDevice.setId(mImei);
                    PreferenceUtils.getInstance().putString(ResUtils.getString(ResUtils.getResId("user_info_imei", "string")), mImei);
                }
            }
        }

        // The extend block is rebuilt on every call, so each init re-queries all device
        // properties.
        ReqInitExtend pReqInitExtend=buildExtend();
        pReqInitDevice.setExtend(pReqInitExtend);
        return pReqInitDevice;
    }

    /**
     * A null or empty argument means "use the current session": uid falls back to GlobalConfig.uid
     * and token to GlobalConfig.token. Callers passing "" depend on that global state being set.
     */
    private ReqBodyUser buildUserBody(String pAtUserId,String pAtToken){
        ReqBodyUser pReqBodyUser=new ReqBodyUser();
        String mUid = pAtUserId;
        if (TextUtils.isEmpty(mUid)) {
            mUid = GlobalConfig.uid;
        }
        pReqBodyUser.setId(mUid);
        if (!TextUtils.isEmpty(pAtToken)) {
            pReqBodyUser.setToken(pAtToken);
        }else {
            pReqBodyUser.setToken(GlobalConfig.token);
        }
        return pReqBodyUser;
    }

    private ReqOrderExtraOrder buildOrderExtraOrder(String pAtOrderId,String pAtPayMethod){
        ReqOrderExtraOrder pReqOrderExtraOrder=new ReqOrderExtraOrder();
        pReqOrderExtraOrder.setId(pAtOrderId);
        pReqOrderExtraOrder.setPay_method(pAtPayMethod);
        return pReqOrderExtraOrder;
    }

    public String createOrder(PaymentInfo pAtPaymentInfo){
        ReqCreateOrderBody pReqCreateOrderBody=new ReqCreateOrderBody();
        // Timestamps are whole seconds since the epoch, truncated and sent as a string. For
        // example, 5999 ms gives "5".
        String mTimetamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqCreateOrder pReqCreateOrder=buildCreateOrder(pAtPaymentInfo);
        // The token is always GlobalConfig.token here. The uid comes from the payment info, or
        // from GlobalConfig.uid when that is empty.
        ReqBodyUser pReqBodyUser=buildUserBody(pAtPaymentInfo.getUid(),"");

        pReqCreateOrderBody.setOrder(pReqCreateOrder);
        pReqCreateOrderBody.setUser(pReqBodyUser);
        pReqCreateOrderBody.setTimestamp(mTimetamp);

        return toJson(pReqCreateOrderBody);
    }


    public String sendRoleInfo(RoleInfo pAtRoleInfo) {
        ReqSendRoleInfoBody pReqSendRoleInfoBody=new ReqSendRoleInfoBody();
        String mTimetamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqSendRoleInfo pReqSendRoleInfo=buildSendRoleInfo(pAtRoleInfo);
        ReqBodyUser pReqBodyUser=buildUserBody(pAtRoleInfo.getUid(),"");

        pReqSendRoleInfoBody.setRole(pReqSendRoleInfo);
        pReqSendRoleInfoBody.setUser(pReqBodyUser);
        pReqSendRoleInfoBody.setTimestamp(mTimetamp);
        return toJson(pReqSendRoleInfoBody);
    }

    public String checkOrder(String pAtOrderNo){
        ReqCheckOrderBody pReqCheckOrderBody=new ReqCheckOrderBody();
        String mTimetamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyUser pReqBodyUser=buildUserBody("","");
        ReqCheckOrder pReqCheckOrder=buildCheckOrder(pAtOrderNo);

        pReqCheckOrderBody.setOrder(pReqCheckOrder);
        pReqCheckOrderBody.setUser(pReqBodyUser);
        pReqCheckOrderBody.setTimestamp(mTimetamp);

        return toJson(pReqCheckOrderBody);
    }

    public String register(String pAtUserName,String pPassword) {
        ReqRegisterBody pReqRegisterBody=new ReqRegisterBody();
        ReqBodyApp pReqBodyApp=buildAppBody();
        ReqBodyDevice pReqBodyDevice=buildDeviceBody();
        ReqBodySdk pReqBodySdk=buildSdkBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);

        pReqRegisterBody.setUsername(pAtUserName);
        pReqRegisterBody.setPassword(pPassword);
        pReqRegisterBody.setApp(pReqBodyApp);
        pReqRegisterBody.setDevice(pReqBodyDevice);
        pReqRegisterBody.setSdk(pReqBodySdk);
        pReqRegisterBody.setTimestamp(mTimestamp);

        return toJson(pReqRegisterBody);
    }


    public String realName(String pAtReal_id,String pAtReal_name,AccountInfo pAtAccountInfo){
        ReqRealNameBody pReqRealNameBody=new ReqRealNameBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);
        // uid and token come from the account info, and each falls back to the global session
        // value when empty.
        ReqBodyUser pReqBodyUser=buildUserBody(pAtAccountInfo.getUid(),pAtAccountInfo.getToken());

        pReqRealNameBody.setReal_id(pAtReal_id);
        pReqRealNameBody.setReal_name(pAtReal_name);
        pReqRealNameBody.setUser(pReqBodyUser);
        pReqRealNameBody.setTimestamp(mTimestamp);

        return toJson(pReqRealNameBody);
    }


    public String bindPhone(String pAtUid,String pAtMobile,String pAtSmsCode){
        ReqBindPhoneBody pReqBindPhoneBody=new ReqBindPhoneBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyUser pReqBodyUser=buildUserBody(pAtUid,"");

        pReqBindPhoneBody.setMobile(pAtMobile);
        pReqBindPhoneBody.setSms_code(pAtSmsCode);
        pReqBindPhoneBody.setUser(pReqBodyUser);
        pReqBindPhoneBody.setTimestamp(mTimestamp);

        return toJson(pReqBindPhoneBody);
    }

    public String adView(String pAtUid,String pAtType,String pAtCount,String pAtTime,String pAtRemark){
        ReqAdViewBody pReqAdViewBody=new ReqAdViewBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqAdView pReqAdView= buildAdView(pAtType,pAtCount,pAtTime,pAtRemark);
        ReqBodyUser pReqBodyUser=buildUserBody(pAtUid,"");

        pReqAdViewBody.setAdview(pReqAdView);
        pReqAdViewBody.setUser(pReqBodyUser);
        pReqAdViewBody.setTimestamp(mTimestamp);
        return toJson(pReqAdViewBody);
    }


    private ReqAdView buildAdView(String pAtType,String pAtCount,String pAtTime,String pAtRemark){
        ReqAdView pReqAdView=new ReqAdView();
        pReqAdView.setType(pAtType);
        pReqAdView.setCount(pAtCount);
        pReqAdView.setTime(pAtTime);
        pReqAdView.setRemark(pAtRemark);
        return pReqAdView;
    }

    public String login(String pAtUserId, String pToken, String pAtUsername, String pAtPassword, String pType, String pAtWeixinCode, String pAtMobile, String pAtSmsCode, String pAtThird , ReqLoginOauth pReqLoginOauth) {
        ReqLoginBody pReqLoginBody=new ReqLoginBody();
        ReqBodyApp pReqBodyApp=buildAppBody();
        ReqBodyDevice pReqBodyDevice=buildDeviceBody();
        ReqBodySdk pReqBodySdk=buildSdkBody();
        // The user body and the Weixin body are built for every login type, though only types 4
        // and 5 attach them.
        ReqBodyUser pReqBodyUser=buildUserBody(pAtUserId,pToken);
        ReqLoginWx pReqLoginWx=buildLoginWx(pAtWeixinCode);
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);

        // Integer.valueOf throws NumberFormatException for a null or non-numeric pType. A numeric
        // type not listed below adds no credentials, and the body carries only app, device, sdk
        // and timestamp.
        switch (Integer.valueOf(pType)){
            case 0:
                if (pReqLoginOauth!=null){
                    pReqLoginBody.setOauth(pReqLoginOauth);
                }
                break;
            case 1:
                pReqLoginBody.setUsername(pAtUsername);
                pReqLoginBody.setPassword(pAtPassword);
                break;
            // Type 4 sends username and password together with the user id and token. The other
            // types send no user block.
            case 4:
                pReqLoginBody.setUsername(pAtUsername);
                pReqLoginBody.setPassword(pAtPassword);
                pReqLoginBody.setUser(pReqBodyUser);
                break;
            case 5:
                pReqLoginBody.setWeixin(pReqLoginWx);
                break;
            case 3:
                pReqLoginBody.setMobile(pAtMobile);
                pReqLoginBody.setSms_code(pAtSmsCode);
                break;
            case 6:
                pReqLoginBody.setToken(pAtThird);
                break;
        }

        pReqLoginBody.setApp(pReqBodyApp);
        pReqLoginBody.setDevice(pReqBodyDevice);
        pReqLoginBody.setSdk(pReqBodySdk);
        pReqLoginBody.setTimestamp(mTimestamp);

        return toJson(pReqLoginBody);
    }

    public String sendAppList(boolean pIsSysApp) {
        ReqSendAplBody pReqSendAplBody=new ReqSendAplBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp pReqBodyApp=buildAppBody();
        ReqBodyDevice pReqBodyDevice=buildDeviceBody();
        ReqBodySdk pReqBodySdk=buildSdkBody();


        pReqSendAplBody.setApp_list(AppInfoUtils.getInstalledAppList());
        // sys_list is set only when pIsSysApp is true. Otherwise it stays unset, while app_list is
        // always sent.
        if (pIsSysApp) {
            pReqSendAplBody.setSys_list(AppInfoUtils.getSystemAppList());
        }
        pReqSendAplBody.setApp(pReqBodyApp);
        pReqSendAplBody.setDevice(pReqBodyDevice);
        pReqSendAplBody.setSdk(pReqBodySdk);
        pReqSendAplBody.setTimestamp(mTimestamp);

        return toJson(pReqSendAplBody);
    }


    public String init() {
        ReqInitBody pReqInitBody=new ReqInitBody();
        ReqBodyApp pReqBodyApp=buildAppBody();
        ReqInitDevice pReqInitDevice=buildInitDevice();
        ReqBodySdk pReqBodySdk=buildSdkBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);

        pReqInitBody.setApp(pReqBodyApp);
        pReqInitBody.setDevice(pReqInitDevice);
        pReqInitBody.setSdk(pReqBodySdk);
        pReqInitBody.setTimestamp(mTimestamp);

        return toJson(pReqInitBody);
    }


    /**
     * Builds the device description attached to init. Hardware and display fields are always
     * filled, while carrier identifiers are read only when GlobalConfig.allowDeviceIdentifiers is
     * true.
     */
    public ReqInitExtend buildExtend() {
        ReqInitExtend pReqInitExtend=new ReqInitExtend();

        pReqInitExtend.setName(AppInfoUtils.getDeviceName());

        // Any exception while reading identifiers is printed and swallowed. Fields set before the
        // failure are kept, and the code after the catch (oaid, screen, hardware and so on) always
        // runs. Nothing in this block runs unless allowDeviceIdentifiers is true.
        try {
            if (GlobalConfig.allowDeviceIdentifiers) {
                pReqInitExtend.setAdid(AppInfoUtils.getAdid());

                if (Build.VERSION.SDK_INT < 21) {
                    // A null result throws NullPointerException on length(), which the catch below
                    // absorbs. meid and imei then stay unset and the rest of the extend block is
                    // still filled.
                    String mImei = AppInfoUtils.getLegacyDeviceId();
                    if (mImei.length() == 14) {
                        pReqInitExtend.setMeid(mImei);
                    } else if (mImei.length() == 15) {
                        pReqInitExtend.setImei(mImei);
                    }
                } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26) { // 5.0 - 7.1
                    Map<String, String> imeiMap = AppInfoUtils.getImeiMap();
                    String meid = "";
                    if (imeiMap.get("meid") != null) {
                        meid = imeiMap.get("meid").toString();
                    }
                    String imei1 = "";
                    if (imeiMap.get("imei1") != null) {
                        imei1 = imeiMap.get("imei1").toString();
                    }
                    String imei2 = "";
                    if (imeiMap.get("imei2") != null) {
                        imei2 = imeiMap.get("imei2").toString();
                    }
                    String getDeviceIdBySlot_0 = AppInfoUtils.getDeviceIdBySlot(0);
                    String getSlotDeviceId_0 = AppInfoUtils.getSlotDeviceId(0);
                    String getSlotDeviceId_1 = AppInfoUtils.getSlotDeviceId(1);
                    String imeiOreo = AppInfoUtils.getImei();
                    String getDeviceIdBySlot_0_b = AppInfoUtils.getImeiBySlot(0);
                    String getDeviceIdBySlot_1_b = AppInfoUtils.getImeiBySlot(1);
                    // Every source is queried in turn and empty results are skipped, so a device
                    // that answers through only one of these APIs still contributes its ids.
                    ArrayList<String> arrayAll = new ArrayList<String>();

                    ArrayList<String> arrayWifiImei = new ArrayList<String>();

                    if (!TextUtils.isEmpty(meid)) arrayAll.add(meid);
                    if (!TextUtils.isEmpty(imei1)) arrayAll.add(imei1);
                    if (!TextUtils.isEmpty(imei2)) arrayAll.add(imei2);
                    if (!TextUtils.isEmpty(getDeviceIdBySlot_0)) arrayAll.add(getDeviceIdBySlot_0);
                    if (!TextUtils.isEmpty(getSlotDeviceId_0)) arrayAll.add(getSlotDeviceId_0);
                    if (!TextUtils.isEmpty(getSlotDeviceId_1)) arrayAll.add(getSlotDeviceId_1);
                    if (!TextUtils.isEmpty(imeiOreo)) arrayAll.add(imeiOreo);
                    if (!TextUtils.isEmpty(getDeviceIdBySlot_0_b))
                        arrayAll.add(getDeviceIdBySlot_0_b);
                    if (!TextUtils.isEmpty(getDeviceIdBySlot_1_b))
                        arrayAll.add(getDeviceIdBySlot_1_b);

                    // Only the first 14-character value (MEID length) is kept as meid. Every
                    // 15-character value (IMEI length) is collected, and any other length is
                    // ignored.
                    String meidTemp = "";
                    for (int i = 0; i < arrayAll.size(); i++) {
                        if (arrayAll.get(i).length() == 14 && TextUtils.isEmpty(meidTemp)) {
                            meidTemp = arrayAll.get(i);
                            pReqInitExtend.setMeid(meidTemp);
                        }
                        if (arrayAll.get(i).length() == 15) {
                            arrayWifiImei.add(arrayAll.get(i));
                        }
                    }
                    LinkedHashSet<String> set = new LinkedHashSet<String>(arrayWifiImei);
                    ArrayList<String> listWifiImei = new ArrayList<String>(set);
                    Collections.sort(listWifiImei);
                    String imeiTemp_1 = "";
                    String imeiTemp_2 = "";
                    // The candidate list holds only 15-character values, deduplicated in
                    // first-seen order and then sorted, so imei and imei2 do not depend on which
                    // API returned which value. For example, "300000000000000", "100000000000000"
                    // and "300000000000000" give imei = "100000000000000" and imei2 =
                    // "300000000000000". A third distinct value is dropped.
                    for (int i = 0; i < listWifiImei.size(); i++) {
                        if (listWifiImei.get(i).length() == 15) {
                            if (TextUtils.isEmpty(imeiTemp_1)) {
                                imeiTemp_1 = listWifiImei.get(i);
                            } else {
                                if (!listWifiImei.get(i).equals(imeiTemp_1) && TextUtils.isEmpty(imeiTemp_2)) {
                                    imeiTemp_2 = listWifiImei.get(i);
                                }
                            }
                        }
                    }
                    if (ResUtils.isNotEmpty(imeiTemp_1)) {
                        pReqInitExtend.setImei(imeiTemp_1);
                    }
                    if (ResUtils.isNotEmpty(imeiTemp_2)) {
                        pReqInitExtend.setImei2(imeiTemp_2);
                    }
                } else if (Build.VERSION.SDK_INT >= 26) {
                    String phoneMEID = AppInfoUtils.getMeid();
                    // MEID comes from getMeid when it has exactly 14 characters. Otherwise slot
                    // 0's device id is tried under the same 14-character rule, and if that also
                    // fails, meid stays unset.
                    if (TextUtils.isEmpty(phoneMEID) || phoneMEID.length() != 14) {
                        phoneMEID = AppInfoUtils.getDeviceIdBySlot(0);
                        if (!TextUtils.isEmpty(phoneMEID) && phoneMEID.length() == 14) {
                            pReqInitExtend.setMeid(phoneMEID);
                        }
                    } else {
                        pReqInitExtend.setMeid(phoneMEID);
                    }

                    String phoneIMEI_1 = AppInfoUtils.getImei();
                    String phoneIMEI_2 = AppInfoUtils.getImeiSecondary();
                    String phoneIMEI3 = AppInfoUtils.getSlotDeviceId(0);
                    String phoneIMEI4 = AppInfoUtils.getSlotDeviceId(1);
                    ArrayList<String> arrayAll = new ArrayList<String>();

                    if (!TextUtils.isEmpty(phoneIMEI_1) && phoneIMEI_1.length() == 15)
                        arrayAll.add(phoneIMEI_1);
                    if (!TextUtils.isEmpty(phoneIMEI_2) && phoneIMEI_2.length() == 15)
                        arrayAll.add(phoneIMEI_2);
                    if (!TextUtils.isEmpty(phoneIMEI3) && phoneIMEI3.length() == 15)
                        arrayAll.add(phoneIMEI3);
                    if (!TextUtils.isEmpty(phoneIMEI4) && phoneIMEI4.length() == 15)
                        arrayAll.add(phoneIMEI4);

                    // The same dedupe, sort and take-two rule as the 5.0 to 7.1 branch applies.
                    // Only values of exactly 15 characters get into arrayAll.
                    LinkedHashSet<String> set = new LinkedHashSet<String>(arrayAll);
                    ArrayList<String> listAll = new ArrayList<String>(set);
                    //根据字符串由小到大进行排序
                    Collections.sort(listAll);
                    String imeiTemp_1 = "";
                    String imeiTemp_2 = "";
                    for (int i = 0; i < listAll.size(); i++) {
                        if (listAll.get(i).length() == 15) {
                            if (TextUtils.isEmpty(imeiTemp_1)) {
                                imeiTemp_1 = listAll.get(i);
                            } else {
                                if (!listAll.get(i).equals(imeiTemp_1) && TextUtils.isEmpty(imeiTemp_2)) {
                                    imeiTemp_2 = listAll.get(i);
                                }
                            }
                        }
                    }
                    if (ResUtils.isNotEmpty(imeiTemp_1)) {
                        pReqInitExtend.setImei(imeiTemp_1);
                    }
                    if (ResUtils.isNotEmpty(imeiTemp_2)) {
                        pReqInitExtend.setImei2(imeiTemp_2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取OAID
        pReqInitExtend.setOaid(AppInfoUtils.getOaid());


        // udid and vaid are always sent as empty strings and are never read from the device.
        pReqInitExtend.setUdid("");
        pReqInitExtend.setVaid("");


        // The real-size getters are used only from API 17 upward. Older devices fall back to the
        // plain width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The larger dimension is always written first. Landscape is "2" when width <= height,
            // square screens included, and "1" otherwise. For example, a 1080-wide, 2340-high
            // portrait screen gives "2340x1080" with "2".
            if (AppInfoUtils.getRealScreenWidth() <= AppInfoUtils.getRealScreenHeight()) {
                pReqInitExtend.setScreen(AppInfoUtils.getRealScreenHeight() + "x" + AppInfoUtils.getRealScreenWidth());
                pReqInitExtend.setLandscape("2");
            } else {
                pReqInitExtend.setScreen(AppInfoUtils.getRealScreenWidth() + "x" + AppInfoUtils.getRealScreenHeight());
                pReqInitExtend.setLandscape("1");
            }
        } else {
            if (AppInfoUtils.getScreenWidth() <= AppInfoUtils.getScreenHeight()) {
                pReqInitExtend.setScreen(AppInfoUtils.getScreenHeight() + "x" + AppInfoUtils.getScreenWidth());
                pReqInitExtend.setLandscape("2");
            } else {
                pReqInitExtend.setScreen(AppInfoUtils.getScreenWidth() + "x" + AppInfoUtils.getScreenHeight());
                pReqInitExtend.setLandscape("1");
            }
        }

        pReqInitExtend.setScale(String.valueOf(AppInfoUtils.getScreenDensity()));
        pReqInitExtend.setVendor(AppInfoUtils.getManufacturer());
        pReqInitExtend.setBrand(AppInfoUtils.getBrand());
        pReqInitExtend.setProduct(AppInfoUtils.getProduct());
        pReqInitExtend.setModel(AppInfoUtils.getModel());
        pReqInitExtend.setLang(AppInfoUtils.getLanguage());
        pReqInitExtend.setVersion(AppInfoUtils.getSystemVersion());
        pReqInitExtend.setHardware(AppInfoUtils.getHardware());
        pReqInitExtend.setCpu_core(String.valueOf(AppInfoUtils.getCpuCoreCount()));
        pReqInitExtend.setCpu_arch(AppInfoUtils.getCpuAbi());
        pReqInitExtend.setMac(ChannelInfo.getInstance().getMacAddress());
        pReqInitExtend.setOs("Android");
        pReqInitExtend.setOsv(AppInfoUtils.getOsVersion());
        pReqInitExtend.setWifi(AppInfoUtils.getWifiName());

        pReqInitExtend.setPhone(AppInfoUtils.getPhoneNumber());
        pReqInitExtend.setDpi_x(AppInfoUtils.getDpiX());
        pReqInitExtend.setDpi_y(AppInfoUtils.getDpiY());
        // Any state for which isWifi returns false is reported as "cellular".
        pReqInitExtend.setNetwork( NetworkUtils.isWifi() ? "wifi" : "cellular");
        // "1" marks an emulator and "0" a device, inverted from isEmulator's boolean.
        pReqInitExtend.setSimulator(!AppInfoUtils.isEmulator(ResUtils.getContext())? "0":"1");
        pReqInitExtend.setLatitude(GlobalConfig.latitude);
        pReqInitExtend.setLongitude(GlobalConfig.longitude);
        return pReqInitExtend;
    }

    /**
     * The user id and token always come from the global session, since empty strings are passed.
     */
    public String wxBind(String pAtCode) {
        ReqWxBindBody pReqBodyBindWx=new ReqWxBindBody();
        String mTimetamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyUser pReqBodyUser=buildUserBody("","");
        ReqWxBindWeixin pReqWxBindWeixin=buildWxBindWeixin(pAtCode);
        pReqBodyBindWx.setUser(pReqBodyUser);
        pReqBodyBindWx.setWeixin(pReqWxBindWeixin);
        pReqBodyBindWx.setTimestamp(mTimetamp);


        return toJson(pReqBodyBindWx);
    }

    /**
     * The user comes from the global session. Both passwords are sent as given, and nothing here
     * checks their content.
     */
    public String changePassword(String pOldPwd,String pNewPwd) {
        ReqChangePwdBody pReqBodyChangePwd=new ReqChangePwdBody();
        String mTimetamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyUser pReqBodyUser=buildUserBody("","");

        pReqBodyChangePwd.setOld_password(pOldPwd);
        pReqBodyChangePwd.setNew_password(pNewPwd);
        pReqBodyChangePwd.setUser(pReqBodyUser);
        pReqBodyChangePwd.setTimestamp(mTimetamp);

        return toJson(pReqBodyChangePwd);
    }

    public String resetPassword(String pAtMobile,String pAtSmsCode,String pAtNewPassword){
        ReqResetPwdBody pReqResetPwdBody=new ReqResetPwdBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp pReqBodyApp=buildAppBody();
        ReqBodyDevice pReqBodyDevice=buildDeviceBody();
        ReqBodySdk pReqBodySdk=buildSdkBody();

        pReqResetPwdBody.setMobile(pAtMobile);
        pReqResetPwdBody.setSms_code(pAtSmsCode);
        pReqResetPwdBody.setNew_password(pAtNewPassword);
        pReqResetPwdBody.setApp(pReqBodyApp);
        pReqResetPwdBody.setDevice(pReqBodyDevice);
        pReqResetPwdBody.setSdk(pReqBodySdk);
        pReqResetPwdBody.setTimestamp(mTimestamp);

        return toJson(pReqResetPwdBody);
    }

    /**
     * The order id and pay method are sent as given, with the user taken from the global session.
     */
    public String orderExtra(String pAtOrderId,String pAtPayMethod){
        ReqOrderExtraBody pReqOrderExtraBody=new ReqOrderExtraBody();
        ReqOrderExtraOrder pReqOrderExtraOrder=buildOrderExtraOrder(pAtOrderId,pAtPayMethod);
        ReqBodyUser pReqBodyUser=buildUserBody("","");
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);

        pReqOrderExtraBody.setOrder(pReqOrderExtraOrder);
        pReqOrderExtraBody.setUser(pReqBodyUser);
        pReqOrderExtraBody.setTimestamp(mTimestamp);

        return toJson(pReqOrderExtraBody);
    }

    public String sendSmsCode(String pAtMobile,String pAtPurpose){
        ReqSmsCodeBody pReqSmsCodeBody=new ReqSmsCodeBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp pReqBodyApp=buildAppBody();
        ReqBodyDevice pReqBodyDevice=buildDeviceBody();
        ReqBodySdk pReqBodySdk=buildSdkBody();

        pReqSmsCodeBody.setMobile(pAtMobile);
        pReqSmsCodeBody.setPurpose(pAtPurpose);
        pReqSmsCodeBody.setApp(pReqBodyApp);
        pReqSmsCodeBody.setDevice(pReqBodyDevice);
        pReqSmsCodeBody.setSdk(pReqBodySdk);
        pReqSmsCodeBody.setTimestamp(mTimestamp);

        return toJson(pReqSmsCodeBody);

    }


    public String openCloseApp(String pAtOpen,String pAtClose) {
        ReqOpenCloseAppBody pReqOpenCloseAppBody=new ReqOpenCloseAppBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyApp pReqBodyApp=buildAppBody();
        ReqBodyDevice pReqBodyDevice=buildDeviceBody();
        ReqBodySdk pReqBodySdk=buildSdkBody();

        // Each argument becomes a fixed-size list with exactly one element. A null argument gives
        // a list holding a single null, not an empty list.
        pReqOpenCloseAppBody.setOpen(Arrays.asList(pAtOpen));
        pReqOpenCloseAppBody.setClose(Arrays.asList(pAtClose));
        pReqOpenCloseAppBody.setApp(pReqBodyApp);
        pReqOpenCloseAppBody.setDevice(pReqBodyDevice);
        pReqOpenCloseAppBody.setSdk(pReqBodySdk);
        pReqOpenCloseAppBody.setTimestamp(mTimestamp);

        return toJson(pReqOpenCloseAppBody);
    }

    /**
     * An empty user id or token falls back to the global session value, as in buildUserBody.
     */
    public String subscribe(String pAtUserId,String pAtToken){
        ReqSubscribeBody pReqSubscribeBody=new ReqSubscribeBody();
        String mTimestamp=String.valueOf(System.currentTimeMillis() / 1000);
        ReqBodyUser pReqBodyUser=buildUserBody(pAtUserId,pAtToken);

        pReqSubscribeBody.setUser(pReqBodyUser);
        pReqSubscribeBody.setTimestamp(mTimestamp);

        return toJson(pReqSubscribeBody);
    }




}
