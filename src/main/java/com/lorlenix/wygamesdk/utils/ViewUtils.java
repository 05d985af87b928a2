/*
 * Applies theme colours from GlobalConfig to views: a rounded background for layout containers,
 * tint for buttons, images and text views, and text colour for TextViews. Each public apply method
 * returns at once when its GlobalConfig colour string is empty. Each one also catches exceptions
 * and prints the stack trace, so an unparsable colour or a failed cast never reaches the caller.
 * Views are sorted by a substring match on their runtime class name. The short wrappers at the end
 * only forward to applyBackground, applyTintColor or applyTextColor.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.GlobalConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>描述：渲染控件的样式</p>
 */
public class ViewUtils {

    /********************************* 渲染 *****************************/
    /**
     * 背景颜色（圆角矩形）
     */
    public static void applyBackground(View view) {
        if (TextUtils.isEmpty(GlobalConfig.backgroundColor)) {
            return;
        }
        try {
            // The match is on the fully qualified class name, so any class whose name contains
            // RelativeLayout or LinearLayout qualifies, and a FrameLayout or ConstraintLayout gets
            // no background.
            if (view.getClass().getName().contains("RelativeLayout")
                    || view.getClass().getName().contains("LinearLayout")) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                // The radius is in pixels, so the visible rounding depends on screen density.
                shape.setCornerRadius(18);
                // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException otherwise, which the catch below prints.
                shape.setColor(Color.parseColor(GlobalConfig.backgroundColor));
                view.setBackground(shape);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通过反射给 StateListDrawable 的各状态着色，有状态的项使用灰色
     */
    private static void tintStateDrawable(View view, String colorString) {
        // The button background must be a StateListDrawable; any other background throws
        // ClassCastException here, outside the try, and applyTintColor catches it.
        StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
        try {
            Method getStateCountMethod;
            // If any of the three lookups fails, NoSuchMethodException is printed and no state is
            // tinted.
            getStateCountMethod = StateListDrawable.class.getDeclaredMethod("getStateCount");
            Method getStateSetMethod = StateListDrawable.class.getDeclaredMethod("getStateSet", int.class);
            Method getStateDrawableMethod = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);
            int count = (int) getStateCountMethod.invoke(stateListDrawable);
            for (int i = 0; i < count; i++) {
                int[] stateSet = (int[]) getStateSetMethod.invoke(stateListDrawable, i);
                // An entry with an empty state set is the default item; it is cast to
                // GradientDrawable and gets the tint as its fill colour rather than as a filter.
                if (stateSet == null || stateSet.length == 0) {
                    GradientDrawable shape = (GradientDrawable) getStateDrawableMethod.invoke(stateListDrawable, i);
                    shape.setColor(Color.parseColor(colorString));
                } else {
                    // Positive ids mean a state that must be present, such as pressed, and get
                    // grey; negative ids mean a state that must be absent and get the tint. Each
                    // id sets the filter again, so for a set like {pressed, -focused} the last id
                    // wins and the entry ends up tinted.
                    for (int anStateSet : stateSet) {
                        if (anStateSet > 0) {
                            Drawable stateDrawable = (Drawable) getStateDrawableMethod.invoke(stateListDrawable, i);
                            stateDrawable.setColorFilter(Color.parseColor("#A1A1A1"), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            Drawable stateDrawable = (Drawable) getStateDrawableMethod.invoke(stateListDrawable, i);
                            stateDrawable.setColorFilter(Color.parseColor(colorString), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文字颜色
     */
    public static void applyTextColor(TextView tv) {
        if (TextUtils.isEmpty(GlobalConfig.textColor)) {
            return;
        }
        try {
            // Sets one colour for every state, replacing any ColorStateList the view had.
            tv.setTextColor(Color.parseColor(GlobalConfig.textColor));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 按钮、图片、文字的着色
     */
    public static void applyTintColor(View view) {
        if (TextUtils.isEmpty(GlobalConfig.tintColor)) {
            return;
        }
        try {
            // The Button check comes first, so android.widget.ImageButton takes the state-list
            // path because its name contains "Button". android.widget.Button does not contain
            // "TextView", so it never reaches the text branch.
            if (view.getClass().getName().contains("Button")) {
                tintStateDrawable(view, GlobalConfig.tintColor);
            } else if (view.getClass().getName().contains("ImageView")) {
                ImageView iv = (ImageView) view;
                iv.setColorFilter(Color.parseColor(GlobalConfig.tintColor));
            } else if (view.getClass().getName().contains("TextView")) {
                TextView textView = (TextView) view;
                textView.setTextColor(Color.parseColor(GlobalConfig.tintColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /********************************* 各界面调用的名称 *****************************/
    // 容器：背景
    public static void applyLayoutStyle(View view) { applyBackground(view); }
    public static void applyContainerStyle(View view) { applyBackground(view); }
    public static void adaptLayout(View view) { applyBackground(view); }
    public static void styleView(View view) { applyBackground(view); }
    public static void adjustLayout(View view) { applyBackground(view); }
    // 按钮、图标：着色
    public static void applyButtonStyle(View view) { applyTintColor(view); }
    public static void applyClickableTheme(View view) { applyTintColor(view); }
    public static void adaptButton(View view) { applyTintColor(view); }
    public static void adjustButton(View view) { applyTintColor(view); }
    public static void adjustClickable(View view) { applyTintColor(view); }
    public static void styleButton(View view) { applyTintColor(view); }
    // 文字：文字颜色
    public static void styleView(TextView tv) { applyTextColor(tv); }
    public static void adjustLayout(TextView tv) { applyTextColor(tv); }
    public static void applyTheme(TextView tv) { applyTextColor(tv); }
    // 容器背景或图标着色
    public static void applyTheme(View view) {
        // Both steps filter by class name, so a layout gets only the background and a button only
        // the tint.
        applyBackground(view);
        applyTintColor(view);
    }
}
