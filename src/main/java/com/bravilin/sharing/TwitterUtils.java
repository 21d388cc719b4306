/*
 * Signs the user into Twitter through an OAuth dialog, posts status updates and changes follows
 * through a twitter4j client. The session is stored in the same "facebook" preferences file that
 * FacebookUtils uses, under its own keys. share, followUser and unFollowUser check the stored flag
 * first; when it is missing they call login, whose callback receives the authenticated client and
 * carries out the action. post fits the text into 140 characters around an optional link, sends it
 * on a worker thread and reports the result on the main thread. isFollowed pages through friend
 * IDs to find a user.
 */
package com.bravilin.sharing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import twitter4j.IDs;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

@SuppressWarnings("deprecation")
public class TwitterUtils {

	private static final String TAG = TwitterUtils.class.getSimpleName();
	/**
	 * Keys in the "facebook" preferences file. They differ from the Facebook keys, so both logins
	 * can be stored side by side.
	 */
	private static final String KEY_LOGGEDIN = "twitter_loggedIn3";
	private static final String KEY_USERNAME = "twitter_name3";

	/**
	 * Pages through friend IDs starting at cursor -1 and stops when a page comes back empty. Each
	 * page's ID array becomes one element of the list, since Arrays.asList on a long[] yields a
	 * single-element list. On an exception the pages read so far are returned, and a null client
	 * gives an empty list.
	 */
	private static List<long[]> getFriends(Twitter twitterClient) {
		List<long[]> friends = new ArrayList<long[]>();

		if (twitterClient != null) {
			try {
				long next = -1;

				while (true) {
					IDs response = twitterClient.getFriendsIDs(next);
					if (response.getIDs().length == 0) {
						break;
					}
					friends.addAll(Arrays.asList(response.getIDs()));

					next = response.getNextCursor();
				}
			} catch (TwitterException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		return friends;
	}

	/**
	 * Makes its network calls on the calling thread. It returns false when the user lookup fails;
	 * otherwise it scans every ID of every page for the target's id.
	 */
	public static boolean isFollowed(Context context, String screenName) {
		boolean following = false;
		Twitter twitterClient = new CustomSharing2(context).getTwitterClient();
		long targetUserId;
		try {
			targetUserId = twitterClient.showUser(screenName).getId();
		} catch (TwitterException e1) {
			e1.printStackTrace();
			return following;
		}
		List<long[]> friends = getFriends(twitterClient);

		outerloop: for (long[] friend : friends) {
			for (long friendId : friend) {
				if (targetUserId == friendId) {
					following = true;
					break outerloop;
				}
			}
		}

		return following;
	}

	/**
	 * When logged in, the request runs on the calling thread and the listener is called there.
	 * Otherwise login runs first, and the request and the listener run on a new thread. The
	 * finally block calls the listener once in either case, with true meaning the request threw.
	 */
	public static void unFollowUser(final Context context, final String username, final CustomSharing.OnFollowCompleteListener followCompleteListener) {
		final Twitter twitterClient = new CustomSharing2(context).getTwitterClient();
		if (isLoggedIn(context)) {
			boolean failed = false;

			try {
				twitterClient.destroyFriendship(username);
			} catch (TwitterException e) {
				e.printStackTrace();
				failed = true;
			} finally {
				followCompleteListener.onComplete(failed);
			}
		} else {
			login(context, new CustomSharing.TwitterLoginCallback() {
				@Override
				public void loginComplete(final Twitter authenticatedClient) {
					new Thread(new Runnable() {
						public void run() {
							boolean failed = false;

							try {
								authenticatedClient.destroyFriendship(username);
							} catch (TwitterException e) {
								e.printStackTrace();
								failed = true;
							} finally {
								followCompleteListener.onComplete(failed);
							}
						}
					}).start();
				}
			});
		}
	}

	/**
	 * Same flow as unFollowUser, but it creates the friendship instead of destroying it.
	 */
	public static void followUser(final Context context, final String username, final CustomSharing.OnFollowCompleteListener followCompleteListener) {
		final Twitter twitterClient = new CustomSharing2(context).getTwitterClient();
		if (isLoggedIn(context)) {
			boolean failed = false;

			try {
				twitterClient.createFriendship(username);
			} catch (TwitterException e) {
				e.printStackTrace();
				failed = true;
			} finally {
				followCompleteListener.onComplete(failed);
			}
		} else {
			login(context, new CustomSharing.TwitterLoginCallback() {
				@Override
				public void loginComplete(final Twitter authenticatedClient) {
					new Thread(new Runnable() {
						public void run() {
							boolean failed = false;

							try {
								authenticatedClient.createFriendship(username);
							} catch (TwitterException e) {
								e.printStackTrace();
								failed = true;
							} finally {
								followCompleteListener.onComplete(failed);
							}
						}
					}).start();
				}
			});
		}
	}

	public static void share(final CustomSharing2 sharing) {
		final Context context = sharing.getContext();
		final Twitter twitterClient = sharing.getTwitterClient();

		// Nothing happens, not even login, when both the short body and the body are null.
		if (sharing.getShortBody() != null || sharing.getBody() != null) {
			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.posting_to_twitter));

			if (isLoggedIn(context)) {
				post(twitterClient, progressDialog, sharing, context);
			} else {
				login(context, new CustomSharing.TwitterLoginCallback() {
					@Override
					public void loginComplete(Twitter authenticatedClient) {
						post(authenticatedClient, progressDialog, sharing, context);
					}
				});
			}
		}
	}

	/**
	 * Shows the dialog on the calling thread, then does all network work on a new thread. The
	 * dismiss and the toast are posted to the main looper.
	 */
	private static void post(final Twitter authenticatedClient, final Dialog progressDialog, final CustomSharing2 sharing, final Context context) {
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				boolean loaded = false;
				String toastText = null;

				final String shortBody = sharing.getShortBody();
				final String link = sharing.getLink();
				int linkLength = 0;

				// The link counts at Twitter's configured short-URL length, with https and http
				// measured separately. If that lookup fails, the full link length is used.
				if (link != null) {
					try {
						if (link.contains("https://")) {
							linkLength = authenticatedClient.getAPIConfiguration().getShortURLLengthHttps();
						} else {
							linkLength = authenticatedClient.getAPIConfiguration().getShortURLLength();
						}
					} catch (TwitterException e) {
						Log.w(TAG, e);
						linkLength = link.length();
					}
				}

				// For example, a 23-character short link leaves 140 - 26 = 114 characters for the
				// text.
				final int charactersLeft = 140 - (linkLength > 0 ? (linkLength + 3) : 0); //Account for separator
				String shareTextTemp;

				//Short Body
				if (shortBody != null) {
					if (link != null) {
						// Strips an earlier " : link" suffix so the link is not sent twice once it
						// is appended again below.
						shareTextTemp = shortBody.replace(" : " + link, "");
					} else {
						shareTextTemp = shortBody;
					}
				} else {
					final String body = sharing.getBody();
					if (body != null) {
						if (link != null) {
							shareTextTemp = body.replace(" : " + link, "");
						} else {
							shareTextTemp = body;
						}
					} else {
						shareTextTemp = "";
					}
				}
				// Text over the limit keeps charactersLeft - 3 characters plus "...". With 114
				// left, a 200-character text becomes 111 characters and the ellipsis.
				if (shareTextTemp.length() > charactersLeft) {
					shareTextTemp = shareTextTemp.substring(0, (charactersLeft - 3)) + "...";
				}

				final String shareText;
				if (link != null) {
					shareText = shareTextTemp + " : " + link;
				} else {
					shareText = shareTextTemp;
				}

				try {
					StatusUpdate statusUpdate = new StatusUpdate(shareText);

					// The picture path used for Facebook is also attached as Twitter media when
					// set to a local file; a web address is not a file to attach.
					String picture = sharing.getFacebookPicture();
					if (picture != null && !URLUtil.isNetworkUrl(picture)) {
						statusUpdate.setMedia(new File(picture));
					}

					authenticatedClient.updateStatus(statusUpdate);

					loaded = true;
				} catch (TwitterException e) {
					Log.w(TAG, e);
					String twitterMessage = e.getMessage();
					// The duplicate case is recognised only by this text in the exception message
					// and gets its own string. Every other TwitterException gets the generic one.
					if (twitterMessage.contains("message - Status is a duplicate")) {
						toastText = context.getString(R.string.twitter_error_duplicate);
					} else {
						toastText = context.getString(R.string.twitter_error);
					}
				} finally {
					// The finally block dismisses the dialog on success and on failure alike. Both
					// paths go through the main looper, because the dialog and Toast must be
					// touched on the UI thread.
					if (loaded) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(context, context.getString(R.string.updated_status), Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						final String toastText2 = toastText;
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(context, toastText2, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Work moves across threads. The request token is fetched on a new thread, the dialog is shown
	 * on the main looper, the verifier exchange runs on a single-thread executor, and
	 * loginComplete is posted back to the main looper. If the request token fails or the dialog is
	 * cancelled, the callback is never called.
	 */
	public static void login(final Context context, final CustomSharing.TwitterLoginCallback twitterLoginCallback) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("facebook", 0);

		final Twitter twitterClient = new CustomSharing2(context).getTwitterClient();

		new Thread(new Runnable() {
			public void run() {
				RequestToken requestToken;
				try {
					requestToken = twitterClient.getOAuthRequestToken();
					final String authenticationURL = requestToken.getAuthenticationURL();
					final Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							TwitterDialog twitterDialog = new TwitterDialog(context, authenticationURL, new TwitterDialog.DialogListener() {
								public void onCancel() {
								}

								@Override
								public void onComplete(String url, final String oAuthVerifier) {
									// shutdown right after execute still lets the queued exchange
									// run, and the executor's thread ends once it finishes.
									ExecutorService executorService = Executors.newSingleThreadExecutor();
									executorService.execute(new Runnable() {
										public void run() {
											SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

											try {
												AccessToken accessToken = twitterClient.getOAuthAccessToken(oAuthVerifier);
												twitterClient.setOAuthAccessToken(accessToken);

												sharedPreferencesEditor.putString(KEY_USERNAME, twitterClient.getScreenName());
												// Stored as token and secret joined by encodeObject;
												// decodeObject reads the pair back.
												sharedPreferencesEditor.putString("access_token3", encodeObject(accessToken));
											} catch (TwitterException e) {
												e.printStackTrace();
											}

											// Committed before loginComplete is posted, so
											// isLoggedIn already reads true when the callback
											// runs.
											sharedPreferencesEditor.putBoolean(KEY_LOGGEDIN, true);
											sharedPreferencesEditor.commit();

											handler.post(new Runnable() {
												public void run() {
													twitterLoginCallback.loginComplete(twitterClient);
												}
											});
										}
									});
									executorService.shutdown();
								}
							});

							twitterDialog.show();
						}
					});
				} catch (TwitterException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Clears the three stored keys only. Unlike the Facebook logout, it makes no call to the
	 * client.
	 */
	public static void logout(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("facebook", 0);
		SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
		sharedPreferencesEditor.remove(KEY_LOGGEDIN);
		sharedPreferencesEditor.remove(KEY_USERNAME);
		sharedPreferencesEditor.remove("access_token3");
		sharedPreferencesEditor.commit();
	}

	public static boolean isLoggedIn(Context context) {
		return context.getSharedPreferences("facebook", 0).getBoolean(KEY_LOGGEDIN, false);
	}

	public static String getName(Context context) {
		return context.getSharedPreferences("facebook", 0).getString(KEY_USERNAME, "Unknown");
	}

	public static String encodeObject(AccessToken object) {
		return object.getToken() + "|" + object.getTokenSecret();
	}

	/**
	 * The bar is escaped because split takes a regex. Any value that does not yield exactly two
	 * parts returns null; since split drops trailing empty strings, "a|" gives one part and so
	 * null.
	 */
	public static AccessToken decodeObject(String value) {
		String[] values = value.split("\\|");
		if (values.length == 2) {
			return new AccessToken(values[0], values[1]);
		}
		return null;
	}

	/**
	 * Same idea as the Facebook stub. It is a ResolveInfo whose icon comes from app resources and
	 * whose label is a fixed string, and it ignores the PackageManager.
	 */
	public static class TwitterStubResolveInfo extends ResolveInfo {
		private Context context;

		public TwitterStubResolveInfo(Context context) {
			this.context = context;
		}

		@Override
		public Drawable loadIcon(PackageManager pm) {
			return context.getResources().getDrawable(R.drawable.twitter_app_icon);
		}

		@Override
		public CharSequence loadLabel(PackageManager pm) {
			return "Twitter";
		}

		@Override
		public String toString() {
			return "Internal Twitter API integration";
		}
	}
}
