package com.tencent.tcic.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the http module.
 */
public class FileUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @return the file's length, -1 when it is null or no file
     */
    public static long getFileLength(File file) {
        if (file == null || !file.isFile()) {
            return -1;
        }
        return file.length();
    }

    /**
     * Deletes the file at path if there is one and creates it empty, making its parent directories.
     *
     * @return true when the empty file now exists
     */
    public static boolean createFileByDeleteOldFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !createOrExistsDir(parent.getPath())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return true when the directory exists now (created if needed)
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * @return the file's MD5 as lower-case hex, null when it cannot be read
     */
    public static String getFileMd5ToString(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            byte[] md5 = digest.digest();
            char[] out = new char[md5.length * 2];
            for (int i = 0; i < md5.length; i++) {
                out[i * 2] = HEX[(md5[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[md5[i] & 0xf];
            }
            return new String(out);
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
