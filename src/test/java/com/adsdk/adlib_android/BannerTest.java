/*
 * Opens the example BannerActivity against a local AdServer and judges the banner by two records:
 * what the example's listener logged (heard) and which requests the server received (calls). The
 * tests cover rotating to the next ad after ten seconds of looper time, retrying and reporting
 * when no ad is served, pausing while the window is GONE, and keeping a single location listener.
 * Requests run on the library's threads, so every check that depends on them goes through waitFor.
 */
package com.adsdk.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class BannerTest extends HostBase {
    /**
     * AdServer records a call as method, path, a space, then the form map, so this prefix matches
     * every ad request whatever its fields.
     */
    static final String GET_AD = "POST /AdShowService.asmx/GetAd";

    @Test
    public void showsTheServedAdsInTurn() throws Exception {
        // Two calls to serve give a two-line ads.txt, so AdServer rotates ad 1 then ad 2.
        serve(1, 10, 3, "[" + entry("tel", "10086", "Call us") + "]");
        serve(2, 10, 3, "[{\"type\":\"url\",\"target\":\"example.org\",\"text\":\"a picture\",\"picture\":\"" + PNG + "\"}]");
        AdView adView = banner();
        waitFor(() -> heard().size() == 1);
        // The tel entry has no picture, so it is expected to be shown as an AdTitleView inside the
        // current AdItemView.
        assertTrue(((AdItemView) adView.getCurrentView()).getChildAt(0) instanceof AdTitleView);

        // The main looper stays paused, so moving it on by the ten-second showtime is what
        // triggers the next request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> heard().size() == 2);
        assertEquals(Arrays.asList("ad 1 shown", "ad 2 shown"), heard());
        AdImageView picture = (AdImageView) ((AdItemView) adView.getCurrentView()).getChildAt(0);
        // The picture entry is expected to show an ImageView that has been given a positive
        // height.
        assertTrue(((ImageView) picture.getChildAt(0)).getLayoutParams().height > 0);
        // Only the second request carries lastPosition=0, the position returned for ad 1, and
        // AdServer computes (0 + 1) % 2 = 1 from it, which is ad 2.
        assertEquals(1, calls(GET_AD + " {adId=1234, status=0, timestamp=352099001761481, model=robolectric, "
                + "osVersion=15, networkType=-1, connType=-1, gpsType=1, sdkVersion=1.0.5.0, "
                + "latitude=31.2304, longitude=121.4737, lastPosition=0, requestType=1}"));
        // The Statistic post for ad 2 arrives from another thread, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> calls("POST /AdShowService.asmx/Statistic {adId=2") == 1);
    }

    @Test
    public void noAdTellsTheListenerAndTriesAgain() throws Exception {
        // With no ads.txt in the folder, AdServer answers adid -1, which the listener reports as a
        // failed fetch.
        banner();
        waitFor(() -> heard().size() == 1);
        assertEquals("no ad could be fetched", heard().get(0));
        waitFor(() -> calls("POST /AdShowService.asmx/Statistic {adId=-1") == 1);

        // Moving the looper on by exactly AdHandler.retryDelay must start one more GetAd, which
        // makes two in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdHandler.retryDelay));
        waitFor(() -> heard().size() == 2);
        assertEquals(2, calls(GET_AD));
    }

    @Test
    public void goneStopsFetchingAndVisibleResumes() throws Exception {
        serve(1, 10, 3, "[" + entry("tel", "10086", "Call us") + "]");
        AdView adView = banner();
        waitFor(() -> heard().size() == 1);

        // While GONE, thirty seconds of looper time and a short real sleep for any request already
        // in flight must still leave only the first GetAd.
        adView.dispatchWindowVisibilityChanged(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(200);
        assertEquals(1, calls(GET_AD));

        // Becoming VISIBLE again has to restart fetching, which ten seconds of looper time then
        // reveal as a second GetAd.
        adView.dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> heard().size() == 2);
        assertEquals(2, calls(GET_AD));
    }

    @Test
    public void becomingVisibleKeepsOneLocationListener() {
        AdView adView = banner();
        // The banner is already set up, so this extra VISIBLE must not add a second location
        // update listener.
        adView.dispatchWindowVisibilityChanged(View.VISIBLE);
        LocationManager manager = (LocationManager) adView.getContext().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
    }
}
