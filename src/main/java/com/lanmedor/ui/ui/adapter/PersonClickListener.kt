/*
 * Callback contract that hands a clicked user's model to a listener.
 */
package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.UserModel

interface PersonClickListener {
    fun onPersonClicked(model: UserModel)
}
