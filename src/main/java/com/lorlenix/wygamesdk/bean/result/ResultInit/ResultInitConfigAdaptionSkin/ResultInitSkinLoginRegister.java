/*
 * Adds no fields; the inherited enable, image, text and text colour are all it holds.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginRegister extends ResultInitSkinLoginItem {
}
