package org.veldeza.android.simplenotepad;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based encryption of note text. The AES key is derived from the password with
 * PBKDF2WithHmacSHA1 and a random salt. The result is salt (8 bytes) + IV (16 bytes) + cipher text
 * (AES/CBC/PKCS5Padding), so each call gives other bytes for the same text.
 */
public class Crypto {
    private static final int SALT_LENGTH = 8;

    private static final int IV_LENGTH = 16;

    private final SecureRandom random = new SecureRandom();

    public Crypto() {
    }

    public byte[] encrypt(String key, String data) throws Exception {
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(key, salt), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));

        byte[] ret = new byte[SALT_LENGTH + IV_LENGTH + encrypted.length];
        System.arraycopy(salt, 0, ret, 0, SALT_LENGTH);
        System.arraycopy(iv, 0, ret, SALT_LENGTH, IV_LENGTH);
        System.arraycopy(encrypted, 0, ret, SALT_LENGTH + IV_LENGTH, encrypted.length);

        return ret;
    }

    /**
     * A wrong password mostly throws BadPaddingException; otherwise it gives other text, so a
     * password is checked by comparing decrypt(password, encrypt(password, password)) with it.
     */
    public String decrypt(String key, byte[] data) throws Exception {
        byte[] salt = new byte[SALT_LENGTH];
        System.arraycopy(data, 0, salt, 0, SALT_LENGTH);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(key, salt),
                new IvParameterSpec(data, SALT_LENGTH, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(data, SALT_LENGTH + IV_LENGTH,
                data.length - SALT_LENGTH - IV_LENGTH);

        return new String(decrypted, "UTF-8");
    }

    private SecretKeySpec deriveKey(String key, byte[] salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 1000, 128);
        byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec)
                .getEncoded();

        return new SecretKeySpec(encoded, "AES");
    }
}
