/*
 * Completes sign-in for an authorization code passed as an intent extra. onCreate starts the
 * delegate's flow at once, while onResume and onPause attach and detach this activity as its
 * callback, so results reach the screen only while it is in the foreground. Failures and invalid
 * responses close the screen, the latter with a toast. Success records the profile, refreshes the
 * local stores, stamps the profile's update time, and then shows a confirmation dialog; dismissing
 * it logs an event and finishes.
 */
package com.calrorix.android.view.account;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.leanplum.Leanplum;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetCurrentTime;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.StoreAccount;
import com.calrorix.android.interactor.StoreUpdatedAt;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.model.account.ProfileSnapshot;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.svg.SvgCache;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Signs the user in with the authorization code passed in {@link #EXTRA_CODE}.
 */
public class SignInActivity extends BaseActivity implements AuthorizationFlowDelegate.FlowCallback {

  @Inject ToolbarHelper toolbarHelper;
  @Inject Tracker tracker;
  @Inject AuthorizationFlowDelegate authorizationFlowDelegate;
  @Inject SvgCache svgCache;
  @Inject StoreAccount storeAccount;
  @Inject GetCurrentTime getCurrentTime;
  @Inject GetDatabase getDatabase;
  @Inject StoreUpdatedAt storeUpdatedAt;
  @Inject UpdateAccount updateAccount;

  /**
   * Intent extra holding the authorization code; a missing extra yields null, which is passed into
   * the flow as is.
   */
  public static final String EXTRA_CODE = "extra:code";

  @Bind(R.id.toolbar) Toolbar toolbar;

  @Override @SuppressLint("SetJavaScriptEnabled")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_signin);

    // Binding and injection must both finish before the toolbar setup below, which uses toolbar,
    // svgCache and toolbarHelper.
    ButterKnife.bind(this);
    ReferenceApplication.component().inject(this);

    toolbar.setNavigationContentDescription(R.string.navigate_up);
    toolbar.setNavigationIcon(
        svgCache.getDrawableForId(R.raw.ic_close, R.color.white));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toolbarHelper.onNavigationClicked(SignInActivity.this);
      }
    });
    toolbar.setTitle(R.string.login_title);
    // Started before onResume attaches this activity; until attach runs, any report would reach
    // the delegate's no-op callback.
    authorizationFlowDelegate.initializeLogin(getIntent().getStringExtra(EXTRA_CODE));
  }

  @Override public void onResume() {
    super.onResume();
    authorizationFlowDelegate.attach(this);
  }

  @Override public void onPause() {
    super.onPause();
    authorizationFlowDelegate.detach();
  }

  @Override public void onFailure(Throwable throwable) {
    Timber.w(throwable, "onFailure");
    finish();
  }

  @Override public void onInvalid(String error) {
    Timber.w("onInvalid (%s)", error);
    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    finish();
  }

  @Override
  public void onSuccess(final ProfileSnapshot profileSnapshot) {
    Timber.i("onSuccess (%s)", profileSnapshot);

    // An id of 0 counts as no user id, so only the analytics user attributes and event are
    // skipped; the rest of sign-in still runs.
    if (profileSnapshot.id != 0) {
      String userId = String.valueOf(profileSnapshot.id);
      Map<String, Object> userAttributes = new LinkedHashMap<>();
      userAttributes.put("first name", profileSnapshot.firstName);
      userAttributes.put("last name", profileSnapshot.lastName);
      userAttributes.put("email", profileSnapshot.email);

      Leanplum.setUserAttributes(userId, userAttributes);
      Leanplum.track("Log in");
    }

    // Make the last seen snapshot available
    storeAccount.setProfileSnapshot(profileSnapshot);
    LeanplumHelper.updateUserLoggedInAttribute(true);
    // Store refreshes are gathered with toList, so the merge with the snapshot runs once after all
    // of them. defaultIfEmpty(null) keeps the chain going when the merge emits nothing. The
    // current time is then written as the profile's updated-at in the database. The work runs on
    // an IO thread, and any error is logged and closes the screen.
    updateAccount.updateStoresFromLocal()
        .toList()
        .flatMap(stores -> updateAccount.mergeLocalWithSnapshot(profileSnapshot))
        .defaultIfEmpty(null)
        .flatMap(result -> getCurrentTime.current()
                .flatMap(result1 -> getDatabase.execute()
                        .map(database -> {
                          storeUpdatedAt.execute(database, "profile", result1);
                          // The value is unused, so null is emitted only to signal completion to
                          // the subscriber.
                          return null;
                        })))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(nothing -> {
          // The activity may have finished while the IO work ran, and in that case no dialog is
          // shown.
          if (!isFinishing()) {
            showInitialLoginDialog();
          }
        }, throwable -> {
          Timber.w(throwable, "updating stores after sign-in");
          finish();
        });
  }

  /**
   * Both the button and a cancel lead to logAndFinish, so the screen closes after the event is
   * sent either way.
   */
  private void showInitialLoginDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatDialog);
    builder.setTitle(R.string.login_success_dialog_title);
    builder.setMessage(R.string.login_success_dialog_message);
    builder.setNegativeButton(R.string.login_success_dialog_action1, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int btnIndex) {
        logAndFinish();
      }
    });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override public void onCancel(DialogInterface dialog) {
        logAndFinish();
      }
    });
    builder.show();
  }

  private void logAndFinish(){
    tracker.send(new HitBuilders.EventBuilder().setCategory("sync.talks").setAction("logged in"));
    finish();
  }
}
