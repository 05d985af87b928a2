/*
 * Adds nothing to ResultInitSkinLoginItem; it differs from it only by type.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginMobile extends ResultInitSkinLoginItem {
}
