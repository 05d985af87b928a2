/*
 * Groups three unrelated static helpers: AES decryption with a built-in key, reading channel codes
 * from the name of an empty marker entry inside the app's own APK, and opening a group-join link
 * through the mqqopensdkapi scheme. They share no state. Each reports failure by returning null or
 * false instead of throwing.
 */
package com.zalnevex.hyrbird.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {
    // CDN 上游戏地址的密钥（AES-128）
    private static final String AES_KEY = "jjmyR5KhdhHfrRpc";
    // 渠道包在 APK 的 META-INF 下写入空文件 pywchannel_<推广码>_<推广渠道>
    private static final String CHANNEL_PREFIX = "META-INF/pywchannel_";

    public static byte[] aesDecrypt(byte[] data) {
        try {
            // ECB with PKCS5 padding requires the input to be a whole number of 16-byte blocks
            // with valid padding at the end. Otherwise doFinal throws, and the method returns
            // null.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 返回 {推广码, 推广渠道}，没有渠道信息时返回 null
    public static String[] getChannel(Context context) {
        // try-with-resources closes the APK zip on every path, including the early return from
        // inside the loop.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX)) {
                    // Splits the rest of the name on underscores, so META-INF/pywchannel_A1_B2
                    // gives {A1, B2}. Extra underscores give extra elements, and nothing after the
                    // prefix gives a single empty string.
                    return name.substring(CHANNEL_PREFIX.length()).split("_");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // key 为 QQ 群的加群 key，未安装手Q时返回 false
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            // When no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException. That, like any other exception, yields false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
