/*
 * Each test starts the game and may first write the main expansion file at the path the check
 * reads. It then calls startCheckAndDownloadOBB with its own Lua function id, and after
 * host.idle() reads the single callback that id received.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

/** startCheckAndDownloadOBB: the expansion file in place, or the download that its licence refuses
 * when the file is missing or of another size. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {
    @Test
    public void aFileOfTheDeclaredSizeIsReportedInPlace() throws Exception {
        GameHost host = GameHost.start();
        // 1024 bytes is the size the check accepts, so it reports Result true without downloading.
        writeObb(1024);

        AppActivity.startCheckAndDownloadOBB(7);
        host.idle();
        assertEquals(Arrays.asList("[\"onPostExecute\",{\"Result\":true}]"), GameHost.lua(7));
    }

    @Test
    public void withoutTheFileTheDownloadEndsUnlicensed() {
        GameHost host = GameHost.start();

        AppActivity.startCheckAndDownloadOBB(8);
        host.idle();
        // With no file in place the download runs, and the callback carries only state 15.
        assertEquals(Arrays.asList("[\"onDownloadStateChanged\",{\"State\":15}]"), GameHost.lua(8));
    }

    @Test
    public void aFileOfAnotherSizeIsDownloadedAgainAndEndsUnlicensed() throws Exception {
        GameHost host = GameHost.start();
        // 1000 bytes differs from the accepted size, so the file is treated as missing and the
        // same state 15 follows.
        writeObb(1000);

        AppActivity.startCheckAndDownloadOBB(9);
        host.idle();
        assertEquals(Arrays.asList("[\"onDownloadStateChanged\",{\"State\":15}]"), GameHost.lua(9));
    }

    private static void writeObb(long size) throws Exception {
        // The file name has the form main.<version>.<package>.obb, here version 1, inside the
        // package's folder under Android/obb.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.renmevik.global/main.1.com.renmevik.global.obb");
        obb.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            file.setLength(size);
        }
    }
}
