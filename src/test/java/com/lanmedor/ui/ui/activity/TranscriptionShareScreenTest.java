package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.core.enums.TranscriptionUploadEvent;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Transcript share, opened as the user gets there: after the host's initSDK and ssoLogin (the brand shares
 * transcripts), the CC button of the first post in the host's feed (loop-1's transcribed video m-1) opens it at the
 * video's position: the backend's words are listed from the word spoken then (its start); share stays off until a word
 * is picked; picking the next word grows the selection; share opens the sheet with the picked words; when the snapshot's upload ends (its
 * TranscriptionUploadEvent) the image is saved at the backend and the link it answers is copied with the app's share
 * parameters.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranscriptionShareScreenTest {
    @Rule
    public final UiScreenSupport.HostSignedIn session = new UiScreenSupport.HostSignedIn();

    @Test
    public void pickedWordsAreSharedAsASavedSnapshotLink() throws Exception {
        com.lanmedor.core.ui.fragment.FeedEmbedFragment feed = com.lanmedor.core.CoreTestSupport.hostFeed("embed-1");
        assertTrue("feed: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() -> {
            RecyclerView.ViewHolder cell = feed.getFeedViewPager().findViewHolderForAdapterPosition(0);
            return cell != null && ((com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder) cell).getBinding().ivCC.isShown();
        }));
        ((com.lanmedor.core.ui.adapter.FeedRTAdapter.ViewHolder) feed.getFeedViewPager().findViewHolderForAdapterPosition(0))
                .getBinding().ivCC.performClick();
        Intent intent = shadowOf(feed.requireActivity()).getNextStartedActivity();
        assertEquals(TranscriptionShareActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<TranscriptionShareActivity> c = Robolectric.buildActivity(TranscriptionShareActivity.class, intent).setup()) {
            TranscriptionShareActivity activity = c.get();
            RecyclerView rows = activity.findViewById(R.id.rvTranscriptions);
            // "First stub video": words at 0, 0.6 and 1.2 s
            assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(() -> activity.getWords() != null));
            // the rows are laid out on the next frames
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(rows.findViewHolderForAdapterPosition(2) != null);
            assertEquals(3, activity.getWords().size());
            assertEquals(0, activity.getInitialPosition());
            assertFalse(activity.findViewById(R.id.cvShare).isEnabled());

            rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvMain).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cvMain).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(activity.getWords().get(0).isSelected());
            assertTrue(activity.getWords().get(1).isSelected() && activity.getWords().get(2).isSelected());
            assertTrue(activity.findViewById(R.id.cvShare).isEnabled());
            com.calrorix.android.view.ScreenPng.of(activity, "transcription_share");

            activity.findViewById(R.id.cvShare).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(UiScreenSupport.logged("Transcript Share Clicked"));

            // the snapshot's upload is done: the worker posts the uploaded file's name
            TranscriptionUploadEvent done = new TranscriptionUploadEvent();
            done.setFileName("u-1_snapshot.png");
            EventBus.getDefault().post(done);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertTrue(UiScreenSupport.await(() -> clipboard.getPrimaryClip() != null));
            assertEquals(session.backend.baseUrl() + "/s/1?utm_source=app_android&from_username=stub_user",
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(1, UiScreenSupport.calls(session.backend, "POST conversation/video/save_share_image"));
        }
    }
}
