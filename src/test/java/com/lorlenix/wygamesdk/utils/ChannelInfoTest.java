/*
 * Checks that the channel fields stored in the APK's zip comment reach the SDK's init request. The
 * case builds a zip whose comment holds key=value pairs, points the application's sourceDir at it
 * and inits the SDK. It then restores sourceDir, clears the cached ChannelInfo and inits again to
 * see the default values. Clearing the static instance before each init is what lets the second
 * read see the restored file.
 */
package com.lorlenix.wygamesdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.lorlenix.wygamesdk.common.WyGame;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.SdkSession;
import standin.StandInRule;

// The channel written into the app (MCPTool) is read once by ChannelInfo and sent with the requests.
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {
    @Rule
    public final StandInRule standIns = new StandInRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    // ChannelInfo reads the channel once per process: each case starts as a fresh app would
    private static void freshProcess() throws Exception {
        // Clears the static singleton by reflection. Without this, the second init would reuse the
        // channel read from the temporary zip.
        Field instance = ChannelInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private GameServer.Call init(Activity activity) throws Exception {
        freshProcess();
        SdkSession.init(activity, standIns, "10001");
        return standIns.server().last("init");
    }

    @Test
    public void theChannelInTheApkIsSentElseTheDefaults() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        String apk = app.sourceDir;
        File channelled = folder.newFile("channelled.apk");
        // Builds a zip with one empty entry and a comment of pairs joined by &. Only campaign_id,
        // package_id and sdk_version are checked below; version_id is never asserted.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(channelled))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.setComment("campaign_id=c88&version_id=v3&package_id=p21&sdk_version=2.4.0");
        }
        // Pointing sourceDir at the temporary zip makes the SDK read it as the installed APK. The
        // finally block restores the path so the default case sees the real one.
        app.sourceDir = channelled.getPath();
        try {
            GameServer.Call call = init(activity);
            assertEquals("c88", call.get("sdk.campaign"));
            assertEquals("p21", call.get("app.package_id"));
            assertEquals("2.4.0", call.get("sdk.version"));
            assertEquals("c88", WyGame.getWyCampaignId());
        } finally {
            app.sourceDir = apk;
        }

        GameServer.Call call = init(activity);
        // With sourceDir restored and the cache cleared, campaign, package id and SDK version fall
        // back to 0, 0 and 1.0.0.
        assertEquals("0", call.get("sdk.campaign"));
        assertEquals("0", call.get("app.package_id"));
        assertEquals("1.0.0", call.get("sdk.version"));
    }
}
