/*
 * Callbacks that report a new count and the adding or removing of a contact at a given list
 * position.
 */
package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.ContactsModel;

public interface ContactsAdapterListener {

    void changeCount(int count);

    void AddContact(ContactsModel contactsModel, int position);

    void RemoveContact(ContactsModel contactsModel, int position);
}
