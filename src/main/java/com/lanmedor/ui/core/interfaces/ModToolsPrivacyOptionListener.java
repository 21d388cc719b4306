package com.lanmedor.ui.core.interfaces;

/** A moderation setting picked in the mod-tools sheet: the action and the access level chosen. */
public interface ModToolsPrivacyOptionListener {
    void onOptionSelected(int actionId, int accessTypeId);
}
