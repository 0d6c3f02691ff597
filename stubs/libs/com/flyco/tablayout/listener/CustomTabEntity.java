// Stand-in for FlycoTabLayout's CustomTabEntity: the data of one tab (title, selected and unselected icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
