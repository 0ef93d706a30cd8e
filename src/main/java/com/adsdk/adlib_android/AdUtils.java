/*
 * Shared helpers for the library: logging under one tag, layout and gradient factories, screen
 * scaling, the MD5 billing sign, private preferences and files, request form bodies and the
 * statistic request. It also holds the static host listener that AdHandler notifies. Most methods
 * log and return an empty value on failure instead of throwing.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 广告模块的工具方法
 */
public final class AdUtils {
    private static final String TAG = "AdLib";
    private static final String PREFERENCES = "adlib";
    private static final String statisticUrl = "http://show.adserver.example/AdShowService.asmx/Statistic";
    private static final float screenBase = 320f;// 设计稿的屏幕宽度
    private static final int bannerHeight = 50;// 设计稿的广告条高度
    public static AdListenerEx listenerEx;

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        // Debug lines are emitted only when AdConfig.debugMode is set.
        if (AdConfig.debugMode) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static GradientDrawable createGradientDrawable(int[] colors) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * 按屏幕尺寸设置广告的缩放比例
     */
    static void initScale(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        AdConfig.ratioBase = screenBase;
        // Scaling uses the shorter screen side so it does not change with orientation. A 720 x
        // 1280 screen gives 720 / 320 = 2.25 and a banner height of 50 * 2.25 = 112.5 pixels.
        AdConfig.widthScale = Math.min(dm.widthPixels, dm.heightPixels) / AdConfig.ratioBase;
        AdConfig.heightScale = AdConfig.widthScale;
        AdConfig.bannerHeightRatio = bannerHeight * AdConfig.heightScale;
        AdConfig.textScale = 1.0f;
    }

    /**
     * 计费签名: adId、appKey和设备号的MD5
     */
    public static String computeSign(int adId, int appKey, long deviceId) {
        try {
            // The signed text is adId, appKey and deviceId joined by |, for example 5|7|123. The
            // digest becomes 32 lowercase hex characters; masking each byte with 0xff makes
            // negative bytes print as two digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (adId + "|" + appKey + "|" + deviceId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            logError(e.getMessage());
            return "";
        }
    }

    public static String readPreference(Context ctx, String key) {
        // A missing key reads as an empty string.
        return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writePreference(Context ctx, String key, String value) {
        // commit writes synchronously, so the value is stored when the call returns.
        ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    /**
     * 请求的表单内容 a=1&b=2
     */
    public static String buildRequestBody(AdRequest request) {
        Object[] pairs = { "adId", request.getAdId(), "status", request.getStatus(),
                "timestamp", request.getDeviceId(), "model", request.getModel(),
                "osVersion", request.getOsVersion(), "networkType", request.getNetworkType(),
                "connType", request.getConnType(), "gpsType", request.getGpsType(),
                "sdkVersion", request.getSdkVersion(), "latitude", request.getLatitude(),
                "longitude", request.getLongitude(), "lastPosition", request.getLastPosition(),
                "requestType", request.getRequestType() };
        return formBody(pairs);
    }

    /**
     * pairs alternates keys and values, and only the values are URL-encoded. For example, {adId,
     * 3, status, a b} becomes adId=3&status=a+b.
     */
    private static String formBody(Object[] pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            }
        } catch (IOException e) {
            // Every Java platform supports UTF-8, so this branch is not expected; if reached, it
            // returns the body built so far.
            logError(e.getMessage());
        }
        return sb.toString();
    }

    public static String streamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed here even when reading fails, so callers must not reuse it.
            is.close();
        }
        return out.toString("UTF-8");
    }

    /**
     * 发送展示统计，负数的adId为服务器返回的错误
     */
    public static void sendStatistic(int adId) {
        // Sends adId, appKey and deviceId as query parameters, started on its own RequestThread
        // rather than on the caller's thread.
        new RequestThread(statisticUrl + "?" + formBody(new Object[] { "adId", adId,
                "appKey", AdConfig.defaultAdId, "deviceId", DeviceInfo.deviceIdNum })).start();
    }

    public static String fileNameFromUri(String uri) {
        // Keeps the text after the last slash, so .../ads/1 gives 1. With no slash, lastIndexOf is
        // -1 and the whole string is returned.
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    /**
     * 读取应用files目录下的文件，文件不存在时返回""
     */
    public static String readFile(Context ctx, String name) {
        try {
            FileInputStream in = ctx.openFileInput(name);
            // streamToString closes the stream. A missing file raises FileNotFoundException, an
            // IOException, and reads as an empty string.
            return streamToString(in);
        } catch (IOException e) {
            logDebug("readFile:" + e.getMessage());
            return "";
        }
    }

    public static void writeFile(Context ctx, String name, String text) {
        try {
            FileOutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                // Closing in finally releases the file even when the write fails.
                out.close();
            }
        } catch (IOException e) {
            logError(e.getMessage());
        }
    }
}
