/*
 * Checks caching through the banner in three ways. The same ad served twice must be fetched from
 * /ad/1.json only once. An ad already shown must keep showing after the server stops. When the
 * cache is full, AdFileCache.register must remove the least recently modified file.
 */
package com.adsdk.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class CacheTest extends HostBase {

    @Test
    public void anAdServedTwiceIsDownloadedOnce() throws Exception {
        serve(1, 10, 3, "[" + entry("tel", "10086", "Call us") + "]");
        banner();
        waitFor(() -> heard().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> heard().size() == 2);
        assertEquals(Arrays.asList("ad 1 shown", "ad 1 shown"), heard());
        assertEquals(2, calls("POST /AdShowService.asmx/GetAd"));
        // Two GetAd calls but only one content GET, so the second showing must take the content
        // from the cache.
        assertEquals(1, calls("GET /ad/1.json"));
    }

    @Test
    public void theDefaultAdShowsWhenTheServerIsDown() throws Exception {
        // Unlike the other tests, the ad here is served with 101 turns.
        serve(7, 10, 101, "[" + entry("tel", "10086", "Call us") + "]");
        banner();
        waitFor(() -> heard().size() == 1);
        // With the server stopped the next GetAd fails, so the second "ad 7 shown" has to come
        // from what the library kept.
        server.stop();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> heard().size() == 2);
        assertEquals(Arrays.asList("ad 7 shown", "ad 7 shown"), heard());
    }

    @Test
    public void theCacheKeepsTheRecentlyUsedFiles() throws Exception {
        AdConfig.cachePath = ads.newFolder("cache").getPath();
        // File n.ad is stamped (n + 1) × 1,000,000 ms, so 0.ad starts as the oldest and each later
        // file is newer; this needs maxFiles to be at least 3 for 2.ad to exist.
        for (int i = 0; i < AdFileCache.maxFiles; i++) {
            assertTrue(new File(AdConfig.cachePath, i + ".ad").createNewFile());
            new File(AdConfig.cachePath, i + ".ad").setLastModified(1000000L * (i + 1));
        }
        // Touching 0.ad makes it the newest, which leaves 1.ad as the oldest.
        new File(AdConfig.cachePath, "0.ad").setLastModified(System.currentTimeMillis());
        // One more file over the limit is expected to remove only 1.ad, so 0.ad and 2.ad are still
        // found.
        AdFileCache.register("new.ad");
        assertNotNull(AdFileCache.findFile("0"));
        assertNull(AdFileCache.findFile("1"));
        assertNotNull(AdFileCache.findFile("2"));
    }
}
