package com.galvilia.daily_brief.utility;

import android.app.Activity;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps the device subscribed to one Firebase topic, named from its UTC offset and the chosen
 * notification hour.
 */
public class SubscriptionManager {

    private SettingsManager mSettingsManager;

    public SubscriptionManager(Activity activity) {
        mSettingsManager = new SettingsManager(activity);
    }

    public void checkTimezone() {
        String currentTopicName = mSettingsManager.getTopicName();
        String newTopicName = getCurrentTimezoneOffsetTopic();

        // A null stored name never equals the new name, so the first run always subscribes.
        if (!newTopicName.equals(mSettingsManager.getTopicName())) {
            subscribeToNewTopic(currentTopicName, newTopicName);
        }
    }

    private String getCurrentTimezoneOffsetTopic() {
        TimeZone tz = TimeZone.getDefault();
        int offsetInMillis = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());
        // Both parts are absolute values: +5:30 and -5:30 both give "5:30". The sign is added back
        // before the notification offset is taken.
        String formattedOffset = String.format(Locale.ENGLISH, "%01d:%01d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        String[] offsetArray = formattedOffset.split(":");

        // The minutes are taken as a fraction of an hour.
        double timeZoneMinutes = getMinutesAsDecimal(offsetArray[1]);
        double timeZoneHour = Double.parseDouble(offsetArray[0]);
        // For example, 5:30 gives 5 + 0.5 = 5.5, and 5:45 gives 0.75, which rounds to 1.0, so 6.0.
        double finalTimeZoneOffset = timeZoneHour + roundToPointFive(timeZoneMinutes);

        if (mSettingsManager.getNotificationOffset() == -999) {
            // no topic to subscribe to
            return "";

        } else {
            // For example, UTC+5:30 with option 1 gives 5.5 - (-2) = 7.5, so the topic is
            // "DailyGMT7.5", and UTC-5 with option 1 gives -5 - (-2) = -3, "DailyGMT-3.0". A double
            // always prints with a decimal, so 5 becomes "5.0".
            double signedTimeZoneOffset = offsetInMillis >= 0 ? finalTimeZoneOffset : -finalTimeZoneOffset;
            double newTopicOffset = signedTimeZoneOffset - mSettingsManager.getNotificationOffset();
            return "DailyGMT" + String.valueOf(newTopicOffset);
        }
    }

    private double roundToPointFive(double offset) {
        // Rounds to the nearest half; exact quarters round up.
        return Math.round(offset * 2) / 2.0;
    }

    private double getMinutesAsDecimal(String minuteString) {
        return (Double.parseDouble(minuteString) * 60) / 3600;
    }

    private void subscribeToNewTopic(String currentTopicName, String newTopicName) {
        // The old topic is dropped only if one is stored. An empty new name means unsubscribe
        // only, and "" is then stored.
        if (currentTopicName != null && !currentTopicName.equals("")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(currentTopicName);
        }
        if (!newTopicName.equals("")) {
            FirebaseMessaging.getInstance().subscribeToTopic(newTopicName);
        }
        mSettingsManager.setTopicName(newTopicName);
    }
}
