/*
 * Linear container that inflates the view_title layout into itself when created from XML and adds
 * no behaviour of its own.
 */
package com.galvilia.daily_brief.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvilia.daily_brief.R;

public class TitleView extends LinearLayout {
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
