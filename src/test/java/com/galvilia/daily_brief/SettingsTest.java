/*
 * Robolectric tests for the settings screen. The first test seeds notification time and image
 * quality through SettingsManager, checks the spinners show them, changes both and reads back the
 * saved indexes, then checks the downloaded credits, the link intents, the Facebook app case and
 * the Up button. The second stops the server and follows the credits download on the AsyncTask
 * pool, then shows that its failure message appears only after the main looper runs.
 */
package com.galvilia.daily_brief;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.galvilia.daily_brief.activity.HomeActivity;
import com.galvilia.daily_brief.activity.SettingsActivity;
import com.galvilia.daily_brief.utility.SettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public Sample sample = new Sample();

    /**
     * The hidden progress bar shows the credits request has finished before its text is read.
     */
    private static String credits(SettingsActivity settings) {
        assertEquals(View.GONE, settings.findViewById(R.id.credits_pb).getVisibility());
        return Sample.text(settings, R.id.credits_tv);
    }

    /**
     * Clicks a link view and returns the URI of the resulting view intent.
     */
    private static Uri opened(SettingsActivity settings, int link) {
        settings.findViewById(link).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void settingsShowAndStoreChoicesCreditsAndLinks() throws Exception {
        SettingsManager saved = Sample.settings();
        // Spinner index 1 reads "7 am" and index 2 reads "None".
        saved.setNotificationTime(1);
        saved.setImageQuality(2);
        // The edition dates are irrelevant; the server is needed for the credits file.
        sample.serve(sample.folder(0, 0));
        SettingsActivity settings = Sample.start(SettingsActivity.class);

        Spinner times = (Spinner) settings.findViewById(R.id.notification_time_sp);
        Spinner quality = (Spinner) settings.findViewById(R.id.image_quality_sp);
        assertEquals("7 am", times.getSelectedItem().toString());
        assertEquals("None", quality.getSelectedItem().toString());
        times.setSelection(5);
        quality.setSelection(1);
        // Idling lets the spinner listeners run and save the new positions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, saved.getNotificationTimeSetting());
        assertEquals(1, saved.getImageQualitySetting());

        assertEquals("Editors: A. Rivera, M. Okafor, L. Chen\nPhotos: the agencies named under each image\n"
                + "App: The Daily Brief team\n", credits(settings));

        assertEquals(Uri.parse(SettingsActivity.GALVILIA_LINK), opened(settings, R.id.galvilia_link_iv));
        assertEquals(Uri.parse(SettingsActivity.GOOGLE_PLAY_LINK), opened(settings, R.id.play_store_link_iv));
        assertEquals(Uri.parse(SettingsActivity.FACEBOOK_PAGE_LINK), opened(settings, R.id.facebook_page_link_iv));
        // Once the Facebook package appears installed, the same link opens the mobile page URI
        // instead.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = SettingsActivity.FACEBOOK_PACKAGE_INFO;
        shadowOf(settings.getPackageManager()).installPackage(facebook);
        assertEquals(Uri.parse(SettingsActivity.MOBILE_FACEBOOK_PAGE_LINK),
                opened(settings, R.id.facebook_page_link_iv));

        // Up opens Home.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creditsThatCannotBeDownloadedSaySoOnTheMainThread() throws Exception {
        // The server down: a local port that nothing listens on
        sample.serve(sample.folder(0, 0)).stop();
        // The AsyncTask pool is a ThreadPoolExecutor, so its completed count shows when the
        // download ends.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = tasks.getCompletedTaskCount();
        // Only created, so the download starts but nothing else in the lifecycle runs.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).create().get();
        // Until the download has run; a task just handed to a new thread is neither active nor queued
        while (tasks.getCompletedTaskCount() == done) {
            Thread.sleep(10);
        }
        // The failed task has finished, but its result waits on the main looper, so the text is
        // still empty.
        assertEquals("", Sample.text(settings, R.id.credits_tv));

        shadowOf(Looper.getMainLooper()).idle();
        // Running the looper delivers the failure text and hides the progress bar.
        assertEquals("Credits cannot be downloaded at this time.", credits(settings));
    }
}
