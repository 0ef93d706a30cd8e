/*
 * Makes Enter in the address bar act like a click on a fixed view of the browser activity.
 */
package com.adsdk.adlib_android;

import android.view.KeyEvent;
import android.view.View;

/**
 * 地址栏中按回车键与搜索按钮相同，打开输入的地址
 */
final class KeyListener implements View.OnKeyListener {
    private AdBrowseActivity activity;

    KeyListener(AdBrowseActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Enter is consumed on both key down and key up, but the click runs only on up, so one
        // press acts once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.onClick(activity.findViewById(2131296276));
        }
        return true;
    }
}
