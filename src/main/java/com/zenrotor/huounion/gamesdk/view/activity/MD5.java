/*
 * Turns a string into its MD5 digest written as lowercase hex. The only checked failure, a missing
 * MD5 algorithm, is rethrown unchecked, so callers need no try block.
 */
package com.zenrotor.huounion.gamesdk.view.activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, used to sign the game address.
 */
public class MD5 {

    /**
     * @return the MD5 digest of the string's UTF-8 bytes, as 32 lowercase hex digits
     */
    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : hash) {
                // b & 0xff gives 0 to 255 and %02x pads to two digits, so -1 prints ff and 10
                // prints 0a, keeping the result at exactly 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
