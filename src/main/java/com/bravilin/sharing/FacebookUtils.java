/*
 * Provides static helpers that log a user into Facebook, keep the session in the "facebook" shared
 * preferences, and post to the user's wall. share is the entry point. Without a stored login it
 * calls login, and login's callback calls share again. With a stored login it shows an editable
 * wall-post dialog and hands the text to post on a worker thread. post either uploads a local
 * picture through uploadPictureToFacebook or sends a feed request through the Facebook client,
 * then turns the reply into a short result array that share shows as a toast.
 */
package com.bravilin.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
class FacebookUtils {

	/**
	 * Keys in the "facebook" preferences file. logout removes both, while login writes the flag
	 * and, if the name request succeeds, the name.
	 */
	private static final String KEY_LOGGEDIN = "facebook_loggedIn";
	private static final String KEY_USERNAME = "facebook_name";

	/**
	 * The client logout runs on a new thread. The stored flags are committed on the calling thread
	 * before it starts, so isLoggedIn reads false on return, even if that call throws.
	 */
	public static void logout(final Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("facebook", 0);
		SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
		sharedPreferencesEditor.remove(KEY_LOGGEDIN);
		sharedPreferencesEditor.remove(KEY_USERNAME);
		sharedPreferencesEditor.commit();
		new Thread(new Runnable() {
			public void run() {
				try {
					new CustomSharing2(context).getFacebookClient().logout(context);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads only the stored flag, so it says nothing about whether the access token is still
	 * accepted. It returns false when the flag was never written.
	 */
	public static boolean isLoggedIn(Context context) {
		return context.getSharedPreferences("facebook", 0).getBoolean(KEY_LOGGEDIN, false);
	}

	/**
	 * Returns "Unknown" when no name is stored, for instance after logout or when the name request
	 * at login failed.
	 */
	public static String getName(Context context) {
		return context.getSharedPreferences("facebook", 0).getString(KEY_USERNAME, "Unknown");
	}

	/**
	 * Requires context to be an Activity, since authorize receives it by cast. On success the
	 * token and name are stored on a worker thread, and callback.loginComplete then runs on the
	 * thread that received onComplete. On an error or a cancel the callback is never called.
	 */
	public static void login(final Context context, final CustomSharing.FacebookLoginCallback callback) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("facebook", 0);
		final Facebook facebook = new CustomSharing2(context).getFacebookClient();

		facebook.authorize((Activity) context, new String[] { "publish_stream", "user_about_me", "offline_access" }, new Facebook.DialogListener() {

			@Override
			public void onComplete(final Bundle values) {
				// Created on the thread running onComplete, so the post below returns
				// loginComplete to that thread. That thread must have a Looper.
				final Handler handler = new Handler();

				new Thread(new Runnable() {
					public void run() {
						SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

						sharedPreferencesEditor.putString("access_token", values.getString("access_token"));

						try {
							// The name comes from the JSON of the "me" request. If the request or
							// the parse fails, no name is written and getName falls back to
							// "Unknown".
							sharedPreferencesEditor.putString(KEY_USERNAME, (new JSONObject(facebook.request("me")).getString("name")));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						sharedPreferencesEditor.putBoolean(KEY_LOGGEDIN, true);
						// Committed before the callback is posted, so isLoggedIn already reads
						// true when loginComplete runs. This is what lets share, called again from
						// the callback, take the dialog branch instead of logging in again.
						sharedPreferencesEditor.commit();
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.loginComplete();
							}
						});
					}
				}).start();
			}

			@Override
			public void onFacebookError(FacebookError e) {
				e.printStackTrace();
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
			}

			@Override
			public void onCancel() {
			}

		});
	}

	/**
	 * Requires the sharing context to be an Activity. When not logged in it starts login and
	 * re-enters itself from the callback. When logged in it only shows the wall-post dialog;
	 * nothing is sent until Publish is pressed.
	 */
	public static void share(final CustomSharing2 sharing) {
		final Context context = sharing.getContext();
		final Facebook facebook = sharing.getFacebookClient();
		final SharedPreferences sharedPreferences = context.getSharedPreferences("facebook", 0);
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Posting to wall...");

		// A newly built client may hold no token, so the one saved at login is restored to
		// authorise the feed request.
		if (facebook.getAccessToken() == null && sharedPreferences.getString("access_token", null) != null) {
			facebook.setAccessToken(sharedPreferences.getString("access_token", null));
		}
		if (isLoggedIn(context)) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.facebook_wallpost, null);

			final EditText postBody = (EditText) relativeLayout.findViewById(R.id.facebook_wallpost_body);
			TextView title = (TextView) relativeLayout.findViewById(R.id.facebook_title);
			TextView caption = (TextView) relativeLayout.findViewById(R.id.facebook_caption);
			TextView description = (TextView) relativeLayout.findViewById(R.id.facebook_description);

			title.setText(sharing.getFacebookName());
			caption.setText(sharing.getFacebookCaption());
			description.setText(sharing.getFacebookDescription());

			// When name, caption and description are all empty, the template block is hidden and
			// only the message field shows.
			if (title.getText().equals("") && caption.getText().equals("") && description.getText().equals("")) {
				relativeLayout.findViewById(R.id.template).setVisibility(View.GONE);
			}
			new AlertDialog.Builder(context).setTitle("Post to Your Wall").setIcon(R.drawable.facebook_share_icon).setView(relativeLayout).setNegativeButton("Cancel", null)
					.setPositiveButton("Publish", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							progressDialog.show();
							new Thread(new Runnable() {
								public void run() {
									// The network call runs off the UI thread. The result is shown
									// through runOnUiThread, which also needs context to be an
									// Activity.
									// A picture given by web address goes with the feed post; only a local file is uploaded.
									final String[] result = post(sharing, facebook, postBody.getText().toString(), URLUtil.isNetworkUrl(sharing.getFacebookPicture()) ? null : sharing.getFacebookPicture());
									progressDialog.dismiss();

									((Activity) context).runOnUiThread(new Runnable() {
										public void run() {
											// null means post threw, for example on a network
											// failure or an error reply that did not parse. Two
											// entries are an error type and message; one entry is
											// the success text.
											if (result == null) {
												Toast.makeText(context, "An unknown error occured", Toast.LENGTH_SHORT).show();
											} else if (result.length > 1) {
												if (result[0].equals("OAuthException")) {
													// Any OAuth error other than #341 drops the session and retries with a fresh login
													if (!result[1].contains("#341")) {
														// logout commits the cleared flag first, so the
														// share call below takes the login branch and
														// reopens the post dialog only after a new sign-in.
														// The error message is still toasted.
														logout(context);
														share(sharing);
													}
												}
												Toast.makeText(context, result[1], Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(context, result[0], Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							}).start();
						}
					}).create().show();
		} else {
			login(context, new CustomSharing.FacebookLoginCallback() {
				@Override
				public void loginComplete() {
					share(sharing);
				}
			});
		}
	}

	// returns {type, message} on an error reply, {status} on success, null on failure
	public static String[] post(CustomSharing2 sharing, Facebook facebook, String newMessage, String picturePath) {
		String[] result = null;
		Context context = sharing.getContext();
		SharedPreferences sharedPreferences = context.getSharedPreferences("facebook", 0);
		try {
			String response = null;
			// With a picture path the image goes to the photos endpoint with the stored token, and
			// the feed fields below are not sent.
			if (picturePath != null) {

				// The token is read from preferences rather than from the client, and is an empty
				// string when none was stored.
				response = uploadPictureToFacebook(picturePath, sharedPreferences.getString("access_token", ""), newMessage);
			} else {
				Bundle parameters = new Bundle();
				add(parameters, "name", sharing.getFacebookName(), null);
				add(parameters, "description", sharing.getFacebookDescription(), null);
				add(parameters, "caption", sharing.getFacebookCaption(), null);
				add(parameters, "picture", sharing.getFacebookPicture(), null);
				add(parameters, "link", sharing.getLink(), null);
				// Only message has a fallback. An empty name, description, caption, picture or
				// link is left out of the request.
				add(parameters, "message", newMessage, "Check this out!");

				response = facebook.request("me/feed", parameters, "POST");
			}
			// A reply counts as an error whenever its text contains "error". It must then parse as
			// JSON with an error object holding type and message; otherwise the exception is
			// caught and null is returned.
			if (response != null && response.contains("error")) {
				JSONObject responseObject = new JSONObject(response);
				JSONObject errorObject = (JSONObject) responseObject.get("error");

				result = new String[] { errorObject.getString("type"), errorObject.getString("message") };
			} else {
				// Also reached when the upload reply had no body and response is null.
				result = new String[] { "Posted to wall" };
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Puts param under field unless CustomSharing2.isEmpty rejects it. It then falls back to
	 * defaultParam, and leaves the field out when that is null too. For example, an empty message
	 * becomes "Check this out!" while an empty link adds no link key.
	 */
	private static void add(Bundle bundle, String field, String param, String defaultParam) {
		if (!CustomSharing2.isEmpty(param)) {
			bundle.putString(field, param);
		} else {
			if (defaultParam != null) {
				bundle.putString(field, defaultParam);
			}
		}
	}

	/**
	 * picturePath is read as a local file path and always sent as image/png. Returns the reply body,
	 * or null when the response has no entity.
	 */
	public static String uploadPictureToFacebook(final String picturePath, final String fbAccessToken, final String message) throws ParseException, IOException {
		// Each upload uses a new client, so no connection is reused between uploads; the finally
		// block below shuts it down.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		HttpPost httppost = new HttpPost("https://graph.facebook.com/me/photos");

		File file = new File(picturePath);

		String strResult = null;
		try {
			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbFile = new FileBody(file, "image/png");
			ContentBody cbMessage = new StringBody(message);
			ContentBody cbAccessToken = new StringBody(fbAccessToken);
			mpEntity.addPart("access_token", cbAccessToken);
			mpEntity.addPart("source", cbFile);
			mpEntity.addPart("message", cbMessage);

			httppost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				strResult = EntityUtils.toString(resEntity);
				// Reading the body into a string drains it, and consumeContent then releases the
				// stream before the shutdown.
				resEntity.consumeContent();
			}
		} finally {
			// Releases the client's connections once the body has been read into a string or the upload has failed.
			httpclient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	/**
	 * Makes Facebook look like a resolved activity. Its icon comes from the app's resources and
	 * its label is a fixed string, and the PackageManager argument is ignored, so no installed app
	 * is needed for it to be shown like one.
	 */
	public static class FacebookStubResolveInfo extends ResolveInfo {
		private Context context;

		public FacebookStubResolveInfo(Context context) {
			this.context = context;
		}

		@Override
		public Drawable loadIcon(PackageManager pm) {
			return context.getResources().getDrawable(R.drawable.facebook_app_icon);
		}

		@Override
		public CharSequence loadLabel(PackageManager pm) {
			return "Facebook";
		}

		@Override
		public String toString() {
			return "Internal Facebook API integration";
		}

	}
}
