/*
 * Immutable account record of id, names, image and email.
 */
package com.calrorix.android.model.account;

/**
 * The signed-in account as kept in the "account_sync" preferences.
 */
public class Account {
    public final long id;
    public final String firstName;
    public final String lastName;
    public final String image;
    public final String email;

    public Account(long id, String firstName, String lastName, String image, String email) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.image = image;
        this.email = email;
    }

    @Override
    public String toString() {
        // Leaves out image and email, so logging an account shows only the id and names.
        return "Account{id=" + id + ", firstName='" + firstName + "', lastName='" + lastName + "'}";
    }
}
