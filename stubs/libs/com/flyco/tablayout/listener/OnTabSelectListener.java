// Stand-in for FlycoTabLayout's OnTabSelectListener: told when a tab is tapped; onTabSelect answers whether to select it.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    boolean onTabSelect(int position);

    void onTabReselect(int position);
}
