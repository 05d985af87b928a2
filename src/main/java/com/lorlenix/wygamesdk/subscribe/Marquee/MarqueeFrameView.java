/*
 * Keeps every marquee overlay for the SDK in one shared instance. add creates a full-size
 * transparent MarqueeFrameLy, puts it in the current container if one is bound, and pushes it on a
 * list. attach binds or moves the container. remove works on the main thread, popping the newest
 * overlay first. frameLy always points at the most recently added overlay, and marqueeCount moves
 * in step with the list size, so marqueeCount - 1 indexes the newest entry.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkManager;

import java.util.ArrayList;
import java.util.List;

public class MarqueeFrameView {
    /**
     * volatile so the double-checked locking in get() never hands out a half-built instance.
     */
    private static volatile MarqueeFrameView mInstance;
    private FrameLayout mContainer;
    private MarqueeFrameLy frameLy;
    private List<MarqueeFrameLy> marqueeFrameLyList = new ArrayList<>();
    private int marqueeCount = 0;

    private MarqueeFrameView() {
    }

    /**
     * With no container bound yet, the overlay is only created and listed; a later attach adds
     * frameLy to the container.
     */
    private void addViewToWindow(MarqueeFrameLy marquee) {
        if (mContainer == null) {
            return;
        }
        mContainer.addView(marquee);
    }

    private void createMarquee(Context context, String speed, String count, String position, String direction, String textColor, String bgColor
            , String alpha, String textSize, boolean isClickEnable, String jumpUrl,String message) {
        synchronized (MarqueeFrameView.this) {
            // The application context is used, so the overlay does not hold the Activity passed
            // in.
            frameLy = new MarqueeFrameLy(context.getApplicationContext(), speed, count, position, direction, textColor, bgColor, alpha, textSize, isClickEnable, jumpUrl,message);
            frameLy.setLayoutParams(getParams());
            frameLy.setBackgroundColor(Color.TRANSPARENT);
            addViewToWindow(frameLy);
            marqueeCount += 1;
            marqueeFrameLyList.add(frameLy);
        }
    }

    public static MarqueeFrameView get() {
        if (mInstance == null) {
            synchronized (MarqueeFrameView.class) {
                if (mInstance == null) {
                    mInstance = new MarqueeFrameView();
                }
            }
        }
        return mInstance;
    }

    /**
     * MATCH_PARENT in both directions lets the overlay cover the whole container, so the barrage
     * can be placed anywhere in it.
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        return params;
    }

    private FrameLayout getActivityRoot(Activity mActivity) {
        FrameLayout mContentView = null;
        if (mActivity == null) {
            return null;
        }
        try {
            // android.R.id.content is the FrameLayout that holds the Activity's content view; on
            // any exception the stack trace is printed and null is returned.
            mContentView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mContentView;
    }

    public MarqueeFrameView add(Context context, String speed, String count, String position, String direction, String textColor, String bgColor
            , String alpha, String textSize, boolean isClickEnable, String jumpUrl,String message) {
        createMarquee(context, speed, count, position, direction, textColor, bgColor, alpha, textSize, isClickEnable, jumpUrl,message);
        return this;
    }

    /**
     * 绑定跑马灯到Activity
     */
    public MarqueeFrameView attach(Activity mActivity) {
        this.attach(getActivityRoot(mActivity));
        return this;
    }

    /**
     * 绑定跑马灯到指定的FramLayout
     * <p>
     * 如果是Activity请使用 {@link #attach(Activity mActivity)}
     */
    public MarqueeFrameView attach(FrameLayout container) {
        // A null container or no overlay yet only records the container, so passing null unbinds
        // without removing anything.
        if (container == null || frameLy == null) {
            mContainer = container;
        } else {
            // Attaching to the container already holding frameLy is a no-op, which avoids adding
            // the same view twice.
            if (frameLy.getParent() == container) {
                return this;
            }
            // frameLy is detached from the old container first, because a view with a parent
            // cannot be added elsewhere.
            if (mContainer != null && frameLy.getParent() == mContainer) {
                mContainer.removeView(frameLy);
            }
            mContainer = container;
            mContainer.addView(frameLy);
        }
        return this;
    }

    /**
     * Despite its name, this only hides the newest overlay with GONE; older overlays keep their
     * visibility.
     */
    public MarqueeFrameView setVisibility() {
        if (frameLy != null) {
            frameLy.setVisibility(View.GONE);
        }
        return this;
    }

    //在主线程移除最近添加的跑马灯,列表为空时移除frameLy本身
    public MarqueeFrameView remove() {
        // Posted to the main looper so the view changes happen on the UI thread whatever thread
        // calls remove.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (frameLy != null) {
                    if (marqueeFrameLyList.size() > 0) {

                        // The newest entry is removed only if it is attached to a window and a
                        // container is bound; otherwise the call does nothing.
                        if (ViewCompat.isAttachedToWindow(marqueeFrameLyList.get(marqueeCount - 1))) {
                            if (mContainer != null) {
                                marqueeFrameLyList.get(marqueeCount - 1).onRemove();
                                mContainer.removeView(marqueeFrameLyList.get(marqueeCount - 1));
                                marqueeFrameLyList.remove(marqueeCount - 1);
                                marqueeCount -= 1;
                            }
                        }
                    } else {
                        // Example: after two add calls, the first two remove calls pop index 1 and
                        // then index 0; the third finds the list empty, clears frameLy here and
                        // notifies SdkManager.
                        frameLy.onRemove();
                        mContainer.removeView(frameLy);
                        frameLy = null;
                        SdkManager.removeMarquee(true);
                    }
                }
            }
        });
        return this;
    }
}
