/*
 * Size and orientation of the order popup: height, width and landscape, all strings. Any numeric
 * width or height must be parsed by whoever lays the popup out.
 */
package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

public class ResultOrderExtraPopupStyle {
    private String height;
    private String landscape;
    private String width;

    public String getHeight() {
        return height;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
