/*
 * Checks request signatures. verifySign takes the "sign" entry and recomputes an HMAC-MD5 over the
 * other entries, joined as key=value pairs with "&" in the map's sorted key order. It then
 * compares the two lowercase hex strings with MessageDigest.isEqual. getParamsSign removes "sign"
 * from the caller's map, so after verifySign the map no longer holds it.
 */
package com.blockchain.tron.business.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class SignUtil {

    private static final Logger log = LoggerFactory.getLogger(SignUtil.class);


    /**
     * Returns false for a null map, a missing or empty sign, or a null recomputed digest;
     * otherwise it returns true only when both strings match byte for byte.
     */
    public static boolean verifySign(SortedMap<String, String> params, String privateKey) {
        String urlSign = params == null ? null : params.get("sign");
        log.info("Url Sign : {}", urlSign);
        if (params == null || StringUtils.isEmpty(urlSign)) {
            return false;
        }

        String paramsSign = getParamsSign(params, privateKey);

        log.info("Param Sign : {}", paramsSign);

        if (StringUtils.isEmpty(paramsSign)
                || !MessageDigest.isEqual(urlSign.getBytes(StandardCharsets.UTF_8), paramsSign.getBytes(StandardCharsets.UTF_8))) {
            return false;
        }
        return true;
    }

    /**
     * For {b=2, a=1} this returns "a=1&b=2", and an empty map gives "". A null value is written as
     * "null".
     */
    public static String getParams(SortedMap<String, String> params) {
        StringJoiner sj = new StringJoiner("&");
        for (String s : params.keySet()) {
            sj.add(s + "=" + params.get(s));
        }
        return sj.toString();
    }

    /**
     * Returns 32 hex characters for the 16-byte MAC, or null if creating or initialising the Mac
     * throws.
     */
    public static String getParamsSign(SortedMap<String, String> params, String privateKey){
        // 先移除sign
        params.remove("sign");
        StringJoiner sj = new StringJoiner("&");
        for (String s : params.keySet()) {
            sj.add(s + "=" + params.get(s));
        }
        SecretKey secretKey = new SecretKeySpec(privateKey.getBytes(), "HmacMD5");
        String paramsJsonStr = sj.toString();
        log.info("the str to hmacmd5 is {}", paramsJsonStr);
        try {
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            return byteArrayToHexString(mac.doFinal(paramsJsonStr.getBytes()));
        } catch (Exception e) {
            log.error("HmacMD5算法加密失败", e);
        }
        return null;
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking maps a negative byte to 0–255, so -1 becomes "ff". Padding keeps each byte
            // at two characters, so 10 becomes "0a".
            int v = b[i] & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        SortedMap<String, String> sm = new TreeMap<>();
        sm.put("9", "9");
        sm.put("8", "8");
        sm.put("7", "7");
        StringJoiner sj = new StringJoiner("&");
        for (String s : sm.keySet()) {
            sj.add(s + "=" + sm.get(s));
        }

        // Prints "7=7&8=8&9=9": TreeMap orders keys regardless of insertion order.
        System.out.println(sj.toString());
    }
}
