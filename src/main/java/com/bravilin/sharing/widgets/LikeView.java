/*
 * Shows a small like button by loading a remote like-plugin page, built from the given page
 * address, into a transparent, non-scrolling WebView sized from screen density. Login or popup
 * URLs that the button tries to open are intercepted and shown in a nested dialog with its own
 * WebView. The dialog reports back through a listener: on close it only syncs cookies; on any
 * other navigation it syncs cookies and hands the URL to the button's WebView. The logged-in
 * widget URL is caught both in loadUrl and in the WebViewClient and replaced by the original
 * plugin URL, so after login the button reloads in its plain form.
 */
package com.bravilin.sharing.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class LikeView extends FrameLayout {

	/**
	 * The page address is URL-encoded and appended after href=, so this prefix must end with that
	 * parameter.
	 */
	private static final String STUB = "https://www.facebook.com/plugins/like.php?layout=button_count&show_faces=false&action=like&colorscheme=light&href=";

	public LikeView(final Context context, final String reference) {
		super(context);
		init(context, reference);
	}

	public LikeView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, "http://www.facebook.com/Californication");
	}

	private void init(final Context context, final String pageURL) {
		final String likeURL = STUB + URLEncoder.encode(pageURL);

		final WebView webView = new WebView(context) {
			@Override
			public void loadUrl(final String url) {
				if (url.contains("connect_to_external_page_widget_loggedin.php"))
					super.loadUrl(likeURL);
				else
					super.loadUrl(url);
			}
		};
		webView.setFocusable(false);

		disableOverscrollMode(webView);

		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Consuming only ACTION_MOVE stops the page from being dragged or scrolled while taps
		// still reach it.
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, final MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			};
		});

		// The same manager is synced after every dialog outcome, so the cookies set while logging
		// in are there when the button page reloads.
		final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);

		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				boolean result = true;
				if (url.contains("login.php") || url.contains("display=popup"))
					new FacebookDialog(context, url, new FacebookDialog.DialogListener() {
						@Override
						public void onComplete() {
							cookieSyncManager.sync();
						}

						@Override
						public void onIntercept(final String url) {
							cookieSyncManager.sync();
							webView.loadUrl(url);
						}

						@Override
						public void onCancel() {
							cookieSyncManager.sync();
						}
					}).show();
				else if (url.contains("connect_to_external_page_widget_loggedin.php"))
					webView.loadUrl(likeURL);
				else
					result = super.shouldOverrideUrlLoading(view, url);
				return result;
			}
		});

		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webView.loadUrl(likeURL);

		// Example: density 1.0 gives 1.125, so scale 113, width 56 and height 27 pixels; an xlarge
		// mdpi screen gives 1.40625, so 141, 70 by 34; a large hdpi screen (1.5) gives 1.58203125,
		// so 158, 79 by 38.
		final int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density * 1.125f;
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE && metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
			density *= 1.25f;
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE && metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			density *= 0.75f;
			density *= 1.25f; // Proceed as above
		}

		final float scale = 100.0f * density;
		webView.setInitialScale(Math.round(scale));

		final float width = 50.0f * density;
		final float height = 24.0f * density;
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(width), Math.round(height));
		addView(webView, params);
	}

	/**
	 * Looks up the constant and setter by reflection; if either cannot be found or invoked, the
	 * exception is swallowed and the view keeps its default overscroll mode.
	 */
	private void disableOverscrollMode(final View view) {
		try {
			final Class<?> cls = View.class;
			final Field field = cls.getField("OVER_SCROLL_NEVER");
			final int neverOverScroll = field.getInt(null);

			final Method method = cls.getMethod("setOverScrollMode", int.class);
			if (method != null) {
				method.invoke(view, neverOverScroll);
			}
		} catch (final Exception e) {
		}
	}

	private static class FacebookDialog extends Dialog {

		/**
		 * One shared params instance, used for every dialog's WebView.
		 */
		private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		/**
		 * Pixel margins in dp, as {width, height}, taken off the display size in
		 * getAbsoluteLayoutParams.
		 */
		private static final float[] DIMENSIONS_DIFF_LANDSCAPE = { 20, 60 };
		private static final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };
		private String url;
		private DialogListener listener;

		public FacebookDialog(final Context context, final String url, final DialogListener listener) {
			super(context);
			this.url = url;
			this.listener = listener;
		}

		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Must come before addContentView, since window features cannot be requested once
			// content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			final LinearLayout webViewContainer = new LinearLayout(getContext());
			webViewContainer.setOrientation(LinearLayout.VERTICAL);
			final WebView webView = new WebView(getContext());
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);
			webView.setLayoutParams(FILL);
			final WebSettings webSettings = webView.getSettings();
			webSettings.setSavePassword(false);
			webViewContainer.addView(webView);
			addContentView(webViewContainer, getAbsoluteLayoutParams());

			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					// The listener is told first, then the dialog is closed.
					listener.onCancel();
					dialog.dismiss();
				}
			});
		}

		private android.widget.LinearLayout.LayoutParams getAbsoluteLayoutParams() {
			final Display display = getWindow().getWindowManager().getDefaultDisplay();
			final float scale = getContext().getResources().getDisplayMetrics().density;
			final float[] dimensions = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT;

			// Example: portrait at density 2.0 on a 1080x1920 display gives 1080-80 by 1920-120,
			// so 1000x1800; the +0.5 rounds the dp-to-pixel margin to nearest.
			return new LinearLayout.LayoutParams(display.getWidth() - (int) (dimensions[0] * scale + 0.5f), display.getHeight() - (int) (dimensions[1] * scale + 0.5f));
		}

		public interface DialogListener {

			void onComplete();

			void onCancel();

			void onIntercept(String url);
		}

		private class WebViewClient extends android.webkit.WebViewClient {

			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				// Each page start is sorted into three cases: the close page ends the dialog as
				// complete, login or popup pages load here, and any other URL is passed out
				// through onIntercept and closes the dialog.
				if (url.contains("close_popup.php")) {
					listener.onComplete();
					dismiss();
				} else if (url.contains("login.php") || url.contains("display=popup")) {
					super.onPageStarted(view, url, favicon);
				} else {
					listener.onIntercept(url);
					dismiss();
				}
			}
		}
	}
}
