/*
 * Checks what tapping an ad entry starts. A tel entry opens the dialer and posts one Fee with the
 * computed sign. An "HTTP" entry opens AdBrowseActivity and passes it the fee address completed
 * with the sign, without posting the fee itself. AdView.createIntent is also tested directly: it
 * builds the matching intent for sms, video, audio and url entries and gives null for an empty url
 * target.
 */
package com.adsdk.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TapTest extends HostBase {

    @Test
    public void tapDialsWithThePaidClickAndOpensTheBrowser() throws Exception {
        // The second entry's type is the upper-case "HTTP", and tapping it is still expected to
        // open AdBrowseActivity.
        serve(1, 10, 3, "[" + entry("tel", "10086", "Call us") + "," + entry("HTTP", "www.example.com", "Visit") + "]");
        AdView adView = banner();
        waitFor(() -> heard().size() == 1);
        // The sign is expected to be built from the served ad id 1 and the adId 1234 and timestamp
        // values that the GetAd form carries.
        String sign = AdUtils.computeSign(1, 1234, 352099001761481L);
        Application app = RuntimeEnvironment.getApplication();

        adView.getCurrentView().findViewById(256).performClick();
        // The intent is started on the application, so it is read from the application's started
        // activities.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // AdQueue is expected to be empty right after the tap.
        assertEquals(0, AdQueue.size());
        waitFor(() -> calls("POST /AdShowService.asmx/Fee {adId=1, key=" + sign + "}") == 1);

        adView.getCurrentView().findViewById(257).performClick();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(AdBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("www.example.com", browse.getStringExtra("url"));
        assertEquals(FEE + sign, browse.getStringExtra("feeuri"));
        // The count is still one, so the browse tap posted no Fee of its own and only handed the
        // address on.
        assertEquals(1, calls("POST /AdShowService.asmx/Fee"));
    }

    @Test
    public void eachEntryTypeStartsItsIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // An sms entry with a number gives SENDTO to smsto:10086, while one with an empty target
        // gives an intent typed vnd.android-dir/mms-sms.
        Intent sms = AdView.createIntent(app, new AdEntry("sms", "10086", "", "", "", null), 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        Intent smsApp = AdView.createIntent(app, new AdEntry("sms", "", "", "", "", null), 1);
        assertEquals("vnd.android-dir/mms-sms", smsApp.getType());
        Intent video = AdView.createIntent(app, new AdEntry("video", "example.com/a.mp4", "", "", "", null), 1);
        assertEquals("http://example.com/a.mp4", video.getDataString());
        assertEquals("video/*", video.getType());
        Intent audio = AdView.createIntent(app, new AdEntry("audio", "example.com/a.mp3", "", "", "", null), 1);
        assertEquals("audio/mp3", audio.getType());
        Intent page = AdView.createIntent(app, new AdEntry("url", "example.org", "", "", "", null), 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://example.org", page.getDataString());
        // A url entry with an empty target gives no intent at all.
        assertNull(AdView.createIntent(app, new AdEntry("url", "", "", "", "", null), 1));
    }
}
