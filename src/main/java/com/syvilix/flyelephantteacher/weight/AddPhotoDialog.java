/*
 * Builds a bottom sheet in code with three rows: take, album and cancel. The rows are separated by
 * a thin line and an 8 dp grey gap. The take and album rows first dismiss the sheet and then call
 * the matching listener method. Cancel only dismisses. The window is widened to the full screen
 * width, pinned to the bottom and given a transparent background, so only the white rows show.
 */
package com.syvilix.flyelephantteacher.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet to add pictures: take one with the camera (type 1: photo or video), pick from the
 * album, or cancel. A choice dismisses the dialog, then calls the listener.
 */
public class AddPhotoDialog extends Dialog {

    /**
     * Implementers get onTakePhoto or onSelectPhoto, at most one per tap; cancel calls neither.
     */
    public interface OnSelectedLitener {
        void onSelectPhoto();

        void onTakePhoto();
    }

    /**
     * type only changes the take row's label: 1 gives "拍摄", any other value gives "拍照".
     */
    public AddPhotoDialog(Context context, int type, final OnSelectedLitener listener) {
        super(context);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView take = item(context, type == 1 ? "拍摄" : "拍照");
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the sheet is gone before the listener starts a picker or
                // camera screen.
                dismiss();
                listener.onTakePhoto();
            }
        });
        TextView album = item(context, "从相册选择");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onSelectPhoto();
            }
        });
        TextView cancel = item(context, "取消");
        cancel.setTextColor(Color.parseColor("#A8A8A8"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel tells the listener nothing, so the caller cannot tell a cancel from a
                // back press.
                dismiss();
            }
        });

        root.addView(take, itemParams(context));
        root.addView(line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(album, itemParams(context));
        // The 8 dp strip is drawn as a thick divider that sets cancel apart from the two actions.
        root.addView(line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CustomDialog.dp(context, 8)));
        root.addView(cancel, itemParams(context));

        setContentView(root);
        Window window = getWindow();
        // A transparent window background removes the default dialog frame and margins around the
        // white rows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Without this the dialog would keep its default width instead of spanning the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView item(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#404040"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private static LinearLayout.LayoutParams itemParams(Context context) {
        // Each row is 50 dp tall; for example 50 × 2.0 density + 0.5 gives 100 px.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CustomDialog.dp(context, 50));
    }

    private static View line(Context context) {
        View v = new View(context);
        v.setBackgroundColor(Color.parseColor("#F2F2F2"));
        return v;
    }
}
