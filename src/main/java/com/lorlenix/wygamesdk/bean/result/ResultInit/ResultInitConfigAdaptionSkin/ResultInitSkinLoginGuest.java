/*
 * Adds an auto string, with a getter but no setter, to the inherited login item fields.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginGuest extends ResultInitSkinLoginItem {
    private String auto;

    public String getAuto() {
        return auto;
    }
}
