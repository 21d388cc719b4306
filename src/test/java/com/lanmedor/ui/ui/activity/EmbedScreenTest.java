/*
 * A Robolectric test of the embed screen, opened with a chatId extra against the signed-in rule's
 * stub backend. It types a malformed address and checks both the error line and that no embed call
 * was made. It then types a good address, waits for the success page and reads the stored invite
 * back from the backend's list state. Last, it advances the main looper past the close delay.
 */
package com.lanmedor.ui.ui.activity;

import static com.lanmedor.ui.ui.UiScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Embed screen (opened from a loop's options with its chatId): a malformed address is refused on the screen; a
 * good one posts the embed request and shows the success page, which closes itself after three seconds.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class EmbedScreenTest {
    @Rule public UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void aGoodAddressGetsTheEmbedAndABadOneIsRefused() throws Exception {
        Intent intent = new Intent(session.context, EmbedActivity.class).putExtra("chatId", "chat-7");
        try (ActivityController<EmbedActivity> c = Robolectric.buildActivity(EmbedActivity.class, intent).setup()) {
            EmbedActivity activity = c.get();
            EditText email = activity.findViewById(R.id.etEmbedEmail);
            View send = activity.findViewById(R.id.btnSendEmail);

            email.setText("not-an-email");
            send.performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvInvalidEmail).getVisibility());
            // Zero "POST embed" calls shows the address is checked on the screen before any
            // request.
            assertEquals(0, UiScreenSupport.calls(session.backend, "POST embed"));

            email.setText("friend@mail.example");
            // Editing the field hides the error before the next send.
            assertEquals(View.GONE, activity.findViewById(R.id.tvInvalidEmail).getVisibility());
            send.performClick();
            assertTrue(await(() -> activity.findViewById(R.id.rlSuccessPage).getVisibility() == View.VISIBLE));
            @SuppressWarnings("unchecked")
            Map<String, Object> posted = (Map<String, Object>) session.backend.listState("embed_invites").get(0);
            assertEquals("chat-7", posted.get("id"));
            assertEquals(List.of("friend@mail.example"), posted.get("emails"));
            assertEquals(1, ((Number) posted.get("embed_type")).intValue());

            // Four seconds on the main looper passes the three-second close delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(activity.isFinishing());
        }
    }
}
