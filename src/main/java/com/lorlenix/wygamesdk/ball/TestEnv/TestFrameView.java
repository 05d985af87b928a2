/*
 * Keeps one on-screen text panel listing the env mode, server version, ids, SDK version, OAID, uid
 * and role known for this run. attach stores the activity's content frame and moves an existing
 * panel into it. add creates the panel on the current SDK activity, pinned top-right, and puts it
 * into the stored frame. Both calls rewrite the text from GlobalConfig and AppInfoUtils at that
 * moment; the text does not update on its own. remove forgets the panel at once and detaches it on
 * the main thread.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkManager;
import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.lorlenix.wygamesdk.utils.AppInfoUtils;

// Corner panel shown in the test environment with what the SDK knows of this run
public class TestFrameView {
    private static volatile TestFrameView mInstance;
    private TextView mInfoView;
    private FrameLayout mContainer;

    private TestFrameView() {
    }

    /**
     * Double-checked lazy creation; volatile on mInstance makes the instance visible across
     * threads.
     */
    public static TestFrameView get() {
        if (mInstance == null) {
            synchronized (TestFrameView.class) {
                if (mInstance == null) {
                    mInstance = new TestFrameView();
                }
            }
        }
        return mInstance;
    }

    public TestFrameView add() {
        // Only the first add builds the view; later calls just refresh its text.
        if (mInfoView == null) {
            mInfoView = new TextView(SdkManager.currentActivity);
            mInfoView.setTextColor(Color.WHITE);
            mInfoView.setTextSize(10);
            // ARGB value: alpha 0x99 (153 of 255) over black gives a translucent backdrop.
            mInfoView.setBackgroundColor(0x99000000);
            mInfoView.setPadding(12, 8, 12, 8);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.END;
            mInfoView.setLayoutParams(params);
            if (mContainer != null) {
                mContainer.addView(mInfoView);
            }
        }
        refresh();
        return this;
    }

    public TestFrameView attach(Activity activity) {
        FrameLayout container = activity == null ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The panel moves only if it exists and sits in another parent; a null activity leaves it
        // where it is but still clears mContainer.
        if (mInfoView != null && container != null && mInfoView.getParent() != container) {
            if (mInfoView.getParent() != null) {
                ((ViewGroup) mInfoView.getParent()).removeView(mInfoView);
            }
            container.addView(mInfoView);
        }
        mContainer = container;
        refresh();
        return this;
    }

    public TestFrameView remove() {
        final TextView view = mInfoView;
        // Cleared before the post, so a following add builds a new panel while the old one is
        // detached on the main thread.
        mInfoView = null;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            });
        }
        return this;
    }

    private void refresh() {
        if (mInfoView == null) {
            return;
        }
        // Values are read at call time; unset ones show as "null" through string concatenation.
        mInfoView.setText("env: " + GlobalConfig.envMode
                + "\nserver: " + GlobalConfig.serverVersion
                + "\napp_id: " + GlobalConfig.appId
                + "\nsdk: " + GlobalConfig.sdkVersion
                + "\npackage_id: " + GlobalConfig.packageId
                + "\ncampaign_id: " + GlobalConfig.campaignId
                + "\noaid: " + AppInfoUtils.getOaid()
                + "\nuid: " + GlobalConfig.uid
                + "\nrole: " + GlobalConfig.testRoleInfo);
    }
}
