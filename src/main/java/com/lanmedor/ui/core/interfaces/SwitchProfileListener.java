package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.UserModel;

/** A profile picked in the switch-profile sheet. */
public interface SwitchProfileListener {
    void onProfileSelect(UserModel userModel);
}
