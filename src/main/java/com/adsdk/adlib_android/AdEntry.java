/*
 * Immutable holder for one clickable part of an ad, as AdParser builds it from the server's JSON:
 * its type, target, fee URI, title, text and optional picture. The picture is null when the entry
 * carries no image, and then AdItem chooses the title style.
 */
package com.adsdk.adlib_android;

import android.graphics.Bitmap;

/**
 * 广告项: 广告内容中可点击的一部分
 */
public final class AdEntry {
    private String type;
    private String target;
    private String feeUri;
    private String title;
    private String text;
    private Bitmap picture;

    public AdEntry(String type, String target, String feeUri, String title,
            String text, Bitmap picture) {
        this.type = type;
        this.target = target;
        this.feeUri = feeUri;
        this.title = title;
        this.text = text;
        this.picture = picture;
    }

    public final String getType() {
        return this.type;
    }

    public final String getTarget() {
        return this.target;
    }

    public final String getFeeUri() {
        return this.feeUri;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getText() {
        return this.text;
    }

    public final Bitmap getPicture() {
        return this.picture;
    }
}
