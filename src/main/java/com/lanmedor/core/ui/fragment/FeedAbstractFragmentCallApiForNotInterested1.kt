/*
 * Implements the response callback with empty success and failure handlers, so neither outcome
 * changes anything.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener

class FeedAbstractFragmentCallApiForNotInterested1 : ResponseListener {
    override fun onSuccess(response: String) {

    }

    override fun onFailure(error: String) {

    }
}
