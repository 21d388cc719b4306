/*
 * Builds an Account from fields in the private "account_sync" preferences, but only when a
 * non-empty token is stored there; otherwise it returns null.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrorix.android.model.account.Account;

import javax.inject.Inject;

public class GetAccount {

    private final SharedPreferences sharedPreferences;

    @Inject
    public GetAccount(Context context) {
        sharedPreferences = context.getSharedPreferences("account_sync", Context.MODE_PRIVATE);
    }

    public Account getAccount() {
        String token = getToken();

        if (!TextUtils.isEmpty(token)) {
            // The id falls back to 0, and the name, image and email fields fall back to null, when
            // they are absent.
            return new Account(
                    sharedPreferences.getLong("id", 0),
                    sharedPreferences.getString("firstName", null),
                    sharedPreferences.getString("lastName", null),
                    sharedPreferences.getString("image", null),
                    sharedPreferences.getString("email", null));
        }

        return null;
    }

    public String getToken() {
        return sharedPreferences.getString("token", null);
    }

}
