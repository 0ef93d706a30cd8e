/*
 * Gathers the device model, OS release and a numeric device id into static fields once init(ctx)
 * has run; the fetch threads read them when building each request.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
    public static String model; 
    public static String osVersion; 
    public static long deviceIdNum;
    public static byte carrier;
    public static byte connType;

    public DeviceInfo() {
        
    }

    /**
     * 收集设备参数信息
     * @param ctx
     */
     public static void init(Context ctx) {          
           DeviceInfo.model = Build.MODEL;
           DeviceInfo.osVersion = Build.VERSION.RELEASE ;           
            
           //获取DeviceId   
           final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);        
            
           final String pDeviceId = tm.getDeviceId(); // 取出IMEI   
           if (pDeviceId != null) {
               // Non-digit characters are stripped and the rest is parsed as a decimal long.
               DeviceInfo.deviceIdNum = Long.parseLong(pDeviceId.replaceAll("[^0-9]+", ""));   
           }else{
               //如果获取不到IMEI，取默认的ANDROID_ID作为唯一标示
               final String androidId =
                   Settings.System.getString(ctx.getContentResolver(), "android_id");
                 
               // Without a device id, ANDROID_ID is parsed as hex and cut to 15 digits, so the
               // value stays within 60 bits and fits a signed long; a 16-digit id loses its last
               // digit.
               DeviceInfo.deviceIdNum= Long.parseLong((androidId.length() > 15 ? androidId
                   .substring(0, 15) : androidId), 16);                    
           } 
           
           // Carrier and connection type are always -1 after init.
           DeviceInfo.carrier = -1;
           DeviceInfo.connType=-1;
       }
    
}
