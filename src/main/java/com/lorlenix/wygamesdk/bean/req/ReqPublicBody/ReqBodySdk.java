/*
 * Shared SDK part with campaign, platform, type and version strings.
 */
package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

public class ReqBodySdk {
    /**
     * No defaults are filled in; unset fields stay null.
     */
    private String campaign;
    private String platform;
    private String type;
    private String version;

    public String getCampaign() {
        return campaign;
    }

    public String getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
