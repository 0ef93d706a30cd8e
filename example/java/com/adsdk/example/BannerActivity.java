/*
 * Shows the banner layout and registers a listener that logs each shown ad id and each failed
 * fetch. Nothing else reacts to the ad events.
 */
package com.adsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.adsdk.adlib_android.AdListenerEx;
import com.adsdk.adlib_android.AdView;

/**
 * The example host's screen with the library's banner, from its layout.
 */
public class BannerActivity extends Activity {
    static final String TAG = "Example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner);
        AdView adView = (AdView) findViewById(R.id.ad_view);
        // The listener can only be attached after setContentView has inflated the layout, because
        // the view is looked up by its id.
        adView.setOnAdListenerEx(new AdListenerEx() {
            public void OnShowAd(int adId) {
                Log.i(TAG, "listener: ad " + adId + " shown");
            }

            public void OnFailedAd() {
                Log.i(TAG, "listener: no ad could be fetched");
            }
        });
    }
}
