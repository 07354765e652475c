package com.hiroad.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacking zip files.
 */
public class ZipUtils {

    /**
     * Unpacks the zip at zipPath into destDir, keeping its folders. An entry whose path leads
     * outside destDir is skipped. A zip that can't be read is logged and left partly unpacked; the
     * callers look at what came out.
     */
    public static void unzip(String zipPath, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = new File(destDir).getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(destDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    Log.w(ZipUtils.class.getSimpleName(), "entry outside the target: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(ZipUtils.class.getSimpleName(), "unzip " + zipPath + ": " + e);
        }
    }
}
