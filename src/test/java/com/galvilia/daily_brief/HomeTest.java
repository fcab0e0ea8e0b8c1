/*
 * Robolectric tests for the Home screen, each run against a sample served from a temporary folder.
 * They check the nested edition and brief lists, which image files each quality level requests,
 * pull-to-refresh updating the same fragment and adapter, one error dialog per failed fetch, a
 * fetch error shown only after the screen returns, taps after recreation, the seven-day window
 * that starts at the notification hour, and the section headers. Several tests move the default
 * time zone or the screen size, and the Sample rule restores the zone after each test.
 */
package com.galvilia.daily_brief;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.galvilia.daily_brief.activity.BriefDetailActivity;
import com.galvilia.daily_brief.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;

import stubs.host.AppHost;
import stubs.server.ApiServer;

import static com.galvilia.daily_brief.Sample.DAY;
import static com.galvilia.daily_brief.Sample.NOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public Sample sample = new Sample();

    /**
     * Serves a fresh sample whose two editions carry the given dates in seconds, then starts Home.
     */
    private HomeActivity home(long first, long second) throws Exception {
        sample.serve(sample.folder(first, second));
        return Sample.start(HomeActivity.class);
    }

    private static RecyclerView list(HomeActivity home) {
        return (RecyclerView) home.findViewById(R.id.home_recycler);
    }

    /**
     * The outer list child at this position holds the inner list of that edition's briefs.
     */
    private static RecyclerView edition(HomeActivity home, int position) {
        return (RecyclerView) list(home).getChildAt(position).findViewById(R.id.edition_rv);
    }

    @Test
    public void listsRecentEditionsWithTheirBriefs() throws Exception {
        HomeActivity home = home(NOW - DAY, NOW - 2 * DAY);
        RecyclerView first = edition(home, 0);
        assertEquals("Election date set in the island republic",
                Sample.text(edition(home, 1).getChildAt(0), R.id.article_title_tv));

        assertEquals(2, first.getAdapter().getItemCount());
        // The first brief, the featured one in ModelTest, uses view type 1 and the next uses 0.
        assertEquals(1, first.getAdapter().getItemViewType(0));
        assertEquals(0, first.getAdapter().getItemViewType(1));
        assertEquals("Coastal states sign a fisheries pact", Sample.text(first.getChildAt(0), R.id.article_title_tv));
        assertEquals("Shipping resumes through the northern route.",
                Sample.text(first.getChildAt(1), R.id.article_caption_tv));
    }

    @Test
    public void imageQualityChoosesWhichImagesLoad() throws Exception {
        // Sorted png paths the server saw: quality 0 loads the head image for brief 1203 and
        // thumbnails for the rest, 1 loads only thumbnails, and 2 loads none.
        String[] expected = {"[/head_1203.png, /thumb_1199.png, /thumb_1204.png]",
                "[/thumb_1199.png, /thumb_1203.png, /thumb_1204.png]", "[]"};
        for (int quality = 0; quality < 3; quality++) {
            Sample.settings().setImageQuality(quality);
            ApiServer server = sample.serve(sample.folder(NOW - DAY, NOW - 2 * DAY));
            HomeActivity home = Sample.start(HomeActivity.class);

            // A TreeSet sorts the requests and drops repeats, so the string compares directly.
            Set<String> images = new TreeSet<>(server.getRequests());
            images.removeIf(path -> !path.endsWith(".png"));
            assertEquals(expected[quality], images.toString());
            ImageView image = (ImageView) edition(home, 0).getChildAt(0).findViewById(R.id.article_Iv);
            // Only at quality 2 does the first brief show the blank placeholder.
            assertEquals(quality == 2, shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.img_blank_lg);
        }
    }

    @Test
    public void pullToRefreshUpdatesTheSameList() throws Exception {
        File dir = sample.folder(NOW - DAY, NOW - 2 * DAY);
        ApiServer server = sample.serve(dir);
        HomeActivity home = Sample.start(HomeActivity.class);
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.brief_list_frag_fl);
        RecyclerView.Adapter adapter = list(home).getAdapter();
        assertEquals(2, adapter.getItemCount());

        // The older edition is now out of the last seven days
        Sample.replace(new File(dir, "editions.json"), String.valueOf(NOW - 2 * DAY), String.valueOf(NOW - 9 * DAY));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no public way to fire its listener, so the field is read by
        // reflection and onRefresh is called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppHost.settle();

        // The refresh must reuse the fragment and adapter; only the count changes, from 2 to 1,
        // once the older edition falls outside seven days.
        assertSame(fragment, home.getSupportFragmentManager().findFragmentById(R.id.brief_list_frag_fl));
        assertSame(adapter, list(home).getAdapter());
        assertEquals(1, adapter.getItemCount());
        assertFalse(swipe.isRefreshing());
        // The feed path is requested twice: once on start and once on refresh.
        assertEquals(2, server.getRequests().stream().filter(path -> path.equals("/ForeignBrief/")).count());
    }

    @Test
    public void fetchErrorsShowOneDialogEachWhoseOkClosesTheTask() throws Exception {
        // A feed without htmlHead
        File dir = sample.folder(NOW - DAY, NOW - 2 * DAY);
        assertTrue(new File(dir, "head.html").delete());
        sample.serve(dir);
        HomeActivity home = Sample.start(HomeActivity.class);
        // The missing head file gives one dialog with the error title and connection message, and
        // no list fragment is added.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.error), Sample.text(dialog.getWindow().getDecorView(),
                android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(home.getString(R.string.connection_error),
                Sample.text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.brief_list_frag_fl));
        // The dialog's single neutral button finishes Home.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.settle();
        assertTrue(home.isFinishing());

        // A feed whose sectionArray is not a list
        Files.write(new File(dir, "editions.json").toPath(), "{\"editionNumber\": \"1\"}".getBytes("UTF-8"));
        // An empty head file puts the failure on editions.json alone.
        assertTrue(new File(dir, "head.html").createNewFile());
        home = Sample.start(HomeActivity.class);
        // Shown dialogs add up across the test, so this second failure makes the count 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.brief_list_frag_fl));

        // The server down: a local port that nothing listens on
        sample.serve(dir).stop();
        Sample.start(HomeActivity.class);
        // A stopped server gives the third dialog.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Home with the sample loaded, then the server down, so no later fetch brings editions.
     */
    private ActivityController<HomeActivity> loadedThenOffline() throws Exception {
        ApiServer server = sample.serve(sample.folder(NOW - DAY, NOW - 2 * DAY));
        // setup runs the full create-to-resume sequence, and the server stops only after the first
        // load.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppHost.settle();
        server.stop();
        return home;
    }

    @Test
    public void aFetchErrorWhileAwayIsShownOnReturn() throws Exception {
        ActivityController<HomeActivity> home = loadedThenOffline();
        // With the activity stopped, the failed refresh must not show a dialog until it is
        // restarted and resumed.
        home.pause().saveInstanceState(new Bundle()).stop();
        home.get().onRefreshRequested();
        AppHost.settle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        home.restart().start().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aBriefTappedAfterRotationOpensBeforeTheNextFetch() throws Exception {
        // recreate rebuilds the activity as rotation would; with the server down, the brief must
        // open from the already-loaded editions.
        HomeActivity home = loadedThenOffline().recreate().get();
        AppHost.settle();
        edition(home, 1).getChildAt(0).performClick();
        BriefDetailActivity detail = Sample.next(home);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.article_vp);
        // Same pager as from a fresh load: three briefs, opened at the last page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Sets the default zone so that the local time is now at the given hour.
     */
    private static void setLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is kept in 0..23 and then mapped to -11..12; for hour 15 at 20 UTC,
        // (15-20)%24 = -5, giving 19, and then -5, so UTC-5 puts local time at 15.
        int offset = ((hour - utcHour) % 24 + 24) % 24;
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3600000, "test"));
    }

    @Test
    public void editionsShowFromTheirNotificationHourForSevenDays() throws Exception {
        // 9 am is the default notification time
        setLocalHour(15);
        // At 15:00 the edition dated now is listed, but the one eight days old is not.
        HomeActivity home = home(NOW, NOW - 8 * DAY);
        assertEquals(1, list(home).getAdapter().getItemCount());
        assertEquals("Coastal states sign a fisheries pact",
                Sample.text(edition(home, 0).getChildAt(0), R.id.article_title_tv));

        setLocalHour(3);
        // At 3 am the list is empty: today's edition is not yet shown and the other is too old.
        assertEquals(0, list(home(NOW, NOW - 8 * DAY)).getAdapter().getItemCount());
    }

    @Test
    public void aHeaderStandsOnlyWhereTheDateChangesAndSticksAtTheTop() throws Exception {
        RecyclerView list = list(home(NOW - DAY, NOW - 2 * DAY));
        int header = list.getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height);
        // Editions with different dates each get a header-height gap.
        assertEquals(header, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(0)));
        assertEquals(header, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(1)));

        RecyclerView same = list(home(NOW - DAY, NOW - DAY));
        assertEquals(header, same.getLayoutManager().getTopDecorationHeight(same.getChildAt(0)));
        // Same date: only the first edition gets a gap.
        assertEquals(0, same.getLayoutManager().getTopDecorationHeight(same.getChildAt(1)));

        // On a short screen, scrolled past the first header, its date is still drawn at the top
        RuntimeEnvironment.setQualifiers("+h300dp");
        RecyclerView scrolled = list(home(NOW - DAY, NOW - 2 * DAY));
        // Scrolling two header heights moves the first item's own header off screen.
        scrolled.scrollBy(0, 2 * header);
        final List<String> drawn = new ArrayList<>();
        // Records each text drawn with its baseline inside the top band and marks all others as
        // elsewhere.
        Canvas recorder = new Canvas(Bitmap.createBitmap(scrolled.getWidth(), scrolled.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(y > 0 && y < header ? text : "elsewhere");
            }
        };
        // Called directly with the recording canvas; the first text drawn must be yesterday's long
        // date, held at the top by the sticky header.
        scrolled.getItemDecorationAt(0).onDrawOver(recorder, scrolled, new RecyclerView.State());
        assertEquals(new SimpleDateFormat("EEEE MMM dd", Locale.ENGLISH).format(new Date((NOW - DAY) * 1000)),
                drawn.get(0));
    }
}
