package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginWx {
    private String enable;
    private String image;
    private String text;
    private String text_color;

    public String getEnable() {
        return enable;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getText_color() {
        return text_color;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }
}
