package com.syvilix.flyelephantteacher.weight;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * First-launch consent dialog (LoginActivity): a title, a text whose ClickableSpans open the
 * agreement pages, and two buttons. The button labelled confirmText ("同意并继续") runs
 * confirmListener (agree), the one labelled cancelText ("退出") runs cancelListener (exit).
 * It can't be cancelled with back or an outside tap: it must be answered.
 */
public class CustomDialog1 extends Dialog {

    public interface OnButtonClickListener {
        void onClick();
    }

    public CustomDialog1(Context context, String title, CharSequence content,
                         final OnButtonClickListener cancelListener, final OnButtonClickListener confirmListener,
                         String confirmText, String cancelText) {
        super(context);
        TextView[] views = CustomDialog.build(this, title, content, cancelText, confirmText);
        views[0].setMovementMethod(LinkMovementMethod.getInstance());
        views[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onClick();
            }
        });
        views[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onClick();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
