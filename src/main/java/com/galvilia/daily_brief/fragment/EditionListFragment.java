/*
 * Lists editions in a vertical RecyclerView, with a date header above each run of editions that
 * share a date, plus pull-to-refresh. The list arrives through the newInstance arguments and is
 * read in onCreate. onCreateView wires the adapter, the section decoration and the refresh
 * gesture. A pull calls onRefreshRequested on the host. updateRecycler then refills the same list
 * in place and stops the spinner the pull started. The host must implement
 * BriefListFragmentListener, which getListener exposes.
 */
package com.galvilia.daily_brief.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.adapter.EditionListAdapter;
import com.galvilia.daily_brief.adapter.RecyclerSectionItemDecoration;
import com.galvilia.daily_brief.model.Edition;

import java.util.ArrayList;

public class EditionListFragment extends Fragment {

    private ArrayList<Edition> mEditions;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept so updateRecycler can notify it after refilling; null until onCreateView runs.
     */
    private RecyclerView.Adapter mAdapter;
    private BriefListFragmentListener mListener;

    /**
     * A callback for passing down calls from the fragment to its containing Activity
     */
    public interface BriefListFragmentListener {
        void onBriefSelected(int briefId);

        void onRefreshRequested();
    }

    /**
     * Empty constructor
     */
    public EditionListFragment() {
    }


    /**
     * @param editions An arrayList of all of the available editions
     * @return A new instance of fragment EditionListFragment.
     */
    public static EditionListFragment newInstance(ArrayList<Edition> editions) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(Edition.EDITION_ARRAY_LIST, editions);
        EditionListFragment fragment = new EditionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with AssertionError at attach if the host activity does not implement
        // BriefListFragmentListener.
        if (context instanceof BriefListFragmentListener)
            mListener = (BriefListFragmentListener) context;
        else throw new AssertionError();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without arguments, mEditions stays null, and onCreateView and updateRecycler both
            // use it, so create the fragment through newInstance.
            mEditions = bundle.getParcelableArrayList(Edition.EDITION_ARRAY_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_brief_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.home_recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mAdapter = new EditionListAdapter(getLayoutInflater(), mEditions, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // Header height comes from the recycler_section_header_height dimension. The callback is
        // built over this same mEditions object, so in-place updates also move where headers fall.
        recyclerView.addItemDecoration(new RecyclerSectionItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.recycler_section_header_height), true,
                getSectionCallback(mEditions)));
        recyclerView.setAdapter(mAdapter);
        // The gesture only asks the host for new data; the spinner keeps running until
        // updateRecycler calls setRefreshing(false).
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mListener.onRefreshRequested();
                    }
                }
        );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the contents of mEditions with the passed list and calls notifyDataSetChanged()
     * on the adapter
     *
     * @param editions A new arrayList of available editions
     */
    public void updateRecycler(ArrayList<Edition> editions) {
        // Clearing and refilling, rather than assigning a new list, keeps the object the section
        // callback captured, so headers follow the new data.
        mEditions.clear();
        mEditions.addAll(editions);
        // The null checks let this run before onCreateView or after the view is gone. The list is
        // still updated and is used when the view is next built.
        if(mAdapter!=null) mAdapter.notifyDataSetChanged();
        if(mSwipeRefreshLayout!=null) mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Helper method to set up RecyclerSectionItemDecoration with the needed parameters
     *
     * @param editions An ArrayList of editions
     * @return a SectionCallback made with the passed editions ArrayList
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final ArrayList<Edition> editions) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // Position 0 always starts a section; any other position does when its Date
                // differs from the one before. Dates compare to the millisecond, so edition
                // timestamps of 1000 and 1000 seconds share a header, while 1000 and 1001 get
                // separate headers even on the same day.
                return position == 0
                        || !editions.get(position).getDate().equals(editions.get(position - 1).getDate());
            }

            @Override
            public String getSectionHeader(int position) {
                // Header text is Edition.getFormattedDate, taken from the edition at the section's
                // first position: full weekday, month and day in English, with periods removed.
                return editions.get(position).getFormattedDate();
            }
        };
    }

    /**
     * Returns the host callback set in onAttach; null before the fragment is attached.
     */
    public BriefListFragmentListener getListener() {
        return mListener;
    }
}
