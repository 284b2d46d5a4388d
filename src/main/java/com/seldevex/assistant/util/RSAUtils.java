/*
 * Encrypts a text with an RSA public key supplied as Base64 X.509 bytes, and returns the
 * ciphertext as Base64 on one line.
 */
package com.seldevex.assistant.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /** RSA/ECB/PKCS1Padding with a Base64 X.509 public key; the result in Base64. */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding limits the input to the key size in bytes minus 11, for example 117 UTF-8
        // bytes for a 1024-bit key. The padding is random, so the same input gives a different
        // output on each call.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
