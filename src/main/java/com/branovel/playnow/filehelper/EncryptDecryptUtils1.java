/*
 * Keeps an AES key in shared preferences as Base64 text, like EncryptDecryptUtils but without the
 * encode and decode methods. It reads and writes the same preference entry through PrefUtils, so a
 * key saved by either class is the one the other returns. getInstance must run before the key
 * methods, since they use the static prefUtils it sets.
 */
package com.branovel.playnow.filehelper;

import android.content.Context;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecryptUtils1 {

    public static EncryptDecryptUtils1 instance = null;
    private static PrefUtils prefUtils = null;

    public static EncryptDecryptUtils1 getInstance(Context context) {
        if (instance == null)
            instance = new EncryptDecryptUtils1();
        if (prefUtils == null)
            prefUtils = PrefUtils.getInstance(context);
        return instance;
    }

    /**
     * Save such key into shared preferences
     * @param secretKey Secret key
     */
    public void saveSecretKey(SecretKey secretKey) {
        String encryptedKeyB64 = Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP);
        prefUtils.saveSecretKey(encryptedKeyB64);
    }

    /**
     * Get the stored secret key, or generate and save a new one
     * @return Secret key
     */
    public SecretKey getSecretKey() {
        String encryptedKeyB64 = prefUtils.getSecretKey();
        if (encryptedKeyB64 == null || encryptedKeyB64.isEmpty()) {
            KeyGenerator kg = null;
            try {
                kg = KeyGenerator.getInstance(Constants.KEY_SPEC_ALGORITHM);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // The generator is not initialised here, so the key size is the provider's default for
            // AES rather than the 256 bits EncryptDecryptUtils asks for.
            SecretKey key = kg.generateKey();
            saveSecretKey(key);
            return key;
        } else {
            byte[] encryptKey = Base64.decode(encryptedKeyB64, Base64.NO_WRAP);
            return new SecretKeySpec(encryptKey, 0, encryptKey.length, "AES");
        }
    }
}
