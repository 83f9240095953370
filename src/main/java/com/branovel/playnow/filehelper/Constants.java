/*
 * Shared values for the file helpers: the preference key for the stored secret key, AES cipher and
 * provider names, key length in bits, and temp file name and extension.
 */
package com.branovel.playnow.filehelper;

public class Constants {
    public static final String SECRET_KEY = "SECRET_KEY";
    public static final String DOWNLOAD_AUDIO_URL =
            "http://www.noiseaddicts.com/samples_1w72b820/272.mp3";
    public static final String TEMP_FILE_NAME = "temp";
    public static final String PROVIDER = "BC";
    public static final String KEY_SPEC_ALGORITHM = "AES";
    public static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    public static final String FILE_EXT = ".mp4";
    public static final int OUTPUT_KEY_LENGTH = 256;
}
