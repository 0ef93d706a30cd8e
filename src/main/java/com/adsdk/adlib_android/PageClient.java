/*
 * WebView callbacks for the ad browser. Every link loads in the same WebView, and the address bar
 * shows each page as it starts. When a page finishes, the back and forward buttons are refreshed
 * and the activity's fee URI is requested once.
 */
package com.adsdk.adlib_android;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面在浏览器内打开；更新地址栏和前进后退按钮，页面加载完成后发送一次计费请求
 */
final class PageClient extends WebViewClient {
    private AdBrowseActivity activity;

    PageClient(AdBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true after loading keeps the navigation inside this WebView instead of handing
        // it to another app.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.urlEditText.setText(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        updateButton(activity.backButton, view.canGoBack(), activity.backNormalBitmap,
                activity.backSelectBitmap, activity.backPressedBitmap);
        updateButton(activity.forwardButton, view.canGoForward(), activity.forwardNormalBitmap,
                activity.forwardSelectBitmap, activity.forwardPressedBitmap);
        // finishRequested limits the fee request to the first finished page, not every later
        // navigation.
        if (!activity.finishRequested && activity.feeUri != null && !activity.feeUri.equals("")) {
            activity.finishRequested = true;
            new RequestThread(activity.feeUri).start();
        }
    }

    /**
     * 能前进(后退)时按钮可用并显示可选的图片，否则显示普通图片
     */
    private static void updateButton(AdButton button, boolean enabled, Bitmap normal,
            Bitmap select, Bitmap pressed) {
        button.setEnabled(enabled);
        if (enabled) {
            // The enabled look uses the select bitmap for both the normal and focused states.
            button.setImageDrawable(AdButton.createStateDrawable(select, select, pressed));
        } else {
            button.setImageBitmap(normal);
        }
    }
}
