/*
 * Callback pair for a contact sync: success hands over the contact list, while failure carries no
 * details.
 */
package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.ContactsModel;

import java.util.ArrayList;

public interface ContactViewModelListener {
    void onContactSyncSuccess(ArrayList<ContactsModel> contactModels);

    void onContactSyncFailure();
}
