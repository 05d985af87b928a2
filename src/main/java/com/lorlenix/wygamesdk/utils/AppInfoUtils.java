/*
 * Static helpers that read app, screen, build, network and phone details of the device, and that
 * send usage reports. Every lookup goes through the context that ResUtils supplies. Most
 * identifier getters swallow failures and map null to an empty string, so callers get "" rather
 * than an exception when a permission, a platform level or a library is missing. getUuid keeps an
 * id in a file on shared storage and creates it on first use. The report methods build bodies with
 * RequestBodyBuilder and send them through RetrofitUtils with an observer that only logs errors.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.config.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class AppInfoUtils {

    /**
     * Every helper below depends on this returning a usable context; there is no fallback if it
     * does not.
     */
    private static Context context() {
        return ResUtils.getContext();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static String getAppName() {
        return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
    }

    /**
     * Multiplies by density and adds 0.5 before the int cast, rounding to the nearest pixel: 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * This and convertSize are plain aliases of dp2px, with the int widened to float.
     */
    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public static int convertSize(int dp) {
        return dp2px(dp);
    }

    /**
     * These come from the resources' display metrics and can differ from getRealScreenWidth, which
     * includes the system bars.
     */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The limits are simply the screen size, with no margin taken off.
     */
    public static int getWidthLimit() {
        return getScreenWidth();
    }

    public static int getHeightLimit() {
        return getScreenHeight();
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static String getDpiX() {
        return String.valueOf(metrics().xdpi);
    }

    public static String getDpiY() {
        return String.valueOf(metrics().ydpi);
    }

    private static Display display() {
        return ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static int getDisplayWidth() {
        Point size = new Point();
        // getSize gives the area available to the app, without system decorations, while
        // getRealSize below gives the full physical size.
        display().getSize(size);
        return size.x;
    }

    public static int getDisplayHeight() {
        Point size = new Point();
        display().getSize(size);
        return size.y;
    }

    public static int getRealScreenWidth() {
        Point size = new Point();
        display().getRealSize(size);
        return size.x;
    }

    public static int getRealScreenHeight() {
        Point size = new Point();
        display().getRealSize(size);
        return size.y;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCpuAbi() {
        // The first supported ABI is the device's preferred one; an empty list yields "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isEmulator(Context context) {
        // Returns true as soon as any one of these build strings matches a known emulator marker:
        // a generic or emulator fingerprint, an emulator model name, goldfish or ranchu hardware,
        // or an sdk product.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    public static String getWifiName() {
        try {
            WifiInfo info = ((WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // The platform wraps the SSID in double quotes, and they are stripped here; a missing
            // service, a null info or any exception gives "".
            return info != null && info.getSSID() != null ? info.getSSID().replace("\"", "") : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOaid() {
        // A null oaid from WyApplication becomes "".
        String oaid = WyApplication.getOaid();
        return oaid == null ? "" : oaid;
    }

    public static String getAdid() {
        // Returns the ANDROID_ID setting, with null mapped to "".
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // The Google advertising id, when Play services' client library is in the app; "" otherwise.
    public static String getGaid() {
        try {
            // Reached through reflection so the SDK needs Play services neither to compile nor to
            // run; the static method is invoked with a null target. A missing class or method, or
            // any failure of the call, lands in the catch and yields "", and that includes calling
            // this on the main thread, which the library refuses.
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context());
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Selectors for telephony(); PHONE is not matched by any case and falls through to the default
     * branch.
     */
    private static final int IMEI = 0, DEVICE_ID = 1, MEID = 2, PHONE = 3;

    // Phone identifiers; "" where the platform or the permissions don't give them.
    private static String telephony(int what, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String value;
            switch (what) {
                case IMEI:
                    // getImei(int) exists only from API 26, so on older platforms this throws
                    // NoSuchMethodError, an Error rather than an Exception; that is why the catch
                    // below takes Throwable.
                    value = tm.getImei(slot);
                    break;
                case DEVICE_ID:
                    // A negative slot selects the no-argument getDeviceId instead of the per-slot
                    // call.
                    value = slot < 0 ? tm.getDeviceId() : tm.getDeviceId(slot);
                    break;
                case MEID:
                    value = tm.getMeid();
                    break;
                default:
                    value = tm.getLine1Number();
            }
            return value == null ? "" : value;
        } catch (Throwable e) {
            // This branch also covers SecurityException when the phone-state permission is
            // missing, so every caller gets "" in that case.
            return "";
        }
    }

    public static String getImei() {
        return telephony(IMEI, 0);
    }

    public static String getImeiSecondary() {
        return telephony(IMEI, 1);
    }

    public static String getImeiBySlot(int slot) {
        return telephony(IMEI, slot);
    }

    public static String getDeviceIdBySlot(int slot) {
        return telephony(DEVICE_ID, slot);
    }

    public static String getSlotDeviceId(int slot) {
        return telephony(DEVICE_ID, slot);
    }

    public static String getLegacyDeviceId() {
        // Passes -1 so telephony() takes the no-argument getDeviceId branch.
        return telephony(DEVICE_ID, -1);
    }

    public static String getMeid() {
        return telephony(MEID, 0);
    }

    public static String getPhoneNumber() {
        return telephony(PHONE, 0);
    }

    public static Map<String, String> getImeiMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("meid", telephony(MEID, 0));
        // The imei1 and imei2 entries are filled from getDeviceId for slots 0 and 1, not from
        // getImei. Without the permission, all three values are "".
        map.put("imei1", telephony(DEVICE_ID, 0));
        map.put("imei2", telephony(DEVICE_ID, 1));
        return map;
    }

    // A device id kept in a file on shared storage, so it outlives a reinstall; made when missing.
    public static String getUuid(String directory, String fileName) {
        // The path is external storage root, then directory, then fileName.
        File file = new File(new File(Environment.getExternalStorageDirectory(), directory), fileName);
        try {
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                // The buffer is sized from the file length. On an empty file, read returns -1,
                // which is clamped to 0, so the string is "" and a new id is made.
                byte[] buffer = new byte[(int) file.length()];
                int read = in.read(buffer);
                in.close();
                // Trimming keeps a trailing newline or spaces from becoming part of the id.
                String uuid = new String(buffer, 0, Math.max(read, 0), "UTF-8").trim();
                if (!uuid.isEmpty()) {
                    return uuid;
                }
            }
        } catch (Exception e) {
            // A read failure is only logged; control falls through and a fresh id overwrites the
            // file.
            LogUtils.e("read uuid failed");
        }
        // A random version-4 UUID, 36 characters including hyphens.
        String uuid = UUID.randomUUID().toString();
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(uuid.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A write failure is also only logged, and the fresh id is still returned, so without
            // storage access each call yields a different id.
            LogUtils.e("write uuid failed");
        }
        return uuid;
    }

    public static String randomString(int length) {
        // The alphabet has 36 characters, so each position is one of 36 values. A length of 0
        // gives "", while a negative length throws from the StringBuilder constructor.
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    private static List<String> appList(boolean system) {
        List<String> list = new ArrayList<String>();
        for (PackageInfo info : context().getPackageManager().getInstalledPackages(0)) {
            // An entry with no applicationInfo counts as non-system. On newer platforms the list
            // holds only the packages visible to this app.
            boolean isSystem = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (isSystem == system) {
                list.add(info.packageName);
            }
        }
        return list;
    }

    public static List<String> getInstalledAppList() {
        return appList(false);
    }

    public static List<String> getSystemAppList() {
        return appList(true);
    }

    /**
     * One shared, stateless observer for every report: it ignores the response body and
     * completion, and only logs errors.
     */
    private static final Observer<ResponseBody> LOG_ONLY = new Observer<ResponseBody>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody body) {
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.e("report failed: " + e);
        }

        @Override
        public void onComplete() {
        }
    };

    // Reports when the app came to the front (open) or went to the back (close), in milliseconds.
    public static void recordAppStateTime(String openTime, String closeTime) {
        // Fire-and-forget: the report runs asynchronously and its outcome is never returned to the
        // caller.
        RetrofitUtils.getInstance().openCloseApp(RequestBodyBuilder.getInstance().openCloseApp(openTime, closeTime), LOG_ONLY);
    }

    public static void recordExitTime(String openTime, String exitTime) {
        // Uses the same open/close endpoint, passing the exit time in the close position.
        RetrofitUtils.getInstance().openCloseApp(RequestBodyBuilder.getInstance().openCloseApp(openTime, exitTime), LOG_ONLY);
    }

    // Sent through the ad-view report: type = event name, count = value, time = time, remark = "key,orderId".
    public static void reportEvent(String eventName, String eventKey, String eventValue, String eventTime, String orderId) {
        // The user id is read from GlobalConfig at call time, and the remark joins key and order
        // id: "lv" and "A1" give "lv,A1", and a null value becomes the text "null".
        RetrofitUtils.getInstance().adView(RequestBodyBuilder.getInstance().adView(GlobalConfig.uid, eventName, eventValue, eventTime, eventKey + "," + orderId), LOG_ONLY);
    }
}
