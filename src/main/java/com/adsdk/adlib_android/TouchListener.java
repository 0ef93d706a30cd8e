/*
 * Gives the touched view focus if it lacks it, and returns false so the touch still reaches the
 * view's own handling.
 */
package com.adsdk.adlib_android;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸时WebView获得焦点(可输入网页中的文本框)
 */
final class TouchListener implements View.OnTouchListener {
    private AdBrowseActivity activity;

    TouchListener(AdBrowseActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (!v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
