/*
 * Gives every test the same setup. Before each test it resets the library's static state and
 * starts an AdServer on port 80 over that test's temporary folder, and after each test it stops
 * the server. Tests then call serve to add ads, banner to open the example, and waitFor with heard
 * or calls to see the result. The library works on its own threads while Robolectric's main looper
 * runs only when it is idled, so the tests poll rather than assert right after an action.
 */
package com.adsdk.adlib_android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import com.adsdk.example.BannerActivity;
import com.adsdk.example.ExampleRun;
import com.adsdk.example.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the example host's device, the stand-in ad server on a folder of ads,
 * and the library's static state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostBase {
    /**
     * This is put verbatim into an entry's picture field; the tests only check whether a picture
     * or a sized image results.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * The key is left empty here. entry() uses this as every entry's feeuri, and TapTest expects
     * the library to append the computed sign to it.
     */
    static final String FEE = "http://show.adserver.example/AdShowService.asmx/Fee?adId=1&key=";

    /**
     * Each test gets a fresh folder, so the ads.txt and json files of one test never reach the
     * next.
     */
    @Rule
    public TemporaryFolder ads = new TemporaryFolder();
    AdServer server;

    @Before
    public void startHost() throws IOException {
        // AdQueue is static, so it is drained by calling next until it gives null.
        while (AdQueue.next() != null) {
            // empty the queue that an earlier test left
        }
        // Static fields keep their values across tests in one JVM, so they are reset here.
        AdView.cachedAd = null;
        AdViewFull.adItems = new ArrayList();
        ExampleRun.prepareDevice();
        // The constructor starts listening at once, so the server is ready before any activity is
        // built.
        server = new AdServer(ads.getRoot().toPath(), 80);
    }

    @After
    public void stopHost() {
        // Stopping frees port 80, which the next test's server binds again.
        server.stop();
    }

    /** Adds an ad to the stand-in's folder. */
    void serve(int adId, int showTime, int turns, String content) throws IOException {
        // Each call appends one "adId showTime turns" line, so the order of serve calls is the
        // rotation order, and then writes the content as <adId>.json.
        Files.writeString(ads.getRoot().toPath().resolve("ads.txt"), adId + " " + showTime + " " + turns + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        Files.writeString(ads.getRoot().toPath().resolve(adId + ".json"), content, StandardCharsets.UTF_8);
    }

    static String entry(String type, String target, String title) {
        // Values are pasted in without escaping, so they must not contain quotes or backslashes.
        return "{\"type\":\"" + type + "\",\"target\":\"" + target + "\",\"feeuri\":\"" + FEE + "\",\"title\":\""
                + title + "\",\"text\":\"text of " + title + "\"}";
    }

    /** The example's banner activity, whose listener logs what the banner tells it. */
    static AdView banner() {
        return Robolectric.buildActivity(BannerActivity.class).setup().get().findViewById(R.id.ad_view);
    }

    /** What the example's listener heard, e.g. "ad 1 shown" or "no ad could be fetched". */
    static List<String> heard() {
        List<String> heard = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Example")) {
            // Every "Example" log message must start with "listener: ", because a shorter message
            // would make substring throw.
            heard.add(item.msg.substring("listener: ".length()));
        }
        return heard;
    }

    /** Runs the main looper until the condition holds, while the library's threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s, and each round idles the main looper so that
        // work posted from the library's threads runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking once more after the loop lets a condition that became true during the last idle
        // still pass.
        assertTrue("waited 10 s in vain", condition.getAsBoolean());
    }

    long calls(String prefix) {
        // Streaming a synchronizedList needs this lock, because the server's handler thread can
        // add calls at the same time.
        synchronized (server.calls) {
            return server.calls.stream().filter(c -> c.startsWith(prefix)).count();
        }
    }
}
