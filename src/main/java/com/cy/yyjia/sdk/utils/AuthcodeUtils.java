package com.cy.yyjia.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * The authcode scheme of the server protocol: a keyed RC4-like stream over the text, prefixed with a
 * 10-digit expiry (0 = never) and 16 chars of md5(text + keyb), sent as a 4-char random keyc plus
 * base64 without padding. Plain Java, so the stand-in server uses it too.
 */
public class AuthcodeUtils {

    private static final int CKEY_LENGTH = 4;

    public static String authcodeEncode(String text, String key) {
        // keyc is the last 4 hex chars of a fresh md5, so the same text encodes differently each
        // time.
        String keyc = MD5Util.toMD5(System.nanoTime() + ":" + Math.random()).substring(32 - CKEY_LENGTH);
        String[] keys = keys(key);
        // Layout is a 10-char expiry, a 16-char check, then the text. "0000000000" parses to 0,
        // meaning it never expires.
        byte[] plain = ("0000000000" + MD5Util.toMD5(text + keys[1]).substring(0, 16) + text).getBytes(StandardCharsets.UTF_8);
        // cryptkey is 64 chars: keya (32) plus md5(keya + keyc) (32).
        byte[] result = crypt(plain, keys[0] + MD5Util.toMD5(keys[0] + keyc));
        return keyc + Base64.getEncoder().withoutPadding().encodeToString(result);
    }

    /**
     * Returns "" when the text is too short, not base64, expired or fails the md5 check.
     */
    public static String authcodeDecode(String text, String key) {
        if (text == null || text.length() < CKEY_LENGTH) {
            return "";
        }
        String keyc = text.substring(0, CKEY_LENGTH);
        String[] keys = keys(key);
        byte[] result;
        try {
            // Java's decoder accepts the unpadded form; bad characters throw
            // IllegalArgumentException.
            result = crypt(Base64.getDecoder().decode(text.substring(CKEY_LENGTH)), keys[0] + MD5Util.toMD5(keys[0] + keyc));
        } catch (IllegalArgumentException e) {
            return "";
        }
        // 26 = 10 expiry + 16 check; anything shorter has no full header.
        if (result.length < 26) {
            return "";
        }
        // The header bytes are ASCII digits and hex, so ISO_8859_1 maps each byte to one char.
        String expiry = new String(result, 0, 10, StandardCharsets.ISO_8859_1);
        String check = new String(result, 10, 16, StandardCharsets.ISO_8859_1);
        String plain = new String(Arrays.copyOfRange(result, 26, result.length), StandardCharsets.UTF_8);
        long time;
        try {
            time = Long.parseLong(expiry);
        } catch (NumberFormatException e) {
            return "";
        }
        // expiry is in Unix seconds, hence millis / 1000.
        if ((time == 0 || time > System.currentTimeMillis() / 1000)
                && check.equals(MD5Util.toMD5(plain + keys[1]).substring(0, 16))) {
            return plain;
        }
        return "";
    }

    // keya and keyb from the two halves of md5(key)
    private static String[] keys(String key) {
        String md5 = MD5Util.toMD5(key);
        return new String[]{MD5Util.toMD5(md5.substring(0, 16)), MD5Util.toMD5(md5.substring(16, 32))};
    }

    private static byte[] crypt(byte[] data, String cryptkey) {
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // With the 64-char cryptkey, i % 64 runs through the key four times over the 256
            // slots.
            j = (j + box[i] + cryptkey.charAt(i % cryptkey.length())) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] out = new byte[data.length];
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            // Plain XOR with the keystream, so the same call both encrypts and decrypts.
            out[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return out;
    }
}
