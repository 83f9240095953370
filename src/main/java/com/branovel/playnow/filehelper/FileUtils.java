package com.branovel.playnow.filehelper;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * This method saves byte data to the given file path
     *
     * @param fileContentInByte - Write byte[] to file
     * @param fileName - File name
     */
    public static void saveFile(byte[] fileContentInByte, String fileName) {
        try {
            File file = new File(fileName);
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
            fos.write(fileContentInByte);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read file content into byte array
     *
     * @param fileName - Input file name
     * @return Write input file data to byte array
     */
    public static byte[] readFile(String fileName) {
        File file = new File(fileName);
        byte fileData[] = new byte[(int) file.length()];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            try {
                buf.read(fileData);
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fileData;
    }

    /**
     * Create temp file in the cache directory
     *
     * @param context - Context of the application
     * @param decrypt - Decrypted data
     * @return - Returns temp file
     * @throws IOException - Throws exception
     */
    public static File createTempFile(Context context, byte[] decrypt) throws IOException {
        // Create temp file.
        File temp = File.createTempFile(Constants.TEMP_FILE_NAME, Constants.FILE_EXT,
                context.getCacheDir());
        // Delete temp file when program exits.
        temp.deleteOnExit();
        FileOutputStream fos = new FileOutputStream(temp);
        fos.write(decrypt);
        fos.close();
        return temp;
    }

    /**
     * Get descriptor from temp file
     *
     * @param context - Context of the application
     * @param videoData - File data in bytes
     * @return - Return input file descriptor
     * @throws IOException - Throws exception
     */
    public static FileDescriptor getTempFileDescriptor(Context context, byte[] videoData)
            throws IOException {
        File temp = createTempFile(context, videoData);
        FileInputStream fis = new FileInputStream(temp);
        // The open descriptor still reads the data once the file is gone from the cache.
        temp.delete();
        return fis.getFD();
    }
}
