/*
 * Shows toasts from any thread with the context from ResUtils; show, showToast, showError and
 * showErrorToast all use the short duration, and showLong uses the long one.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showError(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(final String msg, final int duration) {
        // On the main thread the toast appears at once; elsewhere, where myLooper may be null, it
        // is posted to the main looper, since a toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ResUtils.getContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ResUtils.getContext(), msg, duration).show();
                }
            });
        }
    }
}
