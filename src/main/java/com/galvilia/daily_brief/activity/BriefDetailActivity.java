package com.galvilia.daily_brief.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.fragment.BriefPagerFragment;
import com.galvilia.daily_brief.model.Brief;
import com.galvilia.daily_brief.view.DateTextView;

import java.util.ArrayList;

public class BriefDetailActivity
        extends AppCompatActivity
        implements BriefPagerFragment.BriefPagerFragmentListener {

    private ArrayList<Brief> mBriefs;
    private DateTextView mDateTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_pager);

        // Obtain briefs extras from HomeActivity Intent
        Intent intent = getIntent();
        // Extra keys must match the ones HomeActivity.onBriefSelected puts; mBriefs is null if the
        // list extra is absent.
        mBriefs = intent.getParcelableArrayListExtra(Brief.BRIEF_ARRAY_LIST);
        // Falls back to the first brief when no index was passed.
        int initialPos = intent.getIntExtra(Brief.BRIEF_INDEX, 0);
        String htmlHead = intent.getStringExtra(Brief.HTML_HEAD);
        String htmlTail = intent.getStringExtra(Brief.HTML_TAIL);

        // Assign views
        Toolbar toolbar = findViewById(R.id.toolbar);
        mDateTv = findViewById(R.id.date_text_view_dtv);

        // Display toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Clears the default activity title from the toolbar.
            getSupportActionBar().setTitle(null);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shows the starting brief's date directly rather than waiting for a page-change callback.
        onBriefPaged(initialPos);

        // Instantiate BriefPagerFragment
        BriefPagerFragment fragment =
                BriefPagerFragment.newInstance(mBriefs, htmlHead, htmlTail, initialPos);

        // Add and commit BriefPagerFragment to FragmentManager
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.article_pager_frag_fl, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Called with the visible brief's position; index must be within mBriefs.
     */
    @Override
    public void onBriefPaged(int index) {
        mDateTv.setDate(mBriefs.get(index).getShortFormattedDate());
    }
}
