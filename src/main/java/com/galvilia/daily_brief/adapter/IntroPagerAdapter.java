/*
 * Supplies a fixed three-page introduction for a ViewPager. Each page is inflated from one layout
 * and filled in by its position. Only the last page wires its finish button and close icon to a
 * shared listener, which calls back into the hosting context. The constructor requires that
 * context to implement IntroPagerAdapterListener, so the callback target is fixed at creation.
 */
package com.galvilia.daily_brief.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvilia.daily_brief.R;

public class IntroPagerAdapter extends PagerAdapter {

	/**
	 * getCount returns this value, so the switch in instantiateItem only ever sees positions 0 to
	 * 2.
	 */
	private static final int INTRO_PAGE_COUNT = 3;

	private LayoutInflater mInflater;

	private IntroPagerAdapterListener mListener;
	
	/**
	 * Implemented by the context given to the constructor, and called on each click of the last
	 * page's button or close icon.
	 */
	public static interface IntroPagerAdapterListener {
		void onCloseButtonClicked();
	}

	public IntroPagerAdapter(Context context, LayoutInflater inflater) {

		// Throws AssertionError here instead of letting the cast below fail with a
		// ClassCastException.
		if (!(context instanceof IntroPagerAdapterListener)) {
			// if our handler doesn't implement IntroPagerAdapterListener, that's a failed assertion
			throw new AssertionError();
		}

		mListener = (IntroPagerAdapterListener) context;

		mInflater = inflater;

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// create a new view from the intro_pager layout
		ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.item_intro_pager, container, false);
		container.addView(root);
		
		ImageView introIv = root.findViewById(R.id.intro_iv);
		ImageView introIconIv = root.findViewById(R.id.intro_icon_iv);
		TextView introTitleTv = root.findViewById(R.id.intro_title_tv);
		TextView introSubtitleTv = root.findViewById(R.id.intro_subtitle_tv);
		TextView introDescriptionTv = root.findViewById(R.id.intro_description_tv);
		Button finishBtn = root.findViewById(R.id.intro_btn);
		ImageView closeIv = root.findViewById(R.id.intro_close_iv);
		
		// fill in the contents of the intro page at this position
		switch (position) {

		// first intro screen
		case 0:
			introIv.setImageResource(R.drawable.img_intro_1);
			introIconIv.setImageResource(R.drawable.img_intro_icon_1);
			introTitleTv.setText(R.string.intro_text_title_1);
			introSubtitleTv.setText(R.string.intro_text_subtitle_1);
			introDescriptionTv.setText(R.string.intro_text_description_1);
			// INVISIBLE hides the button and the close icon but keeps their space in the layout.
			finishBtn.setVisibility(View.INVISIBLE);
			closeIv.setVisibility(View.INVISIBLE);
			break;

		// second intro screen
		case 1:
			introIv.setImageResource(R.drawable.img_intro_2);
			introIconIv.setImageResource(R.drawable.img_intro_icon_2);
			introTitleTv.setText(R.string.intro_text_title_2);
			introSubtitleTv.setText(R.string.intro_text_subtitle_2);
			introDescriptionTv.setText(R.string.intro_text_description_2);
			finishBtn.setVisibility(View.INVISIBLE);
			closeIv.setVisibility(View.INVISIBLE);
			break;

		// third intro screen
		case 2:
			introIv.setImageResource(R.drawable.img_intro_3);
			introIconIv.setImageResource(R.drawable.img_intro_icon_3);
			introTitleTv.setText(R.string.intro_text_title_3);
			introSubtitleTv.setText(R.string.intro_text_subtitle_3);
			introDescriptionTv.setText(R.string.intro_text_description_3);
			// The third page leaves visibility as the layout sets it and only attaches the shared
			// listener.
			finishBtn.setOnClickListener(mFinishClickListener);
			closeIv.setOnClickListener(mFinishClickListener);
			break;

        // Not reached while getCount returns 3; any other position would keep the layout's
        // unfilled contents.
        default:
            break;
		}

		return root;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return INTRO_PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// notify the listener when the finish button or the close icon is clicked
	private View.OnClickListener mFinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mListener.onCloseButtonClicked();
		}
	};

}
