// Stand-in for XPopup's AttachListPopupView: a list PopupWindow shown under the view it is attached to.
package com.lxj.xpopup.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView {
    private final Context context;
    private final View atView;
    private final boolean hasShadowBg;
    private final PopupWindow popupWindow;

    public AttachListPopupView(Context context, View atView, boolean hasShadowBg, final String[] data,
                               int[] iconIds, final OnSelectListener listener) {
        this.context = context;
        this.atView = atView;
        this.hasShadowBg = hasShadowBg;
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.setElevation(4 * density);

        popupWindow = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        for (int i = 0; i < data.length; i++) {
            final int position = i;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padH, padV, padH, padV);
            if (iconIds != null && i < iconIds.length) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconIds[i]);
                int size = (int) (18 * density);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = (int) (8 * density);
                row.addView(icon, lp);
            }
            TextView text = new TextView(context);
            text.setText(data[i]);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(position, data[position]);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public AttachListPopupView show() {
        if (atView != null) {
            // The list always drops down below the view here; XPopup's attach popups also open
            // above the view when there is more room above it.
            popupWindow.showAsDropDown(atView);
        } else if (context instanceof Activity) {
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        if (hasShadowBg && context instanceof Activity) {
            final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            final float oldAlpha = lp.alpha;
            // The dimming lowers the whole activity window's alpha to 0.6 and puts it back on
            // dismiss; XPopup instead fades in a dark backdrop of its own behind the popup.
            lp.alpha = 0.6f;
            ((Activity) context).getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = oldAlpha;
                    ((Activity) context).getWindow().setAttributes(lp);
                }
            });
        }
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
