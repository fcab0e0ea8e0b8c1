/*
 * Checks that the custom views show their XML attributes and that the home and pager layouts
 * inflate with those views in place.
 */
package com.galvilia.daily_brief;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvilia.daily_brief.activity.IntroActivity;
import com.galvilia.daily_brief.view.BriefView;
import com.galvilia.daily_brief.view.DateTextView;
import com.galvilia.daily_brief.view.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void customViewsShowTheirAttributesAndLayouts() {
        Activity activity = Robolectric.buildActivity(IntroActivity.class).create().get();
        DateTextView date = new DateTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dateText, "Mar 05").addAttribute(R.attr.labelText, "Brief of").build());
        // The view is built directly rather than inflated, so the framework never calls
        // onFinishInflate. The test calls it before reading the child texts.
        date.onFinishInflate();
        assertEquals("Mar 05", Sample.text(date, R.id.date_tv));
        assertEquals("Brief of", Sample.text(date, R.id.label_tv));
        // After inflation, setDate replaces the text that came from the dateText attribute.
        date.setDate("Apr 01");
        assertEquals("Apr 01", Sample.text(date, R.id.date_tv));

        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout is inflated with no parent. The toolbar's first child must be the TitleView,
        // and that view's first child holds the app name.
        View title = ((ViewGroup) inflater.inflate(R.layout.activity_home, null).findViewById(R.id.toolbar)).getChildAt(0);
        assertTrue(title instanceof TitleView);
        assertEquals(activity.getString(R.string.app_name), ((TextView) ((ViewGroup) title).getChildAt(0)).getText().toString());

        // The pager item's root must be the BriefView itself, holding the article web view and the
        // share button.
        View page = inflater.inflate(R.layout.item_article_pager, null);
        assertTrue(page instanceof BriefView);
        assertNotNull(page.findViewById(R.id.article_body_wv));
        assertNotNull(page.findViewById(R.id.share_button_iv));
    }
}
