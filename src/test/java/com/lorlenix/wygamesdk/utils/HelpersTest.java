/*
 * Exercises four standalone utilities. It checks ShellExecutor's captured output and
 * SdCardStorage's permission gate and descriptor use. It also covers Base64Decoder's tolerance of
 * line breaks and its error message, and OaidHelper's callback when no identifier service answers.
 * Each case drives one helper directly; the only state they share is the storage permission result
 * passed through WyGame.
 */
package com.lorlenix.wygamesdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.shell.ShellExecutor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The helpers no screen calls yet, each doing what its name says.
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The 20-second timeout turns a hang while reading a large output into a failure instead of a
     * stuck run.
     */
    @Test(timeout = 20000)
    public void shellExecutorRunsACommandAndGivesBackItsOutput() {
        // The arithmetic expansion shows the command runs through a shell, and the trailing
        // newline shows output comes back exactly as printed.
        assertEquals("wy 11\n", ShellExecutor.getInstance().execShell("echo wy $((5 + 6))"));
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 20000; i++) {
            lines.append(i).append('\n');
        }
        // The 20000 lines total 108894 characters (18 + 270 + 3600 + 45000 + 60006 by digit
        // count). Equality shows the whole stream is drained, not just a first chunk.
        assertEquals(lines.toString(), ShellExecutor.getInstance().execShell("seq 1 20000"));
    }

    @Test
    public void sdCardStorageKeepsAFileOnlyWithTheStoragePermissions() throws IOException {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Granting both storage permissions through the SDK's permission callback is what lets
        // writeFile and readFile reach the file.
        WyGame.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        SdCardStorage.writeFile("wy_uuid", "device-42");
        assertEquals("device-42", SdCardStorage.readFile("wy_uuid"));
        File uuid = new File(SdCardStorage.DATA_DIR, "wy_uuid");
        // Counts descriptors before ten extra reads. An equal count afterwards shows that each
        // read closes what it opened.
        int open = descriptorsOpenOn(uuid);
        for (int i = 0; i < 10; i++) {
            SdCardStorage.readFile("wy_uuid");
        }
        assertEquals(open, descriptorsOpenOn(uuid));

        // Once the permissions are denied, readFile answers an empty string for the same name.
        WyGame.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("", SdCardStorage.readFile("wy_uuid"));
    }

    // this JVM's descriptors whose link in /proc/self/fd resolves to file; other threads' descriptors don't count
    private static int descriptorsOpenOn(File file) throws IOException {
        // toRealPath resolves any symbolic links in the storage path so it compares equal to the
        // fd link targets. It also throws if the file is absent.
        Path target = file.toPath().toRealPath();
        int open = 0;
        // Relies on Linux's /proc/self/fd, where each open descriptor appears as a symbolic link
        // to its file.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(descriptor.toPath()).equals(target)) {
                    open++;
                }
            } catch (IOException closedMeanwhile) {
                // a descriptor of another thread, closed since the listing
            }
        }
        return open;
    }

    @Test
    public void base64DecoderDecodesAcrossLineBreaksAndRefusesOtherCharacters() {
        // The newline inside the input is skipped. The decoded bytes must equal the UTF-8 encoding
        // of the expected text.
        assertArrayEquals("你好, wy!".getBytes(StandardCharsets.UTF_8), Base64Decoder.decode("5L2g5aW9LCB3\neSE="));
        try {
            // An asterisk is outside the Base64 alphabet, so decode must throw a RuntimeException
            // whose message names that character.
            Base64Decoder.decode("5L2g*A==");
            fail();
        } catch (RuntimeException e) {
            assertEquals("unexpected code: *", e.getMessage());
        }
    }

    @Test
    public void oaidHelperAnswersWithTheIdentifierServicesAnswer() {
        final String[] oaid = {null};
        new OaidHelper(new OaidHelper.OaidCallback() {
            @Override
            public void OnIdsAvalid(String id) {
                oaid[0] = id;
            }
        }).startOaidQuery(RuntimeEnvironment.getApplication());
        // The assertion runs straight after startOaidQuery with no looper idle, so the callback
        // has already delivered an empty id, and OAID support stays false.
        assertEquals("", oaid[0]);
        assertFalse(WyApplication.isSupportOaid());
    }
}
