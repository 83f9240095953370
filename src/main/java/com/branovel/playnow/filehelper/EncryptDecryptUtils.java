/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, and keeps one AES key
 * in shared preferences as Base64 text. getSecretKey reads that key or creates and stores a new
 * one, and its result is what callers pass to the static encode and decode methods. The preference
 * store is reached through a static PrefUtils that getInstance sets, so getInstance must be called
 * before saveSecretKey or getSecretKey.
 */
package com.branovel.playnow.filehelper;

import android.content.Context;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecryptUtils {

    public static EncryptDecryptUtils instance = null;
    /**
     * Set from the first Context given to getInstance; later calls keep that one.
     */
    private static PrefUtils prefUtils = null;

    public static EncryptDecryptUtils getInstance(Context context) {
        if (instance == null)
            instance = new EncryptDecryptUtils();
        if (prefUtils == null)
            prefUtils = PrefUtils.getInstance(context);
        return instance;
    }

    /**
     * Encrypt data
     *
     * @param secretKey - Generated secret key
     * @param data - Data to encrypt
     * @return - Encrypted data
     */
    public static byte[] encode(SecretKey secretKey, byte[] data) throws Exception {
        // Rebuilds the key from its raw bytes as an AES key spec, so any SecretKey whose encoded
        // form is valid AES key material works here.
        byte[] encodeBytes = secretKey.getEncoded();
        SecretKeySpec spec =
                new SecretKeySpec(encodeBytes, 0, encodeBytes.length, Constants.KEY_SPEC_ALGORITHM);
        Cipher cipher = Cipher.getInstance(Constants.CIPHER_ALGORITHM, Constants.PROVIDER);
        // The IV is one block of zero bytes, and decode builds the same IV, so data encoded here
        // decodes there with the same key.
        byte[] zeroIv = new byte[cipher.getBlockSize()];
        IvParameterSpec iv = new IvParameterSpec(zeroIv);
        cipher.init(Cipher.ENCRYPT_MODE, spec, iv);
        // PKCS5 padding rounds the output up to the next multiple of the block size: 20 bytes in
        // give 32 out, and 16 bytes in also give 32.
        byte[] encryptedData = cipher.doFinal(data);
        return encryptedData;
    }

    /**
     * Decrypt data
     *
     * @param secretKey - Secret key
     * @param encryptedData - Data which is encrypted
     * @return - Return decoded data
     */
    public static byte[] decode(SecretKey secretKey, byte[] encryptedData) throws Exception {
        Cipher cipher = Cipher.getInstance(Constants.CIPHER_ALGORITHM, Constants.PROVIDER);
        byte[] zeroIv = new byte[cipher.getBlockSize()];
        IvParameterSpec iv = new IvParameterSpec(zeroIv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return decryptedData;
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
            SecureRandom sr = new SecureRandom();
            KeyGenerator kg = null;
            try {
                kg = KeyGenerator.getInstance(Constants.KEY_SPEC_ALGORITHM);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // A 256-bit key is 32 bytes, which saveSecretKey stores as 44 Base64 characters.
            kg.init(Constants.OUTPUT_KEY_LENGTH, sr);
            SecretKey key = kg.generateKey();
            saveSecretKey(key);
            return key;
        } else {
            byte[] encryptKey = Base64.decode(encryptedKeyB64, Base64.NO_WRAP);
            return new SecretKeySpec(encryptKey, 0, encryptKey.length, "AES");
        }
    }
}
