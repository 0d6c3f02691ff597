/*
 * Shows one message as a full-width green popup with white centred text that takes no focus and
 * ignores outside touches. The constructor builds the content and posts a call to dissable on the
 * text view after SHOW_TIME, so the caller only needs to show it. dissable checks isShowing first,
 * so both the timed call and an early manual call can run without a second dismiss.
 */
package com.syvilix.flyelephantteacher.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Top banner with one message (MyBaseActivity.showMsg(view, msg) shows it with
 * showAtLocation(view, Gravity.TOP, 0, 0)). It closes itself after two seconds; dissable()
 * closes it at once.
 */
public class TopPop extends PopupWindow {

    private static final long SHOW_TIME = 2000;

    public TopPop(Context context, String msg) {
        super(context);
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(context, 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setBackgroundColor(Color.parseColor("#51BD6F"));
        setContentView(tv);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setFocusable(false);
        setOutsideTouchable(false);
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                dissable();
            }
        }, SHOW_TIME);
    }

    public void dissable() {
        if (isShowing()) {
            dismiss();
        }
    }

    private static int dp(Context context, float dp) {
        // Rounds half up to whole pixels: 12 dp at density 1.3 is 15.6, plus 0.5 is 16.1, and the
        // cast gives 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
