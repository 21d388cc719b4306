/*
 * Reads the ACTION_TYPE extra and forwards play, pause or close to the RadioService currently held
 * by RadioServiceBinder; unknown types or no connected service result in no action.
 */
package com.calrorix.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * Service for receiving remote control click events
 */
public class RemoteControlService extends IntentService {

    /**
     * Values expected in the ACTION_TYPE extra.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_CLOSE = "action_close";
    public static final String ACTION_TYPE = "action_type";

    public RemoteControlService() {
        super(RemoteControlService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // The intent is expected to carry extras with ACTION_TYPE set, since the value is compared
        // without a null check.
        String type = extras.getString(ACTION_TYPE);
        if (type.equals(ACTION_PLAY)) {
            // getRadioService returns null when no activity has a live binding, so each branch
            // checks before calling.
            RadioService radioService = RadioServiceBinder.getInstance().getRadioService();
            if (radioService != null) {
                radioService.play();
            }
        } else if (type.equals(ACTION_PAUSE)) {
            RadioService radioService = RadioServiceBinder.getInstance().getRadioService();
            if (radioService != null) {
                radioService.pause();
            }
        } else if (type.equals(ACTION_CLOSE)) {
            RadioService radioService = RadioServiceBinder.getInstance().getRadioService();
            if (radioService != null) {
                radioService.close();
            }
        }
    }



}
