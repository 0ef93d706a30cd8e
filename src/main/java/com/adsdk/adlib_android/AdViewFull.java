/*
 * Shows a single full-screen ad. The constructor reads the app key from metadata, initialises
 * device info and scaling, and starts location updates. It then hands the context, its main-thread
 * handler and the locator to FullAdFetchThread's static fields and starts the thread; those
 * assignments must come before start. When the thread reports back, the handler stops location
 * updates and, on 200, renders the static adRecord and adItems through AdItemView.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏广告视图: 启动FullAdFetchThread，展示其获取的广告项，点击时与Banner相同处理
 */
public final class AdViewFull extends RelativeLayout implements AdListener {
    public static List adItems = new ArrayList();
    static AdRecord adRecord;
    private Context context;
    private locationmanager locator;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            locator.stop();
            if (msg.what == 200) {
                showAd();
            } else {
                AdUtils.log("no full screen ad");
            }
        }
    };

    public AdViewFull(Context context) {
        super(context);
        this.context = context;
        AdConfig.defaultAdId = MetaDataReader.getMetaInt(context, "appkey");
        DeviceInfo.init(context);
        AdUtils.initScale(context);
        this.locator = new locationmanager(context);
        FullAdFetchThread.context = context;
        FullAdFetchThread.handler = this.handler;
        FullAdFetchThread.locator = this.locator;
        new FullAdFetchThread().start();
    }

    private void showAd() {
        // adRecord and adItems are static, so they must already hold the fetched ad when the 200
        // message arrives.
        AdItem ai = new AdItem(adRecord, adItems);
        AdItemView view = new AdItemView(this.context, ai.getRecord(), ai.getEntries(),
                false, ai.getStyle());
        view.setListener(this);
        // Clears any earlier ad so only one item view is shown.
        this.removeAllViews();
        this.addView(view, view.getLayoutParams());
        AdUtils.log("showFullAdID:" + String.valueOf(adRecord.getAdId()));
    }

    @Override
    public void OnClickAd(int index) {
        // Click ids are 256 plus the entry index, so id 257 opens entry 1. A null intent means
        // nothing is started.
        Intent intent = AdView.createIntent(this.context,
                (AdEntry) adItems.get(index - AdItemView.baseId), adRecord.getAdId());
        if (intent != null) {
            this.context.startActivity(intent);
        }
    }
}
