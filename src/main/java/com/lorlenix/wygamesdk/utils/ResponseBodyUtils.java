package com.lorlenix.wygamesdk.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.ResponseBody;

// Wire form between the SDK and its server, both ways: the body is the Base64 text of the UTF-8 JSON,
// and the `sign` query parameter is the MD5 hex of those body bytes.
public class ResponseBodyUtils {

    public static byte[] encrypt(String json) {
        return Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
    }

    public static String sign(byte[] body) {
        return EncryptUtils.md5(body);
    }

    // Inverse of the text form; "" when the text is not in that form.
    public static String decode(String text) {
        try {
            return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String readString(ResponseBody body) throws IOException {
        return new String(Base64.getDecoder().decode(body.string().trim()), StandardCharsets.UTF_8);
    }

    public static String toText(ResponseBody body) throws IOException {
        return readString(body);
    }

    public static String readBody(ResponseBody body) throws IOException {
        return readString(body);
    }
}
