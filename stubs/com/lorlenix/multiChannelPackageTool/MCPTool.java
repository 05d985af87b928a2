// Stand-in for the multi-channel package tool (MCPTool): reads the channel written in the APK's zip comment.
package com.lorlenix.multiChannelPackageTool;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class MCPTool {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    // Returns the APK's zip comment, or defValue when there is none; the password is unused (callers pass null).
    public static String getChannelId(Context context, String password, String defValue) {
        try {
            String comment = readComment(new File(context.getApplicationInfo().sourceDir));
            return comment == null || comment.isEmpty() ? defValue : comment;
        } catch (Exception e) {
            return defValue;
        }
    }

    private static String readComment(File apk) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long length = raf.length();
            long stop = Math.max(0, length - EOCD_SIZE - 0xFFFF);
            for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                raf.seek(pos + 20);
                int commentLength = Short.reverseBytes(raf.readShort()) & 0xFFFF;
                if (pos + EOCD_SIZE + commentLength != length) {
                    continue;
                }
                byte[] comment = new byte[commentLength];
                raf.readFully(comment);
                return new String(comment, StandardCharsets.UTF_8);
            }
            return null;
        }
    }
}
