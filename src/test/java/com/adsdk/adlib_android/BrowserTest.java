package com.adsdk.adlib_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BrowserTest extends HostBase {

    @Test
    public void loadsThePagePostsTheFeeOnceAndLoadsTypedAddresses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdBrowseActivity.class)
                .putExtra("url", "www.example.com").putExtra("feeuri", FEE + "abc");
        AdBrowseActivity activity = Robolectric.buildActivity(AdBrowseActivity.class, intent).setup().get();
        assertNotNull(activity.backNormalBitmap);
        assertEquals("http://www.example.com", shadowOf(activity.webView).getLastLoadedUrl());
        // Nothing is in the history yet, so back starts disabled.
        assertFalse(activity.backButton.isEnabled());
        // The load callbacks and two history entries give the web view a page to go back to, which
        // the later backButton check relies on.
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks();
        shadowOf(activity.webView).pushEntryToHistory("http://www.example.com");
        shadowOf(activity.webView).pushEntryToHistory("http://example.org");

        activity.urlEditText.setText("example.org");
        // Clicking this view loads the typed text, and idle runs whatever the click posted to the
        // main looper.
        activity.findViewById(2131296276).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://example.org", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.backButton.isEnabled());
        activity.urlEditText.setText("https://example.net");
        activity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.net", shadowOf(activity.webView).getLastLoadedUrl());
        // The fee is posted off the main thread, so the test first waits for it and then sleeps
        // briefly, so that a second post would show up in the count.
        waitFor(() -> calls("POST /AdShowService.asmx/Fee {adId=1, key=abc}") == 1);
        Thread.sleep(200);
        assertEquals(1, calls("POST /AdShowService.asmx/Fee"));

        // Clicking this view is expected to finish the activity.
        activity.findViewById(2131296275).performClick();
        assertTrue(activity.isFinishing());
    }
}
