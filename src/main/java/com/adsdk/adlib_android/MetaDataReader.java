/*
 * Reads values from the meta-data entries in the app's own manifest through PackageManager.
 * readMetaData returns null when the bundle or key is missing or the package lookup fails.
 * getMetaInt maps null to -1 and casts anything else to Integer, so a non-integer value throws
 * ClassCastException.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MetaDataReader {
   
    /**
     * 读取配置属性
     * 
     * @param cxt
     * @param key
     * @return
     */
    private static Object readMetaData(final Context cxt, final String key) {
        Object objResult = null;

        try {
            final ApplicationInfo appInfo = cxt.getPackageManager()
                .getApplicationInfo(cxt.getPackageName(),
                    PackageManager.GET_META_DATA); // 获取应用信息
            final Bundle bundle = appInfo.metaData; // 获取应用携带的配置信息

            objResult = bundle == null ? null : bundle.get(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return objResult;
    }
    
    public static int getMetaInt(final Context ctx,final String key){
        Object value = MetaDataReader.readMetaData(ctx, key);
        return value == null ? -1 : (Integer)value;
    }

}
