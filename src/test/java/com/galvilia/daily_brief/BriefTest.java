/*
 * Robolectric tests for the brief detail pager and the image viewer, driven through the real Home
 * screen. The open helper serves a sample with two editions dated one and two days ago, taps a
 * brief in Home's nested lists and starts the detail activity that Home requested. The tests then
 * check the pager's span across editions, the date label, the Up button, the HTML given to the
 * page's WebView, the share intent, the image URL chosen by the quality setting, and the viewer's
 * image, credit and close control.
 */
package com.galvilia.daily_brief;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.galvilia.daily_brief.activity.BriefDetailActivity;
import com.galvilia.daily_brief.activity.HomeActivity;
import com.galvilia.daily_brief.activity.ImageActivity;
import com.galvilia.daily_brief.view.BriefView;
import com.jsibbold.zoomage.ZoomageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.galvilia.daily_brief.Sample.DAY;
import static com.galvilia.daily_brief.Sample.NOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BriefTest {

    @Rule
    public Sample sample = new Sample();

    /**
     * Set by open and read back to compare the WebView HTML with the served head.html and
     * tail.html.
     */
    private File mDir;

    /**
     * Starts Home on the sample, taps a brief of an edition and opens the pager it asks for.
     */
    private BriefDetailActivity open(int edition, int brief) throws Exception {
        // The first edition is dated yesterday and the second two days ago.
        mDir = sample.folder(NOW - DAY, NOW - 2 * DAY);
        sample.serve(mDir);
        HomeActivity home = Sample.start(HomeActivity.class);
        // Each outer child is an edition whose own child list holds its briefs, so edition and
        // brief are indexes among laid-out views.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_recycler);
        ((RecyclerView) list.getChildAt(edition)).getChildAt(brief).performClick();
        return Sample.next(home);
    }

    /**
     * A ViewPager only holds the pages it has created, in no fixed order, so pages are found by
     * title; a page that is not created fails with AssertionError.
     */
    private static View page(BriefDetailActivity detail, String title) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.article_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Sample.text(pager.getChildAt(i), R.id.article_title_tv).equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /**
     * Sample dates are in seconds, so they are multiplied by 1000 for Date and formatted like "Dec
     * 17" in English.
     */
    private static String shortDate(long seconds) {
        return new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    @Test
    public void tappingABriefOpensThePagerAtItAcrossEditions() throws Exception {
        BriefDetailActivity detail = open(1, 0);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.article_vp);

        // Three pages: the first edition's two briefs plus the second edition's one, so tapping
        // edition 1, brief 0 opens the last page, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(shortDate(NOW - 2 * DAY), Sample.text(detail, R.id.date_tv));
        assertEquals(detail.getString(R.string.app_name), Sample.text(detail, R.id.label_tv));

        // Moving to page 0 shows yesterday's date only after the main looper has run the page
        // change.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shortDate(NOW - DAY), Sample.text(detail, R.id.date_tv));

        // Up starts Home and finishes the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void briefPageShowsItsContentAndSharesItsLink() throws Exception {
        BriefDetailActivity detail = open(0, 0);
        View page = page(detail, "Coastal states sign a fisheries pact");

        assertTrue(page instanceof BriefView);
        assertEquals("Five governments agree on shared quotas for the next decade.",
                Sample.text(page, R.id.article_caption_tv));
        assertEquals("Image: A. Rivera", Sample.text(page, R.id.image_credit_tv));
        // The WebView receives the served head.html, the brief's HTML and tail.html joined in that
        // order.
        String html = shadowOf((WebView) page.findViewById(R.id.article_body_wv)).getLastLoadDataWithBaseURL().data;
        assertEquals(Sample.read(new File(mDir, "head.html")) + "<p>Five coastal states signed a pact on shared"
                + " fishing quotas, ending three years of talks.</p><p>The deal sets catch limits that are reviewed"
                + " every two years.</p>" + Sample.read(new File(mDir, "tail.html")), html);

        page.findViewById(R.id.share_button_iv).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://www.publisher.example/briefs/1203", send.getStringExtra(Intent.EXTRA_TEXT));

        ((ViewPager) detail.findViewById(R.id.article_vp)).setCurrentItem(2);
        // Idling the looper lets the pager create the page that is now current.
        shadowOf(Looper.getMainLooper()).idle();
        View noShare = page(detail, "Election date set in the island republic");
        // This brief's share button is hidden but still takes its space.
        assertEquals(View.INVISIBLE, noShare.findViewById(R.id.share_button_iv).getVisibility());
    }

    @Test
    public void briefPageImageFollowsTheQuality() throws Exception {
        // Quality 0 asks for the head image, 1 for the thumbnail, and 2 passes no URL at all.
        String[] expected = {"/head_1203.png", "/thumb_1203.png", "null"};
        for (int quality = 0; quality < 3; quality++) {
            Sample.settings().setImageQuality(quality);
            BriefDetailActivity detail = open(0, 0);
            page(detail, "Coastal states sign a fisheries pact").findViewById(R.id.article_image_iv).performClick();
            String url = shadowOf(detail).getNextStartedActivity().getStringExtra(ImageActivity.IMAGE_URL);
            // String.valueOf turns a missing extra into "null", so quality 2 compares without
            // throwing.
            assertTrue(url, String.valueOf(url).endsWith(expected[quality]));
        }
    }

    @Test
    public void imageViewerShowsTheImageWithItsCreditAndCloses() throws Exception {
        BriefDetailActivity detail = open(0, 0);
        page(detail, "Coastal states sign a fisheries pact").findViewById(R.id.article_image_iv).performClick();
        ImageActivity viewer = Sample.next(detail);

        // The 800 pixels wide head image, not the placeholder
        assertEquals(800, ((ZoomageView) viewer.findViewById(R.id.imageZv)).getDrawable().getIntrinsicWidth());
        assertEquals("Image: A. Rivera", Sample.text(viewer, R.id.image_credit_tv));
        // Tapping the close control finishes the viewer.
        viewer.findViewById(R.id.image_close_ll).performClick();
        assertTrue(viewer.isFinishing());
    }
}
