package com.galvilia.daily_brief.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.fragment.AlertDialogFragment;
import com.galvilia.daily_brief.fragment.EditionListFragment;
import com.galvilia.daily_brief.model.Brief;
import com.galvilia.daily_brief.model.Edition;
import com.galvilia.daily_brief.utility.EditionFetcher;
import com.galvilia.daily_brief.utility.SubscriptionManager;

import java.util.ArrayList;

/**
 * Hosts the edition list, receives fetch results and opens the detail pager for a tapped brief.
 */
public class HomeActivity
        extends AppCompatActivity
        implements EditionListFragment.BriefListFragmentListener,
        EditionFetcher.BriefFetcherListener {

    private ArrayList<Edition> mEditions;
    private EditionFetcher mEditionFetcher;
    private String mHtmlHead;
    private String mHtmlTail;

    protected void onCreate(Bundle savedInstanceState) {

        // Set layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The list fragment comes back with its editions after a rotation, so taps need them too.
        if (savedInstanceState != null) {
            mEditions = savedInstanceState.getParcelableArrayList(Edition.EDITION_ARRAY_LIST);
            mHtmlHead = savedInstanceState.getString(Brief.HTML_HEAD);
            mHtmlTail = savedInstanceState.getString(Brief.HTML_TAIL);
        }

        // Initialize toolbar with an empty title
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is cleared before the toolbar becomes the action bar, so the toolbar starts
        // with no title.
        setTitle(null);
        setSupportActionBar(toolbar);

        // Create fetcher for editions
        mEditionFetcher = new EditionFetcher(this);
    }

    protected void onStart() {
        super.onStart();

        // Check user's timezone for device changes
        SubscriptionManager subscriptionManager = new SubscriptionManager(this);
        // Runs on every start, so returning from Settings or the background checks the timezone
        // again.
        subscriptionManager.checkTimezone();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(Edition.EDITION_ARRAY_LIST, mEditions);
        outState.putString(Brief.HTML_HEAD, mHtmlHead);
        outState.putString(Brief.HTML_TAIL, mHtmlTail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate top navigation bar
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Start settings activity when its button is tapped
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the HTML head and tail so they can be forwarded to the detail screen with the briefs.
     */
    public void onEditionsFetched(ArrayList<Edition> editions, String htmlHead, String htmlTail) {

        mEditions = editions;
        mHtmlHead = htmlHead;
        mHtmlTail = htmlTail;

        // Display or update editions
        FragmentManager fm = getSupportFragmentManager();
        EditionListFragment fragment =
                (EditionListFragment) fm.findFragmentById(R.id.brief_list_frag_fl);

        // The fragment is added only on the first fetch; later fetches such as refreshes update
        // the existing one instead of stacking a second.
        if (fragment == null) {
            fragment = EditionListFragment.newInstance(mEditions);
            // Allowing state loss avoids the exception a plain commit throws when the result
            // arrives after onSaveInstanceState.
            fm.beginTransaction()
                    .add(R.id.brief_list_frag_fl, fragment)
                    .commitAllowingStateLoss();

        } else {
            fragment.updateRecycler(mEditions);
        }
    }

    @Override
    public void onFetchError(Exception ex) {

        // Display alert to user if there was a fetch error
        AlertDialogFragment dialog =
                new AlertDialogFragment();

        // Not cancelable, so the dialog can only be closed through its own buttons.
        dialog.setCancelable(false);
        // Added allowing state loss, as the list fragment is, so an error that arrives after
        // onSaveInstanceState is shown when the user comes back.
        getSupportFragmentManager().beginTransaction()
                .add(dialog, AlertDialogFragment.ALERT_DIALOG_FRAGMENT)
                .commitAllowingStateLoss();
    }

    /**
     * Briefs from all editions are flattened into one list, so the pager can swipe across edition
     * boundaries; the index refers to that flat list.
     */
    public void onBriefSelected(int articleId) {

        // Aggregate all briefs
        ArrayList<Brief> briefs = getAllBriefs();

        // Start new activity and bring data
        Intent intent = new Intent(this, BriefDetailActivity.class);

        // Include index, briefs, and contents for newly instantiated
        // BriefPagerFragment
        intent.putExtra(Brief.BRIEF_INDEX, getIndexOf(articleId, briefs));
        intent.putExtra(Brief.BRIEF_ARRAY_LIST, briefs);
        intent.putExtra(Brief.HTML_HEAD, mHtmlHead);
        intent.putExtra(Brief.HTML_TAIL, mHtmlTail);

        startActivity(intent);
    }

    public void onRefreshRequested() {
        mEditionFetcher.updateEditions();
    }

    /**
     * Needs mEditions, which is set in onEditionsFetched or restored in onCreate. Order is edition
     * order, then brief order within each edition.
     */
    private ArrayList<Brief> getAllBriefs() {

        // Initialize list of briefs within the editions
        ArrayList<Brief> allBriefs = new ArrayList<>();

        // Assign briefs from each edition to allBriefs
        for (Edition edition : mEditions) {
            allBriefs.addAll(edition.getBriefs());
        }

        return allBriefs;
    }

    /**
     * Returns the first position whose brief ID matches, or -1 when none does. Example: IDs [7, 3,
     * 9] with articleId 9 gives 2.
     */
    private int getIndexOf(int articleId, ArrayList<Brief> briefs) {

        int index = -1;

        // Find index of brief given its ID
        for (int i = 0; i < briefs.size(); i++) {
            if (briefs.get(i).getBriefID() == articleId) {
                index = i;
                break;
            }
        }

        return index;
    }
}
