package com.adsdk.adlib_android;

/**
 * 广告点击监听器
 */
public interface AdListener {
    /**
     * @param index 被点击的广告视图ID(256 + 广告项序号)
     */
    void OnClickAd(int index);
}
