/*
 * Holds one parsed ad reply: its id, display time, remaining turns, last position and content URI,
 * plus the local filename and source that AdFetchThread assigns. It offers plain getters and
 * setters with no validation; adType has only a setter and is read only by toString.
 */
package com.adsdk.adlib_android;

import java.text.SimpleDateFormat;

public final class AdRecord {
    private int lastPosition;
    /**
     * Play budget: AdQueue.next() subtracts one per display and removes the item at zero or below;
     * AdFetchThread subtracts 100 from values of 100 or more when saving a default.
     */
    private int turns;
    private int adId;
    private int showTime;
    private String uri;
    private int adType;
    private String filename;
    /**
     * "def" marks a record taken from or saved as the default ad; AdFetchThread compares it
     * case-insensitively and sets an empty string for ordinary ads.
     */
    private String source;
    static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-mm-dd hh:mm:ss");

    public AdRecord() {
    }

    public final void setFilename(String str) {
        this.filename = str;
    }

    public final String getFilename() {
        return this.filename;
    }

    public final void setLastPosition(int i) {
        this.lastPosition = i;
    }

    public final int getLastPosition() {
        return this.lastPosition;
    }

    public final void setAdId(int i) {
        this.adId = i;
    }

    public final int getAdId() {
        return this.adId;
    }

    public final void setShowTime(int i) {
        this.showTime = i;
    }

    public final int getShowTime() {
        return this.showTime;
    }

    public final void setTurns(int i) {
        this.turns = i;
    }

    public final int getTurns() {
        return this.turns;
    }

    public final void setAdType(int i) {
        this.adType = i;
    }

    public final void setUri(String str) {
        this.uri = str;
    }

    public final String getUri() {
        return this.uri;
    }

    public final void setSource(String str) {
        this.source = str;
    }

    public final String getSource() {
        return this.source;
    }

    @Override
    public final String toString(){
        return "AdId:"+String.valueOf(this.adId)+"\n"
        	   +"ShowTime:"+String.valueOf(this.showTime)+"\n"
        	   +"Turns:"+String.valueOf(this.turns)+"\n"
        	   +"AdType:"+String.valueOf(this.adType)+"\n"
        	   +"LastPosition:"+String.valueOf(this.lastPosition)+"\n"
        	   +"Uri:"+this.uri;
    }
}
