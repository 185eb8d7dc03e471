package com.q1.common.util;

import java.security.MessageDigest;

public class DigestUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes as lowercase hex; "" when it cannot be computed (e.g. for null).
     */
    public static String getMD5(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(message.getBytes("utf-8"));
            // Two hex digits per byte, so the 16 MD5 bytes give 32 chars.
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first. The masks are needed because b is signed: byte 0xA5 gives
                // "a5", not a negative index.
                builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
