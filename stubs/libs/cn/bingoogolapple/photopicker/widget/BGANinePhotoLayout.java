// Stand-in for BGAPhotoPicker's BGANinePhotoLayout: shows photos (paths or URLs, via Glide) in a grid of three columns, one photo larger; over nine it shows nine and a "+n" cell until expanded.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends FrameLayout {

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);

        void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    /** Photos shown while the layout is not expanded. */
    private static final int COLLAPSED_COUNT = 9;

    private final PhotoGrid grid;
    private ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;
    private boolean isExpand;
    private int currentClickItemPosition;

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new PhotoGrid(context, true);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : photos;
        isExpand = false;
        flushItems();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    public String getCurrentClickItem() {
        return data.get(currentClickItemPosition);
    }

    public int getCurrentClickItemPosition() {
        return currentClickItemPosition;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /** Rebuilds the cells from the data and the expand state. */
    public void flushItems() {
        grid.removeAllViews();
        boolean folded = !isExpand && data.size() > COLLAPSED_COUNT;
        int shown = folded ? COLLAPSED_COUNT : data.size();
        for (int i = 0; i < shown; i++) {
            final int position = i;
            final boolean expandCell = folded && i == shown - 1;
            FrameLayout cell = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
            cell.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(getContext()).load(data.get(i)).into(imageView);
            if (expandCell) {
                TextView more = new TextView(getContext());
                more.setText("+" + (data.size() - shown + 1));
                more.setTextColor(Color.WHITE);
                more.setTextSize(20);
                more.setGravity(Gravity.CENTER);
                more.setBackgroundColor(0x88000000);
                cell.addView(more, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentClickItemPosition = position;
                    if (delegate == null) {
                        return;
                    }
                    if (expandCell) {
                        delegate.onClickExpand(BGANinePhotoLayout.this, v, position, data.get(position), data);
                    } else {
                        delegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            grid.addView(cell);
        }
    }
}
