/*
 * Robolectric tests for the launch path: the splash screen picks Intro or Home from a stored
 * first-launch flag, and Intro shows three pages. On the last page, either close control clears
 * that flag, starts Home and finishes Intro. The preferences are cleared between passes, so each
 * pass starts as a first launch.
 */
package com.galvilia.daily_brief;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvilia.daily_brief.activity.HomeActivity;
import com.galvilia.daily_brief.activity.IntroActivity;
import com.galvilia.daily_brief.activity.SplashActivity;
import com.galvilia.daily_brief.utility.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensIntroFirstThenHome() throws Exception {
        // With no stored settings the splash opens Intro and finishes.
        SplashActivity splash = Sample.start(SplashActivity.class);
        assertEquals(IntroActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // After this call the splash opens Home instead.
        new SettingsManager(splash).setPreviouslyUnopenedSetting();
        SplashActivity again = Sample.start(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void introShowsThreePagesAndEitherCloseControlOpensHome() throws Exception {
        // Runs the whole flow once for the button and once for the close icon.
        for (int control : new int[] {R.id.intro_btn, R.id.intro_close_iv}) {
            IntroActivity intro = Sample.start(IntroActivity.class);
            ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_vp);
            assertEquals(3, pager.getAdapter().getCount());

            // Pages are found by title because the pager's children are not in page order.
            View first = pageWithTitle(pager, R.string.intro_text_title_1);
            assertEquals(intro.getString(R.string.intro_text_description_1),
                    ((TextView) first.findViewById(R.id.intro_description_tv)).getText().toString());
            assertEquals(R.drawable.img_intro_1, shadowOf(((ImageView) first.findViewById(R.id.intro_iv))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.img_intro_icon_1, shadowOf(((ImageView) first.findViewById(R.id.intro_icon_iv))
                    .getDrawable()).getCreatedFromResId());
            // Neither close control shows on the first page.
            assertEquals(View.INVISIBLE, first.findViewById(R.id.intro_btn).getVisibility());
            assertEquals(View.INVISIBLE, first.findViewById(R.id.intro_close_iv).getVisibility());

            // Idling lets the pager create and lay out the last page.
            pager.setCurrentItem(2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View last = pageWithTitle(pager, R.string.intro_text_title_3);
            assertEquals(View.VISIBLE, last.findViewById(control).getVisibility());
            // The flag stays set until a control is pressed, and the press clears it.
            assertTrue(new SettingsManager(intro).getPreviouslyUnopenedSetting());
            last.findViewById(control).performClick();

            assertFalse(new SettingsManager(intro).getPreviouslyUnopenedSetting());
            assertEquals(HomeActivity.class.getName(),
                    shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
            assertTrue(intro.isFinishing());
            // Clears the preferences so the next pass again starts with the flag set.
            intro.getSharedPreferences("com.galvilia.daily_brief", 0).edit().clear().commit();
        }
    }

    /**
     * Returns the created page whose title matches the string resource; throws if no such page is
     * laid out.
     */
    private static View pageWithTitle(ViewPager pager, int title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView titleTv = (TextView) page.findViewById(R.id.intro_title_tv);
            if (titleTv.getText().toString().equals(pager.getContext().getString(title))) {
                return page;
            }
        }
        throw new AssertionError("no page " + pager.getContext().getString(title));
    }
}
