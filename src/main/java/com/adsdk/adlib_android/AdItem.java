/*
 * Pairs a parsed AdRecord with its list of AdEntry objects and records when the ad was shown.
 * AdHandler sets the timestamp just before display.
 */
package com.adsdk.adlib_android;

import java.util.List;

/**
 * 获取到的一条广告: 广告记录及其广告项
 */
public final class AdItem {
    public static final int STYLE_TITLE = 1;// 标题和文字
    public static final int STYLE_PICTURE = 2;// 图片和文字
    private AdRecord record;
    private List entries;
    private long timestamp;
    private boolean used;
    private boolean deleted;

    public AdItem(AdRecord record, List entries) {
        this.record = record;
        this.entries = entries;
    }

    public final AdRecord getRecord() {
        return this.record;
    }

    public final List getEntries() {
        return this.entries;
    }

    /**
     * 广告内容带图片时为图片样式，否则为标题样式
     */
    public final int getStyle() {
        // Only the first entry decides the style, so the list must be non-empty.
        // AdParser.parseItems returns null rather than an empty list.
        return ((AdEntry) this.entries.get(0)).getPicture() != null ? STYLE_PICTURE
                : STYLE_TITLE;
    }

    /**
     * @return 广告展示的时间
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setUsed(boolean used) {
        this.used = used;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
