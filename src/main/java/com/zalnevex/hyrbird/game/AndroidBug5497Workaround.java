/*
 * Watches every layout pass of the first child of the activity's content frame and, when the
 * visible window height has changed, sets that child's height to the visible height if a keyboard
 * seems open, or back to MATCH_PARENT otherwise. assistActivity has to run after the content view
 * is set, since the constructor reads child 0 of android.R.id.content; the listener stays attached
 * for the life of that view.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 全屏模式下软键盘弹出时 adjustResize 不生效（Android issue 5497）：按可见区域调整内容高度
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A keyboard is assumed when more than a quarter of the root height is hidden: with
            // root 2000 and visible 1200 the difference is 800 > 500, so the height becomes 1200;
            // with visible 1900 the difference of 100 restores MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Recorded only on a change, so the layout pass that requestLayout triggers sees the
            // same height and does not resize again.
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
