/*
 * Holds the login skin settings, one nullable sub-object for each login mode, with plain getters
 * and setters that neither validate nor copy. Each of the five fields stays null until its setter
 * is called.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLogin {
    private ResultInitSkinLoginGuest guest;
    private ResultInitSkinLoginMobile mobile;
    private ResultInitSkinLoginFast one_click;
    /**
     * The underscore in one_click is carried into getOne_click and setOne_click, so the accessor
     * names match the field name exactly.
     */
    private ResultInitSkinLoginRegister register;
    private ResultInitSkinLoginWx weixin;

    public ResultInitSkinLoginGuest getGuest() {
        return this.guest;
    }

    public ResultInitSkinLoginMobile getMobile() {
        return this.mobile;
    }

    public ResultInitSkinLoginFast getOne_click() {
        return this.one_click;
    }

    public ResultInitSkinLoginRegister getRegister() {
        return this.register;
    }

    public ResultInitSkinLoginWx getWeixin() {
        return this.weixin;
    }

    public void setGuest(ResultInitSkinLoginGuest guest) {
        this.guest = guest;
    }

    public void setMobile(ResultInitSkinLoginMobile mobile) {
        this.mobile = mobile;
    }

    public void setOne_click(ResultInitSkinLoginFast one_click) {
        this.one_click = one_click;
    }

    public void setRegister(ResultInitSkinLoginRegister register) {
        this.register = register;
    }

    public void setWeixin(ResultInitSkinLoginWx weixin) {
        this.weixin = weixin;
    }
}
