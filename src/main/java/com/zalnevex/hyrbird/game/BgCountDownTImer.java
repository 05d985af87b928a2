/*
 * Calls onCountFinish once on the main thread when the delay passes after the latest start, unless
 * cancel runs first.
 */
package com.zalnevex.hyrbird.game;

import android.os.Handler;
import android.os.Looper;

// 后台倒计时：应用退到后台时开始计时，回到前台时取消，计时结束回调 onCountFinish
public class BgCountDownTImer implements Runnable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mMillis;
    private final ITimerCallback mCallback;

    public interface ITimerCallback {
        void onCountFinish();
    }

    public BgCountDownTImer(long millis, ITimerCallback callback) {
        mMillis = millis;
        mCallback = callback;
    }

    public void start() {
        // Removing first makes a repeated start restart the full delay rather than queue a second
        // run.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, mMillis);
    }

    public void cancel() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        mCallback.onCountFinish();
    }
}
