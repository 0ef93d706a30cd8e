/*
 * Turns server JSON text into the library's objects. parseRecord reads one ad record object, and
 * parseItems reads the array of ad entries, decoding each Base64 picture into a bitmap. Both trim
 * the text first and report bad input by logging and returning null rather than throwing.
 */
package com.adsdk.adlib_android;

import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器返回的广告记录和广告内容(JSON)
 * 
 * 广告记录: {"adid":1,"showtime":20,"turns":2,"lastposition":0,"adtype":1,"uri":"http://.../1"}
 * 广告内容: [{"type":"HTTP","target":"...","feeuri":"...?key=","title":"...","text":"...","picture":"Base64图片"}]
 */
public final class AdParser {

    /**
     * @return 广告记录，不含广告时返回null
     */
    public static AdRecord parseRecord(String text) {
        try {
            JSONObject json = new JSONObject(text.trim());
            // A well-formed object without adid means the server sent no ad.
            if (!json.has("adid")) {
                return null;
            }
            AdRecord record = new AdRecord();
            record.setAdId(json.getInt("adid"));
            // Missing fields fall back to showtime 20 seconds, one turn, last position -1, adtype
            // 0 and an empty uri.
            record.setShowTime(json.optInt("showtime", 20));
            record.setTurns(json.optInt("turns", 1));
            record.setLastPosition(json.optInt("lastposition", -1));
            record.setAdType(json.optInt("adtype"));
            record.setUri(json.optString("uri"));
            return record;
        } catch (JSONException e) {
            AdUtils.logError("parseRecord:" + e.getMessage());
            return null;
        }
    }

    /**
     * @return 广告项列表，内容无法解析时返回null
     */
    public static List parseItems(String text) {
        try {
            JSONArray array = new JSONArray(text.trim());
            List entries = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // An absent picture field yields no bytes, so the entry's picture is left null.
                byte[] picture = Base64.decode(json.optString("picture"), Base64.DEFAULT);
                entries.add(new AdEntry(json.optString("type"), json.optString("target"),
                        json.optString("feeuri"), json.optString("title"), json.optString("text"),
                        picture.length == 0 ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length)));
            }
            return entries.isEmpty() ? null : entries;
        } catch (Exception e) {
            AdUtils.logError("parseItems:" + e.getMessage());
            return null;
        }
    }
}
