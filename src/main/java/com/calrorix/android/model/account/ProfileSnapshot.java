package com.calrorix.android.model.account;

import com.calrorix.android.interactor.UpdateAccount;

import java.util.List;

/**
 * The profile as the accounts server returned it: names, image, email, the access token, and the
 * queue, favourites and watched history as rough (type, id) entities.
 */
public class ProfileSnapshot {
    public final String firstName;
    public final String lastName;
    public final String image;
    public final String email;
    public final String token;
    public final List<UpdateAccount.RoughEntity> queue;
    public final List<UpdateAccount.RoughEntity> favorites;
    public final List<UpdateAccount.RoughEntity> watched;
    public final long id;

    public ProfileSnapshot(String firstName, String lastName, String image, String email, String token,
                           List<UpdateAccount.RoughEntity> queue, List<UpdateAccount.RoughEntity> favorites,
                           List<UpdateAccount.RoughEntity> watched, long id) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.image = image;
        this.email = email;
        this.token = token;
        this.queue = queue;
        this.favorites = favorites;
        this.watched = watched;
        this.id = id;
    }
}
