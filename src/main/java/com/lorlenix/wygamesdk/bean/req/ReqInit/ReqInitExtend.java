/*
 * Collects device and environment details (identifiers, hardware, screen, OS, network, location)
 * as String fields, each null until set and stored unchanged by its setter. Its toString builds a
 * readable report that shows only a subset of those fields, then adds GlobalConfig values: the
 * one-click value, whether a key is present, and a block of channel parameters picked by
 * FusionUtil's current channel number. The report therefore depends on shared global state, which
 * should be filled before toString is called.
 */
package com.lorlenix.wygamesdk.bean.req.ReqInit;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;

public class ReqInitExtend {
    /**
     * imei 信息
     */
    private String imei;
    /**
     * imei2信息
     */
    private String imei2;

    /**
     * meid 信息
     */
    private String meid;

    /**
     * meid2 信息
     */
    private String meid2;

    /**
     * adid 信息
     */
    private String adid;

    /**
     * oaid 信息
     */
    private String oaid;

    /**
     * 设备品牌
     */
    private String brand;

    /**
     * 设备型号
     */
    private String model;

    /**
     * 设备屏幕尺寸
     */
    private String screen;

    /**
     * vaid 信息
     */
    private String vaid;

    /**
     * No note is given for name, and it is left out of toString, unlike hardware below.
     */
    private String name;

    /**
     * 硬件制造商
     */
    private String vendor;

    /**
     * 操作系统
     */
    private String os;

    /**
     * 版本
     */
    private String version;

    /**
     * 电话号码
     */
    private String phone;

    /**
     * 语言
     */
    private String lang;

    /**
     * udid 信息
     */
    private String udid;

    /**
     * 设备的 Mac地址
     */
    private String mac;

    /**
     * 是否横屏
     */
    private String landscape;

    /**
     * 系统版本
     */
    private String osv;

    /**
     * 横向 dpi
     */
    private String dpi_x;

    /**
     * 纵向 dpi
     */
    private String dpi_y;

    /**
     * product 手机产品名
     */
    private String product;

    /**
     * hardware does appear in the toString report, between screen and cpu_core.
     */
    private String hardware;

    /**
     * cpu 架构
     */
    private String cpu_arch;

    /**
     * cpu 核心数
     */
    private String cpu_core;

    /**
     * 是否模拟器
     */
    private String simulator;
    /**
     * 网络类型
     */
    private String network;

    /**
     * wifi 信息
     */
    private String wifi;
    /**
     * 纬度
     */
    private String latitude;

    /**
     * 经度
     */
    private String longitude;

    /**
     * 缩放比例
     */
    private String scale;

    public String getAdid() {
        return adid;
    }

    public String getBrand() {
        return brand;
    }

    public String getCpu_arch() {
        return cpu_arch;
    }

    public String getCpu_core() {
        return cpu_core;
    }

    public String getDpi_x() {
        return dpi_x;
    }

    public String getDpi_y() {
        return dpi_y;
    }

    public String getHardware() {
        return hardware;
    }

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getLang() {
        return lang;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMac() {
        return mac;
    }

    public String getMeid() {
        return meid;
    }

    public String getMeid2() {
        return meid2;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNetwork() {
        return network;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    /**
     * phone, like lang, udid, mac, the location, wifi and network, is held here but never printed
     * by toString.
     */
    public String getPhone() {
        return phone;
    }

    public String getProduct() {
        return product;
    }

    public String getScale() {
        return scale;
    }

    public String getScreen() {
        return screen;
    }

    public String getSimulator() {
        return simulator;
    }

    public String getUdid() {
        return udid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public String getWifi() {
        return wifi;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public void setCpu_core(String cpu_core) {
        this.cpu_core = cpu_core;
    }

    public void setDpi_x(String dpi_x) {
        this.dpi_x = dpi_x;
    }

    public void setDpi_y(String dpi_y) {
        this.dpi_y = dpi_y;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * meid2 is stored but only meid is printed by toString, whereas both imei and imei2 are
     * printed.
     */
    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setMeid2(String meid2) {
        this.meid2 = meid2;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * scale, like landscape and dpi_x/dpi_y, is a String, so any number format is kept as given.
     */
    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    /**
     * Builds the channel block first, then appends it after the fixed device lines. Fields that
     * were never set print as 'null' inside their quotes, since string concatenation turns a null
     * reference into that text.
     */
    @Override
    public String toString() {
        // 按渠道附加对应的渠道参数
        String str = "";
        // channelNum is a String matched with a string switch; a null value throws
        // NullPointerException here, and any value without a case, such as "3", leaves str empty
        // so only the device lines are returned. Each case ends in break, without which case "4"
        // would fall through and also append the gdt block.
        switch (FusionUtil.getInstance().channelNum) {
            // Every appended pair begins with a blank line and a space, matching the separators in
            // the device lines, so the channel pairs read as more lines of the same list.
            case "4":
                str = str +
                        "\n\n bd_app_id='" + GlobalConfig.bdAppId + '\'' +
                        "\n\n bd_app_key='" + GlobalConfig.bdAppKey + '\'';

                break;
            case "1":
                str = str +
                        "\n\n gdt_uid='" + GlobalConfig.gdtUid + '\'' +
                        "\n\n gdt_appkey='" + GlobalConfig.gdtAppKey + '\'';
                break;
            // This case adds three pairs; case "6" adds five and the others two each.
            case "5":
                str = str +
                "\n\n uc_app_id='" + GlobalConfig.ucAppId + '\'' +
                        "\n\n uc_app_name='" + GlobalConfig.ucAppName + '\'' +
                        "\n\n uc_channel_id='" + GlobalConfig.ucChannelId + '\'';
                break;
            case "2":
                str = str +
                        "\n\n tt_app_id='" + GlobalConfig.ttAppId + '\'' +
                        "\n\n tt_channel_id='" + GlobalConfig.ttChannelId + '\'';
                break;
            // Appends the five generic GlobalConfig parameters in order one to five.
            case "6":
                str = str +
                        "\n\n parameter_one='" + GlobalConfig.parameterOne + '\'' +
                        "\n\n parameter_two='" + GlobalConfig.parameterTwo + '\'' +
                        "\n\n parameter_three='" + GlobalConfig.parameterThree + '\'' +
                        "\n\n parameter_four='" + GlobalConfig.parameterFour + '\'' +
                        "\n\n parameter_five='" + GlobalConfig.parameterFive + '\'';
                break;


        }
        // Only eleven device fields appear, in this order. oneclick and key share one line: key
        // prints true or false from TextUtils.isEmpty, which treats null and "" alike as empty, so
        // the key itself is never shown. For example, with channelNum "2" and a key set, the text
        // ends with the osv line, then oneclick='…' key:'true', then a tt_app_id line and a
        // tt_channel_id line.
        return "imei='" + imei + '\'' +
                "\n\n imei2='" + imei2 + '\'' +
                "\n\n meid='" + meid + '\'' +
                "\n\n adid='" + adid + '\'' +
                "\n\n oaid='" + oaid + '\'' +
                "\n\n model='" + model + '\'' +
                "\n\n screen='" + screen + '\'' +
                "\n\n hardware='" + hardware + '\'' +
                "\n\n cpu_core='" + cpu_core + '\'' +
                "\n\n cpu_arch='" + cpu_arch + '\'' +
                "\n\n osv='" + osv + '\'' +
                "\n\n oneclick='" + GlobalConfig.oneClick + '\''+ " key:'" + !TextUtils.isEmpty(GlobalConfig.key) +"'"+
                str;
    }
}
