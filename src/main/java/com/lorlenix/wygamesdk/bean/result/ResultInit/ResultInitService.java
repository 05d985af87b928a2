/*
 * Holds six independent strings: agreement, one_click_agreement, privacy, qq, tel and url. The
 * class only stores and returns them, so each is null until set and no format is checked for any
 * of them.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitService {
    private String agreement;
    /**
     * one_click_agreement is a separate field from agreement, and setting one does not fill the
     * other.
     */
    private String one_click_agreement;
    private String privacy;
    private String qq;
    private String tel;
    private String url;

    public String getAgreement() {
        return agreement;
    }

    public String getOne_click_agreement() {
        return one_click_agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getQq() {
        return qq;
    }

    public String getTel() {
        return tel;
    }

    public String getUrl() {
        return url;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setOne_click_agreement(String one_click_agreement) {
        this.one_click_agreement = one_click_agreement;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
