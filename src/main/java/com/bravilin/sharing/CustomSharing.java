/*
 * Gives callers one front for a CustomSharing2 instance that it creates and owns. Share settings,
 * Twitter keys and the save option are forwarded to that instance, and Facebook and Twitter login,
 * logout, name lookup and following go through FacebookUtils and TwitterUtils with its context.
 * share copies fixed Bundle keys into the instance and then shows its menu.
 */
package com.bravilin.sharing;

import android.content.Context;
import android.os.Bundle;

import twitter4j.Twitter;

/**
 * Wrapper class around
 * {@link com.bravilin.sharing.CustomSharing2
 * com.bravilin.sharing.CustomSharing2.java}. All settings are passed
 * on to a CustomSharing2 instance.
 * 
 */
public class CustomSharing {
	/**
	 * Set by both constructors and never reassigned, so every method can use it without a null
	 * check.
	 */
	private CustomSharing2 sharing;

	/**
	 * When the save option is on, a non-null returned path becomes the Facebook picture; for
	 * installed apps it is also attached as a file stream.
	 */
	public interface SaveCallback {
		String onSaveSelected();
	}

	@Deprecated
	public CustomSharing(Context context) {
		sharing = new CustomSharing2(context);
	}

	@Deprecated
	public CustomSharing(Context context, CustomSharing2.OnShareListener onShareListener) {
		sharing = new CustomSharing2(context);
		sharing.setOnShareListener(onShareListener);
	}

	/**
	 * This method sets the fields of the sharing class based on Bundle entries
	 * before calling show().
	 * 
	 * @param sharingBundle
	 */
	@Deprecated
	public void share(final Bundle sharingBundle) {
		// A missing key gives null, so an absent "title" hides the menu header and an absent
		// "link" adds nothing to the body.
		sharing.setTitle(sharingBundle.getString("title"));
		sharing.setSubject(sharingBundle.getString("subject"));
		sharing.setBody(sharingBundle.getString("body"));
		sharing.setLink(sharingBundle.getString("link"));

		sharing.setFacebookName(sharingBundle.getString("name"));
		sharing.setFacebookDescription(sharingBundle.getString("description"));
		sharing.setFacebookCaption(sharingBundle.getString("caption"));
		sharing.setFacebookPicture(sharingBundle.getString("picture"));

		sharing.setShortBody(sharingBundle.getString("shortBody"));
		sharing.setLongBody(sharingBundle.getString("longBody"));

		// show reads the fields when it is called, so all setters must run before it.
		sharing.show();
	}

	/**
	 * Overridden keys also decide whether the Twitter stub appears when the Twitter app is not
	 * installed.
	 */
	public void setTwitterKeys(String consumerToken, String consumerTokenSecret) {
		sharing.setTwitterKeys(consumerToken, consumerTokenSecret);
	}

	/**
	 * Adds a save entry after the sorted targets, and makes every share ask the save callback for
	 * an image.
	 */
	public void enableSaveOption(boolean enable) {
		sharing.enableSaveOption(enable);
	}

	public void setSaveCallbackListener(SaveCallback callback) {
		sharing.setSaveCallbackListener(callback);
	}

	public interface FacebookLoginCallback {
		void loginComplete();
	}

	public interface TwitterLoginCallback {
		void loginComplete(Twitter twitter);
	}

	public boolean isFacebookLoggedIn() {
		return FacebookUtils.isLoggedIn(sharing.getContext());
	}

	public String getFacebookName() {
		return FacebookUtils.getName(sharing.getContext());
	}

	public void facebookLogout() {
		FacebookUtils.logout(sharing.getContext());
	}

	public void facebookLogin(final FacebookLoginCallback facebookCallback) {
		FacebookUtils.login(sharing.getContext(), facebookCallback);
	}

	public boolean isTwitterLoggedIn() {
		return TwitterUtils.isLoggedIn(sharing.getContext());
	}

	public String getTwitterName() {
		return TwitterUtils.getName(sharing.getContext());
	}

	public void twitterLogout() {
		TwitterUtils.logout(sharing.getContext());
	}

	public void twitterLogin(final TwitterLoginCallback twitterCallback) {
		TwitterUtils.login(sharing.getContext(), twitterCallback);
	}

	public interface OnFollowCompleteListener {
		void onComplete(boolean failed);
	}

	public void followUser(final String userId, final OnFollowCompleteListener focl) {
		TwitterUtils.followUser(sharing.getContext(), userId, focl);
	}
}
