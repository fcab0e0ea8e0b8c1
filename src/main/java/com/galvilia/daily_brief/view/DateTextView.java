/*
 * Compound view that shows a date beside a label, taking both from custom XML attributes and
 * writing them into its two child text views once inflation finishes; callers can later replace
 * the date through setDate.
 */
package com.galvilia.daily_brief.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvilia.daily_brief.R;

public class DateTextView extends LinearLayout {

    private TextView mDateTv;
    private TextView mLabelTv;
    private String mDate;
    private String mLabel;

    public DateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_date_text, this);

        mDateTv = findViewById(R.id.date_tv);
        mLabelTv = findViewById(R.id.label_tv);

        // Both strings are copied into fields before recycle, because the TypedArray must not be
        // read after it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateTextView);

        // When an attribute is absent from the XML, getString yields null and the matching text
        // view shows empty text.
        mDate = a.getString(R.styleable.DateTextView_dateText);
        mLabel = a.getString(R.styleable.DateTextView_labelText);
        a.recycle();
    }

    public void setDate(String date) {
        mDate = date;
        mDateTv.setText(mDate);
    }

    @Override
    public void onFinishInflate() {
        mDateTv.setText(mDate);
        mLabelTv.setText(mLabel);
        super.onFinishInflate();
    }
}
