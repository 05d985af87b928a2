/*
 * Adds no fields to the inherited login item fields: enable, image, text and text colour.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginFast extends ResultInitSkinLoginItem {
}
