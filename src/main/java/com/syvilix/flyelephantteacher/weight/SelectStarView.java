/*
 * A horizontal row of five stars, each 30 dp square with a right margin of a quarter of that size.
 * Each star's click handler captures its own 1-based position and passes it to select. select
 * checks every star below that position, unchecks the rest and then reports the count to the
 * listener, if one was given.
 */
package com.syvilix.flyelephantteacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Rating input: five stars in a row. Tapping star i (1-5) fills stars 1..i and calls
 * OnSelectStarListener.onSelect(i).
 */
public class SelectStarView extends LinearLayout {

    public interface OnSelectStarListener {
        void onSelect(int size);
    }

    private static final int COUNT = 5;
    private final OnSelectStarListener listener;

    /**
     * The XML inflation path; no listener can be passed here, so taps only change the stars.
     */
    public SelectStarView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public SelectStarView(Context context, OnSelectStarListener listener) {
        this(context, null, listener);
    }

    private SelectStarView(Context context, AttributeSet attrs, OnSelectStarListener listener) {
        super(context, attrs);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        int size = CustomDialog.dp(context, 30);
        for (int i = 0; i < COUNT; i++) {
            // A fresh final copy per iteration lets each click handler keep its own 1-based
            // position, from 1 to 5.
            final int count = i + 1;
            StarView.Star star = new StarView.Star(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(count);
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            // Example: 30 dp at density 2.0 is 60 px, which gives a 15 px gap after each star.
            lp.rightMargin = size / 4;
            addView(star, lp);
        }
    }

    private void select(int count) {
        for (int i = 0; i < COUNT; i++) {
            ((StarView.Star) getChildAt(i)).setChecked(i < count);
        }
        // A view built without a listener still updates the stars but reports nothing.
        if (listener != null) {
            listener.onSelect(count);
        }
    }
}
