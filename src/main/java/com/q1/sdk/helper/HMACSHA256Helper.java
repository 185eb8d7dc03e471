/*
 * Produces hex digests: an HMAC-SHA256 of a message under a string key, and an MD5 of a UTF-8
 * message. Both digest methods catch every exception and then return an empty string. Each hex
 * converter pads single-digit byte values with a leading zero, so every byte becomes exactly two
 * characters and the output is lowercase.
 */
package com.q1.sdk.helper;

import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA256Helper {

    public static String byteArrayToHexString(byte[] b) {
        StringBuilder sbuilder = new StringBuilder();
        // A null array skips the loop and yields an empty string.
        for (int i = 0; b != null && i < b.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and is written as "ff".
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                sbuilder.append('0');
            }
            sbuilder.append(hv);
        }
        return sbuilder.toString().toLowerCase();
    }

    public static String sha256_HMAC(String message, String secret) {
        String hash = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            // getBytes() here uses the platform default charset, unlike getMD5 which encodes as
            // UTF-8.
            SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            hash = byteArrayToHexString(sha256_HMAC.doFinal(message.getBytes()));
        } catch (Exception e) {
            System.out.println("Error HmacSHA256 ===========" + e.getMessage());
        }
        return hash;
    }

    public static String getMD5(String message) {
        String md5str = "";
        try {
            //1 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            //2 将消息变成byte数组
            byte[] input = message.getBytes("utf-8");

            //3 计算后获得字节数组,这就是那128位了
            byte[] buff = md.digest(input);

            //4 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            md5str = bytesToHex(buff);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5str.toLowerCase(Locale.getDefault());
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++) {
            // Adding 256 to a negative byte has the same effect as masking, so -16 becomes 240 and
            // is written as "f0", while 10 is padded to "0a".
            int digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        // Returns uppercase hex; getMD5 lowercases it again before returning.
        return md5str.toString().toUpperCase(Locale.getDefault());

    }

    public static void main(String[] args) throws Exception {


    }


}
