package com.lanmedor.ui.core.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Which pushes the SDK takes over (BrilaLio.willHandle*Notification asks this through the navigator). */
public class NotificationTypeTest {

    @Test
    public void serverTypesAreHandledWhateverTheirCase() {
        assertTrue(NotificationType.willHandleNotification(NotificationType.COMMUNITY_JOIN.getValue()));
        assertTrue(NotificationType.willHandleNotification("RT_COMMENT"));
        assertEquals(NotificationType.REPLY_RT, NotificationType.getNotificationType("Reply_Rt"));
    }

    @Test
    public void unknownMissingAndLocalTypesAreLeftToTheHost() {
        assertFalse(NotificationType.willHandleNotification("some_other_app_push"));
        assertFalse(NotificationType.willHandleNotification(null));
        assertFalse(NotificationType.willHandleNotification(""));
        assertNull(NotificationType.getNotificationType("some_other_app_push"));
        // Entries the app makes itself never come as pushes.
        assertFalse(NotificationType.willHandleNotification(NotificationType.LOCAL_POST_FAIL.getValue()));
        assertFalse(NotificationType.willHandleNotification(NotificationType.IS_FROM_GALLERY.getValue()));
    }
}
