/*
 * Lays out one ad as a row of equal-width cells across the screen, one cell per entry, on a
 * rounded, translucent gradient background. Each cell is an AdImageView for picture-style ads or
 * an AdTitleView otherwise. Each cell gets the id 256 plus its index and sits to the right of the
 * previous cell, which is how a click id maps back to an entry.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 一条广告的视图: 每个广告项一个子视图(ID为256+序号)，按样式为AdTitleView或AdView2
 */
public final class AdItemView extends RelativeLayout {
    static final int baseId = 256;
    private final int padding = 2;
    private AdRecord record;
    private List entries;
    private boolean deleted;

    public AdItemView(Context context, AdRecord record, List entries,
            boolean autoRefresh, int style) {
        super(context);
        this.record = record;
        this.entries = entries;
        this.deleted = record.getTurns() <= 0;// 轮次用完的广告已出队
        this.setLayoutParams(AdUtils.createLayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        GradientDrawable background = AdUtils.createGradientDrawable(new int[] {
                AdConfig.startBackgroundColor, AdConfig.endBackgroundColor });
        background.setAlpha(AdConfig.alpha);
        background.setCornerRadius(AdConfig.cornerRadius);
        this.setBackgroundDrawable(background);

        // Uses integer division of the screen width: 720 pixels over 3 entries gives 240 each, and
        // an empty list would divide by zero.
        int width = context.getResources().getDisplayMetrics().widthPixels / entries.size();
        for (int i = 0; i < entries.size(); i++) {
            AdEntry entry = (AdEntry) entries.get(i);
            View child = style == AdItem.STYLE_PICTURE ? new AdImageView(context, entry.getPicture(),
                    entry.getText(), padding, padding, padding, padding)
                    : new AdTitleView(context, entry.getTitle(), entry.getText());
            child.setId(baseId + i);
            RelativeLayout.LayoutParams lp = AdUtils.createLayoutParams(width,
                    LayoutParams.WRAP_CONTENT);
            // The first cell has no rule and sits at the left edge.
            if (i > 0) {
                lp.addRule(RelativeLayout.RIGHT_OF, baseId + i - 1);
            }
            this.addView(child, lp);
        }
    }

    public final void setListener(AdListener listener) {
        // Assumes every child is one of the two cell types the constructor adds; any other child
        // would fail the cast.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child instanceof AdTitleView) {
                ((AdTitleView) child).setListener(listener);
            } else {
                ((AdImageView) child).setListener(listener);
            }
        }
    }

    public final List getEntries() {
        return this.entries;
    }

    public final AdRecord getRecord() {
        return this.record;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public final void markDeleted() {
        this.deleted = true;
    }
}
