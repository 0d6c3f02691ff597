package com.syvilix.flyelephantteacher.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports its size changes to its Context when that Context implements
 * OnWindowSizeChangedListener (PlayVideoActivity resizes the video surface on rotation).
 */
public class WindowSizeChangeNotifier extends FrameLayout {

    public interface OnWindowSizeChangedListener {
        void onWindowSizeChanged(int w, int h, int oldw, int oldh);
    }

    public WindowSizeChangeNotifier(Context context) {
        super(context);
    }

    public WindowSizeChangeNotifier(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getContext() instanceof OnWindowSizeChangedListener) {
            ((OnWindowSizeChangedListener) getContext()).onWindowSizeChanged(w, h, oldw, oldh);
        }
    }
}
