/*
 * Shows an ad's web page in a title-less in-app browser with a progress bar, an address row with a
 * go button, the WebView, and a bottom bar with back, forward, reload and close buttons. onCreate
 * first loads the bitmaps from class-path resources. It then builds and configures the WebView and
 * reads the "url" and "feeuri" intent extras. Next it assembles the layout around them, wires the
 * buttons and loads the normalized URL. Every button routes to the single onClick, which tells
 * them apart by the ids given in createView, while the WebView's download, page, chrome and touch
 * callbacks are helper objects handed this activity.
 */
package com.adsdk.adlib_android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;

public class AdBrowseActivity extends Activity implements OnClickListener {
	/**
	 * Fields without an access modifier have package visibility, so other classes in this package,
	 * such as the helpers constructed with this activity, can reach them.
	 */
	WebView webView;
	AdButton backButton;
	AdButton forwardButton;
	private AdButton refreshButton;
	private AdButton exitButton;
	private AdButton searchButton;
	private LinearLayout bottomLayout;
	private LinearLayout topLayout;
	ProgressBar progressBar;
	EditText urlEditText;

	private String url;
	/**
	 * Charging URI passed in the "feeuri" extra; it may be null or empty when the caller sent
	 * none.
	 */
	String feeUri;
	boolean finishRequested = false;
	private Bitmap exitPressedBitmap, exitNormalBitmap;
	private Bitmap refreshPressedBitmap, refreshNormalBitmap;
	private Bitmap bottomBgBitmap;
	private Bitmap topBgBitmap;
	Bitmap backNormalBitmap, backPressedBitmap, backSelectBitmap;
	Bitmap forwardNormalBitmap, forwardPressedBitmap, forwardSelectBitmap;
	private Bitmap searchBtnBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Bitmaps are read before createView, which builds backgrounds and button images from
		// these fields.
		initUseDrawable();
		// The WebView must exist before createView adds it to the layout.
		createWebClient();
		// Read before createView so the address field can be prefilled with it.
		url = this.getIntent().getStringExtra("url");
		setContentView(createView());
		// Only valid after createView, which creates the buttons this wires.
		setViewListener();
		feeUri = this.getIntent().getStringExtra("feeuri");
		loadUrl(checkUrl(url));
	}

	public void setViewListener(){
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	public void createWebClient(){
		webView = new WebView(this);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Each helper receives this activity so it can act on the views and fields here.
		webView.setDownloadListener(new DownloadHandler(this));
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(new ChromeClient(this));
		webView.setOnTouchListener(new TouchListener(this));
	}

	public View createView(){
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setFocusable(true);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout = new LinearLayout(this);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setBackgroundDrawable(new BitmapDrawable(bottomBgBitmap));
		bottomLayout.setPadding(5, 10, 5, 10);
		topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		topLayout.setBackgroundDrawable(new BitmapDrawable(topBgBitmap));
		topLayout.setPadding(5, 2, 5, 2);
		topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		progressBar = new ProgressBar(this);
		// Turn the default spinner into a horizontal bar with real progress
		ReflectUtil.setField(progressBar, "mOnlyIndeterminate", false);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
		progressBar.setMax(100);
		progressBar.setSecondaryProgress(1);
		urlEditText = new EditText(this);
		// Fixed 55-pixel height with weight 1; the go button shares the row with weight 4.
		urlEditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 55, 1));
		((LinearLayout.LayoutParams)urlEditText.getLayoutParams()).setMargins(5, 2, 5, 2);
		urlEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		urlEditText.setText(url);
		urlEditText.setOnKeyListener(new KeyListener(this));

		searchButton = new AdButton(this, this);
		// Each id set here must match a case in onClick, or taps fall to its default branch and do
		// nothing.
		searchButton.setId(2131296276);
		searchButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 4));
		((LinearLayout.LayoutParams)searchButton.getLayoutParams()).setMargins(5, 5, 5, 8);
		searchButton.setBackgroundDrawable(new BitmapDrawable(searchBtnBitmap));
		searchButton.setOnClickListener(this);

		topLayout.addView(urlEditText);
		topLayout.addView(searchButton);

		// One params object shared by all four bottom buttons; equal weight 1 splits the bar
		// evenly.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		// Weight 1 lets the web view take all the height the progress bar and the two bars leave.
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		backButton = new AdButton(this, this);
		backButton.setId(2131296272);
		forwardButton = new AdButton(this, this);
		forwardButton.setId(2131296273);
		refreshButton = new AdButton(this, this);
		refreshButton.setId(2131296274);
		exitButton = new AdButton(this, this);
		exitButton.setId(2131296275);
		backButton.setImageBitmap(backNormalBitmap);
		forwardButton.setImageBitmap(forwardNormalBitmap);
		// Refresh and exit get state drawables with a pressed image, while back and forward get
		// plain bitmaps and start disabled.
		refreshButton.setImageDrawable(AdButton.createStateDrawable(refreshNormalBitmap, refreshNormalBitmap, refreshPressedBitmap));
		exitButton.setImageDrawable(AdButton.createStateDrawable(exitNormalBitmap, exitNormalBitmap, exitPressedBitmap));
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		bottomLayout.addView(backButton, buttonParams);
		bottomLayout.addView(forwardButton, buttonParams);
		bottomLayout.addView(refreshButton, buttonParams);
		bottomLayout.addView(exitButton, buttonParams);
		bottomLayout.setGravity(Gravity.CENTER);

		// Fixed 15-pixel height for the bar, which sits above the address row.
		mainLayout.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 15));
		mainLayout.addView(topLayout, topParams);
		mainLayout.addView(webView, webViewParams);
		mainLayout.addView(bottomLayout, bottomParams);
		return mainLayout;
	}

	public void initUseDrawable(){
		this.backNormalBitmap = readBitMap("back_normal.png");
		this.backPressedBitmap = readBitMap("back_pressed.png");
		this.backSelectBitmap = readBitMap("back_select.png");
		this.exitPressedBitmap = readBitMap("exit_pressed.png");
		this.exitNormalBitmap = readBitMap("exit_normal.png");
		this.forwardNormalBitmap = readBitMap("forward_normal.png");
		this.forwardPressedBitmap = readBitMap("forward_pressed.png");
		this.forwardSelectBitmap = readBitMap("forward_select.png");
		this.refreshPressedBitmap = readBitMap("refresh_pressed.png");
		this.refreshNormalBitmap = readBitMap("refresh_normal.png");
		this.bottomBgBitmap = readBitMap("bottom_bg.png");
		this.topBgBitmap = readBitMap("top_bg.png");
		this.searchBtnBitmap = readBitMap("searchbtn.png");
	}

	/**
	 * Decodes a packaged image as RGB_565, which uses two bytes per pixel and has no alpha
	 * channel. An IOException, which here can only come from closing the stream, yields null, so
	 * callers may receive a null bitmap.
	 */
	public Bitmap readBitMap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try (InputStream stream = loadImageSource(filePath)) {
			return BitmapFactory.decodeStream(stream, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Looks the image up on this class's loader under its package folder, so "back_normal.png"
	 * becomes "com/adsdk/adlib_android/back_normal.png". getClass is the runtime class, so a
	 * subclass in another package changes the folder, and a missing resource gives a null stream.
	 */
	public InputStream loadImageSource(String filePath) {
		String path = getAppPath(this.getClass());
		ClassLoader loader = this.getClass().getClassLoader();
		return loader.getResourceAsStream(path+filePath);
	}

	// Turns the class's package into a resource folder path ending in "/"
	public String getAppPath(Class cls) {
		// A null class, or one in a java. or javax. package, is rejected with
		// IllegalArgumentException.
		if (cls == null) {
			throw new IllegalArgumentException();
		}

		// Stays empty for a class with no package, so resources then resolve from the loader root.
		String loc = "";
		
		Package pack = cls.getPackage();
		if (pack != null) {
			String packName = pack.getName();
			if (packName.startsWith("java.") || packName.startsWith("javax.")) {
				throw new IllegalArgumentException();
			}
			
			// A single-segment package "foo" becomes "foo/".
			if (packName.indexOf(".") < 0) {
				loc = packName + "/";
			} else {
				int start = 0, end = 0;
				end = packName.indexOf(".");
				// For "com.adsdk.adlib_android" the loop appends "com/" and then "adsdk/", and the
				// step after it adds the last segment to give "com/adsdk/adlib_android/".
				while (end != -1) {
					loc = loc + packName.substring(start, end) + "/";
					start = end + 1;
					end = packName.indexOf(".", start);
				}
				loc = loc + packName.substring(start) + "/";
			}
		}
		return loc;
	}

	public String checkUrl(String url){
		if (url != null && url.length() > 0) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
		}
		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first, and only when none is left does the default handling
		// close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Back and forward do nothing when there is no history in that direction; the go button
	 * normalizes whatever was typed before loading it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131296272:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case 2131296275:
			this.finish();
			break;
		case 2131296273:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case 2131296274:
			webView.reload();
			break;
		case 2131296276:
			loadUrl(checkUrl(urlEditText.getText().toString()));
			break;
		default:
			break;
		}
	}

	final void loadUrl(final String url) {
		// Null and empty URLs are dropped, so the WebView only ever receives non-empty text.
		if (!"".equals(url)) {
			if (null != url) {
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public void finish() {
		// Stops any page still loading before closing; this covers the exit button, the back key
		// and any other caller of finish.
		webView.stopLoading();
		super.finish();
	}
}
