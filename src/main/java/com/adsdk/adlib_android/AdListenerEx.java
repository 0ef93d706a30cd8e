package com.adsdk.adlib_android;

/**
 * 宿主应用的广告事件监听器
 */
public interface AdListenerEx {
    /**
     * 广告展示
     * 
     * @param adId 广告ID
     */
    void OnShowAd(int adId);

    /**
     * 广告获取失败
     */
    void OnFailedAd();
}
