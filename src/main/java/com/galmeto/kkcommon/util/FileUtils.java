/*
 * Resolves the app's cache folders and does small file operations. useExternalStorage is false by
 * default and is set through setUseExternalStorage; it makes both folder getters use either the
 * external storage root or the app's internal cache dir.
 */
package com.galmeto.kkcommon.util;

import android.os.Environment;

import com.galmeto.kkcommon.KKCommonApplication;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static boolean useExternalStorage;

    public static boolean isExternalStorageMounted() {
        // Only a fully mounted volume counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getMeShowCacheDir() {
        String cacheDir = "";
        if (useExternalStorage)
            cacheDir = Environment.getExternalStorageDirectory().toString() + "/meShow/1/";
        else
            cacheDir = KKCommonApplication.getInstance().getCacheDir().getAbsolutePath() + "/meShow/1/";
        return cacheDir;
    }

    public static void setUseExternalStorage(boolean useExternalStorage) {
        FileUtils.useExternalStorage = useExternalStorage;
    }

    /**
     * For userId 42 the path ends in /yule/42/; both folder getters return paths ending in a slash
     * so file names can be appended directly.
     */
    public static String getYuleDir(int userId) {
        if (useExternalStorage) {
            return Environment.getExternalStorageDirectory().toString() + "/yule/" + userId + "/";
        } else {
            return KKCommonApplication.getInstance().getCacheDir().getAbsolutePath() + "/yule/" + userId + "/";
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        } else {
            // file not exist.
            return false;
        }
    }

    /**
     * Creates an empty file only when nothing exists at path, and does not create parent folders.
     * An IOException is printed and the File is still returned, so callers should check exists().
     */
    public static File createFile(String path, String name) {
        File newFile = new File(path);
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newFile;
    }

}
