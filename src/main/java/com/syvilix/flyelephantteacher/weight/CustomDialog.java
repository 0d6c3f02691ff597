/*
 * Provides a centred confirmation dialog plus two helpers that other dialogs in the package use.
 * build assembles the whole view tree for any Dialog and returns the content text and the two
 * buttons, so CustomDialog and CustomDialog1 attach their own click handling. The window is
 * transparent and 80 % of the screen width, with the rounded white panel as the only visible
 * surface. dp converts dp to pixels for this class, AddPhotoDialog and SelectStarView.
 */
package com.syvilix.flyelephantteacher.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog: a title, an optional text (hidden when empty) and two buttons, cancel on
 * the left and confirm on the right. The listeners get the tapped button; they dismiss the dialog
 * themselves.
 */
public class CustomDialog extends Dialog {

    /**
     * The constructor takes cancelText before confirmText, while CustomDialog1 takes them the
     * other way round.
     */
    public CustomDialog(Context context, String title, String content,
                        View.OnClickListener cancelListener, View.OnClickListener confirmListener,
                        String cancelText, String confirmText) {
        super(context);
        TextView[] views = build(this, title, content, cancelText, confirmText);
        // Index 1 is cancel and index 2 is confirm, following the array order build returns.
        views[1].setOnClickListener(cancelListener);
        views[2].setOnClickListener(confirmListener);
    }

    /**
     * Builds the body shared with CustomDialog1 and returns {content, cancel, confirm}.
     */
    static TextView[] build(Dialog dialog, String title, CharSequence content, String cancelText, String confirmText) {
        // Every view is built with the dialog's own context, so its theme and density apply.
        Context context = dialog.getContext();
        // Must run before setContentView below, since Android rejects window features once content
        // exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Example: 10 dp at density 3.0 is 30 px of corner radius.
        bg.setCornerRadius(dp(context, 10));
        root.setBackground(bg);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.parseColor("#404040"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(dp(context, 16), dp(context, 20), dp(context, 16), dp(context, 10));
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvContent = new TextView(context);
        tvContent.setText(content);
        tvContent.setTextColor(Color.parseColor("#666666"));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvContent.setPadding(dp(context, 20), 0, dp(context, 20), dp(context, 16));
        // Both null and "" hide the content view, leaving only the title above the buttons.
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        root.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The 1 px height is in raw pixels, so the line stays one pixel thick at any density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, cancelText, Color.parseColor("#A8A8A8"));
        TextView confirm = button(context, confirmText, Color.parseColor("#51BD6F"));
        // Zero width with weight 1 on both buttons splits the row evenly around the 1 px divider.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        View split = new View(context);
        split.setBackgroundColor(Color.parseColor("#E5E5E5"));
        buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Example: a screen 1080 px wide gives a dialog 864 px wide; the height wraps the content.
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The callers depend on this order: content, then cancel, then confirm.
        return new TextView[]{tvContent, cancel, confirm};
    }

    private static TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    static int dp(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 30 dp at
        // 2.625 is 78.75, plus 0.5 gives 79.25, which becomes 79.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
