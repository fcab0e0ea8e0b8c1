/*
 * Checks that the app's messaging topic follows the device's time zone and the chosen notification
 * time, reading the subscribed topics from the in-memory FirebaseMessaging set. One test drives
 * this through HomeActivity's lifecycle, the other calls SubscriptionManager.checkTimezone
 * directly, and both read toasts through Robolectric's ShadowToast.
 */
package com.galvilia.daily_brief;

import android.app.Activity;

import com.galvilia.daily_brief.activity.HomeActivity;
import com.galvilia.daily_brief.activity.IntroActivity;
import com.galvilia.daily_brief.utility.SettingsManager;
import com.galvilia.daily_brief.utility.SubscriptionManager;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Rule
    public Sample sample = new Sample();

    private static Set<String> topics() {
        return FirebaseMessaging.getInstance().getTopics();
    }

    @Test
    public void homeSubscribesToTheTopicOfItsZoneAndTime() throws Exception {
        // 5 h 30 min is 19,800,000 ms, and the test expects the topic for that zone to be named
        // DailyGMT5.5.
        TimeZone.setDefault(new SimpleTimeZone(5 * 3600000 + 30 * 60000, "UTC+5:30"));
        sample.serve(sample.folder(0, 0));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(topics().contains("DailyGMT5.5"));
        // Not opened before: no toast
        assertNull(ShadowToast.getTextOfLatestToast());

        SettingsManager settings = new SettingsManager(home.get());
        // Once the previously-unopened setting is set, a topic change is expected to show a toast.
        // Option 1 is 7 am, two hours before nine, so the topic moves from 5.5 to 7.5.
        settings.setPreviouslyUnopenedSetting();
        settings.setNotificationTime(1);
        // The restart makes the same activity check its topic again without being recreated.
        home.pause().stop().restart();

        assertTrue(topics().contains("DailyGMT7.5"));
        assertFalse(topics().contains("DailyGMT5.5"));
        assertEquals("Notification time updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicsFollowNegativeZonesAndNotificationsOff() {
        TimeZone.setDefault(new SimpleTimeZone(-5 * 3600000, "UTC-5"));
        // The activity is only built, not created, and serves as the Context for both managers.
        Activity activity = Robolectric.buildActivity(IntroActivity.class).get();
        SettingsManager settings = new SettingsManager(activity);
        settings.setPreviouslyUnopenedSetting();
        SubscriptionManager subscriptions = new SubscriptionManager(activity);

        subscriptions.checkTimezone();
        assertTrue(topics().contains("DailyGMT-5.0"));

        // 7 am at UTC-5 is 9 am at UTC-3
        settings.setNotificationTime(1);
        subscriptions.checkTimezone();
        assertTrue(topics().contains("DailyGMT-3.0"));
        assertFalse(topics().contains("DailyGMT-5.0"));

        // The same topic again changes nothing
        Set<String> before = new HashSet<>(topics());
        // The toast count is taken before the repeat call, so an unchanged topic must show no new
        // toast.
        int toasts = ShadowToast.shownToastCount();
        subscriptions.checkTimezone();
        assertEquals(before, topics());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Off: unsubscribed, and no topic instead
        before.remove("DailyGMT-3.0");
        // Option 5 turns notifications off: -3.0 is dropped and nothing is added, so the topics
        // must equal the earlier set minus that one.
        settings.setNotificationTime(5);
        subscriptions.checkTimezone();
        assertEquals(before, topics());
        assertEquals("Notifications disabled", ShadowToast.getTextOfLatestToast());
    }
}
