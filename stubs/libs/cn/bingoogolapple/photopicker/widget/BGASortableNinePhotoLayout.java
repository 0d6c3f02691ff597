// Stand-in for BGAPhotoPicker's BGASortableNinePhotoLayout: an editable grid of photos (via Glide), each with a delete mark, plus an "add" cell while fewer than the maximum.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BGASortableNinePhotoLayout extends FrameLayout {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private final PhotoGrid grid;
    /** The caller's own list: removeItem() removes from it. */
    private ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;
    private int maxItemCount = 9;

    /**
     * The attributes reach only FrameLayout; this stub reads none of the layout's own attributes,
     * so the maximum stays 9, while the library takes settings such as the maximum item count from
     * layout attributes.
     */
    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new PhotoGrid(context, false);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flushItems();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : photos;
        flushItems();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void removeItem(int position) {
        data.remove(position);
        flushItems();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /**
     * Cells cannot be dragged to reorder, so onNinePhotoItemExchanged is never called here; the
     * library's sortable layout lets the user drag photos around and reports each swap through
     * that callback.
     */
    private void flushItems() {
        grid.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
            cell.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(getContext()).load(data.get(i)).into(imageView);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });

            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setContentDescription("删除");
            delete.setTextColor(Color.WHITE);
            delete.setTextSize(14);
            delete.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x99000000);
            delete.setBackground(circle);
            int size = Math.round(22 * density);
            LayoutParams deleteParams = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
            deleteParams.setMargins(0, Math.round(3 * density), Math.round(3 * density), 0);
            cell.addView(delete, deleteParams);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            grid.addView(cell);
        }
        if (data.size() < maxItemCount) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setContentDescription("添加");
            add.setTextSize(36);
            add.setTextColor(0xFF999999);
            add.setGravity(Gravity.CENTER);
            GradientDrawable box = new GradientDrawable();
            box.setColor(0xFFF5F5F5);
            box.setStroke(Math.max(1, Math.round(density)), 0xFFDDDDDD);
            add.setBackground(box);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, data.size(), data);
                    }
                }
            });
            grid.addView(add);
        }
    }
}
