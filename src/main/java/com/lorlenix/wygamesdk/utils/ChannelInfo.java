/*
 * Reads channel parameters once into a lazily created singleton and serves them through getters.
 * The constructor runs initConfig, which looks up each key in the channel string from MCPTool,
 * split into key/value segments. For campaign, version, package and SDK version, a result equal to
 * the resource default falls back to a properties file in assets. Key names, separators, defaults
 * and the asset file name all come from string resources through ResUtils, so these must resolve
 * when getInstance is first called. Version code, version name and MAC address are read again on
 * each call rather than cached.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lorlenix.multiChannelPackageTool.MCPTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Properties;

/**渠道信息获取工具  单例*/
public class ChannelInfo {
    /**
     * Set once in initConfig. Each of these four holds the channel value or, failing that, the
     * assets value or the resource default.
     */
    private String campaignId;
    private String versionId;
    private String packageId;
    private String sdkVersion;

    //广点通
    private String gdtUid;
    private String gdtAppKey;

    //头条
    private String ttAppId;
    private String ttChannelId;

    //百度
    private String bdAppId;
    private String bdAppKey;

    //uc
    private String ucAppId;
    private String ucAppName;
    private String ucChannelId;

    //自定义参数
    public static String otherAdParameterOne;
    public static String otherAdParameterTwo;
    public static String otherAdParameterThree;
    public static String otherAdParameterFour;
    public static String otherAdParameterFive;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * initialized instance.
     */
    private static volatile ChannelInfo instance = null;
    private ChannelInfo() {
        initConfig();
    }
    public static ChannelInfo getInstance() {
        if (instance == null) {
            synchronized (ChannelInfo.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two instances and running initConfig twice.
                if (instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Reopens and parses the asset properties file on every call. For a missing property
     * getProperty gives null, which TextUtils.isEmpty treats as empty, so the caller gets
     * defaultValue. The same happens after an IOException, which is logged, or after any other
     * Throwable, which is swallowed.
     */
    private String loadFromAssets( String propertyName,  String defaultValue) {
        String res = "";
        try {
            Properties prop = new Properties();
            String channelInfoFileName =  ResUtils.getString( ResUtils.getResId("key_channel_info_file_name", "string"));
            InputStream in = ResUtils.getContext().getAssets().open(channelInfoFileName);
            prop.load(in);
            in.close();
            res = prop.getProperty(propertyName);          //根据key在文件中查找value
        }  catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常时使用默认值
        }
        if (TextUtils.isEmpty(res)) {
            res = defaultValue;
        }
        return res;
    }

    //寻找渠道参数
    private String findChannelValue( String key,  String defVal) {
        String channelInfo =  MCPTool.getChannelId( ResUtils.getContext(), null,"");
        String separator =  ResUtils.getString( ResUtils.getResId("channel_info_separator", "string"));
        // String.split treats the resource separator as a regular expression.
        String[] infoSplit = channelInfo.split(separator);
        for ( String keyValueInfo : infoSplit) {
            // Matching uses contains, so the first segment with the key anywhere in its text wins.
            // The value is everything after the first key/value separator; if that separator is
            // absent, indexOf gives -1 and the whole segment is returned. E.g. with separator '=',
            // key k and segment "k=5" give "5".
            if (keyValueInfo.contains(key)) {
                String keyValueSeparator = ResUtils.getString( ResUtils.getResId("separator", "string"));
                return keyValueInfo.substring(keyValueInfo.indexOf(keyValueSeparator) + 1);
            }
        }
        return defVal;
    }

    //初始化渠道信息
    private void initConfig(){
        campaignId = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_key_campaign_id", "string")),  ResUtils.getString( ResUtils.getResId("default_campaign_id", "string")));       //渠道参数--渠道id
        // The assets file is consulted only when the channel value equals the resource default and
        // the file exists, and it uses that same default. So a channel value that happens to equal
        // the default still triggers the asset lookup.
        if (campaignId.equals( ResUtils.getString( ResUtils.getResId("default_campaign_id", "string"))) && hasChannelInfoFile()) {
            campaignId = loadFromAssets( ResUtils.getString( ResUtils.getResId("wy_key_campaign_id", "string")),  ResUtils.getString( ResUtils.getResId("default_campaign_id", "string")));
        }
        versionId = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_key_version_id", "string")),  ResUtils.getString( ResUtils.getResId("default_version_id", "string")));               //渠道参数--版本id
        if (versionId.equals( ResUtils.getString( ResUtils.getResId("default_version_id", "string"))) && hasChannelInfoFile()) {
            versionId = loadFromAssets( ResUtils.getString( ResUtils.getResId("wy_key_version_id", "string")),  ResUtils.getString( ResUtils.getResId("default_version_id", "string")));
        }
        packageId = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_key_package_id", "string")),  ResUtils.getString( ResUtils.getResId("default_package_id", "string")));               //渠道参数--包id
        if (packageId.equals( ResUtils.getString( ResUtils.getResId("default_package_id", "string"))) && hasChannelInfoFile()) {
            packageId = loadFromAssets( ResUtils.getString( ResUtils.getResId("wy_key_package_id", "string")),  ResUtils.getString( ResUtils.getResId("default_package_id", "string")));
        }
        sdkVersion = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_key_sdk_version", "string")),  ResUtils.getString( ResUtils.getResId("default_sdk_version", "string")));               //SDK版本--sdk后台发布版本号
        if (sdkVersion.equals( ResUtils.getString( ResUtils.getResId("default_sdk_version", "string"))) && hasChannelInfoFile()) {
            sdkVersion = loadFromAssets( ResUtils.getString( ResUtils.getResId("wy_key_sdk_version", "string")),  ResUtils.getString( ResUtils.getResId("default_sdk_version", "string")));
        }

        //广点通
        gdtUid = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_gdt_uid", "string")),  "");
        gdtAppKey = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_gdt_app_key", "string")),  "");

        //头条
        ttAppId = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_tt_app_id", "string")),  "");
        ttChannelId = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_tt_channel_id", "string")),  "");

        //百度
        bdAppId = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_bd_app_id", "string")),  "");
        bdAppKey = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_bd_app_key", "string")),  "");

        //uc
        ucAppId = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_uc_app_id", "string")),  "");
        ucAppName = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_uc_app_name", "string")),  "");
        ucChannelId = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_uc_channel_id", "string")),  "");

        //自定义参数
        otherAdParameterOne = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_other_ad_parameter_one", "string")),  "");
        otherAdParameterTwo = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_other_ad_parameter_two", "string")),  "");
        otherAdParameterThree = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_other_ad_parameter_three", "string")),  "");
        otherAdParameterFour = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_other_ad_parameter_four", "string")),  "");
        otherAdParameterFive = findChannelValue( ResUtils.getString( ResUtils.getResId("wy_other_ad_parameter_five", "string")),  "");
    }

     /**
     * 判断Assets资源目录下是否有渠道信息文件
     *
     * @return 有，返回true，否则，返回false
     */
    private boolean hasChannelInfoFile() {
        try {
            // Scans only the top level of assets (path "") for an exact match with the resource
            // file name; an IOException while listing counts as no file.
            for ( String fileName : ResUtils.getContext().getAssets().list("")){
                String channelInfoFileName = ResUtils.getString( ResUtils.getResId("key_channel_info_file_name", "string"));
                if (channelInfoFileName.equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取计划id
     * @return
     */
    public String getCampaignId() {
        return campaignId;
    }

    /**
     * 获取版本id
     * @return
     */
    public String getVersionId() {
        return versionId;
    }

    /**
     * 获取包id
     * @return
     */
    public String getPackageId() {
        return packageId;
    }

    /**
     * 获取本地渠道参数
     * @return
     */
    public String getLocalChannel() {
        // Not stored in this class; returns whatever ResUtils holds at the time of the call.
        return ResUtils.localChannel;
    }

    /**
     * 获取sdk版本
     * @return
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 获取代码版本号（内部版本号）
     * @return
     */
    public String getVersionCode() {
        String versionCode = "";
        try {
            // The int versionCode is turned into text by concatenation; if the package lookup
            // fails, the empty string is returned.
            versionCode = ResUtils.getContext().getPackageManager().
                    getPackageInfo(ResUtils.getContext().getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名（外部版本号）
     * @return
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = ResUtils.getContext().getPackageManager().
                    getPackageInfo(ResUtils.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取广点通uid
     * @return
     */
    public String getGdtUid() {
        return gdtUid;
    }

    /**
     * 获取广点通appKey
     * @return
     */
    public String getGdtAppKey() {
        return gdtAppKey;
    }

    /**
     * 获取头条AppId
     * @return
     */
    public String getTtAppId() {
        return ttAppId;
    }

    /**
     * 获取头条渠道号
     * @return
     */
    public String getTtChannelId() {
        return ttChannelId;
    }

    /**
     * 获取百度appid
     * @return
     */
    public String getBdAppId() {
        return bdAppId;
    }

    /**
     * 获取百度appKey
     * @return
     */
    public String getBdAppKey() {
        return bdAppKey;
    }

    /**
     * 获取uc的appId
     * @return
     */
    public String getUcAppId() {
        return ucAppId;
    }

    /**
     * 获取uc的appName
     * @return
     */
    public String getUcAppName() {
        return ucAppName;
    }

    /**
     * 获取uc渠道号
     * @return
     */
    public String getUcChannelId() {
        return ucChannelId;
    }

    /**
     * 自定义参数1
     * @return
     */
    public String getOtherAdParameterOne() {
        return otherAdParameterOne;
    }

    /**
     * 自定义参数2
     * @return
     */
    public String getOtherAdParameterTwo() {
        return otherAdParameterTwo;
    }

    /**
     * 自定义参数3
     * @return
     */
    public String getOtherAdParameterThree() {
        return otherAdParameterThree;
    }

    /**
     * 自定义参数4
     * @return
     */
    public String getOtherAdParameterFour() {
        return otherAdParameterFour;
    }

    /**
     * 自定义参数5
     * @return
     */
    public String getOtherAdParameterFive() {
        return otherAdParameterFive;
    }


    public String getMacAddress() {
        String mac = "";
        try {
            // If no wlan0 interface exists, getByName returns null, and getHardwareAddress returns
            // null when no address is available. In both cases the NullPointerException that
            // follows is handled by the catch below.
            NetworkInterface iface = NetworkInterface.getByName("wlan0");
            byte[] macAddress = iface.getHardwareAddress();
            StringBuilder macText = new StringBuilder();
            for (byte b : macAddress) {
                // %02X on a byte prints its unsigned value as two uppercase hex digits, e.g. bytes
                // 0x0A and -1 give "0A:FF:" before the trailing colon is dropped.
                macText.append(String.format("%02X:",b));
            }

            // An empty address array leaves the builder empty, so the colon removal is skipped and
            // "" is returned.
            if (macText.length() > 0) {
                macText.deleteCharAt(macText.length() - 1);
            }
            mac = macText.toString();
        } catch (Exception ex) {
            WifiManager wifiMan = (WifiManager) ResUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // This fixed value is kept only if the WifiManager or WifiInfo call throws
            // NullPointerException; otherwise the value from WifiInfo replaces it.
            mac = "02:00:00:00:00:00";
            try {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
            } catch (NullPointerException nullE) {

            }
        }
        return mac;
    }
}
