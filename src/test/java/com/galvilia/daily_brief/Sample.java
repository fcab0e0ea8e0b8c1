/*
 * Test fixture, used as a JUnit rule, shared by the Robolectric tests. before creates the
 * temporary folder that folder copies into; serve records each server so that after can stop them,
 * delete the folder and restore the zone captured when the rule was built. The static helpers read
 * and rewrite files, read TextView text, and start activities through AppHost, either from a class
 * or from the intent another activity issued.
 */
package com.galvilia.daily_brief;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvilia.daily_brief.activity.IntroActivity;
import com.galvilia.daily_brief.utility.SettingsManager;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubs.host.AppHost;
import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: copies of stubs/server-data with their two editions dated as a test asks, served by
 * ApiServer, and activities started as Android would. After each test the servers stop and the
 * default time zone comes back.
 */
public class Sample extends ExternalResource {

    /**
     * NOW is seconds since the epoch, fixed when the class loads, so every test measures from one
     * instant; DAY is one day in seconds.
     */
    static final long NOW = System.currentTimeMillis() / 1000;
    static final long DAY = 24 * 3600;

    private final TemporaryFolder mTmp = new TemporaryFolder();
    private final List<ApiServer> mServers = new ArrayList<>();
    /**
     * The zone at rule construction, restored in after because tests change the default.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @Override
    protected void before() throws IOException {
        // folder needs this folder to exist, so it is created before each test.
        mTmp.create();
    }

    @Override
    protected void after() {
        for (ApiServer server : mServers) {
            server.stop();
        }
        mTmp.delete();
        TimeZone.setDefault(mZone);
    }

    File folder(long first, long second) throws IOException {
        File dir = mTmp.newFolder();
        // Copies each file of the stub data, resolved from the working directory, into a new
        // subfolder.
        for (File file : new File("stubs/server-data").listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        }
        // The first edition's date replaces {day-1} and the second's {day-2}, both in seconds.
        replace(new File(dir, "editions.json"), "{day-1}", String.valueOf(first));
        replace(new File(dir, "editions.json"), "{day-2}", String.valueOf(second));
        return dir;
    }

    /**
     * The app's settings, as a screen would reach them.
     */
    static SettingsManager settings() {
        // An IntroActivity that is built but not started, used only as a context for the settings.
        return new SettingsManager(Robolectric.buildActivity(IntroActivity.class).get());
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void replace(File file, String from, String to) throws IOException {
        // Every occurrence is replaced, and the file is rewritten as UTF-8.
        Files.write(file.toPath(), read(file).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    ApiServer serve(File dir) throws IOException {
        // Recorded so after can stop it even if the test fails.
        ApiServer server = AppHost.serve(dir);
        mServers.add(server);
        return server;
    }

    static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static <T extends Activity> T start(Class<T> type) throws Exception {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Starts the app's activity that the given one asked for.
     */
    static <T extends Activity> T next(Activity from) throws Exception {
        // Fails if the given activity started nothing.
        return AppHost.start(shadowOf(from).getNextStartedActivity());
    }
}
