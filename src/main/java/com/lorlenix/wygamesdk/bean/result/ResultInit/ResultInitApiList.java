/*
 * Holds twenty-three separate string entries, one per field, with getters in alphabetical order
 * followed by setters in alphabetical order. The object does no parsing, supplies no defaults and
 * runs no checks, so each entry is null until written and is returned exactly as stored. Callers
 * that look up an entry must handle null themselves, because the class cannot tell an absent entry
 * from one that was never filled.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitApiList {
    /**
     * Field names use snake_case and reappear as the getter and setter suffixes. A mapper that
     * derives keys from either the fields or the accessors therefore sees the same names, and
     * renaming one side without the other splits them.
     */
    private String adview;
    /**
     * The coin_order group uses the same _check and _extra suffixes as the order group below. The
     * two groups are separate fields and share no values.
     */
    private String coin_order;
    private String coin_order_check;
    private String coin_order_extra;
    /**
     * The six login entries are separate strings: login plus the guest, mobile, one_click, token
     * and weixin variants. Setting one leaves the others untouched.
     */
    private String login;
    private String login_guest;
    private String login_mobile;
    private String login_one_click;
    private String login_token;
    private String login_weixin;
    /**
     * mobile is distinct from login_mobile, and each has its own getter.
     */
    private String mobile;
    private String open_close;
    private String order;
    /**
     * order, order_check and order_extra form the non-coin counterpart of the coin_order group.
     */
    private String order_check;
    private String order_extra;
    /**
     * password_change and password_reset are independent entries.
     */
    private String password_change;
    private String password_reset;
    private String real_name;
    private String register;
    private String role;
    private String sms_code;
    private String subscribe;
    /**
     * weixin_auth is separate from login_weixin, so code that needs both values must read both
     * getters.
     */
    private String weixin_auth;

    public String getAdview() {
        return adview;
    }

    public String getCoin_order() {
        return coin_order;
    }

    public String getCoin_order_check() {
        return coin_order_check;
    }

    public String getCoin_order_extra() {
        return coin_order_extra;
    }

    public String getLogin() {
        return login;
    }

    public String getLogin_guest() {
        return login_guest;
    }

    public String getLogin_mobile() {
        return login_mobile;
    }

    public String getLogin_one_click() {
        return login_one_click;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getLogin_weixin() {
        return login_weixin;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpen_close() {
        return open_close;
    }

    public String getOrder() {
        return order;
    }

    public String getOrder_check() {
        return order_check;
    }

    public String getOrder_extra() {
        return order_extra;
    }

    public String getPassword_change() {
        return password_change;
    }

    public String getPassword_reset() {
        return password_reset;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getRegister() {
        return register;
    }

    public String getRole() {
        return role;
    }

    public String getSms_code() {
        return sms_code;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public String getWeixin_auth() {
        return weixin_auth;
    }

    /**
     * Each setter assigns its argument directly, so passing null clears an entry and a later
     * getter returns null.
     */
    public void setAdview(String adview) {
        this.adview = adview;
    }

    public void setCoin_order(String coin_order) {
        this.coin_order = coin_order;
    }

    public void setCoin_order_check(String coin_order_check) {
        this.coin_order_check = coin_order_check;
    }

    public void setCoin_order_extra(String coin_order_extra) {
        this.coin_order_extra = coin_order_extra;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLogin_guest(String login_guest) {
        this.login_guest = login_guest;
    }

    public void setLogin_mobile(String login_mobile) {
        this.login_mobile = login_mobile;
    }

    public void setLogin_one_click(String login_one_click) {
        this.login_one_click = login_one_click;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setLogin_weixin(String login_weixin) {
        this.login_weixin = login_weixin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrder_check(String order_check) {
        this.order_check = order_check;
    }

    public void setOrder_extra(String order_extra) {
        this.order_extra = order_extra;
    }

    public void setPassword_change(String password_change) {
        this.password_change = password_change;
    }

    public void setPassword_reset(String password_reset) {
        this.password_reset = password_reset;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public void setWeixin_auth(String weixin_auth) {
        this.weixin_auth = weixin_auth;
    }
}
