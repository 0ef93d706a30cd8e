/*
 * Fetches one banner ad on a background thread and reports the outcome to a shared Handler as
 * message code 200 or 300. run() builds an AdRequest from DeviceInfo, the locator's position and
 * the saved last position, then posts it and parses the reply into an AdRecord. The record's body
 * then comes from a cached file, a fresh download or, when the post fails, the saved default ad.
 * Parsed items are wrapped in an AdItem and appended to AdQueue. The static handler, context and
 * locator must be set before start().
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * BannerAd请求线程
 *
 */
public final class AdFetchThread extends Thread {
    /**
     * True only while run() is executing; the finally block clears it even if the fetch throws.
     */
    public static boolean running = false;
    public static Handler handler;
    public static Context context;
    public static locationmanager locator;
    /**
     * A downloaded record whose turns reach this value is stored as the new default ad and keeps
     * only the remainder; for example, 103 turns becomes a default with 3 turns.
     */
    private final int turnThreshold = 100;

    public AdFetchThread() {
        
    }

    @Override
    public final void run() {
        try {
            AdFetchThread.running = true;
            // With three or more items already queued, no request is made, yet 200 is still sent,
            // the same code as a successful fetch.
            if (AdQueue.size() >= 3) { // 如果队列长度大于2，不在切换的时候加载广告
                notifyHandler(200);
            } else {
                AdRecord arecord = null;
                InputStream inputStream = null;
                String text = "";
                                
                AdUtils.logDebug("requestHead...");                              
                                                    
                // Index 0 is narrowed to a byte and sent as the GPS type; indexes 1 and 2 are sent
                // as latitude and longitude.
                double[] latlon = locator.getLocation();
                                                
                final AdRequest objRequest = new AdRequest(); 
                objRequest.setAdId(AdConfig.defaultAdId);
                objRequest.setDeviceId(DeviceInfo.deviceIdNum);
                objRequest.resetStatus();
                objRequest.setModel(DeviceInfo.model);
                objRequest.setOsVersion(DeviceInfo.osVersion);
                objRequest.setNetworkType(DeviceInfo.carrier);
                objRequest.setConnType(DeviceInfo.connType);
                objRequest.setGpsType((byte)latlon[0]);
                objRequest.setLatitude(latlon[1]);
                objRequest.setLongitude(latlon[2]);
                // A blank saved lastposition becomes -1; a non-numeric one throws
                // NumberFormatException, which the outer catch turns into 300.
                objRequest.setLastPosition(AdUtils.readPreference(AdFetchThread.context,
                    "lastposition").trim().equals("") ? -1 : Integer.parseInt(AdUtils.readPreference(
                    AdFetchThread.context, "lastposition").trim()));
                inputStream = HttpUtil.postBody("http://show.adserver.example/AdShowService.asmx/GetAd",
                    AdUtils.buildRequestBody(objRequest));
                // postBody returns null on a non-200 status or any exception, so this branch
                // rebuilds a record from the default ad saved in preferences. It falls back to
                // adid 0, turns 1, lastposition -1 and showtime 20 when a key is blank.
                if (inputStream == null) {
                    AdUtils.logDebug("Enqueue requestHead...null");
                    // 当网络状态不佳，服务器异常，使用默认的缓存广告
                    // 默认广告为上一个用户成功获取过后，缓存在默认广告的内容                    
                    arecord = new AdRecord();
                    arecord.setSource("def");
                    arecord.setFilename(AdUtils.readPreference(AdFetchThread.context,
                        "filename"));
                    arecord.setAdId(AdUtils.readPreference(AdFetchThread.context, "adid")
                        .trim().equals("") ? 0 : Integer.parseInt(AdUtils.readPreference(AdFetchThread.context, "adid")
                        .trim()));
                    arecord.setTurns(AdUtils.readPreference(AdFetchThread.context, "turns")
                        .trim().equals("") ? 1 : Integer.parseInt(AdUtils.readPreference(AdFetchThread.context, "turns")
                        .trim()));
                    arecord.setLastPosition(AdUtils.readPreference(AdFetchThread.context,
                        "lastposition").trim().equals("") ? -1 : Integer.parseInt(AdUtils
                        .readPreference(AdFetchThread.context, "lastposition").trim()));
                    arecord.setShowTime(AdUtils.readPreference(AdFetchThread.context,
                        "showtime").trim().equals("") ? 20 : Integer
                        .parseInt(AdUtils.readPreference(AdFetchThread.context, "showtime")
                            .trim()));
                    // The default ad's body lives in the file named by the filename preference
                    // plus ".default", written by the branch below that handles turns at or above
                    // the threshold.
                    text = AdUtils.readFile(AdFetchThread.context,
                        AdUtils.readPreference(AdFetchThread.context, "filename") + ".default");
                    AdUtils.logDebug("ad from default log file...");
                } else {
                    String str = AdUtils.streamToString(inputStream);// parse the byte adrecord stream to string
                    
                    arecord = AdParser.parseRecord(str);
                    //if adRecord.getAdid()<0 , a error occured
                    if (arecord != null && arecord.getAdId() < 0) {
                        // A negative ad id is still reported through sendStatistic, then the
                        // record is dropped; text stays empty, so 300 is sent below.
                        AdUtils.sendStatistic(arecord.getAdId());
                        arecord = null;
                    }
                    
                    if (arecord != null) {
                        // The cache key is the last path segment of the ad's URI, so two URIs
                        // ending in the same name share one cached file.
                        arecord.setFilename(new File(String.valueOf(
                            AdUtils.fileNameFromUri(arecord.getUri()))).getName());
                        arecord.setSource("");// setSource "" 没有使用默认广告
                        File file = AdFileCache.findFile(String.valueOf(arecord
                            .getFilename()));
                        if (file != null) {
                            text = AdUtils.readFile(AdFetchThread.context,
                                file.getName());
                            // A cache hit skips the download and stamps the file with the current
                            // time as its last-modified time.
                            file.setLastModified(System.currentTimeMillis());
                            AdUtils.logDebug("ad from log file..."
                                + (String.valueOf(arecord.getAdId())));
                        } else {
                            InputStream is = HttpUtil.fetchUrl(arecord.getUri()
                                .trim());
                            if (is != null) {
                                text = AdUtils.streamToString(is);
                                String filename;
                                // Only a record with enough turns becomes the default: its id,
                                // show time, reduced turns and filename overwrite the previous
                                // preferences, and source "def" makes it skip the queue below when
                                // other items are waiting.
                                if (arecord.getTurns() >= this.turnThreshold) {
                                    filename = arecord.getFilename()
                                        + ".default";
                                    arecord.setTurns(arecord.getTurns()
                                        - this.turnThreshold);
                                    AdUtils.writePreference(AdFetchThread.context, "adid",
                                        String.valueOf(arecord.getAdId()));
                                    AdUtils.writePreference(AdFetchThread.context, "showtime",
                                        String.valueOf(arecord.getShowTime()));
                                    AdUtils.writePreference(AdFetchThread.context, "turns",
                                        String.valueOf(arecord.getTurns()));
                                    AdUtils.writePreference(AdFetchThread.context,
                                        "filename", arecord.getFilename());
                                    AdUtils.logDebug("aqueue.LENGTH:"+String.valueOf(AdQueue.size()));
                                    arecord.setSource("def");//设置为使用默认广告
                                } else {
                                    filename = arecord.getFilename() + ".ad";
                                    // Ordinary ads are saved with ".ad" and registered with
                                    // AdFileCache so later runs can find them through findFile;
                                    // default files are not registered.
                                    AdFileCache.register(filename);
                                }
                                AdUtils.writeFile(AdFetchThread.context, filename,
                                    text);                                       
                                AdUtils.logDebug("ad from server..."
                                    + (String.valueOf(arecord.getAdId())));
                            } else {
                                AdUtils.logDebug("requestBody...null");
                            }
                        }
                    }
                }

                // Empty text means no body was obtained (failed download, dropped record or
                // missing default file), and 300 is sent.
                if (!text.trim().equals("")) {
                    AdUtils.writePreference(AdFetchThread.context, "lastposition",
                        String.valueOf(arecord.getLastPosition()));
                    // A default ad is enqueued only when the queue is empty; otherwise the run
                    // reports 200 and sends the statistic without adding anything.
                    if (arecord.getSource().equalsIgnoreCase("def")
                        && AdQueue.size() > 0) {
                        AdFetchThread.notifyHandler(200);
                        
                        //send statis...
                        AdUtils.sendStatistic(arecord.getAdId());
                        
                    } else {
                        List aditems = AdParser.parseItems(text);
                        // parseItems returning null counts as failure and yields 300, even though
                        // lastposition was already saved above.
                        if (aditems != null) {
                            AdQueue.enqueue(new AdItem(arecord, aditems));
                            AdUtils.logDebug("Enqueue..."	+ (String.valueOf(arecord.getAdId())) + ".."
                                + AdQueue.size());
                            AdFetchThread.notifyHandler(200);
                            
                          //send statis...
                            AdUtils.sendStatistic(arecord.getAdId());
                            
                        } else {
                            AdFetchThread.notifyHandler(300);
                        }
                    }
                } else {
                    AdFetchThread.notifyHandler(300);
                }
            }
        } catch (Exception e) {
            // Any exception thrown along the way is reported as 300 rather than propagated.
            AdFetchThread.notifyHandler(300);
            
        } finally {
            AdFetchThread.running = false;
        }
    }

    /**
     * Sends a message whose what field is msgCode to the shared handler, which processes it on
     * that handler's own thread; handler must be non-null.
     */
    private static void notifyHandler(int msgCode) {
        AdFetchThread.handler.sendMessage(AdFetchThread.handler.obtainMessage(
            msgCode));
        AdUtils.logDebug("sendMessage..." + String.valueOf(msgCode));
    }
}
