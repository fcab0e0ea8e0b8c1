/*
 * Reserves a gap above each item that starts a section and paints a coloured band with header text
 * into that gap. getItemOffsets asks the SectionCallback which adapter positions start a section
 * and pushes only those items down by the header height. onDrawOver then walks the laid-out
 * children in order and paints a band in each gap, so both passes must agree on the same callback
 * and height. In sticky mode the first child also gets a band, clamped so it cannot rise above the
 * list's top edge.
 */
package com.galvilia.daily_brief.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvilia.daily_brief.R;

/**
 * Leaves headerHeight above every item that starts a section and draws that section's header
 * there. When sticky, the header of the topmost visible item stays at the top of the list.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels of both the reserved gap and the painted band; the text size is derived
     * from it.
     */
    private final int mHeaderHeight;
    private final boolean mSticky;
    private final SectionCallback mSectionCallback;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Supplies section data by adapter position; in sticky mode getSectionHeader is also called
     * for the first visible child even when isSection is false for it.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        String getSectionHeader(int position);
    }

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        mHeaderHeight = headerHeight;
        mSticky = sticky;
        mSectionCallback = sectionCallback;
        // Text is half the band height, so a 60 px header draws 30 px text.
        mTextPaint.setTextSize(headerHeight / 2f);
        mTextPaint.setFakeBoldText(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // A child that is being removed has no adapter position, so it gets no gap and the
        // callback is never called with -1.
        if (position != RecyclerView.NO_POSITION && mSectionCallback.isSection(position)) {
            outRect.top = mHeaderHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The colour is looked up again on every draw from the list's own context.
        mBackgroundPaint.setColor(ContextCompat.getColor(parent.getContext(), R.color.sectionHeader));

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children without a position are skipped, as in getItemOffsets.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            // The topmost item's header sticks to the top; later headers are drawn over it
            boolean stickyTop = mSticky && i == 0;
            if (stickyTop || mSectionCallback.isSection(position)) {
                // The band sits in the gap just above the child, which getItemOffsets reserved
                // only for section starts.
                int top = child.getTop() - mHeaderHeight;
                if (stickyTop) {
                    // Clamped to the top edge: a child at y=30 with a 60 px header gives -30,
                    // raised to 0 so the whole band stays visible.
                    top = Math.max(0, top);
                }
                // The band spans the full list width and ignores padding.
                c.drawRect(0, top, parent.getWidth(), top + mHeaderHeight, mBackgroundPaint);
                // Baseline centres one line of text in the band: with H=60 and size 30, y = top +
                // 45 - descent, and x is inset by the left padding plus half the header height.
                c.drawText(mSectionCallback.getSectionHeader(position), parent.getPaddingLeft() + mHeaderHeight / 2f,
                        top + (mHeaderHeight + mTextPaint.getTextSize()) / 2f - mTextPaint.descent(), mTextPaint);
            }
        }
    }
}
