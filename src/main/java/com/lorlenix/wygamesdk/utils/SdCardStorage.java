/*
 * Reads and writes small text files in a fixed folder on external storage, gated by the
 * GlobalConfig read and write flags. Both operations first make sure the folder exists, and they
 * report failure only through a printed stack trace.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Environment;

import com.lorlenix.wygamesdk.config.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SdCardStorage {
    public static final String DATA_DIR = Environment.getExternalStorageDirectory() + "/wysdkdata";


    /* 判断SD卡是否被挂载 */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /** 读取文件
     * @param fileName 文件名 */
    public static String readFile(String fileName) {
        try {
            // ensureDirectory runs before the flag check, so the folder is created even when
            // reading is disabled. The file is read into one buffer sized by available() and
            // decoded with the platform default charset; any failure, including a missing file,
            // returns "".
            if (ensureDirectory(DATA_DIR) && GlobalConfig.canReadSdCard) {
                File file = new File(DATA_DIR, fileName);
                FileInputStream is = new FileInputStream(file);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String content = new String(buffer);
                return content;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /** 写入文件
     * @param fileName 文件名
     * @param value 写入文件的内容 */
    public static void writeFile(String fileName, String value) {
        try {
            if (ensureDirectory(DATA_DIR) && GlobalConfig.canWriteSdCard) {
                File file = new File(DATA_DIR, fileName);
                // Opening without append replaces any earlier content of the file.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(value.getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** 目录创建*/
    private static boolean ensureDirectory(final String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // mkdir creates only the last folder, so it returns false if the parent is missing or
            // creation fails, and the caller then skips its read or write.
            return file.mkdir();
        }
        return true;
    }
}
