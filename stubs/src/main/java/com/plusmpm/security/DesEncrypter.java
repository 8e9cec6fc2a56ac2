package com.plusmpm.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import standin.Settings;

/**
 * Stand-in for the host platform: the reversible cipher the host keeps secrets with. DES
 * (ECB, PKCS5 padding) from javax.crypto; the key is the first 8 bytes of the setting standin.des.key;
 * the cipher text is Base64.
 */
public class DesEncrypter {
    private final SecretKey key;

    public DesEncrypter() {
        try {
            byte[] keyBytes = Settings.get("standin.des.key", "standin-host-key").getBytes(StandardCharsets.UTF_8);
            keyBytes = Arrays.copyOf(keyBytes, Math.max(8, keyBytes.length));
            key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES is not available", e);
        }
    }

    public String encrypt(String clearText) {
        if (clearText == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot encrypt", e);
        }
    }

    public String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot decrypt: not a value this host encrypted", e);
        }
    }
}
