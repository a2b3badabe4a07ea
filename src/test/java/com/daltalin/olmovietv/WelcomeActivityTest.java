/*
 * Robolectric tests of the app's start on a TV configuration. Each test drives launches through an
 * AppDriver built with the name of an address-list file: it launches, lets queued work run with
 * waitFor or settle, then checks the top activity, the texts on screen, the fields AppManager
 * filled from the list, and the intents sent outside the app, and it stops the driver in finally.
 * Several tests set state that lives across launches: the AppManager's imgsServerAddress, the
 * static Constants.MAIN_SERVER_ADDRESS_URL pointed at a second ServerStandIn serving an edited
 * list, and FileProvider's static cache.
 */
package com.daltalin.olmovietv;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.daltalin.olmovietv.utils.Constants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import standin.ServerStandIn;

/** The start, the address list, self-update and the address list's trouble paths. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = AppDriver.TV)
public class WelcomeActivityTest {

    /**
     * The fields the address list fills live on the application, reached here through whatever
     * activity is on top.
     */
    private static AppManager app(AppDriver d) {
        return (AppManager) d.top().getApplication();
    }

    /** Clicks 确定 and checks the APK and the installer intent; the file comes from the address that answered 200. */
    private static void install(AppDriver d) throws Exception {
        // FileProvider caches its roots statically: another test's external cache dir may sit there
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        d.click("确定");
        d.waitFor(1);
        File apk = new File(d.top().getExternalCacheDir(), "download/OlmovieTV.apk");
        // The bytes are compared with the APK in ServerStandIn.DATA, so the check holds whichever
        // URL served them, the main one or the backup after a 404.
        assertArrayEquals(Files.readAllBytes(ServerStandIn.DATA.resolve("apk/OlmovieTV.apk")), Files.readAllBytes(apk.toPath()));
        // The first intent sent outside the app is taken as the installer's, so no other outside
        // intent may come before it in these launches.
        Intent i = d.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The installer gets a content URI under the provider authority, not a file URI, and its
        // path repeats download/OlmovieTV.apk.
        assertEquals("content://com.daltalin.olmovietv.fileProvider/download/OlmovieTV.apk", i.getData().toString());
        assertEquals("application/vnd.android.package-archive", i.getType());
    }

    @Test
    public void startLoadsTheAddressListAndOpensTheVideoList() throws Exception {
        AppDriver d = new AppDriver("serverAddress.md");
        try {
            d.launch();
            // These are read before any waitFor, so the version label and the initialising text
            // must already be up while the address list is still loading.
            assertTrue(d.texts().containsAll(java.util.Arrays.asList("Ver.：1.0", "初始化...")));
            d.waitFor(1);
            // latest_version equals the app's versionCode: straight to the list
            assertEquals(VideoListActivity.class, d.top().getClass());
            AppManager app = app(d);
            // Every address is the server's host:port plus a fixed path, e.g. s +
            // "/videos/list.md" for the video list, while the image server address is s itself.
            String s = "http://" + d.server.address();
            assertEquals(s, app.getImgsServerAddress());
            assertEquals(s + "/videos/list.md", app.videosServerAddress);
            assertEquals(s + "/tvs/list.md", app.tvsServerAddress);
            assertEquals(s + "/ad/ad.jpg", app.adImgAddress);
            assertEquals(s + "/log/access", app.accessLogAddress);
            assertEquals("1", app.latestVersion);
            assertEquals(s + "/apk/OlmovieTV.apk", app.latestApkUrl);
        } finally {
            d.stop();
        }
    }

    @Test
    public void newerVersionAsksToUpdateConfirmInstallsCancelOpensTheList() throws Exception {
        // 取消 runs first, and each button gets its own driver and launch, so the second case does
        // not start from the first one's screen.
        for (String button : new String[]{"取消", "确定"}) {
            ((AppManager) RuntimeEnvironment.getApplication()).imgsServerAddress = null; // a new process reads the list
            AppDriver d = new AppDriver("update/serverAddress.md");
            try {
                d.launch();
                d.waitFor(1);
                assertTrue(d.texts().contains("新版本发布"));
                // For 确定, install() does the click itself, so only 取消 is clicked here.
                if (button.equals("确定")) install(d);
                else {
                    d.click(button);
                    assertEquals(VideoListActivity.class, d.top().getClass());
                }
            } finally {
                d.stop();
            }
        }
    }

    @Test
    public void absentLatestVersionOpensTheList() throws Exception {
        AppDriver d = new AppDriver("serverAddress.md");
        // The copy of the list drops the latest_version pair together with its trailing comma,
        // which keeps the remaining pairs well formed.
        Path dir = Files.createTempDirectory("noversion");
        Files.writeString(dir.resolve("serverAddress.md"), Files.readString(ServerStandIn.DATA.resolve("serverAddress.md"))
                .replace("\"latest_version\":\"1\",", ""));
        ServerStandIn s = new ServerStandIn(0, dir, ServerStandIn.DATA);
        // This is set after the AppDriver is built, so the launch reads the edited list from s
        // rather than from the driver's own server.
        Constants.MAIN_SERVER_ADDRESS_URL = "http://" + s.address() + "/serverAddress.md";
        try {
            d.launch();
            d.waitFor(1);
            assertEquals(VideoListActivity.class, d.top().getClass());
            // With no version in the list, latestVersion stays null and the app goes on to the
            // list instead of asking to update.
            assertNull(app(d).latestVersion);
        } finally {
            d.stop();
            s.stop();
        }
    }

    @Test
    public void retriedReadsTheStaticConfigForcesTheUpdateAndFallsBackToTheBackupApk() throws Exception {
        AppDriver d = new AppDriver("retried/serverAddress.md");
        try {
            d.launch();
            d.waitFor(1);
            assertTrue(d.texts().contains("新版本发布"));
            AppManager app = app(d);
            // "99" is above the app's version of 1, which is why the update dialog shows.
            assertEquals("99", app.latestVersion);
            // The main APK URL names gone.apk and the backup names the real file, so install()
            // below can only pass through the backup.
            assertEquals("http://" + d.server.address() + "/apk/gone.apk", app.latestApkUrl);
            assertEquals("http://" + d.server.address() + "/apk/OlmovieTV.apk", app.BKLatestApkUrl);
            install(d); // gone.apk answers 404, so the backup is downloaded
        } finally {
            d.stop();
        }
    }

    @Test
    public void redirectedStaticConfigIsReadFromTheNewAddress() throws Exception {
        AppDriver d = new AppDriver("redirected/serverAddress.md");
        try {
            d.launch();
            d.waitFor(1);
            assertTrue(d.texts().contains("新版本发布"));
            AppManager app = app(d);
            assertEquals("99", app.latestVersion);
            // moved/yyonline/serverStats.md names the APKs the other way round from the static config
            assertEquals("http://" + d.server.address() + "/apk/OlmovieTV.apk", app.latestApkUrl);
            assertEquals("http://" + d.server.address() + "/apk/gone.apk", app.BKLatestApkUrl);
        } finally {
            d.stop();
        }
    }

    @Test
    public void listWithoutVideosAddressShowsTheClientErrorAndExits() throws Exception {
        AppDriver d = new AppDriver("broken/serverAddress.md");
        try {
            d.launch();
            d.waitFor(1);
            // A list without the videos address is handled as a client error, shown in a dialog
            // whose 退出 button ends the app.
            assertTrue(d.texts().contains("客户端异常："));
            d.step("click:退出");
            // d.left holds how the app left, which here must be the System.exit(0) call.
            assertEquals("System.exit(0)", d.left);
        } finally {
            d.stop();
        }
    }

    @Test
    public void unreachableOrFailingAddressListOpensTheList() throws Exception {
        for (String list : new String[]{"closed", "missing.md"}) {
            AppDriver d = new AppDriver("serverAddress.md");
            // The server is started and stopped at once, so nothing listens on its address any
            // more and the connection is refused.
            ServerStandIn closed = new ServerStandIn(0);
            closed.stop();
            // a refused connection, then a 404 without "Retried3"
            Constants.MAIN_SERVER_ADDRESS_URL = list.equals("closed") ? "http://" + closed.address() + "/serverAddress.md"
                    : "http://" + d.server.address() + "/" + list;
            try {
                d.launch();
                d.waitFor(1);
                // The case name is the assertion message, so a failure tells which of the two
                // lists broke.
                assertEquals(list, VideoListActivity.class, d.top().getClass());
            } finally {
                d.stop();
            }
        }
    }

    /** A download that fails on both addresses, or is cancelled with BACK, lets the wake lock go and asks again. */
    @Test
    public void failedOrCancelledUpdateReleasesTheWakeLockAndAsksAgain() throws Exception {
        // Every OlmovieTV.apk in the update list becomes gone.apk, so the main download and the
        // backup download both find nothing.
        Path dir = Files.createTempDirectory("noapk");
        Files.writeString(dir.resolve("serverAddress.md"), Files.readString(ServerStandIn.DATA.resolve("update/serverAddress.md"))
                .replace("OlmovieTV.apk", "gone.apk"));
        // The first case has downloads that fail. The second uses the real update list, whose APK
        // is held so that BACK cancels the download midway.
        for (Path data : new Path[]{dir, ServerStandIn.DATA.resolve("update")}) {
            ((AppManager) RuntimeEnvironment.getApplication()).imgsServerAddress = null; // a new process reads the list
            AppDriver d = new AppDriver("serverAddress.md");
            ServerStandIn s = new ServerStandIn(0, data, ServerStandIn.DATA);
            Constants.MAIN_SERVER_ADDRESS_URL = "http://" + s.address() + "/serverAddress.md";
            try {
                d.launch();
                d.waitFor(1);
                s.hold = data != dir; // the APK waits, so BACK comes during the download
                d.click("确定");
                if (s.hold) d.key("BACK");
                s.hold = false;
                d.waitFor(1);
                // In either case the wake lock taken for the download must be released, and the
                // update dialog must be back.
                assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
                assertTrue(d.texts().contains("新版本发布"));
                // Any ACTION_VIEW intent would mean the installer was started despite the failure
                // or the cancel.
                for (Intent i : d.outside) assertNotEquals(Intent.ACTION_VIEW, i.getAction()); // no installer
            } finally {
                d.stop();
                s.stop();
            }
        }
    }

    /** The splash ad is opened once, though the title's animation ends on the welcome screen. */
    @Test
    public void splashAdOpensOnce() throws Exception {
        AppDriver d = new AppDriver("update/serverAddress.md");
        try {
            d.launch();
            d.waitFor(3);
            d.screenshot("splash"); // a drawn frame ends the title's animation
            d.settle();
            assertTrue(d.texts().contains("新版本发布"));
            // Each open() of the ad container used here posts exactly one onFailed, so the number
            // of these log lines is the number of times the splash ad was opened.
            int failed = 0;
            for (ShadowLog.LogItem l : ShadowLog.getLogs()) if (l.msg.startsWith("onFailed--------all")) failed++;
            assertEquals(1, failed);
        } finally {
            d.stop();
        }
    }
}
