/*
 * Decodes a Base64 string into bytes. decode collects in memory whatever decodeToStream writes,
 * and decodeToStream turns each group of four characters into up to three bytes, using decodeChar
 * to map each character to its 6-bit value. A padding '=' in the third or fourth place of a group
 * ends decoding.
 */
package com.lorlenix.wygamesdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Decoder {

    private static final char[] BASE64_ALPHABET;

    static {
        final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        BASE64_ALPHABET = ALPHABET.toCharArray();
    }

    /**
     * 解码：对解码的字符进行处理；这个对照表，大家很清楚了吧，在进行解码的时候，也是按照字符进行解码
     *
     * @param c
     * @return
     */
    private static int decodeChar(char c) {
        // '=' maps to 0 so padding adds only zero bits to the group; any other character outside
        // the alphabet, whitespace included, throws RuntimeException.
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        } else if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        } else if (c == '+') {
            return 62;
        } else if (c == '/') {
            return 63;
        } else if (c == '=') {
            return 0;
        }
        throw new RuntimeException("unexpected code: " + c);
    }

    /**
     * 把base64编码字符串解码为二进制数据
     *
     * @param string
     *            base64字符串
     */
    private static void decodeToStream(String string, OutputStream out) throws IOException {
        int ins, ints;
        boolean finished;
        // 长度
        final int length = string.length();
        int i = 0;

        //对获取到的字符串进行转换
        while (true) {
            // 过滤掉空白字符
            while (i < length && string.charAt(i) <= ' ') {
                i++;
            }
            // 判断是否结束
            if (i == length) {
                break;
            }
            // Packs four 6-bit values into 24 bits. E.g. "TWE=" gives 19, 22, 4, 0, so ints is
            // 5071104; its top byte is 77 ('M') and its middle byte 97 ('a'), and the '=' in
            // fourth place stops before the low byte. A group with fewer than four characters left
            // makes charAt throw StringIndexOutOfBoundsException.
            ints = (decodeChar(string.charAt(i)) << 18) + (decodeChar(string.charAt(i + 1)) << 12)
                    + (decodeChar(string.charAt(i + 2)) << 6) + decodeChar(string.charAt(i + 3));
            ins = (ints >> 16) & 0xFF;
            out.write(ins);
            finished = string.charAt(i + 2) == '=';
            if (finished) {
                break;
            }
            ins = (ints >> 8) & 0xFF;
            out.write(ins);
            finished = string.charAt(i + 3) == '=';
            if (finished) {
                break;
            }
            ins = ints & 0xFF;
            out.write(ins);
            i += 4;
        }
    }

    /**
     * 返回解码后的字节数组。
     * @param base64Encoded
     */
    public static byte[] decode(String base64Encoded) {
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            Base64Decoder.decodeToStream(base64Encoded, bout);
        } catch (IOException e) {
            throw new RuntimeException();
        }

        // ByteArrayOutputStream keeps its bytes in memory, so toByteArray taken before close
        // already holds the full result.
        byte[] bytes = bout.toByteArray();
        try {
            bout.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        return bytes;
    }

}
