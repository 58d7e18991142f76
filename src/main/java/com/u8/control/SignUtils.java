/*
 * Produces HMAC-SHA1 signatures for request strings. Both getSign forms add '&' to the end of the
 * key and Base64-encode the MAC, while getSign16 uses the key unchanged and returns hex. Failures
 * are only printed, and they give null or "" instead of an exception.
 */
package com.u8.control;

import com.sun.mail.util.BASE64EncoderStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    private final static String HMAC_SHA1 = "HmacSHA1";
    private final static String UTF8 = "UTF-8";

    private static byte[] getHmacSHA1(String originStr, String key) {
        byte[] data = null;
        try {
            //use utf-8 encoding.
            byte[] textBytes = originStr.getBytes(UTF8);
            // The key gets a trailing '&', so the key "abc" signs with "abc&".
            byte[] keyBytes = (key + '&').getBytes(UTF8);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(signingKey);
            data = mac.doFinal(textBytes);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public static String getSign(String method, String uri, String originStr, String key) {
        // The three parts are joined with '&', so GET, /pay and a=1 become "GET&/pay&a=1" before
        // signing.
        String newOriginStr = method + "&" + uri + "&" + originStr;
        return getSign(newOriginStr, key);
    }

    public static String getSign16(String originStr, String key){
        String result = "";
        try {
            byte[] textBytes = originStr.getBytes(UTF8);
            byte[] keyBytes = key.getBytes(UTF8);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(signingKey);
            // A 20-byte MAC becomes 40 hex characters.
            result =bytesToHexString( mac.doFinal(textBytes)).toLowerCase();
        }catch(Exception ex){ ex.printStackTrace(); }
        return  result;
    }
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null rather than "".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns the byte -1 into "ff" instead of "ffffffff". Values below 16
            // get a leading 0, so 10 becomes "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    public static String getSign(String originStr, String key) {
        byte[] encryptText = getHmacSHA1(originStr, key);
        String signString = getSign(encryptText);
        return signString;
    }

    /**
     * Base64 output is plain ASCII, so the default charset used by new String does not change it.
     */
    private static String getSign(byte[] data) {
        return new String(BASE64EncoderStream.encode(data));
    }
}
