/*
 * Gson type token for reading a JSON array into an ArrayList of ContactsModel.
 */
package com.lanmedor.ui.data.viewmodel

import com.lanmedor.core.data.model.ContactsModel
import com.google.gson.reflect.TypeToken

class ContactListDataType : TypeToken<ArrayList<ContactsModel>>()
