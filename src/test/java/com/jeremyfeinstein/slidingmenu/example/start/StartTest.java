/*
 * Tests for the launcher activity's start-up. serveSettings writes a settings file and a 9000-byte
 * file to a local HTTP server. It points the settings.url system property at that server and
 * starts a SimpleDB stub, and the splash reads both when it is built. Each test builds the splash,
 * waits for it to finish or show a dialog, then taps buttons through tap and checks what it
 * started. Both servers are stopped after each test and, in cancelGoesOnUnlessTheUpdateIsForced,
 * also midway before the second start.
 */
package com.jeremyfeinstein.slidingmenu.example.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.ExampleListActivity;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.ResponsiveUIActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubs.simpledb.SimpleDBServer;

/** The splash checks the settings and goes on to the main screen, or shows its dialogs. */
@RunWith(AppTestRunner.class)
public class StartTest {
    private HttpServer web;
    private SimpleDBServer sdb;

    @After
    public void stopServers() {
        // Either server may be missing if a test stopped it already or failed before starting it.
        if (web != null) web.stop(0);
        if (sdb != null) sdb.stop();
    }

    private ExampleListActivity startWithSettings(String action, String info, String path) throws Exception {
        serveSettings(action, info, path);
        return Robolectric.buildActivity(ExampleListActivity.class).setup().get();
    }

    private void serveSettings(String action, String info, String path) throws Exception {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        // Each key line is followed by its value line; the tests use UpdateAction "0" to go
        // straight on, "1" for an update that Cancel skips, and "2" for one whose Cancel exits.
        files.put("/AppSettings.txt", ("UpdateAction\n" + action + "\nUpdateInfo\n" + info + "\nUpdateURL\n" + path + "\n").getBytes());
        files.put("/app.apk", new byte[9000]);
        web = TestSupport.files(files);
        // The property must be set before the splash is built, which is why startWithSettings
        // serves first and builds second.
        System.setProperty("settings.url", TestSupport.url(web, "/AppSettings.txt"));
        sdb = TestSupport.simpleDB();
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper, so the test sees its effect right
        // after tapping.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writePrivateFile(String name, String text) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes());
        }
    }

    @Test
    public void splashReadsTheDeviceSettingsAndGoesToTheMainScreen() throws Exception {
        // These private files supply the country code and child age the splash is expected to load
        // into Config.
        writePrivateFile(Config.configFileName, "KR");
        writePrivateFile(Config.configFileChildSafe, "13");
        ExampleListActivity splash = startWithSettings("0", "none", "");

        TestSupport.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ResponsiveUIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KR", Config.CountryCode);
        assertEquals("13", Config.ChildAge);
        // The screen size is read during start-up; width at most height means a portrait screen.
        assertTrue(Config.screenWidthPixel > 0 && Config.screenWidthPixel <= Config.screenHeightPixel);
    }

    @Test
    public void withoutTheSettingsServerTheSplashShowsTheNetworkErrorAndExits() throws Exception {
        serveSettings("0", "none", "");
        // The settings URL now points at a stopped server; setting web to null keeps stopServers
        // from stopping it again.
        web.stop(0);
        web = null;
        ExampleListActivity splash = Robolectric.buildActivity(ExampleListActivity.class).setup().get();

        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Network Error"));
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        // Exiting after the error starts no other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateDownloadsTheFileWithProgressAndOpensTheInstaller() throws Exception {
        // External storage is reported as mounted before the splash starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExampleListActivity splash = startWithSettings("1", "Version 2 is out", "/app.apk");
        // Replaces the relative path from the settings file with the full URL of the served file
        // before the update button is tapped.
        Config.configUpdateURL = TestSupport.url(web, "/app.apk");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());

        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> splash.isFinishing());
        Intent installer = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer's file holds the 9000 zero bytes the server served.
        assertArrayEquals(new byte[9000], Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }

    @Test
    public void cancelGoesOnUnlessTheUpdateIsForced() throws Exception {
        ExampleListActivity optional = startWithSettings("1", "Optional", "");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ResponsiveUIActivity.class.getName(),
                shadowOf(optional).getNextStartedActivity().getComponent().getClassName());
        // Stopped here so the second start serves fresh settings; the fields are then replaced by
        // new servers.
        stopServers();

        // Without a reset the wait below would end at once on the first dialog.
        ShadowAlertDialog.reset();
        ExampleListActivity forced = startWithSettings("2", "Required", "");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forced.isFinishing());
        assertNull(shadowOf(forced).getNextStartedActivity());
    }
}
