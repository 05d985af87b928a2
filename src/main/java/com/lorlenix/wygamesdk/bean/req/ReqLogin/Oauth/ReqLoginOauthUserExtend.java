/*
 * Carries four player values as strings, set together through the constructor and changeable later
 * through setters. The class adds no logic, so whatever string is passed, including null or empty,
 * is stored and returned unchanged.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthUserExtend {

    /**
     * The only constructor takes all four values in the order id, ts, level, ssign. Because all
     * four are strings, swapping two arguments still compiles without any warning.
     */
    public ReqLoginOauthUserExtend(String player_id, String player_ts, String player_level, String player_ssign) {
        this.player_id = player_id;
        this.player_ts = player_ts;
        this.player_level = player_level;
        this.player_ssign = player_ssign;
    }

    private String player_id;
    private String player_ts;
    private String player_level;
    private String player_ssign;

    public String getPlayer_id() {
        return player_id;
    }

    public String getPlayer_level() {
        return player_level;
    }

    public String getPlayer_ssign() {
        return player_ssign;
    }

    public String getPlayer_ts() {
        return player_ts;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setPlayer_level(String player_level) {
        this.player_level = player_level;
    }

    public void setPlayer_ssign(String player_ssign) {
        this.player_ssign = player_ssign;
    }

    public void setPlayer_ts(String player_ts) {
        this.player_ts = player_ts;
    }
}
