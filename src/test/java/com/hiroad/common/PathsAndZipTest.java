/*
 * Checks UrlUtils.join and ZipUtils.unzip, using the Robolectric application's cache directory as
 * scratch space. The join cases expect one slash at each joint whether the left part ends with
 * one, the right part starts with one, or neither, for file paths and http URLs alike. The unzip
 * case writes a small zip to disk, unpacks it, and checks what lands in the target folder and what
 * does not.
 */
package com.hiroad.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Joining paths and URLs as the callers pass them, and unpacking the route zips. */
@RunWith(RobolectricTestRunner.class)
public class PathsAndZipTest {

    @Test
    public void joinPutsExactlyOneSlashBetweenSegments() {
        assertEquals("/ZQT/Update/app.apk", UrlUtils.join("/ZQT/Update/", "app.apk"));
        // A nested join must also produce a single slash at both joints.
        assertEquals("/sdcard/ZQT/Update/app.apk", UrlUtils.join("/sdcard", UrlUtils.join("/ZQT/Update/", "app.apk")));
        assertEquals("ZQT/WheelImg/bj.png", UrlUtils.join("ZQT/WheelImg/", "/bj.png"));
        assertEquals("http://app-server.example/bambooZip/12.zip", UrlUtils.join("http://app-server.example", "bambooZip/12.zip"));
        assertEquals("http://api.example/img/car.png", UrlUtils.join("http://api.example/", "/img/car.png"));
    }

    @Test
    public void unzipKeepsFoldersAndRefusesEntriesOutsideTheTarget() throws Exception {
        File base = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zips");
        File zip = new File(base, "12.zip");
        zip.getParentFile().mkdirs();
        byte[] image = "forward image".getBytes("UTF-8");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("12/"));
            out.putNextEntry(new ZipEntry("12/img/forward.png"));
            out.write(image);
            // This entry climbs out of the target with ../ and would land in base if written as
            // named; a later assertion expects no such file there.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write("outside".getBytes("UTF-8"));
        }
        File target = new File(base, "unZipFiles");

        ZipUtils.unzip(zip.getAbsolutePath(), target.getAbsolutePath());

        assertArrayEquals(image, Files.readAllBytes(new File(target, "12/img/forward.png").toPath()));
        assertFalse(new File(base, "evil.txt").exists());
        // The target's total size equals the one image, so neither the folder entry nor the
        // refused entry adds any bytes.
        assertEquals(image.length, UrlUtils.getFileSize(target));
        // Unzipping a zip that does not exist is expected to throw nothing and to leave the target
        // as it was.
        ZipUtils.unzip(new File(base, "missing.zip").getAbsolutePath(), target.getAbsolutePath());
        assertEquals(image.length, UrlUtils.getFileSize(target));
    }
}
