/*
 * Holds the display style of a pushed message: background and text sub-objects, an orientation
 * string, and width and height stored as strings. Width and height start from AppInfoUtils' screen
 * width and height, read once when the object is built, and keep those values unless a setter
 * replaces them.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

import com.lorlenix.wygamesdk.utils.AppInfoUtils;

public class MqttMessageStyle {
    /**
     * 背景相关内容
     */
    private MqttMessageStyleBackGround background;
    /**
     * 横竖版样式
     */
    private String landscape;
    /**
     * 消息宽度
     */
    private String width = String.valueOf(AppInfoUtils.getScreenWidth());;
    /**
     * 消息高度
     */
    private String height = String.valueOf(AppInfoUtils.getScreenHeight());;
    /**
     * 文字相关内容
     */
    private MqttMessageStyleText text;

    public MqttMessageStyleBackGround getBackground() {
        return background;
    }

    public String getHeight() {
        return height;
    }

    public String getLandscape() {
        return landscape;
    }

    public MqttMessageStyleText getText() {
        return text;
    }

    public String getWidth() {
        return width;
    }

    public void setBackground(MqttMessageStyleBackGround background) {
        this.background = background;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setText(MqttMessageStyleText text) {
        this.text = text;
    }

    /**
     * Any string is accepted, including null or non-numeric text, so code that parses width into a
     * number must handle those cases itself.
     */
    public void setWidth(String width) {
        this.width = width;
    }
}
