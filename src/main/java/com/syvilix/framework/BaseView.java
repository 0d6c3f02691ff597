package com.syvilix.framework;

/**
 * Marker for the views of the app's screens; the app's IBaseView extends it.
 */
public interface BaseView {
}
