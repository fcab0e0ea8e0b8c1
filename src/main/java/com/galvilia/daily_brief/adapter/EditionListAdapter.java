/*
 * Shows a list of editions in which each row holds its own vertical RecyclerView of that edition's
 * briefs. Every bind attaches a new BriefListAdapter and LinearLayoutManager to the row's inner
 * list. As a result, the briefs are copied from the edition as it stands at bind time.
 */
package com.galvilia.daily_brief.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.fragment.EditionListFragment;
import com.galvilia.daily_brief.model.Edition;

import java.util.ArrayList;

public class EditionListAdapter extends RecyclerView.Adapter<EditionListAdapter.ViewHolder> {

	private final LayoutInflater mLayoutInflater;
	private final ArrayList<Edition> mEditions;
	private final EditionListFragment mEditionListFragment;

	public EditionListAdapter(LayoutInflater layoutInflater, ArrayList<Edition> editions, EditionListFragment editionListFragment) {
		mLayoutInflater = layoutInflater;
		mEditionListFragment = editionListFragment;
		// Kept by reference, so changes to the caller's list appear only after this adapter is
		// notified of them.
		mEditions = editions;
	}

	@Override
	public int getItemCount() {
		return mEditions.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mLayoutInflater.inflate(R.layout.item_edition_recycler_row, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// set up the vertical list of briefs for the edition
		BriefListAdapter briefListAdapter = new BriefListAdapter(mLayoutInflater, mEditions.get(position), mEditionListFragment);

		// Set again on each bind; the fragment's activity must be available at this point.
		holder.editionRv.setLayoutManager(new LinearLayoutManager(mEditionListFragment.getActivity(), LinearLayoutManager.VERTICAL, false));
		holder.editionRv.setAdapter(briefListAdapter);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		private RecyclerView editionRv;

		ViewHolder(View view) {
			super(view);

			editionRv = view.findViewById(R.id.edition_rv);
		}
	}

}
