/*
 * Hosts the full-screen ad by making a new AdViewFull, which starts its own fetch, the whole
 * content view.
 */
package com.adsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.adsdk.adlib_android.AdViewFull;

/**
 * The example host's full-screen ad.
 */
public class FullActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AdViewFull(this));
    }
}
