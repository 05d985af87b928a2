/*
 * Turns text or bytes into their MD5 digest written as hex.
 */
package com.lorlenix.wygamesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    // Passwords travel and are stored as the lower-case MD5 hex of their UTF-8 bytes.
    public static String encrypt(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask gives the byte's unsigned value 0–255 and %02x pads it to two digits,
                // so 10 prints as 0a and -1 as ff; 16 digest bytes make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
