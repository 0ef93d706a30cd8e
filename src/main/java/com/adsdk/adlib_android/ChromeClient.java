/*
 * Mirrors WebView loading progress on the browser activity's progress bar, showing the bar below
 * 100 and hiding it once loading completes.
 */
package com.adsdk.adlib_android;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 在进度条上显示页面加载进度
 */
final class ChromeClient extends WebChromeClient {
    private AdBrowseActivity activity;

    ChromeClient(AdBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
