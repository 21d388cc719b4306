/*
 * Drives a profile-photo upload through ChangeProfilePhotoManager against the local backend of
 * CoreStubBackendRule and checks both ways a result comes back: to the registered
 * IOnImageUploadListener for a direct upload, and as a ProfilePhotoUploadedEvent on EventBus
 * otherwise. setUp signs in, seeds a cached user, writes a small photo file and registers both the
 * listener and this class as subscriber; tearDown undoes each and restores the Retrofit base URL
 * it saved first. The upload helper finds the WorkManager work tagged with the photo path that did
 * not exist before the call, and waits until it finishes. The last test reaches the same requests
 * by clicking through the edit-profile screens.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.core.interfaces.IOnImageUploadListener;
import com.lanmedor.core.data.eventbus.ProfilePhotoUploadedEvent;
import com.lanmedor.core.data.model.ChangeProfilePhotoModel;
import com.lanmedor.core.data.model.UserModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.ChangeProfilePhotoManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Photo change: ChangeProfilePhotoManager queues the SDK's upload worker (UploadWorker) with WorkManager, which the
 * host runs as a device does (AppHost); the worker asks for a storage URL (users/video/upload/create_upload_url), PUTs the picture there
 * and, for a direct upload, saves it on the profile (users/update_user_profile) and in the cached user; a picture for a
 * screen of its own is handed back as an event instead.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreProfilePhotoTest {
    /**
     * A new backend per test; its request log is how the tests prove which endpoints were called
     * and in what form.
     */
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Context context = ApplicationProvider.getApplicationContext();
    private String savedUrl;
    /**
     * Both lists are synchronized because the callbacks and the test thread that polls them
     * through CoreTestSupport.await can run on different threads.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final List<ProfilePhotoUploadedEvent> events = Collections.synchronizedList(new ArrayList<>());
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Saved first so tearDown can undo any base-URL change, including the unreachable address
        // set in aPictureForAnotherScreenComesBackAsAnEvent.
        savedUrl = RetrofitBuilder.getBaseUrl();
        CoreTestSupport.signedIn(context, backend);
        // Old picture names in both sizes, so the direct-upload test can see profile_image
        // replaced and profile_image_s emptied.
        CoreTestSupport.put("user_object", "{\"user_id\":\"u-1\",\"profile_image\":\"old.png\",\"profile_image_s\":\"old_s.png\"}");
        photo = new File(context.getCacheDir(), "_photo.png");
        // The bytes are never asserted; the tests check only the file's path and the requests made
        // for it.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The manager is a singleton, so this listener stays in place until tearDown clears it;
        // each callback adds "saved" or "failed: " plus the error to results.
        ChangeProfilePhotoManager.Companion.getInstance().setListener(new IOnImageUploadListener() {
            @Override public void onImageUploadSuccess() { results.add("saved"); }
            @Override public void onImageUploadFailure(String error) { results.add("failed: " + error); }
        });
        // Without this registration the on method is never called and events stays empty.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default bus is shared by every test, so a subscriber left registered would keep
        // collecting events from later tests.
        EventBus.getDefault().unregister(this);
        ChangeProfilePhotoManager.Companion.getInstance().setListener(null);
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    @Subscribe public void on(ProfilePhotoUploadedEvent e) { events.add(e); }

    /** The photo queued as the screens queue it; the state its work ends in. */
    private WorkInfo.State upload(ChangeProfilePhotoModel model) throws Exception {
        WorkManager workManager = WorkManager.getInstance(context);
        Set<UUID> before = new HashSet<>();
        // Ids of work already tagged with this path are noted first: WorkManager keeps finished
        // work and the event test uploads the same path twice, so the second call could otherwise
        // match the first call's finished entry.
        for (WorkInfo w : workManager.getWorkInfosByTag(model.profileImagePath).get()) before.add(w.getId());
        ChangeProfilePhotoManager.Companion.getInstance().uploadProfilePhoto(context, model);
        // One-element array because the lambda cannot assign a local variable but can fill an
        // array slot.
        WorkInfo[] queued = new WorkInfo[1];
        boolean finished = CoreTestSupport.await(() -> {
            try {
                for (WorkInfo w : workManager.getWorkInfosByTag(model.profileImagePath).get())
                    if (!before.contains(w.getId()) && w.getState().isFinished()) queued[0] = w;
            } catch (Exception e) {
                // The future's get throws checked exceptions that the lambda given to await cannot
                // declare, so they are rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return queued[0] != null;
        });
        // On timeout the message shows the tag's WorkInfos and the backend's request log, telling
        // how far the upload got.
        assertTrue(workManager.getWorkInfosByTag(model.profileImagePath).get() + " " + backend.server.requestLog(), finished);
        // The state is returned rather than asserted, so the unreachable-backend case can ignore
        // it and check only the event.
        return queued[0].getState();
    }

    private static ChangeProfilePhotoModel model(String path, boolean direct) {
        ChangeProfilePhotoModel m = new ChangeProfilePhotoModel();
        m.profileImagePath = path;
        // The name is the last path segment, e.g. a path ending in /_photo.png gives _photo.png.
        m.profileImageName = new File(path).getName();
        // Chooses the outcome: true means the listener is called and the profile is saved, false
        // means an event is posted.
        m.isDirectUpload = direct;
        return m;
    }

    @Test
    public void aDirectUploadIsStoredThenSavedOnTheProfile() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, upload(model(photo.getPath(), true)));
        // Awaited on its own because the work can be finished before the listener's callback has
        // reached results.
        assertTrue(CoreTestSupport.await(() -> !results.isEmpty()));
        assertEquals(List.of("saved"), results);
        List<String> log = backend.server.requestLog();
        // These three assertions follow the worker's order: a storage URL, the PUT of the picture,
        // then the profile update.
        assertTrue(log.toString(), log.contains("POST users/video/upload/create_upload_url"));
        assertTrue(log.toString(), log.stream().anyMatch(c -> c.startsWith("PUT upload/uploads/")));
        assertTrue(log.toString(), log.contains("PATCH users/update_user_profile"));
        // the cached user shows the new picture (stored in the background); the old sizes are dropped
        assertTrue(CoreTestSupport.await(() -> SharedPrefUtils.getStringPreference(context, "user_object").contains("_photo.png")));
        UserModel user = new Gson().fromJson(SharedPrefUtils.getStringPreference(context, "user_object"), UserModel.class);
        // The cached profile_image holds the local file path; the old small size, old_s.png, is
        // replaced by an empty string.
        assertEquals(photo.getPath(), user.getProfileImage());
        assertEquals("", user.getProfileImageS());
        // A direct upload posts no event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void aPictureForAnotherScreenComesBackAsAnEvent() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, upload(model(photo.getPath(), false)));
        assertTrue(CoreTestSupport.await(() -> !events.isEmpty()));
        assertEquals(false, events.get(0).isFailure());
        assertEquals(photo.getPath(), events.get(0).getModel().profileImagePath);
        // A non-direct upload never calls the listener.
        assertTrue(results.isEmpty());

        // the backend out of reach, so no storage URL: the screen hears of the failure
        RetrofitBuilder.setBaseUrl("http://127.0.0.1:1");
        // Cleared so that events.get(0) below is the second upload's event, not the first one's.
        events.clear();
        upload(model(photo.getPath(), false));
        assertTrue(CoreTestSupport.await(() -> !events.isEmpty()));
        assertTrue(events.get(0).isFailure());
    }

    /**
     * The user's own path after the host's sign-in: edit profile -> change photo -> the pencil -> the gallery's picture
     * -> the crop -> Done: the picture shows, is stored and saved on the profile, and the screen closes.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPickedAndCroppedPhotoReachesTheBackendAndShows() throws Exception {
        // Signs in as the host application does, so the screens start with a session.
        CoreTestSupport.hostSignsIn((android.app.Application) context);
        android.content.Intent change;
        // The controller is closed once the started intent is captured; only that intent is
        // carried to the next screen.
        try (org.robolectric.android.controller.ActivityController<com.lanmedor.ui.ui.activity.EditProfileActivity> c =
                     org.robolectric.Robolectric.buildActivity(com.lanmedor.ui.ui.activity.EditProfileActivity.class).setup()) {
            c.get().findViewById(com.lanmedor.ui.R.id.tvChangePhoto).performClick();
            change = org.robolectric.Shadows.shadowOf(c.get()).getNextStartedActivity();
        }
        com.lanmedor.ui.ui.activity.EditProfileImageActivity screen = org.robolectric.Robolectric
                .buildActivity(com.lanmedor.ui.ui.activity.EditProfileImageActivity.class, change).setup().get();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(screen);
        screen.findViewById(com.lanmedor.ui.R.id.ivEdit).performClick();
        // Hands the screen a 600 by 400 picture as if picked in the gallery and then cropped.
        com.lanmedor.ui.ui.UiScreenSupport.choosePictureFromGallery(screen, 600, 400);
        android.widget.ImageView shown = screen.findViewById(com.lanmedor.ui.R.id.ivProfile);
        assertTrue(shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // A width of 600 shows the picked bitmap itself is displayed.
        assertEquals(600, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        screen.findViewById(com.lanmedor.ui.R.id.tvDone).performClick();
        // Finishing is awaited because Done waits for the upload; the request log is printed if it
        // never happens.
        assertTrue(backend.server.requestLog().toString(), CoreTestSupport.await(screen::isFinishing));
        assertEquals(android.app.Activity.RESULT_OK, shadow.getResultCode());
        List<String> log = backend.server.requestLog();
        assertTrue(log.toString(), log.contains("POST users/video/upload/create_upload_url"));
        assertTrue(log.toString(), log.stream().anyMatch(c -> c.startsWith("PUT upload/uploads/")));
        assertTrue(log.toString(), log.contains("PATCH users/update_user_profile"));
        // Here the cached user is checked for "posts_images" in its JSON, not for the local path
        // the direct-upload test finds.
        assertTrue(CoreTestSupport.await(() -> SharedPrefUtils.getStringPreference(context, "user_object").contains("posts_images")));
    }
}
