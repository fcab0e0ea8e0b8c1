package com.galvilia.daily_brief.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.utility.CreditsFetcher;
import com.galvilia.daily_brief.utility.SettingsManager;

public class SettingsActivity
        extends AppCompatActivity
        implements CreditsFetcher.CreditsFetcherListener {

    public static final String MOBILE_FACEBOOK_PAGE_LINK = "fb://page/000000000000000";
    public static final String GOOGLE_PLAY_LINK =
            "http://play.google.com/store/apps/details?id=com.galvilia.daily_brief";
    public static final String GALVILIA_LINK = "http://www.publisher.example";
    public static final String FACEBOOK_PAGE_LINK = "https://www.facebook.com/examplepage";
    /**
     * Package name checked to decide between the app link and the web link.
     */
    public static final String FACEBOOK_PACKAGE_INFO = "com.facebook.katana";

    private ArrayAdapter<CharSequence> mImageQualityAdapter;
    private ProgressBar mCreditsPb;
    private SettingsManager mSettingsManager;
    private TextView mCreditsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Assign views
        Toolbar toolbar = findViewById(R.id.toolbar);
        View facebookPageLinkIv = findViewById(R.id.facebook_page_link_iv);
        View foreignBriefLinkIv = findViewById(R.id.galvilia_link_iv);
        View playStoreLinkIv = findViewById(R.id.play_store_link_iv);
        Spinner timesPickerSp = findViewById(R.id.notification_time_sp);
        Spinner qualityPickerSp = findViewById(R.id.image_quality_sp);
        mCreditsPb = findViewById(R.id.credits_pb);
        mCreditsTv = findViewById(R.id.credits_tv);
        mSettingsManager = new SettingsManager(this);

        // The fetcher gets this activity as its listener; no reference to it is kept here.
        new CreditsFetcher(this);

        // Display support action bar
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.action_settings));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tapping on a social image opens its app or web page
        foreignBriefLinkIv.setOnClickListener(mSocialClickListener);
        facebookPageLinkIv.setOnClickListener(mSocialClickListener);
        playStoreLinkIv.setOnClickListener(mSocialClickListener);

        // Create a spinner to select notification times
        ArrayAdapter<CharSequence> timesAdapter =
                ArrayAdapter.createFromResource(this,
                        R.array.times_array,
                        R.layout.item_custom_spinner);

        timesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timesPickerSp.setAdapter(timesAdapter);
        // Stored settings are spinner positions, so the saved value selects the matching entry
        // directly.
        setSpinnerValue(timesPickerSp, mSettingsManager.getNotificationTimeSetting());
        timesPickerSp.setOnItemSelectedListener(new SpinnerItemSelectedListener());

        // Create a spinner for image quality options
        mImageQualityAdapter =
                ArrayAdapter.createFromResource(this,
                        R.array.image_quality_array,
                        R.layout.item_custom_spinner);

        mImageQualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualityPickerSp.setAdapter(mImageQualityAdapter);
        setSpinnerValue(qualityPickerSp, mSettingsManager.getImageQualitySetting());
        qualityPickerSp.setOnItemSelectedListener(new SpinnerItemSelectedListener());
    }

    @Override
    public void onCreditsFetched(String creditsContents) {

        // Insert downloaded credits into text view
        mCreditsPb.setVisibility(View.GONE);
        mCreditsTv.setText(creditsContents);
    }

    @Override
    public void onFetchError(Exception ex) {

        // Display text when credits are unable to be downloaded
        mCreditsPb.setVisibility(View.GONE);
        mCreditsTv.setText("Credits cannot be downloaded at this time.");
    }

    /**
     * One listener class serves both spinners; adapter identity tells them apart.
     */
    public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Change image quality setting if that spinner was specifically updated
            if (parent.getAdapter() == mImageQualityAdapter) {

                // Change image quality setting only if position value is different from old value
                if (position != mSettingsManager.getImageQualitySetting()) {
                    mSettingsManager.setImageQuality(position);
                }

                // Else, change notification time setting only if it is different from old value
            } else if (position != mSettingsManager.getNotificationTimeSetting()) {
                mSettingsManager.setNotificationTime(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Nothing to do
        }
    }

    /**
     * One listener serves all three icons and picks the intent by view ID; an unknown ID leaves
     * the intent null and nothing starts.
     */
    private View.OnClickListener mSocialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent socialIntent = null;

            switch (v.getId()) {

                case R.id.galvilia_link_iv:
                    socialIntent = getOpenForeignBriefIntent();
                    break;

                case R.id.facebook_page_link_iv:
                    socialIntent = getOpenFacebookIntent(v.getContext());
                    break;

                case R.id.play_store_link_iv:
                    socialIntent = getOpenPlayStoreAppIntent();
                    break;
            }

            if (socialIntent != null) {
                startActivity(socialIntent);
            }
        }
    };

    /**
     * Posted so the selection is applied after the spinner finishes its current layout and adapter
     * setup.
     */
    private void setSpinnerValue(final Spinner spinner, final int pos) {
        spinner.post(
                new Runnable() {
                    @Override
                    public void run() {
                        spinner.setSelection(pos);
                    }
                });
    }

    /**
     * getPackageInfo throws when the Facebook package is not installed, and the catch falls back
     * to the web page. Flag 0 requests no extra package details.
     */
    public static Intent getOpenFacebookIntent(Context context) {

        try {
            // Open Facebook app if user has pre-installed it
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE_INFO, 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse(MOBILE_FACEBOOK_PAGE_LINK));
        } catch (Exception e) {
            // Open web page if user does not have Facebook app
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE_LINK));
        }
    }

    public static Intent getOpenForeignBriefIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(GALVILIA_LINK));
    }

    public static Intent getOpenPlayStoreAppIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_LINK));
    }
}
