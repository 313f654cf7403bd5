/*
 * Checks the string and file MD5 helpers and the time formatter in DataSyncUtil.
 */
package com.vallania.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void md5IsLowerCaseAndFileMd5UpperCase() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The file digest of the same three bytes matches the string digest but is in upper case.
        // A missing file gives an empty string instead of an exception.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.getFileMD5(file.getPath()));
        assertEquals("", Md5Utils.getFileMD5(file.getPath() + ".missing"));
        // The open descriptors under /proc/self/fd are counted before and after 100 file digests.
        // Leaving one file open per call would add about 100, well over the allowed 50.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            Md5Utils.getFileMD5(file.getPath());
        }
        assertTrue("files left open", new File("/proc/self/fd").list().length < open + 50);
    }

    @Test
    public void formatDataShowsBeijingTime() {
        // Epoch 0 prints as 08:00, so formatting uses a zone eight hours ahead of UTC; 90 minutes
        // later prints 09:30.
        assertEquals("08:00", DataSyncUtil.formatData(0));
        assertEquals("09:30", DataSyncUtil.formatData(90 * 60 * 1000L));
    }
}
