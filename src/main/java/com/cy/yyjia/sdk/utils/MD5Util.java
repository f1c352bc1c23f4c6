/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.cy.yyjia.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String toMD5(String str) {
        MessageDigest digest = null;
        String result = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));
            byte[] byteArray = digest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < byteArray.length; i++) {
                int d = byteArray[i];
                // Java bytes are signed, so 0xAB arrives as -85; adding 256 gives 171, which is
                // printed as ab.
                if (d < 0) {
                    d += 256;
                }
                // Pads single-digit values, so 10 becomes 0a and every byte yields exactly two
                // characters.
                if (d < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(d));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays empty if either exception was caught.
        return result;
    }
}
