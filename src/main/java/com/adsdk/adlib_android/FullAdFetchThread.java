/*
 * Fetches one full-screen ad on a background thread and hands the result to AdViewFull's static
 * adRecord and adItems rather than to a queue. It builds the same request as the banner fetch but
 * with setFullType and its own saved lastpositionfull. It posts that request, then downloads and
 * parses the content named by the reply's URI. The outcome goes to the static handler as 200 when
 * items exist, else 300; handler, context and locator must be set before start().
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;

/**
 * 全屏广告请求线程
 * 
 */
public final class FullAdFetchThread extends Thread {
	public static Handler handler;
	public static Context context;
	public static locationmanager locator;

	public FullAdFetchThread() {

	}

	@Override
	public final void run() {
		try {
		    AdRecord adHead = null;
			InputStream inputStream = null;
			    
		    AdUtils.logDebug("requestHead...");                              		   
            
		    double[] latlon= FullAdFetchThread.locator.getLocation();                    
            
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
            // The lastpositionfull key tracks full-screen positions apart from the banner's
            // lastposition; a blank value means -1.
            objRequest.setLastPosition(AdUtils.readPreference(FullAdFetchThread.context,
                "lastpositionfull").trim().equals("") ? -1 : Integer.parseInt(AdUtils.readPreference(
                FullAdFetchThread.context, "lastpositionfull").trim()));
            objRequest.setFullType();
            inputStream = HttpUtil.postBody("http://show.adserver.example/AdShowService.asmx/GetAd",
                AdUtils.buildRequestBody(objRequest));
            // Without a reply nothing is assigned, so the check below sees whatever
            // AdViewFull.adItems already holds.
            if (inputStream == null) {
                AdUtils.logDebug("Enqueue requestHeadfull...null");
                // 当网络状态不佳，服务器异常
            } else {
                String str = AdUtils.streamToString(inputStream);        
                
                adHead = AdParser.parseRecord(str);
                // The record is published to AdViewFull before its content is fetched.
                AdViewFull.adRecord = adHead;
                AdUtils.logDebug("Enqueue adHead:"+ adHead.toString());
                
                inputStream = HttpUtil.fetchUrl(adHead.getUri()
                    .trim());
                if (inputStream != null) {                    
                    AdViewFull.adItems = AdParser.parseItems(AdUtils.streamToString(inputStream));
                } else {
                    AdUtils.logDebug("requestBody...null");
                }
            }
                       
            //send loading state after aditems added
            if (AdViewFull.adItems.size() > 0) {
                // Reached only when AdViewFull.adItems has entries; the ad id is reported and
                // lastpositionfull saved before 200 is sent.
                AdUtils.sendStatistic(adHead.getAdId());
                AdUtils.writePreference(FullAdFetchThread.context, "lastpositionfull",
                       String.valueOf(adHead.getLastPosition()));                
                FullAdFetchThread.notifyHandler(200);
                
            } else {
                FullAdFetchThread.notifyHandler(300);
            }
		} catch (Exception e) {
			// Any exception, including a failed parse or number format, sends 300.
			FullAdFetchThread.notifyHandler(300);          
		}

	}

	private static void notifyHandler(int msgCode) {
		FullAdFetchThread.handler.sendMessage(FullAdFetchThread.handler
				.obtainMessage(msgCode));
		AdUtils.logDebug("sendMessage..." + String.valueOf(msgCode));
	}

}
