/*
 * Drives the example host inside Robolectric. It starts the ad server from the ads directory and
 * fakes what the library reads from the device: permissions, a device id and a fresh location. It
 * then builds either the banner or the full-screen activity and keeps advancing the main looper
 * for the requested number of seconds, so the library's delayed posts can run. The server is
 * stopped in a finally block whatever happens.
 */
package com.adsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import adserver.AdServer;

import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example host app under Robolectric (its host here) against the stand-in ad server:
 * mvn test -Dtest=ExampleRun -Dads=example/ads -Dseconds=60 [-Dfull=true]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /** What the host's device gives the library: its permissions, a device id and a location. */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("352099001761481");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // Stamping the fix with the current time keeps it the newest candidate when the library
        // compares last known locations by time.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output so the library's log lines appear in
        // the run.
        ShadowLog.stream = System.out;
        AdServer server = new AdServer(Path.of(System.getProperty("ads", "example/ads")), 80);
        try {
            prepareDevice();
            Class<? extends Activity> screen = Boolean.getBoolean("full") ? FullActivity.class : BannerActivity.class;
            Robolectric.buildActivity(screen).setup();
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
            // Each pass sleeps 100 ms of real time, letting the server and worker threads
            // progress. It then advances the paused main looper by 100 ms so delayed messages such
            // as retries and refreshes fire. With the default of 60 seconds that is about 600
            // passes.
            while (System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } finally {
            server.stop();
        }
    }
}
