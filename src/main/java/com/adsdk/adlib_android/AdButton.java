/*
 * Image buttons for the browser toolbar with the default button background removed, plus a helper
 * that builds a drawable switching bitmaps by press and focus state.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

/**
 * 浏览器工具栏的图片按钮
 */
public final class AdButton extends ImageButton {

    public AdButton(Context context, OnClickListener listener) {
        super(context);
        this.setBackgroundDrawable(null);
        this.setOnClickListener(listener);
    }

    /**
     * @return 按普通、获得焦点和按下状态显示不同图片的Drawable
     */
    public static Drawable createStateDrawable(Bitmap normal, Bitmap focused, Bitmap pressed) {
        // StateListDrawable picks the first matching entry, so pressed comes before focused and
        // the empty catch-all state must be last. A button that is both pressed and focused shows
        // the pressed bitmap.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(pressed));
        drawable.addState(new int[] { android.R.attr.state_focused }, new BitmapDrawable(focused));
        drawable.addState(new int[] {}, new BitmapDrawable(normal));
        return drawable;
    }
}
