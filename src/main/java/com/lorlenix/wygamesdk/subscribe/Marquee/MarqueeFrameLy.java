/*
 * Builds one marquee overlay: the config constructor inflates the marquee layout into this frame,
 * hands the display settings and the message to the BarrageView, and links its clicks to a URL;
 * onRemove tells the barrage it is GONE.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.utils.BrowserUtils;
import com.lorlenix.wygamesdk.utils.ResUtils;

public class MarqueeFrameLy extends FrameLayout {
    private LinearLayout mLinearLy;
    private BarrageView mqttMarqueeMv;//弹幕容器

    public MarqueeFrameLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chains to the two-argument constructor with null attributes, and so to defStyleAttr 0,
     * before inflating; initParam gets true plus every setting as the raw string passed in.
     */
    public MarqueeFrameLy(Context context, String speed, String count, String position, String direction, String textColor, String bgColor
            , String alpha, String textSize, boolean isClickEnable, String jumpUrl,String message) {
        this(context, null);
        View.inflate(context, ResUtils.getResId("wy_marquee_frame_layout", "layout"), this);
        mLinearLy = findViewById(ResUtils.getResId("wy_mqtt_marquee_ll", "id"));
        mqttMarqueeMv = findViewById(ResUtils.getResId("wy_mqtt_marquee_mv", "id"));
        mqttMarqueeMv.initParam(true, speed, count, position, direction, textColor, bgColor, alpha, textSize, message);

        mqttMarqueeMv.setOnClickActionListener(new BarrageView.OnClickActionListener() {
            @Override
            public void onClick(String action) {
                // A tap opens jumpUrl only when clicks are enabled and the URL is non-empty, so
                // null or "" ignores it; the action string is not used.
                if (isClickEnable && !TextUtils.isEmpty(jumpUrl)){
                    BrowserUtils.openUrl(jumpUrl);
                }

            }
        });
    }

    public void onRemove() {
        if (mqttMarqueeMv != null) {
            // Calls the barrage's window-visibility callback with GONE directly, before the caller
            // detaches this frame.
            mqttMarqueeMv.onWindowVisibilityChanged(View.GONE);
        }
    }
}
