/*
 * Shows one small round dot per page of a ViewPager and paints the current page's dot white.
 * setUpWidthViewPager needs the pager to have its adapter already. It detaches the listener from
 * any earlier pager, rebuilds the dots from the adapter's count, registers a page listener and
 * marks the current item. select gives every dot a fresh oval drawable on each call, so only the
 * child order ties dots to pages.
 */
package com.syvilix.flyelephantteacher.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner page dots (fragment_scholl): one dot per page of the pager's adapter, the current page
 * in white, the others half transparent.
 */
public class ViewPagerIndicator extends LinearLayout {

    private ViewPager.OnPageChangeListener pageListener;
    private ViewPager viewPager;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setUpWidthViewPager(ViewPager pager) {
        // Detaching the earlier pager stops its page changes from repainting these dots after a
        // switch.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        // The count is read only here, so the dots do not follow a later change in the adapter's
        // count.
        int count = pager.getAdapter().getCount();
        int size = CustomDialog.dp(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            // Half the dot size on each side puts one full dot size between neighbours: 6 dp dots
            // have 6 dp gaps.
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // Marks the starting page, because onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            getChildAt(i).setBackground(dot);
        }
    }
}
