/*
 * Persists the signed-in user's profile fields into the private "account_sync" preferences file
 * and removes them again. Both methods write through a synchronous commit, so the caller returns
 * only after the write has finished, and a failed commit is logged as a warning rather than
 * thrown.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrorix.android.model.account.ProfileSnapshot;

import javax.inject.Inject;

import timber.log.Timber;

public class StoreAccount {

    private final SharedPreferences sharedPreferences;

    @Inject
    public StoreAccount(Context context) {
        sharedPreferences = context.getSharedPreferences("account_sync", Context.MODE_PRIVATE);
    }

    /**
     * All six fields go into one editor batch, so they are committed together; on Android a null
     * string passed to putString removes that key instead of storing a value.
     */
    public void setProfileSnapshot(ProfileSnapshot profileSnapshot) {
        if (!sharedPreferences.edit()
                .putString("firstName", profileSnapshot.firstName)
                .putString("lastName", profileSnapshot.lastName)
                .putString("image", profileSnapshot.image)
                .putString("email", profileSnapshot.email)
                .putString("token", profileSnapshot.token)
                .putLong("id", profileSnapshot.id)
                .commit()) {
            Timber.w("Commit failed");
        }
    }

    /**
     * Removes exactly the six keys that setProfileSnapshot writes and leaves any other keys in the
     * file untouched.
     */
    public void clear() {
        if (!sharedPreferences.edit()
                .remove("lastName")
                .remove("firstName")
                .remove("image")
                .remove("email")
                .remove("token")
                .remove("id")
                .commit()) {
            Timber.w("Commit failed");
        }
    }
}
