/*
 * Keeps one process-wide floating ball and moves it between activity content frames. attach
 * records the target frame, and the activity too when given one, even before the ball exists. add
 * then builds the ball from the recorded activity, or from SdkManager.currentActivity, and places
 * it in the recorded frame. remove clears the ball from this object at once but posts the view
 * removal and onRemove to the main thread. setVisibility and floatBallNotification do nothing
 * while no ball exists.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkManager;

public class FloatingView {
    private static volatile FloatingView mInstance;
    private FloatingMagnetView mMagnetView;
    private FrameLayout mContainer;
    private Activity mActivity;

    private FloatingView() {
    }

    /**
     * Double-checked lazy creation; volatile on mInstance makes the instance built in one thread
     * visible to the others.
     */
    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    public FloatingView add() {
        synchronized (this) {
            if (mMagnetView == null) {
                // The ball is built only while none exists; a later add keeps the old view even if
                // the activity changed, and attach is what moves it.
                Activity activity = mActivity != null ? mActivity : SdkManager.currentActivity;
                mMagnetView = new FloatingMagnetView(activity, activity);
                mMagnetView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (mContainer != null) {
                    mContainer.addView(mMagnetView);
                }
            }
        }
        return this;
    }

    public FloatingView remove() {
        final FloatingMagnetView view = mMagnetView;
        // The field is cleared before the post, so an add right after remove builds a new ball
        // while the old one is torn down on the main thread.
        mMagnetView = null;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.onRemove();
                }
            });
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        mActivity = activity;
        return attach(getActivityRoot(activity));
    }

    // moves the ball into the given root, out of the one it was in
    public FloatingView attach(FrameLayout container) {
        // With no frame or no ball yet, only the frame is stored for a later add; a null frame
        // clears the stored one.
        if (container == null || mMagnetView == null) {
            mContainer = container;
            return this;
        }
        // A view that already has a parent cannot be added again without an IllegalStateException,
        // so an unchanged parent returns early and another parent is detached first.
        if (mMagnetView.getParent() == container) {
            return this;
        }
        if (mMagnetView.getParent() != null) {
            ((ViewGroup) mMagnetView.getParent()).removeView(mMagnetView);
        }
        mContainer = container;
        container.addView(mMagnetView);
        return this;
    }

    public FloatingView setVisibility(boolean show) {
        if (mMagnetView != null) {
            mMagnetView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    // red-dot notice on the ball: action show / show_once / hide, url opened by the sidebar
    public void floatBallNotification(String action, String url) {
        if (mMagnetView != null) {
            mMagnetView.setNotificationImWithRedView(action, url);
        }
    }

    /**
     * Gives the window's content frame (android.R.id.content), or null when there is no activity.
     */
    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
