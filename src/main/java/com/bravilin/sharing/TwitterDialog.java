package com.bravilin.sharing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows Twitter's OAuth authentication page in a WebView. When the page redirects to a URL that
 * carries an oauth_verifier, the listener gets that URL and the verifier and the dialog closes.
 * Backing out, or a redirect that says the user denied access, reports onCancel.
 */
class TwitterDialog extends Dialog {

	static final String PARAM_VERIFIER = "oauth_verifier";
	static final String PARAM_DENIED = "denied";

	public interface DialogListener {
		void onCancel();

		void onComplete(String url, String oAuthVerifier);
	}

	private final String url;
	private final DialogListener listener;
	private boolean finished;

	public TwitterDialog(Context context, String url, DialogListener listener) {
		super(context);
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String redirect) {
				return handleRedirect(redirect);
			}

			@Override
			public void onPageStarted(WebView view, String redirect, Bitmap favicon) {
				if (!handleRedirect(redirect)) {
					super.onPageStarted(view, redirect, favicon);
				}
			}
		});
		FrameLayout container = new FrameLayout(getContext());
		container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish(null, null);
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * @return true when redirect ended the authorisation (the page is not loaded then)
	 */
	boolean handleRedirect(String redirect) {
		if (redirect == null) {
			return false;
		}
		Uri uri = Uri.parse(redirect);
		if (uri.isOpaque()) {
			return false;
		}
		String verifier = uri.getQueryParameter(PARAM_VERIFIER);
		if (verifier != null && verifier.length() > 0) {
			finish(redirect, verifier);
			return true;
		}
		if (uri.getQueryParameter(PARAM_DENIED) != null) {
			finish(null, null);
			return true;
		}
		return false;
	}

	/** Reports once, then closes the dialog; a null verifier means cancelled. */
	private void finish(String redirect, String verifier) {
		if (finished) {
			return;
		}
		finished = true;
		if (verifier != null) {
			listener.onComplete(redirect, verifier);
		} else {
			listener.onCancel();
		}
		if (isShowing()) {
			dismiss();
		}
	}
}
