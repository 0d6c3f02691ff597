// Stand-in for SmartRefreshLayout's SmartRefreshLayout: pull down at the top of its content to refresh, drag up at the end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayDeque;

/**
 * Holds one content view (the first child that is not the footer) and an optional
 * {@link ClassicsFooter}; it adds its own header text above the content. Dragging moves all three;
 * a pull down past the header's height starts a refresh, a drag up past the footer's height starts
 * a load-more. Both stay open until the matching finish call.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final String HEADER_PULL = "下拉刷新";
    private static final String HEADER_RELEASE = "释放立即刷新";
    private static final String HEADER_REFRESHING = "正在刷新...";

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final TextView header;
    private final int touchSlop;
    private final int defaultTrigger;

    private SimpleMultiPurposeListener listener;
    private boolean footerFollowWhenNoMoreData;
    private boolean noMoreData;
    private int state = STATE_NONE;

    private float downY;
    private boolean dragging;
    private int dragDirection; // 1 pulling down, -1 dragging up
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.parseColor("#666666"));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.setMinHeight(defaultTrigger);
        header.setText(HEADER_PULL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        this.listener = listener;
    }

    /** true: after no-more-data, a drag up still shows the footer's "no more" text (and loads nothing). */
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        footerFollowWhenNoMoreData = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        ClassicsFooter footer = getFooter();
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    /** The footer holds the state when there is one, so the callers' footer.setNoMoreData(false) counts. */
    public boolean isNoMoreData() {
        ClassicsFooter footer = getFooter();
        return footer != null ? footer.isNoMoreData() : noMoreData;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    /** Opens the header and calls onRefresh at once (also while a refresh or load is open). */
    @Override
    public boolean autoRefresh() {
        // No state check is made, so a refresh restarts even while a refresh or load-more is open;
        // the library's autoRefresh returns false unless the layout is idle.
        dragging = false;
        state = STATE_REFRESHING;
        header.setText(HEADER_REFRESHING);
        setOffset(headerTrigger());
        if (listener != null) {
            listener.onRefresh(this);
        }
        return true;
    }

    /** Does what a drag up at the end does: opens the footer and calls onLoadMore, unless there is no more data. */
    @Override
    public boolean autoLoadMore() {
        if (state != STATE_NONE || isNoMoreData()) {
            return false;
        }
        dragging = false;
        state = STATE_LOADING;
        ClassicsFooter footer = getFooter();
        if (footer != null) {
            footer.setText(ClassicsFooter.TEXT_LOADING);
        }
        setOffset(-footerTrigger());
        if (listener != null) {
            listener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            setOffset(0);
        }
        header.setText(HEADER_PULL);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored, so a failed load looks the same as a successful one; the
        // library's ClassicsFooter shows a failure text when success is false.
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            setOffset(0);
        }
        ClassicsFooter footer = getFooter();
        if (footer != null) {
            footer.setNoMoreData(footer.isNoMoreData());
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        return finishLoadMore(true);
    }

    // ---- children ----

    private ClassicsFooter getFooter() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClassicsFooter) {
                return (ClassicsFooter) getChildAt(i);
            }
        }
        return null;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && !(child instanceof ClassicsFooter)) {
                return child;
            }
        }
        return null;
    }

    /** The view that scrolls: the content itself or the first scrolling view inside it. */
    private View getScrollTarget() {
        View content = getContent();
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView
                    || v instanceof WebView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    private int headerTrigger() {
        return header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : defaultTrigger;
    }

    private int footerTrigger() {
        ClassicsFooter footer = getFooter();
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : defaultTrigger;
    }

    private void setOffset(float offset) {
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    // ---- measure and layout: header above the content, footer below it, both outside the bounds ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        View content = getContent();
        int contentW = 0;
        int contentH = 0;
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            contentW = content.getMeasuredWidth();
            contentH = content.getMeasuredHeight();
        }
        int width = resolveSize(contentW + padH, widthMeasureSpec);
        int height = resolveSize(contentH + padV, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(childWidthSpec, unspecified);
        ClassicsFooter footer = getFooter();
        if (footer != null) {
            footer.measure(childWidthSpec, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        View content = getContent();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            contentBottom = top + content.getMeasuredHeight();
        }
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        ClassicsFooter footer = getFooter();
        if (footer != null) {
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(),
                    contentBottom + footer.getMeasuredHeight());
        }
    }

    // ---- touch ----

    private boolean canPullDown() {
        View target = getScrollTarget();
        return target == null || !target.canScrollVertically(-1);
    }

    private boolean canDragUp() {
        View target = getScrollTarget();
        return (!isNoMoreData() || footerFollowWhenNoMoreData)
                && (target == null || !target.canScrollVertically(1));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                dragDirection = 0;
                super.dispatchTouchEvent(ev);
                // Keep receiving the gesture even when no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging && state == STATE_NONE) {
                    if (dy > touchSlop && canPullDown()) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && canDragUp()) {
                        dragDirection = -1;
                    }
                    if (dragDirection != 0) {
                        dragging = true;
                        downY += dragDirection * touchSlop;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    onDrag(ev.getY() - downY);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onDrag(float dy) {
        float moved = dy / 2;
        if (dragDirection > 0) {
            float value = Math.max(0, Math.min(moved, headerTrigger() * 3));
            header.setText(value >= headerTrigger() ? HEADER_RELEASE : HEADER_PULL);
            setOffset(value);
        } else {
            float value = Math.min(0, Math.max(moved, -footerTrigger() * 3));
            ClassicsFooter footer = getFooter();
            if (footer != null && !footer.isNoMoreData()) {
                footer.setText(-value >= footerTrigger() ? ClassicsFooter.TEXT_RELEASE : ClassicsFooter.TEXT_PULL_UP);
            }
            setOffset(value);
        }
    }

    private void onRelease() {
        if (dragDirection > 0 && offset >= headerTrigger()) {
            autoRefresh();
        } else if (dragDirection < 0 && -offset >= footerTrigger() && !isNoMoreData()) {
            autoLoadMore();
        } else {
            setOffset(0);
            header.setText(HEADER_PULL);
            ClassicsFooter footer = getFooter();
            if (footer != null) {
                footer.setNoMoreData(footer.isNoMoreData());
            }
        }
    }
}
