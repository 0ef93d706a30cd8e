/*
 * Tracks the device location for ad requests. The constructor registers for updates from every
 * enabled provider and starts from the newest last known fix; later fixes replace it as they
 * arrive, and stop unregisters. Without location permission the SecurityException is logged and
 * the location may stay null.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 定位: 取最近的位置，并接收位置更新直到stop()
 */
public final class locationmanager implements LocationListener {
    private final long minTime = 60000;
    private final float minDistance = 100;
    private LocationManager manager;
    private Location location;

    public locationmanager(Context ctx) {
        this.manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : this.manager.getProviders(true)) {
                // Updates come at most every 60 seconds or 100 metres per provider.
                this.manager.requestLocationUpdates(provider, minTime, minDistance, this);
                Location last = this.manager.getLastKnownLocation(provider);
                // Keeps whichever provider's cached fix has the latest time.
                if (last != null && (this.location == null || last.getTime() > this.location.getTime())) {
                    this.location = last;
                }
            }
        } catch (SecurityException e) {
            AdUtils.logError("location:" + e.getMessage());
        }
    }

    /**
     * @return {gpsType(0:无 1:GPS 2:网络), 纬度, 经度}
     */
    public double[] getLocation() {
        // Reading the field once makes all three returned values come from the same fix.
        Location loc = this.location;
        if (loc == null) {
            return new double[] { 0, 0, 0 };
        }
        // A fix from the gps provider reports type 1 and any other provider 2; no fix gives {0, 0,
        // 0}.
        return new double[] { LocationManager.GPS_PROVIDER.equals(loc.getProvider()) ? 1 : 2,
                loc.getLatitude(), loc.getLongitude() };
    }

    public void stop() {
        this.manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location loc) {
        this.location = loc;
    }
}
