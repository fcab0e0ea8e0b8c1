/*
 * Shows a swipeable pager of briefs, opening at a chosen one, and reports each page change to the
 * host activity. newInstance packs the brief list, the HTML head and tail and the start index into
 * the fragment arguments. onCreate reads them back, and onCreateView hands them to a
 * BriefPagerAdapter, so the fragment should be created through newInstance. onAttach requires the
 * host to implement BriefPagerFragmentListener, which then receives every selected page index.
 */
package com.galvilia.daily_brief.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.adapter.BriefPagerAdapter;
import com.galvilia.daily_brief.model.Brief;

import java.util.ArrayList;

public class BriefPagerFragment extends Fragment {

    private ArrayList<Brief> mBriefs;
    /**
     * The hosting activity, cast in onAttach; every page selection is forwarded to it.
     */
    private BriefPagerFragmentListener mListener;
    private String mHtmlHead;
    private String mHtmlTail;
    /**
     * Index of the page shown first; stays 0 when the arguments carry no index, because
     * Bundle.getInt returns 0 for a missing key.
     */
    private int mStartPosition;

    /**
     * A callback for passing down calls from the fragment to its containing Activity
     */
    public interface BriefPagerFragmentListener {
        void onBriefPaged(int index);
    }

    /**
     * Empty constructor
     */
    public BriefPagerFragment() {
    }


    /**
     * @param briefArray An arrayList of all of the available briefs
     * @param htmlHead   The HTML immediately before the body
     * @param htmlTail   The HTML immediately after the body
     * @return A new instance of fragment BriefPagerFragment.
     */
    public static BriefPagerFragment newInstance(ArrayList<Brief> briefArray,
                                                 String htmlHead, String htmlTail, int startPosition) {
        // The Brief key constants used here must match those read in onCreate, or the values come
        // back null or 0. Arguments are kept by the framework across recreation, unlike
        // constructor parameters.
        Bundle args = new Bundle();
        args.putParcelableArrayList(Brief.BRIEF_ARRAY_LIST, briefArray);
        args.putString(Brief.HTML_HEAD, htmlHead);
        args.putString(Brief.HTML_TAIL, htmlTail);
        args.putInt(Brief.BRIEF_INDEX, startPosition);
        BriefPagerFragment fragment = new BriefPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with AssertionError,
        // not later with a cast or null error.
        if (context instanceof BriefPagerFragmentListener)
            mListener = (BriefPagerFragmentListener) context;
        else throw new AssertionError();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mBriefs = bundle.getParcelableArrayList(Brief.BRIEF_ARRAY_LIST);
            mStartPosition = bundle.getInt(Brief.BRIEF_INDEX);
            mHtmlHead = bundle.getString(Brief.HTML_HEAD);
            mHtmlTail = bundle.getString(Brief.HTML_TAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_article_pager, container, false);
        ViewPager pager = view.findViewById(R.id.article_vp);
        BriefPagerAdapter briefPagerAdapter = new BriefPagerAdapter(getLayoutInflater(),
                mBriefs, mHtmlHead, mHtmlTail);
        pager.setAdapter(briefPagerAdapter);
        // The pager jumps to the start page before the listener is added, so the initial position
        // is not reported as a selection; only later changes reach onBriefPaged.
        pager.setCurrentItem(mStartPosition);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Forwards the new page index; for example, swiping from page 2 to page 3 calls
                // onBriefPaged(3).
                mListener.onBriefPaged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }
}
