/*
 * Computes an HMAC-SHA1 over UTF-8 text with a UTF-8 key and returns the 20-byte result as 40
 * lowercase hex characters. Provider errors are thrown to the caller.
 */
package com.torsavia.org.base.http;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 签名（WiFi 认证接口的 X-Signature）
 */
public class HmacUtil {

    private static final String HMAC_SHA1 = "HmacSHA1";

    /**
     * 用 key 对 data 做 HMAC-SHA1，结果为小写十六进制字符串
     */
    public static String hmacSha1(String data, String key) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA1);
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
        byte[] bytes = mac.doFinal(data.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff maps the signed byte to 0..255. Values below 16 give a single digit, so a
            // leading 0 is added; for example, 0x0a becomes "0a".
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
