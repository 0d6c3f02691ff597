// Stand-in for SmartRefreshLayout's ClassicsFooter: the text under the list ("上拉加载更多" / "没有更多数据了"); it holds the no-more-data state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unlike the library's footer, which lays out an arrow and progress icon beside its text, this
 * stub is only a TextView.
 */
public class ClassicsFooter extends TextView {
    public static final String TEXT_PULL_UP = "上拉加载更多";
    public static final String TEXT_RELEASE = "释放立即加载";
    public static final String TEXT_LOADING = "正在加载...";
    public static final String TEXT_NO_MORE = "没有更多数据了";

    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        setText(TEXT_PULL_UP);
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        setText(noMoreData ? TEXT_NO_MORE : TEXT_PULL_UP);
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }
}
