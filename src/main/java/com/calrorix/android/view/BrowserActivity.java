/*
 * Shows one web page whose title and address come from the launching Intent's EXTRA_TITLE and
 * EXTRA_URL extras, with a close icon in the toolbar that hands navigation to ToolbarHelper.
 */
package com.calrorix.android.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.svg.SvgCache;

import javax.inject.Inject;

public class BrowserActivity extends BaseActivity {
  public static final String EXTRA_TITLE = "extra:title";
  public static final String EXTRA_URL = "extra:url";

  @Inject ToolbarHelper toolbarHelper;
  @Inject SvgCache svgCache;

  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.webView) WebView webView;

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.webview);
    // Views are bound after setContentView so the toolbar and webView already exist.
    ButterKnife.bind(this);

    // Injection has to come before the toolbar setup below, which reads svgCache at once and
    // toolbarHelper on each click.
    ReferenceApplication.component().inject(this);

    toolbar.setNavigationContentDescription(R.string.navigate_up);
    toolbar.setNavigationIcon(svgCache.getDrawableForId(R.raw.ic_close, R.color.white));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toolbarHelper.onNavigationClicked(BrowserActivity.this);
      }
    });

    // A missing extra gives a null title.
    toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));

    // JavaScript and DOM storage are turned on so script-driven pages can run in the view.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebChromeClient(new WebChromeClient());
    webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
  }
}
