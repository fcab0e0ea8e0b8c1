/*
 * Reads and writes the app's user settings in one private SharedPreferences file: the first-launch
 * flag, the image quality option, the notification time option and the current messaging topic
 * name. Setters save with apply(), which updates the in-memory values at once and writes to disk
 * in the background. Getters return fixed defaults when nothing is stored. The notification time
 * option is stored as an index and turned either into an hour of day for EditionFetcher's date
 * filter or into an hour offset from 9am for SubscriptionManager's topic name.
 */
package com.galvilia.daily_brief.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class SettingsManager {
    private static final String PREVIOUSLY_UNOPENED = "previously_opened_value";
    private static final String IMAGE_QUALITY = "image_quality_stored_value";
    private static final String NOTIFICATION_TIME = "notification_time_stored_value";
    private static final String TOPIC_NAME = "topic_name_stored_value";

    private Activity mActivity;
    private SharedPreferences mSharedPreferences;

    public SettingsManager(Activity activity) {
        mActivity = activity;
        // Every instance opens the same file name, so separate SettingsManager objects share and
        // see the same values.
        mSharedPreferences = mActivity.getSharedPreferences("com.galvilia.daily_brief", Context.MODE_PRIVATE);
    }

    // SETTER METHODS
    void setTopicName(String name) {
        SharedPreferences.Editor sharedPreferencesEditor = mSharedPreferences.edit();
        sharedPreferencesEditor.putString(TOPIC_NAME, name);
        sharedPreferencesEditor.apply();

        // the change is only confirmed with a toast once the app has been opened before
        if (!getPreviouslyUnopenedSetting()) {
            String toastText;
            // SubscriptionManager stores an empty name when the chosen option means no topic, so
            // an empty name is reported as notifications being off.
            if (name.equals("")) {
                toastText = "Notifications disabled";
            } else {
                toastText = "Notification time updated";
            }
            Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores false, so the flag reads true only until this is first called. setTopicName shows no
     * toast before then.
     */
    public void setPreviouslyUnopenedSetting() {
        SharedPreferences.Editor sharedPreferencesEditor = mSharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(PREVIOUSLY_UNOPENED, false);
        sharedPreferencesEditor.apply();
    }

    public void setNotificationTime(int time) {
        SharedPreferences.Editor sharedPreferencesEditor = mSharedPreferences.edit();
        sharedPreferencesEditor.putInt(NOTIFICATION_TIME, time);
        sharedPreferencesEditor.apply();
    }

    public void setImageQuality(int quality) {
        SharedPreferences.Editor sharedPreferencesEditor = mSharedPreferences.edit();
        sharedPreferencesEditor.putInt(IMAGE_QUALITY, quality);
        sharedPreferencesEditor.apply();
    }


    // GETTER METHODS
    public int getNotificationTimeSetting() {
        // Option 3 is default, registers notification for 9am
        return mSharedPreferences.getInt(NOTIFICATION_TIME, 3);
    }

    public boolean getPreviouslyUnopenedSetting() {
        return mSharedPreferences.getBoolean(PREVIOUSLY_UNOPENED, true);
    }

    public int getImageQualitySetting() {
        // Option 0 is default
        return mSharedPreferences.getInt(IMAGE_QUALITY, 0);
    }

    String getTopicName() {
        // Null when no topic has ever been saved; SubscriptionManager treats null like an empty
        // name and unsubscribes from nothing.
        return mSharedPreferences.getString(TOPIC_NAME, null);
    }

    int getNotificationTime() {
        // Maps the stored option to the hour of the day of the notification
        switch (getNotificationTimeSetting()) {
            // Option 0 gives hour 6. Any option outside 0 to 5 gives -1.
            case 0: return 6;
            case 1: return 7;
            case 2: return 8;
            case 3: return 9;
            case 4: return 10;
            case 5: return 6;
        }
        return -1;
    }

    double getNotificationOffset() {
        // Maps the stored option to an hour offset from 9am
        switch (getNotificationTimeSetting()) {
            // Option 0 gives -3, since 6am is three hours before 9am. Option 5 has no case here,
            // so it, like any unknown option, falls through to -999.
            case 0: return -3;
            case 1: return -2;
            case 2: return -1;
            case 3: return 0;
            case 4: return 1;
        }
        // Interpreted by SubscriptionManager as 'subscribe to no topic'
        return -999;
    }
}
