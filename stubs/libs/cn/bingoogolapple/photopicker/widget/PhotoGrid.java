// Stand-in for BGAPhotoPicker's photo grid: lays its children out as square cells in rows of three (one child alone can be shown larger).
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class PhotoGrid extends ViewGroup {

    private static final int COLUMNS = 3;

    private final int spacing;
    private final boolean singleLarge;
    private int cellSize;

    PhotoGrid(Context context, boolean singleLarge) {
        super(context);
        this.singleLarge = singleLarge;
        this.spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    private boolean isSingle() {
        return singleLarge && getChildCount() == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        cellSize = Math.max(0, (inner - spacing * (COLUMNS - 1)) / COLUMNS);
        int count = getChildCount();
        int height;
        if (count == 0) {
            height = 0;
        } else if (isSingle()) {
            cellSize = cellSize * 2 + spacing;
            height = cellSize;
        } else {
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows * cellSize + (rows - 1) * spacing;
        }
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = isSingle() ? 1 : COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (cellSize + spacing);
            int top = getPaddingTop() + (i / columns) * (cellSize + spacing);
            child.layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
