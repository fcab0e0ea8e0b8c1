/*
 * Checks that an Edition parsed with Gson from the served stub JSON gives its long and short dates
 * and the featured flag, and that writing it to a Parcel and reading it back through CREATOR keeps
 * every brief field.
 */
package com.galvilia.daily_brief;

import android.os.Parcel;

import com.galvilia.daily_brief.model.Brief;
import com.galvilia.daily_brief.model.Edition;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Rule
    public Sample sample = new Sample();

    /**
     * Joins every getter into one string, so each brief is compared field by field in a single
     * assert.
     */
    private static String fields(Brief brief) {
        return brief.getBriefID() + "|" + brief.getTitleOne() + "|" + brief.getTitleTwo() + "|" + brief.getRawHTML()
                + "|" + brief.getHeadCredit() + "|" + brief.getShareURL() + "|" + brief.getThumbURL() + "|"
                + brief.getHeadURL() + "|" + brief.isFeatured() + "|" + brief.getShortFormattedDate();
    }

    @Test
    public void editionsAndBriefsGiveTheirDatesAndSurviveAParcel() throws Exception {
        // UTC fixes the formatted day, which the default zone could otherwise shift.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The placeholder becomes a fixed time in seconds; getDate must return it in milliseconds.
        Edition edition = new Gson().fromJson(Sample.read(new File("stubs/server-data/editions.json"))
                .replace("{day-1}", "1797465600"), Edition[].class)[0];
        Parcel parcel = Parcel.obtain();
        edition.writeToParcel(parcel, 0);
        // The read must start from the beginning, not where writing ended.
        parcel.setDataPosition(0);
        Edition copy = Edition.CREATOR.createFromParcel(parcel);

        for (Edition e : new Edition[] {edition, copy}) {
            assertEquals("Thursday Dec 17", e.getFormattedDate());
            assertEquals(1797465600000L, e.getDate().getTime());
            assertEquals("Dec 17", e.getBriefs().get(0).getShortFormattedDate());
            assertTrue(e.getBriefs().get(0).isFeatured());
            assertFalse(e.getBriefs().get(1).isFeatured());
        }
        assertEquals(2, copy.getBriefs().size());
        for (int i = 0; i < 2; i++) {
            assertEquals(fields(edition.getBriefs().get(i)), fields(copy.getBriefs().get(i)));
        }
    }
}
