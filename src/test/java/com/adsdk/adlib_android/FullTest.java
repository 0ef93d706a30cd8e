/*
 * Runs the example FullActivity against a local AdServer. With an ad served, the full-screen
 * container gets one child, the GetAd form carries lastPosition=-1 and requestType=2, and tapping
 * a tel entry dials and posts a Fee with the computed sign. With no ad served, the container stays
 * empty.
 */
package com.adsdk.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsdk.example.FullActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FullTest extends HostBase {

    /**
     * This returns the first child of the activity's content view, and its child count shows
     * whether a full-screen ad was added.
     */
    static ViewGroup fullAd(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheFullScreenAdAndOpensATappedEntry() throws Exception {
        serve(1, 10, 3, "[" + entry("url", "example.org", "Visit") + "," + entry("tel", "10086", "Call") + "]");
        Activity activity = Robolectric.buildActivity(FullActivity.class).setup().get();
        waitFor(() -> fullAd(activity).getChildCount() == 1);
        assertEquals(1, calls("POST /AdShowService.asmx/GetAd {adId=1234, status=0, timestamp=352099001761481, "
                + "model=robolectric, osVersion=15, networkType=-1, connType=-1, gpsType=1, sdkVersion=1.0.5.0, "
                + "latitude=31.2304, longitude=121.4737, lastPosition=-1, requestType=2}"));
        // The trailing comma stops adId=1 from also matching a longer id such as adId=12, since
        // the form prints as "{adId=1, ...".
        waitFor(() -> calls("POST /AdShowService.asmx/Statistic {adId=1,") == 1);

        activity.findViewById(257).performClick();
        // The dial intent is read from the activity's own started activities, not from the
        // application's.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:10086", dial.getDataString());
        // The Fee key is the sign built from ad 1 and the adId and timestamp values that the GetAd
        // form carries.
        waitFor(() -> calls("POST /AdShowService.asmx/Fee {adId=1, key=" + AdUtils.computeSign(1, 1234, 352099001761481L)) == 1);
    }

    @Test
    public void noFullScreenAdShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(FullActivity.class).setup().get();
        // Once the GetAd is out, half a second of real time and an idle let any answer reach the
        // main thread before the test checks that nothing was added.
        waitFor(() -> calls("POST /AdShowService.asmx/GetAd") == 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fullAd(activity).getChildCount());
    }
}
