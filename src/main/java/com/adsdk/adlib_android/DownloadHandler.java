/*
 * Passes any download that the ad browser's WebView starts to the system as an ACTION_VIEW intent
 * for the URL. The user agent, content disposition, MIME type and length are ignored.
 */
package com.adsdk.adlib_android;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 下载交给系统处理
 */
final class DownloadHandler implements DownloadListener {
    private AdBrowseActivity activity;

    DownloadHandler(AdBrowseActivity activity) {
        this.activity = activity;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
