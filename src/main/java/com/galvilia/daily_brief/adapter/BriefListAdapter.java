/*
 * Binds an edition's briefs into rows of a RecyclerView, and featured briefs get their own row
 * layout. getItemViewType marks each position as featured (1) or plain (0), and onCreateViewHolder
 * inflates the layout for that type. onBindViewHolder then fills the title, caption and image from
 * the brief at that position. The image URL and target size depend on both the featured flag and
 * the stored image quality setting. Each holder keeps the brief ID and fragment it was last bound
 * to, so a row click reports that brief to the fragment's listener.
 */
package com.galvilia.daily_brief.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.fragment.EditionListFragment;
import com.galvilia.daily_brief.model.Brief;
import com.galvilia.daily_brief.model.Edition;
import com.galvilia.daily_brief.utility.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BriefListAdapter extends RecyclerView.Adapter<BriefListAdapter.ViewHolder> {

	/**
	 * Small and large sizes share one aspect ratio: 200 x 133 times 4 gives 800 x 532. The large
	 * values are package-visible so the pager adapter can reuse them.
	 */
	private static final int IMAGE_WIDTH_SM = 200;
	private static final int IMAGE_HEIGHT_SM = 133;
	static final int IMAGE_WIDTH_LG = 800;
	static final int IMAGE_HEIGHT_LG = 532;

	private final ArrayList<Brief> mBriefs;
	private final LayoutInflater mLayoutInflater;
	private final EditionListFragment mEditionListFragment;
	private final SettingsManager mSettingsManager;

	BriefListAdapter(LayoutInflater layoutInflater, Edition edition, EditionListFragment editionListFragment) {

		// copy the briefs into a new list instead of keeping a reference to edition.getBriefs()
		mBriefs = new ArrayList<Brief>(edition.getBriefs());
		mLayoutInflater = layoutInflater;
		mEditionListFragment = editionListFragment;
		mSettingsManager = new SettingsManager(editionListFragment.getActivity());
	}

	@Override
	public int getItemViewType(int position) {
		// The returned type is passed to onCreateViewHolder, so these two values must match the
		// check made there.
		if (mBriefs.get(position).isFeatured()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	@Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int resource;
		if (viewType == 1) {
			resource = R.layout.item_brief_featured_recycler_row;
		} else {
			resource = R.layout.item_brief_recycler_row;
		}
		View v = mLayoutInflater.inflate(resource, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    	Brief briefToBind = mBriefs.get(position);
    	holder.editionListFragment = mEditionListFragment;
    	holder.titleTv.setText(briefToBind.getTitleOne());
    	holder.captionTv.setText(briefToBind.getTitleTwo());
    	holder.briefId = briefToBind.getBriefID();

    	// Read on every bind, so a changed setting takes effect as rows are rebound.
    	int imageQualitySetting = mSettingsManager.getImageQualitySetting();

    	String finalUrl = null;

    	int desiredWidth = IMAGE_WIDTH_SM;
     	int desiredHeight = IMAGE_HEIGHT_SM;

    	// Only featured rows at setting 0 get the head image at 800 x 532. A featured row at
    	// setting 1 falls to the next branch and gets the thumbnail at 200 x 133, the same as
    	// every plain row.
    	if (briefToBind.isFeatured() && (imageQualitySetting == 0)) {
     		// high res = 0

     		desiredWidth = IMAGE_WIDTH_LG;
         	desiredHeight = IMAGE_HEIGHT_LG;

    		finalUrl = briefToBind.getHeadURL();
    	} else if ((imageQualitySetting == 0) || (imageQualitySetting == 1)) {

    		finalUrl = briefToBind.getThumbURL();
    	} else {
    		// any other image quality setting loads no image URL, only the placeholder
    	}

    	// When the URL is null, Picasso makes no request and shows only the placeholder.
    	Picasso.with(mLayoutInflater.getContext()).load(finalUrl).placeholder(R.drawable.img_blank_lg).resize(desiredWidth, desiredHeight).centerCrop().into(holder.imageIv);

    }

    @Override
    public int getItemCount() {
        return mBriefs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

    	private ImageView imageIv;
    	private TextView titleTv;
    	private TextView captionTv;
    	private View layout;

    	/**
    	 * Set in onBindViewHolder and read only when the row is clicked, so a recycled holder
    	 * reports the brief it was most recently bound to.
    	 */
    	private int briefId;
    	private EditionListFragment editionListFragment;

        ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.article_title_tv);
            captionTv = itemView.findViewById(R.id.article_caption_tv);
            layout = itemView.findViewById(R.id.recycler_row_layout);
            imageIv = itemView.findViewById(R.id.article_Iv);

            // Registered once per holder. It reads the holder's fields at click time rather than
            // capturing a brief, because the holder is rebound to other positions.
            layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editionListFragment.getListener().onBriefSelected(briefId);
				}
			});
        }
    }

}
