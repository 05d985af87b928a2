/*
 * Process-wide settings held in public static fields that the SDK reads and writes directly, with
 * no accessors or locking. InitUtil fills them in stages. During onCreate it records permission
 * grants and packaged channel values. When the init answer arrives it adds server info, api_list
 * endpoints, config, skin and actions. Strings start as "", and InitUtil's text helper also turns
 * missing server values into "", so these fields hold no null unless other code assigns one.
 * Booleans and ints start at defaults that an init answer without the matching value leaves in
 * place.
 */
package com.lorlenix.wygamesdk.config;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfig {
    // app / sdk identity
    public static String appId = "";
    public static String appSecret = "";
    public static String appVersion = "";
    public static String versionCode = "";
    public static String versionId = "";
    public static String productId = "";
    public static String packageId = "";
    /**
     * loadChannelInfo gives campaign and campaignId the same value from ChannelInfo.getCampaignId.
     */
    public static String campaign = "";
    public static String campaignId = "";
    public static String sdkVersion = "";
    /**
     * Holds the same ChannelInfo SDK version as sdkVersion.
     */
    public static String wySdkVersion = "";
    public static String serverVersion = "";
    /**
     * The init answer's server env. envMode receives a copy, and an envMode of "test" combined
     * with onCreate's isTest flag turns on SdkManager.isEnvTest.
     */
    public static String runEnv = "";
    public static String envMode = "";
    public static String timestamp = "";
    public static String debugInfo = "";
    public static String testRoleInfo = "";
    public static String key = "";
    public static String wkGameFlag = "";
    public static String txAlipayFlag = "";
    /**
     * Raw show_game_icon text from the init config; nothing here parses it.
     */
    public static String showGameIcon = "";

    // device
    public static String deviceId = "";
    public static String customDeviceId = "";
    /**
     * True only when READ_PHONE_STATE is granted. It is set during onCreate and updated when a
     * permission request returns.
     */
    public static boolean allowDeviceIdentifiers = false;
    public static String uuidDirectory = "wysdkdata";
    public static String uuidFileName = "wy_uuid";
    public static String latitude = "";
    public static String longitude = "";
    /**
     * The storage flags follow the same pattern, for READ_EXTERNAL_STORAGE and
     * WRITE_EXTERNAL_STORAGE respectively.
     */
    public static boolean canReadSdCard = false;
    public static boolean canWriteSdCard = false;

    // current user
    public static String uid = "";
    public static String token = "";
    public static String account = "";
    public static boolean loginVerified = false;
    public static String realNameForce = "";
    /**
     * Starts as an empty, non-null list shared by every reader.
     */
    public static List<String> savedAccounts = new ArrayList<String>();

    // endpoints (from the init answer's api_list)
    public static String apiUrl = "";
    /**
     * saveApiList also writes each endpoint to preferences under a "BaseUrl..." key. An endpoint
     * missing from the answer becomes "" in both places.
     */
    public static String loginUrl = "";
    public static String guestLoginUrl = "";
    public static String mobileLoginUrl = "";
    public static String tokenLoginUrl = "";
    public static String wxLoginUrl = "";
    public static String oneClickLoginUrl = "";
    public static String registerUrl = "";
    /**
     * Not part of api_list: this is set from the init answer's url when the server redirects init,
     * and is also saved as "wyRedirectUrl".
     */
    public static String redirectUrl = "";
    public static String resetPasswordUrl = "";
    public static String changePasswordUrl = "";
    public static String realNameUrl = "";
    public static String wxBindUrl = "";
    public static String bindPhoneUrl = "";
    public static String smsCodeUrl = "";
    public static String createOrderUrl = "";
    public static String orderExtraUrl = "";
    public static String checkOrderUrl = "";
    public static String coinOrderUrl = "";
    public static String coinOrderExtraUrl = "";
    public static String coinOrderCheckUrl = "";
    public static String sendRoleInfoUrl = "";
    /**
     * Copied into subscribeBaseUrl, so the two hold the same address.
     */
    public static String subscribeUrl = "";
    public static String openCloseAppUrl = "";
    public static String adViewUrl = "";

    // service pages and contacts
    public static String services = "";
    /**
     * The service block fills pairs with identical text: services and contactUrl, customerQ and
     * customerQq, customerPhone and customerServicePhone.
     */
    public static String contactUrl = "";
    public static String customerQ = "";
    public static String customerQq = "";
    public static String customerPhone = "";
    public static String customerServicePhone = "";
    public static String userAgreementUrl = "";
    public static String userPrivacyUrl = "";
    public static String webGameUrl = "";
    public static String h5GameUrl = "";
    /**
     * Set to true by a web_game action. Together with a non-empty webGameUrl, it makes init open
     * WebGameActivity after success.
     */
    public static boolean isWebGame = false;
    public static String dialogUrl = "";

    // login screen
    public static String logoImageUrl = "";
    /**
     * These defaults remain when the init skin omits an enable value: true for account, guest and
     * mobile login and for switching accounts, false for Weixin and one-click login. The account
     * fields are filled from the skin's register entry.
     */
    public static boolean accountLoginEnabled = true;
    public static String accountLoginImageUrl = "";
    public static String accountLoginText = "";
    public static String accountLoginTextColor = "";
    public static boolean guestLoginEnabled = true;
    public static String guestLoginImageUrl = "";
    public static String guestLoginText = "";
    public static String guestLoginTextColor = "";
    /**
     * True only when the guest entry's auto is exactly "1". An absent value resets it to false
     * whenever the guest entry is present.
     */
    public static boolean autoVisitorLogin = false;
    public static boolean mobileLoginEnabled = true;
    public static String mobileLoginImageUrl = "";
    public static String mobileLoginText = "";
    public static String mobileLoginTextColor = "";
    public static boolean wxLoginEnabled = false;
    public static String wxLoginImageUrl = "";
    public static String wxLoginText = "";
    public static String wxLoginTextColor = "";
    /**
     * Also persisted to preferences under "wxAppId".
     */
    public static String wxAppId = "";
    public static boolean fastLoginEnabled = false;
    /**
     * Holds the same aliyun one-click secret as authSdkInfo.
     */
    public static String fastLoginConfig = "";
    public static String fastLoginImageUrl = "";
    public static String fastLoginText = "";
    public static String fastLoginTextColor = "";
    public static String authSdkInfo = "";
    public static String oneClick = "";
    /**
     * Stored inverted from the config's register flag: "0" there makes this true.
     */
    public static boolean registerDisabled = false;
    public static boolean switchAccountEnabled = true;

    // theme
    public static String backgroundColor = "";
    /**
     * Theme colours are blanked to "" when the skin omits them.
     */
    public static String textColor = "";
    public static String tintColor = "";

    // float ball
    public static boolean floatBallDisabled = false;
    /**
     * floatBallDisabled above is stored inverted from the config's float_ball flag. These three
     * images are also persisted under their "sFloat..." preference keys.
     */
    public static String floatImageUrl = "";
    public static String floatHideLeftImageUrl = "";
    public static String floatHideRightImageUrl = "";
    public static String floatH5Url = "";
    public static String floatH5Width = "";
    public static String redDotImageUrl = "";
    /**
     * Parsed from skin text; a non-numeric value keeps the previous number, so "12" gives 12 and
     * "12px" leaves 0.
     */
    public static int redDotOffsetX = 0;
    public static int redDotOffsetY = 0;

    // push (mqtt)
    public static String subscribeBaseUrl = "";
    public static boolean isSubscribe = false;

    // pay methods
    public static String payMethod1Logo = "";
    public static String payMethod1Name = "";
    public static String payMethod1OrderUrl = "";
    public static String payMethod1Type = "";
    public static String payMethod1Popup = "";
    public static String payMethod2Logo = "";
    public static String payMethod2Name = "";
    public static String payMethod2OrderUrl = "";
    public static String payMethod2Type = "";
    public static String payMethod2Popup = "";
    public static String payMethod3Logo = "";
    public static String payMethod3Name = "";
    public static String payMethod3OrderUrl = "";
    public static String payMethod3Type = "";
    public static String payMethod3Popup = "";
    public static String payMethod4Logo = "";
    public static String payMethod4Name = "";
    public static String payMethod4OrderUrl = "";
    public static String payMethod4Type = "";
    public static String payMethod4Popup = "";

    // ad / channel parameters
    public static String bdAppId = "";
    /**
     * The gdt, tt, bd and uc values come from the packaged ChannelInfo during onCreate.
     */
    public static String bdAppKey = "";
    public static String gdtUid = "";
    public static String gdtAppKey = "";
    public static String ucAppId = "";
    public static String ucAppName = "";
    public static String ucChannelId = "";
    public static String ttAppId = "";
    public static String ttChannelId = "";
    /**
     * Filled from ChannelInfo's getOtherAdParameterOne through getOtherAdParameterFive.
     */
    public static String parameterOne = "";
    public static String parameterTwo = "";
    public static String parameterThree = "";
    public static String parameterFour = "";
    public static String parameterFive = "";

    // channel fusion
    public static String fusionType1FirstParam = "";
    public static String fusionType1SecondParam = "";
    public static String fusionType2FirstParam = "";
    public static String fusionType2SecondParam = "";
    public static String fusionType4Param = "";
    public static String fusionType5Param = "";
    public static String fusionType6Param = "";
    public static String ch0Param1 = "";
    public static String ch0Param2 = "";
    public static String ch0Param3 = "";
    public static String ch1Param1 = "";
    public static String ch1Param2 = "";
    public static String ch3Param1 = "";
    public static String ch3Param2 = "";
    public static String ch4Param1 = "";
    public static String ch4Param2 = "";
    public static String ch4Param3 = "";
    public static String ch5Param1 = "";
    public static String ch5Param2 = "";
    public static String ch5Param3 = "";
    public static String ch5Param4 = "";
    public static String ch5Param5 = "";
}
