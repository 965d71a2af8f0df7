package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

/** startCheckAndDownloadOBB: the expansion file in place, or the download that its licence refuses. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {
    @Test
    public void aFileOfTheDeclaredSizeIsReportedInPlace() throws Exception {
        GameHost host = GameHost.start();
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.renmevik.global/main.1.com.renmevik.global.obb");
        obb.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            file.setLength(1024);
        }

        AppActivity.startCheckAndDownloadOBB(7);
        host.idle();
        assertEquals(Arrays.asList("[\"onPostExecute\",{\"Result\":true}]"), GameHost.lua(7));
    }

    @Test
    public void withoutTheFileTheDownloadEndsUnlicensed() {
        GameHost host = GameHost.start();

        AppActivity.startCheckAndDownloadOBB(8);
        host.idle();
        assertEquals(Arrays.asList("[\"onDownloadStateChanged\",{\"State\":15}]"), GameHost.lua(8));
    }
}
