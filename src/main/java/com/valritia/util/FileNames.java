package com.valritia.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on external storage, and new file names.
 */
public class FileNames {

    private static final String IMAGE_DIR = "/valritia/image";

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Absolute path of a path under the storage root, e.g. "/valritia/crash". */
    public static String resolvePath(String relative) {
        return getRootPath() + relative;
    }

    /** The image directory, created when missing; ends with a separator. */
    public static String getImageDir() {
        File dir = new File(resolvePath(IMAGE_DIR));
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String getDirectory() {
        return getImageDir();
    }

    /** A new unique base name (the caller adds the extension). */
    public static synchronized String newFileName() {
        long now = System.currentTimeMillis();
        if (now <= lastName) {
            now = lastName + 1;
        }
        lastName = now;
        return "IMG_" + now;
    }

    private static long lastName = 0;

    public static String createFileName() {
        return newFileName();
    }

    public static String generateName() {
        return newFileName();
    }
}
