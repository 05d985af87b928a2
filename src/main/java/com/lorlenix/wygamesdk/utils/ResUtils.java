/*
 * Keeps the application context that init stores and answers resource lookups by name, string
 * checks, URL clean-up and dialing through it. Every method that touches the context needs init to
 * have run first; otherwise it throws on the null field. init also registers lifecycle callbacks
 * that count started activities, and isAppInForeground reads that count. openUrl, openInBrowser,
 * openOtherUrl and openServices all pass straight to BrowserUtils.openUrl, and formatUrl gives the
 * same result as parseUrl.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLDecoder;

public class ResUtils {
    // The channel this build was packed for, when one is set.
    public static String localChannel = "";
    private static Context sContext;
    private static int sStartedActivities;
    private static long sLastClickTime;

    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so an Activity given here
        // is not the object kept.
        sContext = context.getApplicationContext();
        sStartedActivities = 0; // counts the started activities of this application
        // Lifecycle callbacks can only be registered on an Application. With any other context the
        // counter stays at 0, and isAppInForeground returns false.
        if (sContext instanceof Application) {
            ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                // Each start is matched by a stop, so the count is the number of this app's
                // activities now started. It stays above 0 while moving between two of them,
                // because the next one starts before the previous one stops.
                public void onActivityStarted(Activity activity) {
                    sStartedActivities++;
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                    sStartedActivities--;
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Looks the name up in this app's own package. The platform returns 0 when nothing matches,
     * and passing 0 to the getters below throws Resources.NotFoundException.
     */
    public static int getIdentifier(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getResId(String name, String type) {
        return getIdentifier(name, type);
    }

    public static int getId(String name, String type) {
        // A null or empty type falls back to "id", so getId("title", null) looks up the id
        // resource named title.
        return getIdentifier(name, TextUtils.isEmpty(type) ? "id" : type);
    }

    public static String getString(int id) {
        return sContext.getString(id);
    }

    public static int getInteger(int id) {
        return sContext.getResources().getInteger(id);
    }

    public static float getDimension(int id) {
        return sContext.getResources().getDimension(id);
    }

    public static int getColor(int id) {
        return sContext.getResources().getColor(id);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isPhoneNumber(String s) {
        // Eleven digits, a 1 first and 3 to 9 second, and matches needs the whole string to fit:
        // 13812345678 passes, while 12812345678 and a twelve-digit number fail.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    public static boolean isValidAccount(String s) {
        // Allows 4 to 20 characters, each a letter, a digit or an underscore.
        return s != null && s.matches("[A-Za-z0-9_]{4,20}");
    }

    public static boolean isValidIdCard(String s) {
        // Accepts either 17 digits followed by a digit or X/x (18 characters), or exactly 15
        // digits.
        return s != null && s.matches("\\d{17}[\\dXx]|\\d{15}");
    }

    // True when a second click comes within a second of the last one.
    public static boolean isFastClick() {
        // The first call compares against 0 and so is never fast. Every call moves the mark, fast
        // or not, so clicks 900 ms apart keep counting as fast.
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < 1000;
        sLastClickTime = now;
        return fast;
    }

    public static boolean isAppInForeground() {
        return sStartedActivities > 0;
    }

    public static String decodeUrl(String url) {
        try {
            // A malformed escape such as a lone % throws IllegalArgumentException, and the input
            // comes back unchanged. A '+' decodes to a space.
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    // Addresses from pushes and orders: trimmed, and decoded when they arrive URL-encoded.
    public static String parseUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        // Only text that has a percent sign but no "://" is decoded. An address whose scheme
        // separator arrives as %3A%2F%2F is decoded whole, while one that already shows "://"
        // keeps its query escapes.
        return !url.contains("://") && url.contains("%") ? decodeUrl(url) : url;
    }

    public static String formatUrl(String url) {
        return parseUrl(url);
    }

    public static void openUrl(String url) {
        BrowserUtils.openUrl(url);
    }

    public static void openInBrowser(String url) {
        BrowserUtils.openUrl(url);
    }

    public static void openOtherUrl(String url) {
        BrowserUtils.openUrl(url);
    }

    public static void openServices(String url) {
        BrowserUtils.openUrl(url);
    }

    public static void callPhone(String number) {
        // ACTION_DIAL only fills in the dialer and places no call. NEW_TASK is needed because the
        // stored context is the application, not an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }
}
