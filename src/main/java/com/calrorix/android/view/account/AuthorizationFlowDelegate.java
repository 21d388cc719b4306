/*
 * Signs a user in from an authorization code without tying the network work to an activity.
 * initializeLogin first drains the pending account sync queue on an IO thread, then posts the code
 * to the access-token endpoint; a non-empty access_token is then posted to the sign-in endpoint,
 * whose JSON is parsed into a ProfileSnapshot. Every outcome goes through the single volatile
 * attachedFlowCallback, which attach wraps so reports land on the main thread and detach resets to
 * a no-op, so reports made while nothing is attached are discarded. Error bodies carrying an error
 * field become onInvalid messages, and transport errors become onFailure.
 */
package com.calrorix.android.view.account;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calrorix.android.interactor.GetAccountSyncQueue;
import com.calrorix.android.interactor.ParseProfile;
import com.calrorix.android.model.account.AccountServerConfiguration;
import com.calrorix.android.model.account.ProfileSnapshot;
import com.calrorix.android.utility.NodeUtils;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.annotations.EverythingIsNonNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Manages the authorization flow outside of an activity.
 */
public class AuthorizationFlowDelegate {

  /**
   * Content type of the token request, whose body is the JSON text produced by
   * objectNode.toString().
   */
  private static final MediaType MEDIA_TYPE_JSON
      = MediaType.parse("application/json; charset=utf-8");
  /**
   * Shared no-op callback used before attach and after detach, so no report ever has to null-check
   * attachedFlowCallback.
   */
  private static final FlowCallback NULL_FLOW_CALLBACK = new EmptyFlowCallback();

  private final AccountServerConfiguration accountServerConfiguration;
  private final OkHttpClient okHttpClient;
  private final ObjectMapper objectMapper;
  private final GetAccountSyncQueue getAccountSyncQueue;
  private final ParseProfile parseProfile;

  /**
   * Written by attach and detach on the main thread and read from OkHttp worker threads, hence
   * volatile; each report reads it afresh, so a result goes to whatever callback is attached at
   * that moment.
   */
  private volatile FlowCallback attachedFlowCallback = NULL_FLOW_CALLBACK;

  @Inject
  public AuthorizationFlowDelegate(AccountServerConfiguration accountServerConfiguration,
      OkHttpClient okHttpClient, ObjectMapper objectMapper, GetAccountSyncQueue getAccountSyncQueue,
      ParseProfile parseProfile) {
    this.accountServerConfiguration = accountServerConfiguration;
    this.okHttpClient = okHttpClient;
    this.objectMapper = objectMapper;
    this.getAccountSyncQueue = getAccountSyncQueue;
    this.parseProfile = parseProfile;
  }

  /**
   * Wraps the callback so every report is posted to the main looper, whichever OkHttp thread
   * produced it.
   */
  public void attach(FlowCallback flowCallback) {
    attachedFlowCallback = new MainThreadDelegateFlowCallback(flowCallback);
  }

  public void detach() {
    attachedFlowCallback = NULL_FLOW_CALLBACK;
  }

  /**
   * Entry point of the flow. The sync queue's items are gathered with toList and
   * singleOrDefault(null) only so that exactly one completion signal arrives, even when the queue
   * emits nothing, and the items themselves are ignored. The token request starts only after that,
   * from the main thread; a sync error ends the flow through onFailure and no request is made.
   */
  public void initializeLogin(final String code) {
    // Run the pending account sync queue first, then go through the user sign in flow.
    getAccountSyncQueue
        .execute()
        .toList()
        .singleOrDefault(null)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<Void>>() {
          @Override public void call(List<Void> ignored) {
            requestShortLivedAccessToken(code);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            attachedFlowCallback.onFailure(throwable);
          }
        });
  }

  /**
   * Exchanges the authorization code for a short-lived token, sending the code, the client
   * credentials and redirect URI from the configuration, and the authorization_code grant type.
   * The call is enqueued, so both handlers run on an OkHttp worker thread.
   */
  private void requestShortLivedAccessToken(String code) {
    Timber.v("requestShortLivedAccessToken");

    ObjectNode objectNode = objectMapper.createObjectNode();
    objectNode.put("code", code);
    objectNode.put("client_id", accountServerConfiguration.getAuthKey());
    objectNode.put("client_secret", accountServerConfiguration.getAuthSecret());
    objectNode.put("grant_type", "authorization_code");
    objectNode.put("redirect_uri", accountServerConfiguration.getCallback());

    Call postAuthorizationCallCall = okHttpClient
        .newCall(new Request.Builder()
            .url(accountServerConfiguration.getAccessTokenUrl())
            .post(RequestBody.create(MEDIA_TYPE_JSON, objectNode.toString()))
            .build());

    postAuthorizationCallCall.enqueue(new Callback() {

      @EverythingIsNonNull @Override
      public void onFailure(Call call, IOException e) {
        attachedFlowCallback.onFailure(e);
      }

      @EverythingIsNonNull @Override
      public void onResponse(Call call, Response response) throws IOException {
        JsonNode jsonNode;
        try {
          // A body that is not parsable JSON ends the flow with onInvalid rather than onFailure.
          jsonNode = objectMapper.readTree(response.body().byteStream());
        } catch (IOException e) {
          attachedFlowCallback.onInvalid("Unreadable access token response");
          return;
        }
        if (jsonNode != null) {
          // TextUtils.isEmpty treats both null and "" as missing, so an absent or blank
          // access_token falls through to error parsing.
          String shortLivedAuthorizationToken = NodeUtils.nodeToString(jsonNode.get("access_token"));
          if (!TextUtils.isEmpty(shortLivedAuthorizationToken)) {
            provideShortLivedAccessToken(shortLivedAuthorizationToken);
          } else {
            // Handle potentially an error... Attempt to parse an error out of this.
            if (!handleErrorResponses(jsonNode)) {
              // Didn't work.. We don't have a short lived access token so we have to fail
              attachedFlowCallback.onInvalid("Token was empty for access token response");
            }
          }
        } else {
          attachedFlowCallback.onInvalid("Root was null for access token response");
        }
      }
    });
  }

  /**
   * Attempts to resolve the short lived access token into a valid user by
   * {@link ParseProfile#toProfileSnapshot(JsonNode)}
   */
  private void provideShortLivedAccessToken(String shortLivedAccessToken) {
    Timber.v("provideShortLivedAccessToken");

    // Sends the short-lived token as a query parameter of a POST with an empty body to a fixed
    // endpoint. The handlers follow the token step: unreadable JSON, a null root, or a snapshot
    // that ParseProfile rejects without an error field all end in onInvalid.
    Request buildRequest = new Request.Builder()
        .post(RequestBody.create(null, ""))
        .url("https://devices.app.example/api/v1/users/signin/android_v1.json?access_token="
            + shortLivedAccessToken)
        .build();

    Call signInCall = okHttpClient.newCall(buildRequest);

    signInCall.enqueue(new Callback() {

      @EverythingIsNonNull @Override
      public void onFailure(Call call, IOException e) {
        attachedFlowCallback.onFailure(e);
      }

      @EverythingIsNonNull @Override
      public void onResponse(Call call, Response response) throws IOException {
        JsonNode jsonNode;
        try {
          jsonNode = objectMapper.readTree(response.body().byteStream());
        } catch (IOException e) {
          attachedFlowCallback.onInvalid("Unreadable sign in response");
          return;
        }
        if (jsonNode != null) {
          // A null snapshot means the body did not describe a user, so the same error-field check
          // as the token step is tried before reporting a generic message.
          ProfileSnapshot snapshot = parseProfile.toProfileSnapshot(jsonNode);
          if (snapshot != null) {
            Timber.v("longLivedAccessToken received");
            attachedFlowCallback.onSuccess(snapshot);
          } else {
            // Handle potentially an error... Attempt to parse an error out of this.
            if (!handleErrorResponses(jsonNode)) {
              // Didn't work.. We don't have a long lived OAuth token so we have to fail
              attachedFlowCallback.onInvalid("Snapshot was invalid from sign in response");
            }
          }
        } else {
          attachedFlowCallback.onInvalid("Root was null from sign in response");
        }
      }
    });
  }

  /**
   * Turns an OAuth-style error body into an onInvalid message and returns true when it did.
   * Example: {"error":"invalid_grant","error_description":"expired"} gives "Error: invalid_grant
   * (expired)", and only an error field gives "Error: invalid_grant"; an error_description alone
   * is ignored and false is returned so the caller reports its own message.
   */
  private boolean handleErrorResponses(JsonNode rootNode) {
    String errorNodeString = NodeUtils.nodeToString(rootNode.get("error"));
    String errorDescriptionNodeString = NodeUtils.nodeToString(rootNode.get("error_description"));
    if (errorNodeString != null && errorDescriptionNodeString != null) {
      attachedFlowCallback.onInvalid(
          "Error: " + errorNodeString + " (" + errorDescriptionNodeString + ")");
      return true;
    }
    if (errorNodeString != null) {
      attachedFlowCallback.onInvalid("Error: " + errorNodeString);
      return true;
    }
    return false;
  }

  private static class EmptyFlowCallback implements FlowCallback {

    @Override public void onFailure(Throwable throwable) {
    }

    @Override public void onInvalid(String error) {
    }

    @Override public void onSuccess(ProfileSnapshot profileSnapshot) {
    }
  }

  /**
   * Moves every report onto the main looper through a Handler created with the wrapper, so
   * activity callbacks may touch views. Posting is asynchronous, so a report posted just before
   * detach still reaches the wrapped callback after it.
   */
  private static class MainThreadDelegateFlowCallback implements FlowCallback {

    private final FlowCallback delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadDelegateFlowCallback(FlowCallback delegate) {
      this.delegate = delegate;
    }

    @Override public void onFailure(final Throwable throwable) {
      handler.post(new Runnable() {
        @Override public void run() {
          delegate.onFailure(throwable);
        }
      });
    }

    @Override public void onInvalid(final String error) {
      handler.post(new Runnable() {
        @Override public void run() {
          delegate.onInvalid(error);
        }
      });
    }

    @Override public void onSuccess(final ProfileSnapshot profileSnapshot) {
      handler.post(new Runnable() {
        @Override public void run() {
          delegate.onSuccess(profileSnapshot);
        }
      });
    }
  }

  /**
   * Outcome contract of the flow: each run ends in one of these, onFailure for sync or transport
   * errors, onInvalid with a readable message for bad or error responses, and onSuccess with the
   * signed-in profile.
   */
  public interface FlowCallback {

    void onFailure(final Throwable throwable);

    void onInvalid(final String error);

    void onSuccess(final ProfileSnapshot profileSnapshot);
  }
}
