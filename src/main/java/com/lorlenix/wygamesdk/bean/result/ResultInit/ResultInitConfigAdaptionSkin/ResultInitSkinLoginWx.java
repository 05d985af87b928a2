/*
 * Adds an appid string, readable through its getter only, to the inherited login item fields.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginWx extends ResultInitSkinLoginItem {
    private String appid;

    public String getAppid() {
        return appid;
    }
}
