/*
 * Lays out an ad's title and description as text views inside a relative layout, and reports taps
 * on the whole view to an AdListener. The constructor adds only the non-blank texts. A lone title
 * may wrap and is centered vertically, and a lone description is centered. With both, the title
 * becomes a single scrolling marquee line with the description placed below it. While pressed, the
 * view shows a green gradient, which is cleared on release or cancel.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * AdTitleView类为广告标题样式视图类
 */
public final class AdTitleView extends RelativeLayout implements
		OnClickListener {
	private final int maxId = 8192;
	private final float titleTextSize = 15;

	private int idCounter;
	private Context context;
	private AdListener listener;
	private TextView titleView, descView;
	private int titleId, descId;

	public final void setListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundDrawable(AdUtils
					.createGradientDrawable(new int[] { Color.rgb(155, 225, 35),
							Color.rgb(75, 120, 15) }));
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
		}
		// Returning the superclass result keeps normal click handling, so onClick still fires
		// after the highlight.
		return super.onTouchEvent(event);
	}

	/**
	 * 构造一个AdTitleView对象
	 * 
	 * @param context
	 *            Context
	 * @param strTitle
	 *            标题
	 * @param strDesc
	 *            描述
	 */
	public AdTitleView(Context context, String strTitle, String strDesc) {
		super(context);
		this.setOnClickListener(this);
		this.context = context;
		this.setPadding(0, 0, 0, 0);

		// Child ids start above 8192: the title gets 8193, and the description gets 8194 after a
		// title or 8193 without one.
		this.idCounter = maxId;
		// Both strings must be non-null because they are trimmed without a check; whitespace-only
		// text counts as absent.
		if (!strTitle.trim().equals("")) {
			titleView = new TextView(this.context);
			this.titleId = ++this.idCounter;
			titleView.setId(this.titleId);
			/***** 设置标题的文字样式 ****/
			titleView.setTextColor(AdConfig.textColor);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
			titleView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			titleView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			/***** 设置跑马灯效果 ****/
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleView.setHorizontallyScrolling(true);
			// Marquee scrolling runs only on a focused view, hence the focus calls; a repeat limit
			// of -1 scrolls forever.
			titleView.setFocusable(true);
			titleView.setFocusableInTouchMode(true);
			titleView.setMarqueeRepeatLimit(-1);
			titleView.requestFocus();
			/***** 设置标题在父RelativeLayout中的位置 ****/
			RelativeLayout.LayoutParams titleParams = AdUtils.createLayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (strDesc.trim().equals("")) {
				titleView.setSingleLine(false);
				/***** 标题在父RelativeLayout中垂直居中 ****/
				titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				titleView.setSingleLine(true);
			}
			titleView.setText(strTitle);
			this.addView(titleView, titleParams);
		}
		if (!strDesc.trim().equals("")) {
			descView = new TextView(this.context);
			this.descId = ++this.idCounter;
			descView.setId(this.descId);
			descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			descView.setTextColor(AdConfig.textColor);
			descView.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams descParams = AdUtils.createLayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (strTitle.trim().equals("")) {
				descParams.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				// Needs the title's id, which is why each child takes one from the counter.
				descParams.addRule(RelativeLayout.BELOW, titleId);
			}
			descView.setText(strDesc);
			this.addView(descView, descParams);
		}
	}

	/**
	 * Only this view registers itself as the click listener, so the id passed on is this view's
	 * own id, not a child's.
	 */
	public final void onClick(View v) {
		if (null != listener) {
			listener.OnClickAd(v.getId());
		}
	}
}
