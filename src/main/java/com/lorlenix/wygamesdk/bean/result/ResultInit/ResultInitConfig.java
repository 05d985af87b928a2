/*
 * The config section of the init answer, with every flag and size kept as a string.
 * InitUtil.saveConfig copies it into GlobalConfig. On/off values go through flag, where "1" is on,
 * "0" is off and an absent value keeps the current setting. Plain texts go through text, so null
 * becomes "". The float url and width are also persisted to preferences.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin.ResultInitSkin;

public class ResultInitConfig {
    /**
     * Stored inverted, as GlobalConfig.floatBallDisabled: "1" here leaves the ball enabled and "0"
     * disables it.
     */
    private String float_ball;
    private String float_url;
    private String float_width;
    /**
     * Also stored inverted, as registerDisabled, so "0" disables registration.
     */
    private String register;
    /**
     * A null service leaves the agreement, privacy and contact values in GlobalConfig as they
     * were.
     */
    private ResultInitService service;
    private String show_game_icon;
    private ResultInitSkin skin;
    /**
     * Read through flag without inversion, straight into switchAccountEnabled.
     */
    private String switch_account;
    /**
     * Copied as raw text into txAlipayFlag and not parsed.
     */
    private String tx_alipay;

    public String getFloat_ball() {
        return float_ball;
    }

    public String getFloat_url() {
        return float_url;
    }

    public String getFloat_width() {
        return float_width;
    }

    public String getRegister() {
        return register;
    }

    public ResultInitService getService() {
        return service;
    }

    public String getShow_game_icon() {
        return show_game_icon;
    }

    public ResultInitSkin getSkin() {
        return skin;
    }

    public String getSwitch_account() {
        return switch_account;
    }

    public String getTx_alipay() {
        return tx_alipay;
    }

    public void setFloat_ball(String float_ball) {
        this.float_ball = float_ball;
    }

    public void setFloat_url(String float_url) {
        this.float_url = float_url;
    }

    public void setFloat_width(String float_width) {
        this.float_width = float_width;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public void setService(ResultInitService service) {
        this.service = service;
    }

    public void setShow_game_icon(String show_game_icon) {
        this.show_game_icon = show_game_icon;
    }

    public void setSkin(ResultInitSkin skin) {
        this.skin = skin;
    }

    public void setSwitch_account(String switch_account) {
        this.switch_account = switch_account;
    }

    public void setTx_alipay(String tx_alipay) {
        this.tx_alipay = tx_alipay;
    }
}
