/*
 * Implements a response listener whose success and failure callbacks both ignore their input.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener

class EditGroupDetailsResponseListener : ResponseListener {
    override fun onSuccess(response: String) {}
    override fun onFailure(error: String) {}
}
