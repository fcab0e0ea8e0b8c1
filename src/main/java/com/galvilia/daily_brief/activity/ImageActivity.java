package com.galvilia.daily_brief.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvilia.daily_brief.R;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Full-screen zoomable image with a credit line; the caller passes the URL and credit under
 * IMAGE_URL and IMAGE_CREDIT.
 */
public class ImageActivity extends Activity {

    public static final String IMAGE_URL = "image_url_tag";
    public static final String IMAGE_CREDIT = "image_credit_tag";

    private ZoomageView mZoomageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra(IMAGE_URL);
        String credit = intent.getStringExtra(IMAGE_CREDIT);

        View closeLayout = findViewById(R.id.image_close_ll);
        TextView imageCreditTv = findViewById(R.id.image_credit_tv);
        mZoomageView = findViewById(R.id.imageZv);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageCreditTv.setText(credit);

        // The same blank drawable is shown while loading and when loading fails.
        Picasso.with(this)
                .load(imageUrl)
                .error(R.drawable.img_blank_lg)
                .placeholder(R.drawable.img_blank_lg)
                .into(target);
    }

    /**
     * Kept in a field because Picasso holds targets only weakly; a local anonymous Target could be
     * collected before the image arrives.
     */
    Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mZoomageView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // errorDrawable is the error resource set on the request.
            mZoomageView.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            mZoomageView.setImageDrawable(placeHolderDrawable);
        }
    };
}
