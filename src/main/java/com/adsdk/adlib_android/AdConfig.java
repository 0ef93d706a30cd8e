/*
 * Holds process-wide, mutable ad settings as public static fields that any class can read or
 * change at runtime. In the code here, AdFetchThread and FullAdFetchThread send defaultAdId with
 * every request, and AdRequest copies version into each new request when it is built.
 */
package com.adsdk.adlib_android;

import android.graphics.Color;

public final class AdConfig {
    public static String version = "1.0.5.0";//版本号    
    public static int defaultAdId = -1;// 默认广告ID
    public static boolean showBanner = true;
    public static int startBackgroundColor = Color.rgb(65, 65, 65); // 背景的起始颜色
    public static int textColor = Color.WHITE; // 文字的颜色
    public static int endBackgroundColor = Color.rgb(1, 1, 1); // 背景的结束颜色
    public static int alpha = 255; // 广告的透明度
    public static int cornerRadius = 20; // 圆角尺寸
    public static boolean autoRefresh = true; // 自动刷新广告内容
    public static String cachePath = "";
    public static int retryCount = 0;
    public static boolean debugMode = false;

    public static float ratioBase;
    public static float bannerHeightRatio;
    public static float widthScale;
    public static float heightScale; 
    public static float textScale;
    
    public AdConfig() {
        
    }
}
