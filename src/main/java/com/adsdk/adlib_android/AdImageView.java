/*
 * Builds one picture-style ad cell: an optional bitmap scaled to a share of the banner height, and
 * an optional bold caption centred below it. Padding and sizes come from the AdConfig scale
 * factors set by AdUtils.initScale, so that must run first. Touches tint the background green
 * while pressed. A click reports this view's own id to the listener; AdItemView sets that id to
 * 256 plus the entry index.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * AdImageView作为一个BannerView载体，维持了Banner文字和图片两个部分    
 *
 */
public final class AdImageView extends RelativeLayout implements OnClickListener {
    private ImageView imageView;
    private TextView textView; 
    /**
     * Share of the banner height given to the picture; the constructor raises it to 1.0 when there
     * is no caption.
     */
    private double heightFraction = 0.7;
    private AdListener listener;
    private Context context;
    private final int maxId = 4096;
    /**
     * Ids for the inner image and text views are counted up from maxId. The image gets 4097, and
     * the text gets 4097 or 4098 depending on whether an image exists.
     */
    private int idCounter;
    private final int padLeft,padTop,padRight,padBottom;
    private int imageId;
    private int textId;
    private final float textSize = 9.0f;
    
    
    /**
     * 设置广告事件监听
     * @param adListener
     */
    public final void setListener(AdListener adListener) {
        this.listener = adListener;
    }   
    
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {          
            this.setBackgroundDrawable(AdUtils.createGradientDrawable(new int[] { 
                    Color.rgb(155, 225, 35), Color.rgb(75, 120, 15) }));
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
        // Returning the superclass result keeps normal click handling, so onClick still fires
        // after the tint.
        return super.onTouchEvent(motionEvent);
    }
    
    public AdImageView(Context cxt,Bitmap bLogo,String desc,int pLeft,int pTop,int pRight,int pBottom) { 
        super(cxt); 
        this.setOnClickListener(this);   
        this.context = cxt;  
        this.idCounter = this.maxId;
        // Design-unit padding is scaled and truncated; for example, 2 * 2.25 = 4.5 becomes 4.
        this.padLeft = (int)(pLeft * AdConfig.widthScale);
        this.padTop = (int)(pTop * AdConfig.heightScale);
        this.padRight = (int)(pRight * AdConfig.widthScale);
        this.padBottom = (int)(pBottom * AdConfig.heightScale);
        
        //图片区域
        if(bLogo != null){
            this.imageView = new ImageView(this.context);
            this.imageView.setId(++this.idCounter);
            this.imageId = this.idCounter;
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.imageView.setPadding(this.padLeft, this.padTop, this.padRight, this.padBottom);
            this.imageView.setImageBitmap(bLogo);    
            this.heightFraction = desc.trim().equals("") ? 1.0:this.heightFraction;
            // With bannerHeightRatio 112.5 and a caption, the image is 0.7 * 112.5 = 78.75, cast
            // to 78 pixels tall.
            this.addView(this.imageView, AdUtils.createLayoutParams(LayoutParams.FILL_PARENT,
                (int) (this.heightFraction * AdConfig.bannerHeightRatio))); 
        }
        
        //文字区域
        if(!desc.trim().equals("")){            
            this.textView = new TextView(this.context);
            this.textView.setId(++this.idCounter);
            this.textId = this.idCounter;
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            this.textView.setTextScaleX(AdConfig.textScale);
            this.textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            this.textView.setText(desc);
            RelativeLayout.LayoutParams lyParams = AdUtils.createLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            // Positions the caption under the image by the id saved above.
            lyParams.addRule(RelativeLayout.BELOW,this.imageId);
            lyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.addView(this.textView, lyParams);      
        }
        
    }

    @Override
    public final void onClick(View view) { 
        if (this.listener != null) {
            // The id reported is that of the view registered for clicks, which is this view
            // itself.
            this.listener.OnClickAd(view.getId());
        }
    }

}
