/*
 * Collects the fields of one ad request; both fetch threads fill it from DeviceInfo, AdConfig and
 * the locator and pass it to AdUtils.buildRequestBody for the POST. setFullType switches it from a
 * banner request to a full-screen one.
 */
package com.adsdk.adlib_android;

/**
 * Ad请求实体
 *
 */
public final class AdRequest {
    private int adId;
    /**
     * Starts at 0 and can only be set back to 0 through resetStatus.
     */
    private byte status;
    private long deviceId;
    private String model;        
    private String osVersion;//操作系统版本
    /**
     * Defaults to -1; the fetch threads copy DeviceInfo.carrier, which init() also sets to -1.
     */
    private byte networkType ;//运营商类型
    private byte connType;//网络类型
    private byte gpsType;
    /**
     * Copied from AdConfig.version when the object is created, so changing the version later does
     * not affect requests already built.
     */
    private String sdkVersion= AdConfig.version;//版本号
    private double latitude;//纬度
    private double longitude;//经度
    /**
     * -1 means no saved position; the constructor repeats these field defaults.
     */
    private int lastPosition = -1;//最后一次请求的PositionID
    private byte requestType = 1;//请求类型 1:Banner 2：全屏广告
    
    public AdRequest() {
       this.status =0;
       this.networkType =-1;
       this.lastPosition = -1;
       this.requestType = 1;
    }    
    
    public final void setAdId(int i) {
        this.adId = i;
    }
    
    public final void setDeviceId(long lo) {
        this.deviceId = lo;
    }
    
    public final void resetStatus() {
        this.status = 0;
    }
    
    public final void setModel(String str) {
        this.model = str;
    }
    
    public final void setOsVersion(String str) {
        this.osVersion = str;
    }
    
    public final void setNetworkType(byte by) {
        this.networkType = by;
    }
    
    public final void setConnType(byte by){
        this.connType = by;
    }
    
    public final void setGpsType(byte by) {
        this.gpsType = by;
    }
    
    public final void setLatitude(double lat) {
        this.latitude = lat;
    }
    
    public final void setLongitude(double lon) {
        this.longitude = lon;
    }

    public final void setLastPosition(int i){
        this.lastPosition = i;
    }
    
    /**
     * The only way to change the request type; nothing sets it back to the banner value 1.
     */
    public final void setFullType() {
        this.requestType = 2;
    }
    
    public final int getAdId() {
        return this.adId;
    }

    public final long getDeviceId() {
        return this.deviceId;
    }

    public final byte getStatus() {
        return this.status;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final byte getNetworkType() {
        return this.networkType;
    }

    public final String getSdkVersion() {
        return this.sdkVersion;
    }
    
    public final byte getConnType() {
        return this.connType;
    }
    
    public final byte getGpsType() {
        return this.gpsType;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }
    
    public final int getLastPosition(){
        return this.lastPosition;
    }
    
    public final byte getRequestType() {
        return this.requestType;
    }
}
