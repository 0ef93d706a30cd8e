/*
 * Displays ads in a flipper that slides and fades each new ad in from below, and starts a
 * background fetch thread whose results come back through a Handler. The constructors write their
 * configuration to static AdConfig fields, and the cached ad and fetch thread are static too, so
 * every instance shares them. init builds the animations and prepares caches and device data
 * before initEx either shows the cached ad or posts run to start fetching. Clicks on an ad are
 * mapped to an entry and turned into an Intent, and window visibility changes stop or reschedule
 * fetching.
 */
package com.adsdk.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * AdView为广告视图
 */
public class AdView extends ViewFlipper implements AdListener, Runnable {
	/**
	 * Custom layout attributes are read from this prefix followed by the app's package name.
	 */
	private final String namespaceUri = "http://schemas.android.com/apk/res/";
	private final int animDuration = 700;
	private final int flipDelay = 20;
	/**
	 * Holds at most two AdItemView children, oldest first; the last one is the ad on screen.
	 */
	private List ads = new ArrayList();
	private View self;
	private Context context;
	private boolean running = true;
	private locationmanager locationManager;
	/**
	 * Static, so a new AdView can show the last ad at once, and OnClickAd marks this shared ad as
	 * used.
	 */
	static AdItem cachedAd = null;
	/**
	 * One fetch thread for all instances; run replaces it only after it has terminated.
	 */
	private static AdFetchThread requestThread = null;

	private Animation slideInAnimation, slideOutAnimation;
	private AlphaAnimation fadeInAnimation, fadeOutAnimation;

	/**
	 * Runs on the thread that creates the view and is handed to the fetch thread in initEx.
	 */
	Handler handler = new AdHandler(this);

	/**
	 * 构造一个标准的广告视图(充满屏幕宽度)
	 * 
	 * @param context
	 *            Context
	 */
	public AdView(Context context) {
		this(context, null);
	}

	/**
	 * 构造一个标准的广告视图(充满屏幕宽度)
	 * 
	 * @param context
	 *            Context
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Read from the manifest meta-data "appkey"; each attribute below overrides a static
		// default, so it affects every AdView.
		AdConfig.defaultAdId = MetaDataReader.getMetaInt(context, "appkey");
		// 判断是否包含自定义属性
		if (attrs != null) {
			final String namespaceRes = namespaceUri + context.getPackageName();
			AdConfig.alpha = attrs.getAttributeIntValue(namespaceRes,
					"backgroundTransparent", AdConfig.alpha);
			AdConfig.autoRefresh = attrs.getAttributeBooleanValue(
					namespaceRes, "autoFit", AdConfig.autoRefresh);
			String hexColor = attrs.getAttributeValue(namespaceRes, "textColor");
			if (hexColor != null) {
				// parseColor throws IllegalArgumentException on color text it does not recognize.
				AdConfig.textColor = Color.parseColor(hexColor);
			}
			hexColor = attrs.getAttributeValue(namespaceRes,
					"startBackgroundColor");
			if (hexColor != null) {
				AdConfig.startBackgroundColor = Color.parseColor(hexColor);
			}
			hexColor = attrs.getAttributeValue(namespaceRes,
					"endBackgroundColor");
			if (hexColor != null) {
				AdConfig.endBackgroundColor = Color.parseColor(hexColor);
			}
		}
		this.init();
	}

	/**
	 * 构造一个标准的广告视图(充满屏幕宽度)
	 * 
	 * @param context
	 *            Context
	 * @param adID
	 *            广告ID
	 * @param startBackgroundColor
	 *            背景的起始颜色
	 * @param endBackgroundColor
	 *            背景的结束颜色
	 * @param textColor
	 *            文字的颜色
	 * @param alpha
	 *            背景透明度
	 */
	public AdView(Context context, int adID, int startBackgroundColor, int endBackgroundColor,
			int textColor, int alpha, boolean autoRefresh) {
		super(context);
		this.context = context;
		// These settings overwrite shared static config, so the last constructed view's values
		// apply to all views.
		AdConfig.defaultAdId = adID;
		AdConfig.startBackgroundColor = startBackgroundColor;
		AdConfig.endBackgroundColor = endBackgroundColor;
		AdConfig.textColor = textColor;
		AdConfig.alpha = alpha;
		AdConfig.autoRefresh = autoRefresh;
		this.init();
	}

	private void init() {
		AdUtils.log("init");
		// 动画播放设置
		AnimationSet anim = new AnimationSet(true);
		// Starts one full view-height below its place and rises into position while fading in over
		// 300 ms.
		slideInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,
				0,// fromXDelta
				Animation.RELATIVE_TO_SELF,
				0,// toXDelta
				Animation.RELATIVE_TO_SELF,
				1,// fromYDelta
				Animation.RELATIVE_TO_SELF,
				0// toYDelta
				);
		slideInAnimation.setDuration(300);
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(300);
		anim.addAnimation(slideInAnimation);
		anim.addAnimation(fadeInAnimation);
		this.setInAnimation(anim);

		AnimationSet animout = new AnimationSet(true);
		// Rises one view-height upward while fading out, so the old ad leaves toward the top.
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,// fromXDelta
				Animation.RELATIVE_TO_SELF, 0,// toXDelta
				Animation.RELATIVE_TO_SELF, 0,// fromYDelta
				Animation.RELATIVE_TO_SELF, -1);// toYDelta
		slideOutAnimation.setDuration(300);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(300);
		animout.addAnimation(slideOutAnimation);
		animout.addAnimation(fadeOutAnimation);
		this.setOutAnimation(animout);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setLayoutParams(AdUtils.createLayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The cache path and the device, scale and cache setup come before initEx, which may show
		// or fetch an ad right away.
		AdConfig.cachePath = context.getApplicationContext().getFilesDir()
				.getPath();

		DeviceInfo.init(context);
		AdUtils.initScale(context);
		AdFileCache.initCache();

		this.self = this;
		this.initEx();
	}

	private void initEx() {
		AdUtils.log("initEx");
		// Clears any pending run so that repeated initialization leaves at most one queued.
		handler.removeCallbacks(this);
		running = true;
		locationManager = new locationmanager(this.context);

		if (AdView.cachedAd != null) {
			this.showAd(AdView.cachedAd);
			AdUtils.log("get ad from buffer..."
					+ String.valueOf(AdView.cachedAd.getRecord().getAdId()));
		} else {
			// post queues run for a later pass of the main loop, so the static fields set below
			// are in place before any fetch thread starts.
			this.handler.post(this);
		}
		// These are static fields, so the thread uses the most recently initialized view's
		// context, handler and locator.
		AdFetchThread.context = this.context;
		AdFetchThread.handler = this.handler;
		AdFetchThread.locator = this.locationManager;
	}

	@Override
	public void run() {
		AdUtils.log("run...");
		// When running is false this is a no-op, which is how stopAds and a GONE window halt
		// queued runs.
		if (running) {
			if (requestThread == null) {
				requestThread = new AdFetchThread();
				requestThread.start();// 启动广告抓取线程
				AdUtils.log("run start requestfreshad one...");
			} else {
				AdUtils.log("thread state:" + requestThread.getState().toString());
				// A finished Thread cannot be restarted, so a fresh one is created; a live thread
				// is left alone.
				if (requestThread.getState() == Thread.State.TERMINATED) {
					requestThread = new AdFetchThread();
					requestThread.start();// 启动广告抓取线程
					AdUtils.log("run start requestfreshad...");
				}
			}
		}
	}

	/**
	 * 展示获取到的广告
	 * 
	 */
	final void showAd(AdItem ai) {
		AdUtils.log("showFreshAdID:"
				+ String.valueOf(ai.getRecord().getAdId()));// 打印出获取到的ID
		AdItemView adView = new AdItemView(context, ai.getRecord(),
				ai.getEntries(), AdConfig.autoRefresh, ai.getStyle());
		adView.setListener(this);// 注册广告监听器
		adView.setVisibility(VISIBLE);
		// The cast relies on AdItemView already carrying RelativeLayout.LayoutParams; any other
		// params type would throw ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int size = ads.size();
		// With no children the ad is added and shown without flipping. With one child it is added
		// and flipped to. With two, the oldest is removed first, so the flipper keeps two.
		if (size >= 2) {
			this.removeView((View) ads.get(0));
			ads.remove(0);
		}
		ads.add(adView);
		this.addView(adView, lp);
		if (size > 0) {
			this.showNext();
		}
	}

	@Override
	public void OnClickAd(int index) {
		if (ads.size() > 0) {
			// Clicks always refer to the newest view; subtracting baseId turns the view id into an
			// entry index, so baseId + 2 selects entry 2.
			AdItemView item = (AdItemView) ads.get(ads.size() - 1);
			AdEntry element = (AdEntry) item.getEntries().get(
					index - AdItemView.baseId);
			Intent intent = createIntent(this.context, element, item
					.getRecord().getAdId());
			// A null intent, for example an HTTP entry with no registered browse activity, means
			// nothing is marked or started.
			if (intent != null) {
				AdUtils
						.log("DeleteState:" + String.valueOf(item.isDeleted()));
				// Only the first click that yields an intent marks the item, flags the cached ad
				// as used and drops the queue head; later clicks just open the target.
				if (!item.isDeleted()) {// 经过点击操作，广告数据删除
					item.markDeleted();
					cachedAd.setUsed(true);
					AdQueue.removeHead();
				}
				this.context.startActivity(intent);
			}
		}
	}

	/**
	 * 按广告项的类型生成点击后的Intent，非HTTP类型立即发送计费请求
	 * 
	 */
	static Intent createIntent(Context context, AdEntry element, int adId) {
		// Type, target and fee text are compared after trimming, and type matching ignores case.
		String strType = element.getType().toString().trim();
		String strValue = element.getTarget().toString().trim();
		String strFeeUri = element.getFeeUri().toString().trim();
		String newFeeUri = "";
		if (!strFeeUri.trim().equals("")) {
			String keySign = AdUtils.computeSign(adId, AdConfig.defaultAdId,
					DeviceInfo.deviceIdNum);
			// Every "key=" in the fee URI gets the computed sign inserted after it, so "a?key=&b"
			// becomes "a?key=" + sign + "&b".
			newFeeUri = strFeeUri.replace("key=", "key=" + keySign);
			AdUtils.log("newFeeUri:" + newFeeUri);
			if (!strType.equalsIgnoreCase("HTTP")) {// HTTP类型的feeUri需要在跳转时发起
				// Sent before the intent is built, so the request goes out even when no intent
				// results.
				new RequestThread(newFeeUri).start();
			}
		}

		Intent intent = null;
		if (strType.equalsIgnoreCase("tel")) {
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ strValue));
		} else if (strType.equalsIgnoreCase("sms")) {
			// An empty sms target opens the messaging app; otherwise an smsto: intent addresses
			// the given number.
			if (strValue.trim().equalsIgnoreCase("")) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.android-dir/mms-sms");
			} else {
				intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + strValue));
			}
		} else if (strType.equalsIgnoreCase("video")) {
			intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://" + strValue);
			intent.setDataAndType(uri, "video/*");
		} else if (strType.equalsIgnoreCase("audio")) {
			intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://" + strValue);
			intent.setDataAndType(uri, "audio/mp3");
		} else if (!strValue.trim().equalsIgnoreCase("")) {
			if (strType.equalsIgnoreCase("HTTP")) {
				intent = new Intent(context, AdBrowseActivity.class);
				intent.putExtra("url", strValue);
				// The browse activity receives the signed fee URI, or "" when the entry had none.
				intent.putExtra("feeuri", newFeeUri);
				// 解决AndroidManifest中没配置AdBrowseActivity时的异常
				if (context.getPackageManager().queryIntentActivities(
						intent, 0).size() <= 0) {
					intent = null;
				}
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://" + strValue));
			}
		}
		return intent;
	}

	/**
	 * 停止广告获取
	 * 
	 */
	private void stopAds() {
		// Clears the pending run, the static AdFetchThread.running flag and this view's running
		// flag, and stops location updates.
		handler.removeCallbacks(this);
		AdFetchThread.running = false;
		running = false;
		locationManager.stop();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == INVISIBLE) {
			AdUtils.log("WindowVisibility(INVISIBLE):"
					+ String.valueOf(visibility));
		} else if (visibility == GONE) {
			// A GONE window does the same work as stopAds.
			locationManager.stop();
			AdUtils.log("WindowVisibility(GONE):" + String.valueOf(visibility));
			handler.removeCallbacks(this);
			AdFetchThread.running = false;
			running = false;
		} else if (visibility == VISIBLE) {
			handler.removeCallbacks(this);
			running = true;
			// A fresh locator replaces the stopped one and is handed to the fetch thread's static
			// field.
			locationManager.stop();
			locationManager = new locationmanager(this.context);
			AdFetchThread.locator = this.locationManager;
			if (AdView.cachedAd != null) {
				// An ad fetched 10 s ago with a 30 s show time gives -20000, so the next run waits
				// 20000 ms; once its time is already up, the wait is fixed at 2000 ms.
				long diff = System.currentTimeMillis() - AdView.cachedAd.getTimestamp()
						- AdView.cachedAd.getRecord().getShowTime() * 1000;
				if (diff >= 0) {
					diff = 2000;// 给2秒延时
				} else {
					diff = Math.abs(diff);
				}
				handler.postDelayed(this, diff);
				AdUtils.log("diff:" + String.valueOf(diff));
			} else {
				handler.post(this);
			}
			AdUtils.log("WindowVisibility(VISIBLE):" + String.valueOf(visibility));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// If the superclass throws IllegalArgumentException, flipping is stopped and the exception
		// is swallowed; stopAds runs in every case.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			this.stopFlipping();
		} finally {
			AdUtils.log("onDetachedFromWindow");
			this.stopAds();
		}
	}

	/**
	 * 设置广告定义监听器
	 * 
	 * @param listenerEx
	 *            广告定义监听器
	 */
	public void setOnAdListenerEx(AdListenerEx listenerEx) {
		// Stored in a static field, so the most recently set listener applies to all views.
		AdUtils.listenerEx = listenerEx;
	}

	/**
	 * 获取广告模块版本号
	 * 
	 */
	public String getVersion() {
		return AdConfig.version;
	}
}
