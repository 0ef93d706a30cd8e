/*
 * Runs on the main looper and reacts to the fetch thread's result codes. On 200 it takes the next
 * queued ad, stores it as AdView.cachedAd with the show time, displays it and notifies the host
 * listener. Any other code, or an empty queue, counts as a failure. Either path reposts the AdView
 * itself as a Runnable: after 20 s on failure, or after the ad's show time when auto refresh is
 * on.
 */
package com.adsdk.adlib_android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 处理广告抓取线程的消息: 200 展示队列中的下一条广告，300 获取失败稍后重试
 */
final class AdHandler extends Handler {
    static final long retryDelay = 20000;
    private AdView adView;

    AdHandler(AdView adView) {
        super(Looper.getMainLooper());
        this.adView = adView;
    }

    @Override
    public void handleMessage(Message msg) {
        AdItem ai = msg.what == 200 ? AdQueue.next() : null;
        if (ai == null) {
            AdUtils.log("fetch ad failed");
            if (AdUtils.listenerEx != null) {
                AdUtils.listenerEx.OnFailedAd();
            }
            this.postDelayed(this.adView, retryDelay);
            return;
        }
        AdView.cachedAd = ai;
        ai.setTimestamp(System.currentTimeMillis());
        this.adView.showAd(ai);
        if (AdUtils.listenerEx != null) {
            AdUtils.listenerEx.OnShowAd(ai.getRecord().getAdId());
        }
        if (AdConfig.autoRefresh) {
            // Show time is in seconds, so a record with showtime 20 schedules the next run after
            // 20000 ms.
            this.postDelayed(this.adView, ai.getRecord().getShowTime() * 1000L);
        }
    }
}
