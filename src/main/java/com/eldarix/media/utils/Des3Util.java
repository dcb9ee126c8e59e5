/*
 * encode and decode are inverses of each other. encode draws a fresh IV on each call and puts it
 * in front of the cipher text, and decode splits those first 8 bytes off again. Both build their
 * Cipher through cipher(), which reads the key setting on every call, so the setting must be
 * present before either runs.
 */
package com.eldarix.media.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede/CBC/PKCS5Padding) for the JSON that the app and its server exchange: Base64 of an 8-byte
 * random IV followed by the cipher text. The key shared with the server is not in the code: it is the
 * setting "eldarix.server.key" (Base64 of 24 bytes), given together with the server's address.
 */
public class Des3Util {
    public static final String KEY_SETTING = "eldarix.server.key";

    public static String encode(String plainText) {
        try {
            byte[] iv = new byte[8];
            // A new random IV on every call means the same plain text gives a different output
            // each time.
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Layout: bytes 0 to 7 hold the IV and the rest is cipher text. For example, 10 bytes
            // of UTF-8 input are padded to 16, giving 24 bytes before Base64.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("3DES encode failed", e);
        }
    }

    public static String decode(String encryptText) {
        try {
            byte[] in = Base64.decode(encryptText, Base64.NO_WRAP);
            // A wrong key or damaged data shows up as a GeneralSecurityException, such as bad
            // padding, and is rethrown below as IllegalStateException.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(in, 8)).doFinal(in, 8, in.length - 8);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("3DES decode failed", e);
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        String key = System.getProperty(KEY_SETTING);
        // A missing setting is raised as a checked security error, so callers get the same
        // IllegalStateException as for a cipher failure.
        if (key == null) throw new GeneralSecurityException("setting " + KEY_SETTING + " is not set");
        // DESedeKeySpec uses the first 24 decoded bytes and rejects fewer with
        // InvalidKeyException.
        DESedeKeySpec spec = new DESedeKeySpec(Base64.decode(key, Base64.NO_WRAP));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec), new IvParameterSpec(iv));
        return cipher;
    }
}
