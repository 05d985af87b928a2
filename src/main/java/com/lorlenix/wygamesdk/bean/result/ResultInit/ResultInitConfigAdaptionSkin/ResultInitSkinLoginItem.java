package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

// One way in on the login page as the init config skins it: shown or not, its image, text and text colour.
public class ResultInitSkinLoginItem {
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
}
