/*
 * Checks how SettingsManager maps each notification option to an hour and to an offset in hours
 * from 9 am.
 */
package com.galvilia.daily_brief.utility;

import com.galvilia.daily_brief.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    @Test
    public void notificationOptionsGiveHoursAndOffsetsFromNine() {
        SettingsManager settings = new SettingsManager(Robolectric.buildActivity(IntroActivity.class).get());
        // Options 0 to 4 are 6 to 10 am, 5 is off, 6 is unknown
        int[] hours = {6, 7, 8, 9, 10, 6, -1};
        // Option 5 still reads as hour 6, but its offset is -999, like the unknown option 6.
        double[] offsets = {-3, -2, -1, 0, 1, -999, -999};

        // Before any option is set, the notification time reads as 9.
        assertEquals(9, settings.getNotificationTime());
        for (int option = 0; option < hours.length; option++) {
            settings.setNotificationTime(option);
            assertEquals(hours[option], settings.getNotificationTime());
            // With a delta of 0 the offset must match exactly.
            assertEquals(offsets[option], settings.getNotificationOffset(), 0);
        }
    }
}
