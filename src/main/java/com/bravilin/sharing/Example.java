package com.bravilin.sharing;

import android.app.Activity;
import android.os.Bundle;

public class Example extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each setter returns this, so calls chain, and show() must come last. The Activity is
		// passed because the menu's theme wrapper is built from this context. The long body
		// replaces the body for email clients.
		new CustomSharing2(this) // create the sharing menu
		.setTitle("Share via...") // title of menu item (don't set this if you don't want one)
		.setSubject("Subject") // subject line for emails and others that support a subject
		
		// main body text used for general sharing clients
		.setBody("Body") 
		
		// link appended to the body
		.setLink("URL") 
		
		// options below are used for Facebook
		.setFacebookName("Name")
		.setFacebookDescription("Description")
		.setFacebookCaption("Caption")
		.setFacebookPicture("Image thumbnail url")
		
		// shorter and longer versions of the body
		.setShortBody("Short Body")
		.setLongBody("Long Body")
		
		// finally show the custom menu
		.show();
		
	}
}
