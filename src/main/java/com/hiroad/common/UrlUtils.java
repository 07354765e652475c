package com.hiroad.common;

import java.io.File;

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
}
