/*
 * The skin section of the init config: colours, the logo, the float-ball and red-dot images, the
 * red-dot offsets and the login page options. InitUtil.saveSkin copies colours and texts through
 * text, so an absent value becomes "". The logo and float-ball images are also persisted under
 * their own preference keys. The red-dot offsets arrive as text and are parsed to int there.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkin {
    /**
     * Absent colours are blanked to "" in GlobalConfig rather than keeping an earlier colour.
     */
    private String background_color;
    private String float_hide_left_image;
    private String float_hide_right_image;
    private String float_image;
    /**
     * When this is null, saveSkin returns before the login options, so every login button setting
     * in GlobalConfig keeps its previous value.
     */
    private ResultInitSkinLogin login;
    private String logo;
    /**
     * Unlike the float-ball images, this one is kept only in GlobalConfig and is not persisted.
     */
    private String red_dot_image;
    /**
     * Parsed with Integer.parseInt: "8" gives 8, while "8.5", "" or null leave the previous
     * offset, which is 0 at start.
     */
    private String red_dot_offset_x;
    private String red_dot_offset_y;
    private String text_color;
    private String tint_color;

    public String getBackground_color() {
        return background_color;
    }

    public String getFloat_hide_left_image() {
        return float_hide_left_image;
    }

    public String getFloat_hide_right_image() {
        return float_hide_right_image;
    }

    public String getFloat_image() {
        return float_image;
    }

    public ResultInitSkinLogin getLogin() {
        return login;
    }

    public String getLogo() {
        return logo;
    }

    public String getRed_dot_image() {
        return red_dot_image;
    }

    public String getRed_dot_offset_x() {
        return red_dot_offset_x;
    }

    public String getRed_dot_offset_y() {
        return red_dot_offset_y;
    }

    public String getText_color() {
        return text_color;
    }

    public String getTint_color() {
        return tint_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public void setFloat_hide_left_image(String float_hide_left_image) {
        this.float_hide_left_image = float_hide_left_image;
    }

    public void setFloat_hide_right_image(String float_hide_right_image) {
        this.float_hide_right_image = float_hide_right_image;
    }

    public void setFloat_image(String float_image) {
        this.float_image = float_image;
    }

    public void setLogin(ResultInitSkinLogin login) {
        this.login = login;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setRed_dot_image(String red_dot_image) {
        this.red_dot_image = red_dot_image;
    }

    public void setRed_dot_offset_x(String red_dot_offset_x) {
        this.red_dot_offset_x = red_dot_offset_x;
    }

    public void setRed_dot_offset_y(String red_dot_offset_y) {
        this.red_dot_offset_y = red_dot_offset_y;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public void setTint_color(String tint_color) {
        this.tint_color = tint_color;
    }
}
