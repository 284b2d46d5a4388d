/*
 * Both public methods go through digest, which hashes the UTF-8 bytes and writes two hex digits
 * per byte. An algorithm the platform lacks surfaces as IllegalStateException.
 */
package com.seldevex.assistant.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests (lower case) of a string's UTF-8 bytes.
 */
public class CipherUtils {

    public static String md5(String s) {
        return digest("MD5", s);
    }

    public static String SHA(String s) {
        return digest("SHA-1", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking makes the byte unsigned and %02x pads it, so -1 gives ff and 5 gives 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
