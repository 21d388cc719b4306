/*
 * Runs an authorization-code sign-in in a WebView and passes the resulting code to SignInActivity.
 * onCreate sets up the toolbar, clears cookies and loads the authorization page with a client id
 * header. A WebViewClient then steers each navigation: it adds a flag to the session page, takes
 * the code from the callback URL, sends forgot-password to an external browser, and swaps the
 * Facebook and Google sign-in pages for their native SDK flows. Those SDK flows report back
 * through onActivityResult, and each one loads the server's provider callback URL, with its token,
 * in the same WebView. Views must be bound and fields injected before anything else in onCreate.
 */
package com.calrorix.android.view.account;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.model.account.AccountServerConfiguration;
import com.calrorix.android.utility.NodeUtils;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.svg.SvgCache;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AuthorizationActivity extends BaseActivity {

  /**
   * Each callback URL starts with its sign-in URL, so the sign-in checks below must exclude the
   * callback prefix or the callback carrying the token would be intercepted as well.
   */
  private static final String URL_SIGN_IN_FACEBOOK =
      "https://auth.calrorix.com/account/auth/facebook";
  private static final String URL_FACEBOOK_CALLBACK =
      "https://auth.calrorix.com/account/auth/facebook/callback";
  private static final String URL_SIGN_IN_GOOGLE =
      "https://auth.calrorix.com/account/auth/google_oauth2";
  private static final String URL_GOOGLE_CALLBACK =
      "https://auth.calrorix.com/account/auth/google_oauth2/callback";
  private static final String URL_FORGOT_PASSWORD =
      "https://auth.calrorix.com/account/password/new";

  /**
   * Filled by the inject call in onCreate and null before it.
   */
  @Inject AccountServerConfiguration accountServerConfiguration;
  @Inject ToolbarHelper toolbarHelper;
  @Inject SvgCache svgCache;
  @Inject ObjectMapper objectMapper;

  @Bind(R.id.webView) WebView webView;
  @Bind(R.id.toolbar) Toolbar toolbar;

  // authentication-related variables
  private CallbackManager callbackManager;
  private GoogleSignInClient signInClient;
  /**
   * Matched in onActivityResult to tell the Google result apart from the Facebook results.
   */
  private static final int RC_GOOGLE_AUTH = 31;

  @SuppressLint("SetJavaScriptEnabled")
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview);
    // Binding and injection come first because the toolbar icon reads svgCache and the headers
    // read accountServerConfiguration.
    ButterKnife.bind(this);
    ReferenceApplication.component().inject(this);

    toolbar.setNavigationContentDescription(R.string.navigate_up);
    toolbar.setNavigationIcon(svgCache.getDrawableForId(R.raw.ic_close, R.color.white));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toolbarHelper.onNavigationClicked(AuthorizationActivity.this);
      }
    });
    toolbar.setTitle(R.string.login_title);

    // The login page opens with no cookies kept from an earlier WebView session.
    CookieManager.getInstance().removeAllCookie();
    final WebSettings webSettings = webView.getSettings();

    webSettings.setJavaScriptEnabled(true);

    // Don't let the WebView save entered passwords
    webSettings.setSavePassword(false);

    // Client id header sent with the authorization page requests
    final Map<String, String> headers = new HashMap<>();
    // The same map goes with the first load and with the session-page rewrite; a WebView adds
    // extra headers only to the loadUrl call that passes them.
    headers.put("X-OAuth-Client-ID", accountServerConfiguration.getAuthKey());

    webView.setWebViewClient(new WebViewClient() {
      // Returning true cancels the WebView's own load and false lets it go ahead; checks run in
      // order and the first match wins.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Example: .../session/new becomes .../session/new?google_oauth2=1 and .../session/new?a=1
        // becomes ...&google_oauth2=1; the flag check stops the rewritten URL from being rewritten
        // again.
        if (url.contains("/session/new") && !url.contains("google_oauth2=1")) {
          webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "google_oauth2=1", headers);
          return true;
        }

        // Check for the callback URL (with the auth code) which will close the webview
        if (url.startsWith(accountServerConfiguration.getCallback())) {
          // Parse out the authorization code query param
          String code =
              url.replace(accountServerConfiguration.getCallback(), "").replace("?code=", "");

          // Drop any fragment following the code
          if (code.contains("#")) {
            // Example: with callback C and url C?code=abc#x, the two replaces leave abc#x and the
            // split keeps abc.
            code = code.split("#")[0];
          }

          // The code goes to SignInActivity as extra:code and this screen closes;
          // overridePendingTransition(0,0) turns off the switch animation.
          Intent intent = new Intent(AuthorizationActivity.this, SignInActivity.class);
          intent.putExtra("extra:code", code);
          startActivity(intent);
          AuthorizationActivity.this.finish();
          overridePendingTransition(0,0);
          return true;
        }

        // Check for the Forgot your password? link
        if (url.startsWith(URL_FORGOT_PASSWORD)) {
          // The navigation is cancelled and a dialog asks first; the negative button only
          // dismisses it, so the current page stays.
          new AlertDialog.Builder(AuthorizationActivity.this, R.style.AppCompatDialog)
              .setMessage(R.string.login_forgot_password_dialog_message)
              .setTitle(R.string.login_forgot_password_dialog_title)
              .setPositiveButton(R.string.login_forgot_password_dialog_action2,
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      // Launch this URL in a web browser instead of within a WebView
                      startActivity(
                          new Intent(Intent.ACTION_VIEW, Uri.parse(URL_FORGOT_PASSWORD)));
                      // Finishing takes this screen off the back stack, so leaving the browser
                      // does not return to it.
                      AuthorizationActivity.this.finish();
                    }
                  })
              .setNegativeButton(R.string.login_forgot_password_dialog_action1, null)
              .show();
          return true;
        }

        // Replace the Facebook authorize URL
        if (url.startsWith(URL_SIGN_IN_FACEBOOK) && !url.startsWith(URL_FACEBOOK_CALLBACK)) {
          // The result reaches the callback registered later in onCreate only because
          // onActivityResult forwards it to callbackManager.
          LoginManager.getInstance()
              .logInWithReadPermissions(AuthorizationActivity.this, Collections.singletonList(
                  "email"));
          return true;
        }

        // Replace the Google authorize URL
        if (url.startsWith(URL_SIGN_IN_GOOGLE) && !url.startsWith(URL_GOOGLE_CALLBACK) &&
                GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(AuthorizationActivity.this) ==
                    ConnectionResult.SUCCESS) {
          // Reached only when Play Services reports SUCCESS; otherwise the check fails and the
          // WebView loads the Google page itself.
          startGoogleSignIn();
          return true;
        }

        Timber.d(url);
        return false;
      }
    });

    // First page: A?client_id=K&response_type=code for authorization URL A and auth key K, sent
    // with the client id header.
    webView.loadUrl(
        accountServerConfiguration.getAuthorizationUrl() + "?client_id=" + accountServerConfiguration
            .getAuthKey() + "&response_type=code", headers);

    // Set up Facebook auth
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance()
        .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
          @Override public void onSuccess(LoginResult loginResult) {
            // Lifetime in seconds: an expiry 7,200,000 ms after now gives 7200.
            long expiresIn = (loginResult.getAccessToken().getExpires().getTime() -
                System.currentTimeMillis()) / 1000;
            // This load is not intercepted, because the Facebook check excludes the callback
            // prefix, so the server's callback page opens in the WebView.
            webView.loadUrl(URL_FACEBOOK_CALLBACK + "?user_token=" +
                loginResult.getAccessToken().getToken() + "&user_token_expires_in=" + expiresIn);
          }

          @Override public void onCancel() {}

          @Override public void onError(FacebookException error) {
            Timber.w(error);
          }
        });

    // Set up Google auth
    signInClient = GoogleSignIn.getClient(this,
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.server_client_id))
            .requestEmail()
            .build());
  }

  /**
   * Google results are handled here and return early, skipping callbackManager and super; all
   * other request codes go to the Facebook callback manager and then to the base class.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == RC_GOOGLE_AUTH) {
      handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
      return;
    }

    callbackManager.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The account picker's result comes back to onActivityResult under RC_GOOGLE_AUTH.
   */
  private void startGoogleSignIn() {
    Intent signInIntent = signInClient.getSignInIntent();
    startActivityForResult(signInIntent, RC_GOOGLE_AUTH);
  }

  /**
   * Turns a finished Google sign-in into an access token and hands it to the server's Google
   * callback in the WebView.
   */
  private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
    try {
      // Throws ApiException when the sign-in task failed; the catch at the end logs it with its
      // status code.
      GoogleSignInAccount account = completedTask.getResult(ApiException.class);

      final AuthorizationActivity activity = this;
      // getToken blocks, so the map runs on the io scheduler and onNext is delivered on the main
      // thread, where the WebView can be touched.
      Observable.just(account)
          .map(account1 -> {
            try {
              // Example: granted scopes a and b give "oauth2:a b " with a trailing space.
              StringBuilder scopes = new StringBuilder("oauth2:");
              for (Scope scope : account1.getGrantedScopes()) {
                scopes.append(scope.toString());
                scopes.append(" ");
              }
              account1.getGrantedScopes();
              return GoogleAuthUtil
                  .getToken(activity, account1.getAccount(), scopes.toString());
            } catch (Exception e) {
              Timber.w(e, "Unable to get access token", e);
              // Rethrown as an unchecked exception so the stream ends through onError and emits no
              // token.
              throw new RuntimeException(e);
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<String>() {
            @Override public void onCompleted() {}

            @Override public void onError(Throwable e) {}

            @Override public void onNext(String s) {
              // Falls back to 3600 s (1 hour) if the account JSON can't be read
              long expiresIn = 3600;
              try {
                JsonNode node = objectMapper.readTree(account.zac());
                // expirationTime is taken as seconds and the current time is turned into seconds;
                // an expirationTime 5000 above the current second gives 5000.
                expiresIn = NodeUtils.nodeToLong(node.get("expirationTime")) -
                    System.currentTimeMillis() / 1000;
              } catch (IOException e) {
                // Just assume the expiresIn from above
              }
              // The Google callback prefix is excluded from interception, so the WebView loads
              // this URL itself.
              webView.loadUrl(
                  URL_GOOGLE_CALLBACK + "?access_token=" + s + "&expires_in=" + expiresIn +
                      "&redirect_uri=");
            }
          });
    } catch (ApiException e) {
      Timber.w(e, "Google sign in failed " + e.getStatusCode());
    }
  }
}
