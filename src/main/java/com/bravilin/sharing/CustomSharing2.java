package com.bravilin.sharing;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * This class shows a custom share menu listing the installed share targets.
 * A Facebook stub is added when a facebook id resource is set, a Twitter stub
 * when Twitter consumer keys are set and the Twitter app is not installed, and
 * a save entry when the save option is enabled.
 * 
 */
public class CustomSharing2 {
	/**
	 * These are names of string resources looked up at run time through getIdentifier, not the
	 * values themselves.
	 */
	private static final String FACEBOOK_ID = "facebook_id";
	protected static final String SHARED_PREF_KEY = "facebook";
	/**
	 * Stored in the "facebook" preferences file, so that file also holds the Twitter access token.
	 */
	protected static final String TWITTER_ACCESS_TOKEN = "access_token3";
	protected static final int VERSION = 3;

	// for twitter
	private static final String TWITTER_TOKEN = "twitter_consumer_token";
	private static final String TWITTER_SECRET = "twitter_consumer_token_secret";
	private static final String TWITTER_PACKAGE = "com.twitter.android";

	/**
	 * Matched against activityInfo.name, the activity class name, not the package name. Blocked
	 * activities are dropped from the menu.
	 */
	private static final Set<String> BLOCKED = new HashSet<String>(Arrays.asList(
			"com.facebook.katana.ShareLinkActivity", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler",
			"com.amazon.kindle.facebook.FacebookWebappActivity"
	));

	private CustomSharing.SaveCallback saveCallback;
	private OnShareListener onShareListener;
	private ResolveInfoAdapter resolveInfoAdapter;
	private Context context;

	private String facebookName;
	private String title;
	private String body;
	private String link;
	private String subject;
	private String facebookDescription;
	private String facebookCaption;
	private String facebookPicture;

	// longbody for email
	private String longBody;

	private String shortBody;

	private String twitterConsumerToken;
	private String twitterConsumerTokenSecret;
	/**
	 * Once true it stays true for this instance, and getTwitterClient uses these keys instead of
	 * the resource strings.
	 */
	private boolean isTwitterKeysOverriden = false;
	/**
	 * Controls both whether the save entry is listed and whether the callback is asked for an
	 * image on every share.
	 */
	private boolean shouldSaveCallbackBeUsed = false;

	/**
	 * This indicates the type of sharing that was performed.
	 */
	public enum Type {
		FACEBOOK, TWITTER, EMAIL, OTHER
	};

	/**
	 * Implementers of this callback will be notified when sharing has been
	 * performed.
	 */
	public interface OnShareListener {
		public void onShare(Type type);
	}

	/**
	 * Firstly, you need to initialize a sharing class by calling this method
	 * with a context. This context should stay alive for as long as this class
	 * is alive, and its recommended the activity is used as the context. This
	 * class should only be used with an Activity and not the ApplicationContext
	 * because the menu that is shown when show() is called relies on the
	 * Activity context for its theme.
	 */
	public CustomSharing2(Context context) {
		this.context = context;
		// The adapter is created once per instance with the AboutDialog theme. show() supplies its
		// entries.
		resolveInfoAdapter = new ResolveInfoAdapter(new ContextThemeWrapper(context, R.style.AboutDialog));
	}

	protected Context getContext() {
		return this.context;
	}

	/**
	 * You can pass in a callback to be notified when the sharing dialog appears
	 * and a selection was made. You will get a type back indicating which share
	 * type (Facebook, Twitter, Email, etc) was selected.
	 * 
	 * @param onShareListener
	 */
	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}

	/**
	 * This will override the default key and secret token given to this library
	 * and use your own variables instead.
	 * 
	 * @param consumerToken
	 * @param consumerTokenSecret
	 */
	public void setTwitterKeys(String consumerToken, String consumerTokenSecret) {
		this.isTwitterKeysOverriden = true;
		this.twitterConsumerToken = consumerToken;
		this.twitterConsumerTokenSecret = consumerTokenSecret;
	}

	/**
	 * Call this method with true to add the save option to the share menu.
	 * The callback set with
	 * {@link #setSaveCallbackListener(CustomSharing.SaveCallback)} is then
	 * also asked for an image to attach when sharing.
	 * 
	 * @param enable
	 */
	public void enableSaveOption(boolean enable) {
		this.shouldSaveCallbackBeUsed = enable;
	}

	/**
	 * This is needed, if you want to support the save option. The callback is
	 * invoked when the save option is selected and, with the save option
	 * enabled, before sharing to save and return a file path to the screen
	 * capture, if available. That path is attached to the share item.
	 * 
	 * @param saveCallback
	 */
	public void setSaveCallbackListener(CustomSharing.SaveCallback saveCallback) {
		this.saveCallback = saveCallback;
	}

	protected String getFacebookPicture() {
		return facebookPicture;
	}

	/**
	 * You can specify an image path or URL to facebook
	 * 
	 * @param picture
	 * @return
	 */
	public CustomSharing2 setFacebookPicture(String picture) {
		this.facebookPicture = picture;
		return this;
	}

	protected String getFacebookDescription() {
		return facebookDescription;
	}

	/**
	 * You can specify a description for Facebook
	 * 
	 * @param description
	 * @return
	 */
	public CustomSharing2 setFacebookDescription(String description) {
		this.facebookDescription = description;
		return this;
	}

	protected String getFacebookCaption() {
		return facebookCaption;
	}

	/**
	 * You can specify a caption value for Facebook
	 * 
	 * @param caption
	 * @return
	 */
	public CustomSharing2 setFacebookCaption(String caption) {
		this.facebookCaption = caption;
		return this;
	}

	protected String getFacebookName() {
		return facebookName;
	}

	/**
	 * You can specify a name value for Facebook
	 * 
	 * @param name
	 * @return
	 */
	public CustomSharing2 setFacebookName(String name) {
		this.facebookName = name;
		return this;
	}

	protected String getSubject() {
		return subject;
	}

	/**
	 * Specify a subject line used to email
	 * 
	 * @param subject
	 * @return
	 */
	public CustomSharing2 setSubject(String subject) {
		this.subject = subject;
		return this;
	}

	protected String getLongBody() {
		return this.longBody;
	}

	/**
	 * Specify the longer version of your body for email.
	 * 
	 * @param longBody
	 * @return
	 */
	public CustomSharing2 setLongBody(String longBody) {
		this.longBody = longBody;
		return this;
	}

	protected String getLink() {
		return link;
	}

	/**
	 * Specify the link that should be appended to the shared text.
	 * 
	 * @param link
	 * @return
	 */
	public CustomSharing2 setLink(String link) {
		this.link = link;
		return this;
	}

	protected String getBody() {
		return this.body;
	}

	/**
	 * Specify the body or main text that will be shared. The link is appended
	 * if the body does not already contain it.
	 * 
	 * @param body
	 * @return
	 */
	public CustomSharing2 setBody(String body) {
		this.body = body;
		return this;
	}

	protected String getShortBody() {
		return this.shortBody;
	}

	/**
	 * Specify a shorter version of the body.
	 * 
	 * @param shortBody
	 * @return
	 */
	public CustomSharing2 setShortBody(String shortBody) {
		this.shortBody = shortBody;
		return this;
	}

	/**
	 * Specify the title of the share menu that is displayed as the header. If
	 * this is not set, then it simply wont be shown at all.
	 * 
	 * @param title
	 * @return
	 */
	public CustomSharing2 setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Shows the share menu. This needs to be called last, after all settings
	 * have been made.
	 */
	public void show() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AboutDialog));
		// Cancelling closes the menu without calling onShareListener.
		builder.setCancelable(true);
		if (title != null)
			builder.setTitle(title);

		resolveInfoAdapter.clear();
		for (ResolveInfo resolveInfo : getValidResolveInfoList())
			resolveInfoAdapter.add(resolveInfo);

		// -1 preselects nothing. Item order is the sorted targets, then the save entry last.
		builder.setSingleChoiceItems(resolveInfoAdapter, -1, new DialogInterface.OnClickListener() {
			// clicked
			@Override
			@SuppressWarnings("deprecation")
			public void onClick(DialogInterface dialog, int which) {
				// Stub entries are checked by type first because they have no real activity to
				// start.
				final ResolveInfo info = resolveInfoAdapter.getItem(which);
				// save stub
				if (info instanceof SaveUtils.SaveSharingOption) {
					// The returned path is ignored here, and no share type is reported.
					if (saveCallback != null)
						saveCallback.onSaveSelected();
				}
				// twitter stub
				else if (info instanceof TwitterUtils.TwitterStubResolveInfo) {
					// With save enabled, the captured image path replaces the Facebook picture
					// before sharing. A null path keeps the earlier picture.
					if (saveCallback != null && shouldSaveCallbackBeUsed) {
						String fileImage = saveCallback.onSaveSelected();
						if (fileImage != null)
							setFacebookPicture(fileImage);
					}
					// onShare is called after share() returns, whatever share() did.
					TwitterUtils.share(CustomSharing2.this);
					if (onShareListener != null)
						onShareListener.onShare(Type.TWITTER);
				}
				// facebook stub
				else if (info instanceof FacebookUtils.FacebookStubResolveInfo) {
					if (saveCallback != null && shouldSaveCallbackBeUsed) {
						String fileImage = saveCallback.onSaveSelected();
						if (fileImage != null)
							setFacebookPicture(fileImage);
					}
					FacebookUtils.share(CustomSharing2.this);
					if (onShareListener != null)
						onShareListener.onShare(Type.FACEBOOK);
				}
				else {
					// determines whether sharing as email
					Intent share;
					// This choice decides between the long body and the plain body with the link.
					if (isEmailClient(info.activityInfo)) {
						share = createShareEmailIntent();
						if (onShareListener != null)
							onShareListener.onShare(Type.EMAIL);
					} else {
						share = createNormalShareIntent();
						if (onShareListener != null)
							onShareListener.onShare(Type.OTHER);
					}

					// component
					share.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));

					// attaches the saved image as well, if available
					if (saveCallback != null && shouldSaveCallbackBeUsed) {
						String fileImage = saveCallback.onSaveSelected();
						if (fileImage != null) {
							share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileImage));
							setFacebookPicture(fileImage);
						}
					}

					// starts the activity
					context.startActivity(share);
				}
				// Every branch ends here, so the menu closes after any selection.
				dialog.dismiss();
			}
		});
		builder.show();
	}

	protected Facebook getFacebookClient() {
		return new Facebook(CustomSharing2.getString(FACEBOOK_ID, this.context));
	}

	protected Twitter getTwitterClient() {
		final SharedPreferences prefs = this.context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);

		// enables SSL
		final ConfigurationBuilder builder = new ConfigurationBuilder();

		builder.setUseSSL(true);

		final TwitterFactory factory = new TwitterFactory(builder.build());

		Twitter twitter = factory.getInstance();
		// Without setTwitterKeys, the twitter_consumer_token and twitter_consumer_token_secret
		// resources must exist.
		if (isTwitterKeysOverriden)
			twitter.setOAuthConsumer(this.twitterConsumerToken, this.twitterConsumerTokenSecret);
		else
			twitter.setOAuthConsumer(getString(TWITTER_TOKEN, context), getString(TWITTER_SECRET, context));
		// If no token is stored, or decoding returns null, the client has consumer keys only and
		// no access token.
		final String access = prefs.getString(TWITTER_ACCESS_TOKEN, null);
		if (access != null) {
			AccessToken token = TwitterUtils.decodeObject(access);
			if (token != null)
				twitter.setOAuthAccessToken(token);
		}

		return twitter;
	}

	// ////////////////////////////////////////////
	//
	// Adapter for the share menu
	//
	// ////////////////////////////////////////////

	private static class ResolveInfoAdapter extends ArrayAdapter<ResolveInfo> {
		private PackageManager packageManager;

		public ResolveInfoAdapter(Context context) {
			super(context, 0);
			// The PackageManager comes from the themed wrapper, which is also used for row
			// inflation.
			this.packageManager = context.getPackageManager();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The ViewHolder caches the two lookups, so recycled rows skip findViewById.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_menu_item_layout, null, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(android.R.id.title);
				holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ResolveInfo item = this.getItem(position);
			holder.title.setText(item.loadLabel(this.packageManager));
			final Drawable drawableIcon = item.loadIcon(this.packageManager);
			if (drawableIcon != null) {
				holder.icon.setImageDrawable(drawableIcon);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the icon's space so labels stay aligned across rows.
				holder.icon.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		private static class ViewHolder {
			TextView title;
			ImageView icon;
		}
	}

	// ////////////////////////////////////////////////
	//
	// The below methods are used for utility to determine which
	// methods are valid
	//
	// ///////////////////////////////////////////////

	private Intent createShareImageIntent(Parcelable imagePath) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, imagePath);
		return intent;
	}

	private Intent createShareEmailIntent() {
		// With link "L" this gives " : L", and a body "B" then becomes "B : L".
		final String appendLink = isEmpty(getLink()) ? "" : " : " + getLink();
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());

		String longBody = getLongBody();
		// A non-empty long body is sent verbatim. Only the fallback body gets the link, and only
		// when it does not already contain it.
		if (isEmpty(longBody)) {
			longBody = getBody();

			if (!isEmpty(longBody) && !isEmpty(getLink()) && !longBody.contains(getLink()))
				longBody = longBody + appendLink;
		}

		intent.putExtra(Intent.EXTRA_TEXT, longBody);

		return intent;
	}

	private Intent createNormalShareIntent() {
		final String appendLink = isEmpty(getLink()) ? "" : " : " + getLink();
		final Intent intent = new Intent(Intent.ACTION_SEND);

		String body = getBody();
		// A null body stays null. A body that already contains the link is left unchanged, so the
		// link is never added twice.
		body = body != null && !isEmpty(this.getLink()) && !body.contains(this.getLink()) ? body + appendLink : body;

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
		intent.putExtra(Intent.EXTRA_TEXT, body);

		return intent;
	}

	// returns a valid list of resolve info entries
	private List<ResolveInfo> getValidResolveInfoList() {
		// gets the available screens from the system
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		final List<ResolveInfo> list = new ArrayList<ResolveInfo>();
		boolean isTwitterInstalled = false;
		// Every ACTION_SEND text/plain handler is queried. Blocked ones are skipped, but they
		// still count when detecting the Twitter app.
		for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
			if (!BLOCKED.contains(info.activityInfo.name)) {
				list.add(info);
			}
			if (info.activityInfo.packageName.equals(TWITTER_PACKAGE))
				isTwitterInstalled = true;
		}

		// checks for facebook
		if (!isEmpty(CustomSharing2.getString(FACEBOOK_ID, this.context)))
			list.add(new FacebookUtils.FacebookStubResolveInfo(context));

		// if twitter isnt already installed and the consumer keys are set
		if (!isTwitterInstalled && (isTwitterKeysOverriden
				? !isEmpty(this.twitterConsumerToken) && !isEmpty(this.twitterConsumerTokenSecret)
				: !isEmpty(CustomSharing2.getString(TWITTER_TOKEN, context)) && !isEmpty(CustomSharing2.getString(TWITTER_SECRET, context))))
			list.add(new TwitterUtils.TwitterStubResolveInfo(context));

		// sort list by name
		Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));

		// adds the save entry
		if (this.shouldSaveCallbackBeUsed)
			list.add(new SaveUtils.SaveSharingOption(context));

		return list;
	}

	// determines if an application is a mail client
	private boolean isEmailClient(ActivityInfo info) {
		final PackageManager packageManager = this.context.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");

		// gets the label of the selected application
		CharSequence label = info.loadLabel(packageManager);

		for (ResolveInfo i : packageManager.queryIntentActivities(intent, 0)) {
			// name must match
			CharSequence checkLabel = i.activityInfo.loadLabel(packageManager);
			if (checkLabel.equals(label))
				return true;
		}
		return false;
	}

	// ////////////////////////
	//
	// UTILITY
	//
	// ////////////////////////

	/**
	 * Determines if a string is empty or not, not really fault proof.
	 * 
	 * @param s
	 * @return
	 */
	protected static boolean isEmpty(String s) {
		// Null, an empty string and the literal text "null" all count as empty.
		return s == null || s.length() == 0 || s.equals("") || s.equals("null");
	}

	// this needs the context to look up id
	private static String getString(String resourceName, Context context) {
		final Resources resources = context.getResources();
		// getIdentifier returns 0 when no such string resource exists in the app package, and
		// getString(0) then throws Resources.NotFoundException.
		final int id = resources.getIdentifier(resourceName, "string", context.getPackageName());
		return context.getString(id);
	}

}
