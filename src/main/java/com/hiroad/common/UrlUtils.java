package com.hiroad.common;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths and URLs.
 */
public class UrlUtils {

    /**
     * Joins two segments of a URL or a file path with exactly one '/': "http://a.b/" and "/c/d"
     * give "http://a.b/c/d". A null segment counts as empty.
     */
    public static String join(String base, String path) {
        String left = base == null ? "" : base;
        String right = path == null ? "" : path;
        while (left.endsWith("/")) {
            left = left.substring(0, left.length() - 1);
        }
        while (right.startsWith("/")) {
            right = right.substring(1);
        }
        return left + "/" + right;
    }

    /**
     * Whether the file dir/fileName exists; false for a null name.
     */
    public static boolean matches(String dir, String fileName) {
        return fileName != null && new File(join(dir, fileName)).exists();
    }

    /**
     * Copies the asset at assetPath to the file destPath, making its folder if needed.
     */
    public static void copyAsset(AssetManager assets, String assetPath, String destPath) throws IOException {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Deletes the file or the whole folder at path; a missing path is left alone.
     */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Makes the folder dir readable by everyone, so that other apps (camera, crop) can use it.
     */
    public static void ensureReadable(String dir) {
        new File(dir).setReadable(true, false);
    }

    /**
     * The size in bytes of a file, or of all the files under a folder; 0 when it is missing.
     */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }
}
