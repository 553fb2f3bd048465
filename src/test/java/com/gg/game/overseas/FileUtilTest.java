/*
 * Checks that FileUtil writes, reads and deletes files only when both external-storage permissions
 * are granted, and that writing empty or null content leaves no file. Before each test, external
 * storage is set to mounted and the SDK is initialised.
 */
package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtilTest extends SdkTestCase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        initSdk();
    }

    private File file() {
        // The path sits two folders deep under the app's files folder, and the first write
        // succeeds without those folders existing.
        return new File(activity.getFilesDir(), "gg/save/slot.json");
    }

    @Test
    public void writesReadsAndDeletesWithStoragePermission() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        FileUtil.writeFile(file().getPath(), "{\"slot\":1}");
        assertEquals("{\"slot\":1}", FileUtil.readFile(file().getPath()));
        // Writing "" to an existing file leaves no file behind.
        FileUtil.writeFile(file().getPath(), "");
        assertFalse(file().exists());
        FileUtil.writeFile(file().getPath(), "x");
        FileUtil.deleteFile(file().getPath());
        assertFalse(file().exists());
        assertNull(FileUtil.readFile(file().getPath()));
        // Null content also leaves no file.
        FileUtil.writeFile(file().getPath(), null);
        assertFalse(file().exists());
    }

    @Test
    public void nothingHappensWithoutBothStoragePermissions() throws IOException {
        FileUtil.writeFile(file().getPath(), "x");
        assertFalse(file().exists());
        // Granting only the write permission is still not enough for writeFile.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileUtil.writeFile(file().getPath(), "x");
        assertFalse(file().exists());
        // The file is created directly with FileWriter, so the test can show that readFile and
        // deleteFile also refuse to act with one permission.
        file().getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file())) {
            writer.write("kept");
        }
        assertNull(FileUtil.readFile(file().getPath()));
        FileUtil.deleteFile(file().getPath());
        assertTrue(file().exists());
    }
}
