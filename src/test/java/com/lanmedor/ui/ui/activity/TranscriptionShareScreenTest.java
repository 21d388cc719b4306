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
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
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
 * Transcript share, opened as UiActivityNavigator.openTranscriptionShareActivity does at 0.7 s into loop-1's video:
 * the backend's words are listed from the word spoken then; share stays off until a word is picked; picking the next
 * word grows the selection; share opens the sheet with the picked words; when the snapshot's upload ends (its
 * TranscriptionUploadEvent) the image is saved at the backend and the link it answers is copied with the app's share
 * parameters.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranscriptionShareScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void pickedWordsAreSharedAsASavedSnapshotLink() throws Exception {
        MessageModel video = new MessageModel();
        video.setMessageId("m-1");
        video.setChatId("loop-1");
        video.setShareURL("http://127.0.0.1/l/loop-1");
        CommunityModel community = new CommunityModel();
        community.setName("Stub Community");
        community.setHandle("stubcommunity");
        Intent intent;
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            new UiActivityNavigator().openTranscriptionShareActivity(host.get(), 700, "feed", video, community, null);
            intent = shadowOf(host.get()).getNextStartedActivity();
        }
        assertEquals(TranscriptionShareActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<TranscriptionShareActivity> c = Robolectric.buildActivity(TranscriptionShareActivity.class, intent).setup()) {
            TranscriptionShareActivity activity = c.get();
            RecyclerView rows = activity.findViewById(R.id.rvTranscriptions);
            // "First stub video": words at 0, 0.6 and 1.2 s; 0.7 s is in "stub"
            assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(() -> activity.getWords() != null));
            // the rows are laid out on the next frames
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(rows.findViewHolderForAdapterPosition(2) != null);
            assertEquals(3, activity.getWords().size());
            assertEquals(1, activity.getInitialPosition());
            assertFalse(activity.findViewById(R.id.cvShare).isEnabled());

            rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvMain).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cvMain).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(activity.getWords().get(0).isSelected());
            assertTrue(activity.getWords().get(1).isSelected() && activity.getWords().get(2).isSelected());
            assertTrue(activity.findViewById(R.id.cvShare).isEnabled());
            com.calrorix.android.view.ScreenPng.of(activity, "uicB_transcription_share");

            activity.findViewById(R.id.cvShare).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(UiScreenSupport.logged("Transcript Share Clicked"));

            // the snapshot's upload is done: the worker posts the uploaded file's name
            TranscriptionUploadEvent done = new TranscriptionUploadEvent();
            done.setFileName("u-1_snapshot.png");
            EventBus.getDefault().post(done);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertTrue(UiScreenSupport.await(() -> clipboard.getPrimaryClip() != null));
            assertEquals(session.backend.baseUrl() + "/s/1?utm_source=app_android&from_username=stubuser",
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(1, UiScreenSupport.calls(session.backend, "POST conversation/video/save_share_image"));
        }
    }
}
