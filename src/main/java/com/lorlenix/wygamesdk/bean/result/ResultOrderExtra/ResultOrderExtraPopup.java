/*
 * Describes a popup page: its url, a style with size and orientation, and three flags
 * (close_button, is_alpha and shade_close) kept as strings. The init code elsewhere reads such
 * flags as "1" for on and "0" for off, but this class does not parse them.
 */
package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

public class ResultOrderExtraPopup {
    private String close_button;
    private String is_alpha;
    private String shade_close;
    private ResultOrderExtraPopupStyle style;
    private String url;

    public String getClose_button() {
        return close_button;
    }

    public String getIs_alpha() {
        return is_alpha;
    }

    public String getShade_close() {
        return shade_close;
    }

    public ResultOrderExtraPopupStyle getStyle() {
        return style;
    }

    public String getUrl() {
        return url;
    }

    public void setClose_button(String close_button) {
        this.close_button = close_button;
    }

    public void setIs_alpha(String is_alpha) {
        this.is_alpha = is_alpha;
    }

    public void setShade_close(String shade_close) {
        this.shade_close = shade_close;
    }

    public void setStyle(ResultOrderExtraPopupStyle style) {
        this.style = style;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
