/*
 * Reports whether audio is routed to a wired headset or a Bluetooth A2DP device, using the
 * AudioManager looked up once at construction.
 */
package com.calrorix.android.peripheral;

import android.content.Context;
import android.media.AudioManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HeadsetManager {

    private final AudioManager audioManager;

    @Inject
    public HeadsetManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isHeadsetConnected() {
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }
}
