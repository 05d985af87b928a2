package com.lorlenix.wygamesdk.utils;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.lorlenix.wygamesdk.config.GlobalConfig;

import okhttp3.ResponseBody;

// Wire form between the SDK and its server, both ways: the body is the Base64 text of the UTF-8 JSON,
// and the `sign` query parameter is the MD5 hex of those body bytes followed by the app's key.
public class ResponseBodyUtils {

    /**
     * NO_WRAP keeps the Base64 text on one line, so the bytes that get signed contain no line
     * breaks.
     */
    public static byte[] encrypt(String json) {
        return Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reads GlobalConfig.appSecret at call time, so it must be set before anything is signed.
     */
    public static String sign(byte[] body) {
        return sign(body, GlobalConfig.appSecret);
    }

    public static String sign(byte[] body, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // Example: body "e30=" (the text form of "{}") with key "k" hashes the five bytes "e30=k".
        byte[] signed = Arrays.copyOf(body, body.length + keyBytes.length);
        System.arraycopy(keyBytes, 0, signed, body.length, keyBytes.length);
        return EncryptUtils.md5(signed);
    }

    // Inverse of the text form; "" when the text cannot be decoded.
    public static String decode(String text) {
        try {
            return new String(Base64.decode(text.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String readString(ResponseBody body) throws IOException {
        // Unlike decode, malformed text throws IllegalArgumentException here; the body can be read
        // only once.
        return new String(Base64.decode(body.string().trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String toText(ResponseBody body) throws IOException {
        return readString(body);
    }

    public static String readBody(ResponseBody body) throws IOException {
        return readString(body);
    }
}
