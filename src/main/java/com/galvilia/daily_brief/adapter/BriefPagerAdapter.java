/*
 * Builds one full-article page per brief for a ViewPager. instantiateItem inflates a page, adds it
 * to the container and returns that same view as the page key; isViewFromObject compares keys by
 * identity and destroyItem removes the view. Each page shows the titles, an image credit, a header
 * image chosen by the image quality setting, and a WebView body wrapped between the shared HTML
 * head and tail. Tapping the image opens ImageActivity with the chosen URL and credit. When the
 * brief has a share URL, the share button opens a system chooser with that URL as text.
 */
package com.galvilia.daily_brief.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.activity.ImageActivity;
import com.galvilia.daily_brief.model.Brief;
import com.galvilia.daily_brief.utility.SettingsManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BriefPagerAdapter extends PagerAdapter {

	private ArrayList<Brief> mBriefs;
	private LayoutInflater mInflater;
	private String mHtmlHead;
	private String mHtmlTail;
	private SettingsManager mSettingsManager;

	private static final String SHARE_INTENT_TYPE = "text/plain";
	private static final String SHARE_CALL_TO_ACTION = "Share this article";
	private static final String SHARE_LINK_TITLE = "The Daily Brief";

	/**
	 * The inflater's context is cast to Activity, so it must be an Activity or construction throws
	 * ClassCastException. The brief list is kept by reference, not copied.
	 */
	public BriefPagerAdapter(LayoutInflater inflater, ArrayList<Brief> briefs, String htmlHead, String htmlTail) {

		mBriefs = briefs;
		mInflater = inflater;
		mSettingsManager = new SettingsManager((Activity) (inflater.getContext()));
		mHtmlHead = htmlHead;
		mHtmlTail = htmlTail;
	}

	@SuppressLint({ "ClickableViewAccessibility", "SetJavaScriptEnabled" })
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Inflated without attaching and then added explicitly, because a PagerAdapter is expected
		// to add its own page to the container in instantiateItem.
		ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.item_article_pager, container, false);
		container.addView(root);

		ImageView shareButtonIv = root.findViewById(R.id.share_button_iv);
		ImageView articleImageIv = root.findViewById(R.id.article_image_iv);
		TextView articleTitleTv = root.findViewById(R.id.article_title_tv);
		TextView articleCaptionTv = root.findViewById(R.id.article_caption_tv);
		WebView articleBodyWv = root.findViewById(R.id.article_body_wv);
		TextView imageCreditTv = root.findViewById(R.id.image_credit_tv);
		ScrollView articleSv = root.findViewById(R.id.article_sv);

		Brief briefToDisplay = mBriefs.get(position);

		articleTitleTv.setText(briefToDisplay.getTitleOne());
		articleCaptionTv.setText(briefToDisplay.getTitleTwo());
		final String creditText = root.getContext().getString(R.string.image_credit_prefix) + briefToDisplay.getHeadCredit();
		imageCreditTv.setText(creditText);

		// The brief's raw HTML is placed between the head and tail, in that order, which supply
		// the markup around it.
		String htmlContent = mHtmlHead + briefToDisplay.getRawHTML() + mHtmlTail;

		articleBodyWv.getSettings().setJavaScriptEnabled(true);
		// The asset base URL makes relative references in the page resolve to files in the app's
		// assets folder.
		articleBodyWv.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);

		// Lets the scroll view take focus ahead of any of its children, such as the web view.
		articleSv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		articleSv.setFocusable(true);
		articleSv.setFocusableInTouchMode(true);

		// choose the header image according to the image quality setting
		int imageQualitySetting = mSettingsManager.getImageQualitySetting();

		// Final so the click listener below can capture it. It stays null when the setting is
		// neither 0 nor 1.
		final String imageUrl;
		if (imageQualitySetting == 0) {
			// high res = 0
			imageUrl = briefToDisplay.getHeadURL();
		} else if (imageQualitySetting == 1) {
			// low res = 1
			imageUrl = briefToDisplay.getThumbURL();
		} else {
			// none: only the placeholder is shown
			imageUrl = null;
		}
		// Always requested at the large 800 x 532 size, whatever the quality setting; a null URL
		// shows only the placeholder.
		Picasso.with(container.getContext()).load(imageUrl).placeholder(R.drawable.img_blank_lg).resize(BriefListAdapter.IMAGE_WIDTH_LG, BriefListAdapter.IMAGE_HEIGHT_LG).centerCrop().into(articleImageIv);

		// getShareURL must not return null here, because equals is called on its result.
		if (briefToDisplay.getShareURL().equals("#")) {
			shareButtonIv.setVisibility(View.INVISIBLE); // do not display the share button if there is no URL
		} else {
			// set up the share dialog to display upon clicking the share button.
			setUpShareLink(shareButtonIv, briefToDisplay.getShareURL());
		}

		articleImageIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The URL passed is the same one chosen for the header image, so it is null under
				// the same setting.
				Intent intent = new Intent(view.getContext(), ImageActivity.class);
				intent.putExtra(ImageActivity.IMAGE_URL, imageUrl);
				intent.putExtra(ImageActivity.IMAGE_CREDIT, creditText);
				view.getContext().startActivity(intent);
			}
		});

		return root;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public int getCount() {
		return mBriefs.size();
	}

	/**
	 * shareUrl is final so the anonymous listener can capture it. Each click builds a fresh
	 * intent.
	 */
	private void setUpShareLink(View shareButtonView, final String shareUrl) {

		shareButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND); // create a share intent
				sendIntent.setType(SHARE_INTENT_TYPE); // tell Android that we're sharing text
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); // clear the share activity from the task when it is reset
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, SHARE_LINK_TITLE); // give the link a title for sharing
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
				view.getContext().startActivity(Intent.createChooser(sendIntent, SHARE_CALL_TO_ACTION));
			}
		});
	}

}
