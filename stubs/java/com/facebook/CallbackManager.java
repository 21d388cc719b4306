package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK 4 login callback hub (the build carries no Facebook SDK): passes an activity result on to the callback LoginManager registered with it.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new com.facebook.login.LoginManager.Hub();
        }
    }
}
