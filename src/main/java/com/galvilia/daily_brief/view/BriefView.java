/*
 * Scrolling container that, when built from XML attributes, inflates the view_article layout into
 * itself and otherwise keeps ScrollView behaviour.
 */
package com.galvilia.daily_brief.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galvilia.daily_brief.R;

public class BriefView extends ScrollView {
    public BriefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_article, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
