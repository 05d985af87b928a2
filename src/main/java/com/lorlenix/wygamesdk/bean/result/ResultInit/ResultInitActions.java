/*
 * One entry of the init answer's actions list. saveInitResult reads only type and url: "web_game"
 * fills GlobalConfig.webGameUrl and sets isWebGame, "h5_game" fills h5GameUrl, and any other type
 * is passed over. force is not read there.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitActions {
    private String force;
    private String type;
    private String url;

    public String getForce() {
        return force;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
