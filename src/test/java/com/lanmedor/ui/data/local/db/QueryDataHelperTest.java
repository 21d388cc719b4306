/*
 * Tests the local cache helper against a freshly created database in each test: each test writes
 * loops, posts or contacts through the helper's insert and update calls, then checks the effect
 * through its query methods. The two builders below fill only the chat id, message id, owner id
 * and local video path that these tests match rows on. Loop tests trace a post from pending to
 * uploaded, and through the clean-up that must keep failed uploads. Further tests cover the
 * reflective delete path and contact de-duplication.
 */
package com.lanmedor.ui.data.local.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.lanmedor.core.data.model.ContactsModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.lanmedor.GenuinClassResolver;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's local cache: pending uploads, the rows kept on clean-up, contacts and deep-link sources. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class QueryDataHelperTest {
    private QueryDataHelper db;

    @Before
    public void open() {
        Context context = ApplicationProvider.getApplicationContext();
        // Deleting the database file by name before constructing the helper makes every count
        // below start from zero rather than from rows an earlier test left behind.
        context.deleteDatabase(QueryDataHelper.DB_NAME);
        db = new QueryDataHelper(context);
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * The owner is a MembersModel with only a user id, which is what decides whose pending list
     * the row lands in: below, user u1 sees the loop and u2 does not.
     */
    private static LoopsModel loop(String chatId, String owner, String localPath) {
        LoopsModel loop = new LoopsModel();
        loop.setChatId(chatId);
        loop.setLocalVideoPath(localPath);
        MembersModel m = new MembersModel();
        m.setUserId(owner);
        loop.setOwner(m);
        return loop;
    }

    private static MessageModel post(String messageId, String chatId, String owner, String localPath) {
        MessageModel msg = new MessageModel();
        msg.setMessageId(messageId);
        msg.setChatId(chatId);
        msg.setLocalVideoPath(localPath);
        MembersModel m = new MembersModel();
        m.setUserId(owner);
        msg.setOwner(m);
        return msg;
    }

    /** A loop made here waits under the local chat id; once uploaded its videos move to the server's id. */
    @Test
    public void pendingLoopIsKeptOnceAndJoinsItsServerIdAfterUpload() {
        // The same local loop is stored twice; the pending count of 1 at the first check shows the
        // second call updates the row instead of adding one.
        db.insertORUpdateLoop(loop(QueryDataHelper.LOCAL_CHAT_ID, "u1", "/v/a.mp4"));
        db.insertORUpdateLoop(loop(QueryDataHelper.LOCAL_CHAT_ID, "u1", "/v/a.mp4"));
        db.insertLoopVideo(post("", QueryDataHelper.LOCAL_CHAT_ID, "u1", "/v/a.mp4"));

        assertEquals(1, db.getPendingLoops("{\"user_id\":\"u1\"}").size());
        assertEquals(0, db.getPendingLoops("{\"user_id\":\"u2\"}").size());

        // The upload's completion is replayed in this order: ids tied to the local path move to
        // c42, the loop is stored under c42, then the post gets m7 by the same path, after which
        // u1's pending count drops from 1 to 0.
        db.updateLoopRelatedIdsByLocalPath(loop("c42", "u1", "/v/a.mp4"), "/v/a.mp4", "/cache/a.mp4");
        db.insertORUpdateLoop(loop("c42", "u1", "/v/a.mp4"));
        db.updateMessageIdByLocalPath("m7", "/v/a.mp4", "/cache/a.mp4");

        assertEquals(0, db.getPendingLoops("{\"user_id\":\"u1\"}").size());
        assertEquals(1, db.isMessageIdExists("m7"));
        assertEquals(0, db.getPendingMessagesForChatId("c42").size());
        // The cached loop looked up by its server ids carries the moved post in its latest
        // messages.
        MessageModel cached = db.getLoopByChatIdAndMessageId("c42", "m7").getLatestMessages().get(0);
        assertEquals("m7", cached.getMessageId());
    }

    /** A pending post stored again (its upload's progress saved) keeps its place among the user's pending posts. */
    @Test
    public void aPostStoredAgainKeepsItsPlaceInThePendingList() throws Exception {
        db.insertLoopVideo(post("", QueryDataHelper.LOCAL_CHAT_ID, "u1", "/v/a.mp4"));
        // The short sleeps separate the inserts in time, so the check below would catch the
        // re-stored a.mp4 moving behind b.mp4.
        Thread.sleep(5);
        db.insertLoopVideo(post("", QueryDataHelper.LOCAL_CHAT_ID, "u1", "/v/b.mp4"));
        Thread.sleep(5);
        db.insertLoopVideo(post("", QueryDataHelper.LOCAL_CHAT_ID, "u1", "/v/a.mp4"));

        ArrayList<MessageModel> pending = db.getPendingMessages("u1");
        // Two rows, not three: storing a.mp4 again replaces its row, and it stays first.
        assertEquals(2, pending.size());
        assertEquals("/v/a.mp4", pending.get(0).getLocalVideoPath());
        assertEquals("/v/b.mp4", pending.get(1).getLocalVideoPath());
    }

    /** Clean-up keeps what still needs the user: failed uploads stay and are listed for a retry. */
    @Test
    public void cleanUpKeepsFailedUploadsAndListsThemForRetry() {
        db.insertORUpdateLoop(loop("c1", "u1", ""));
        db.insertLoopVideo(post("m1", "c1", "u1", ""));
        db.insertORUpdateLoop(loop(QueryDataHelper.LOCAL_CHAT_ID, "u1", "/v/b.mp4"));
        db.insertLoopVideo(post("", QueryDataHelper.LOCAL_CHAT_ID, "u1", "/v/b.mp4"));
        // Marking b.mp4 for retry is what makes the clean-up below keep its loop and post.
        db.updateRetryStatusForLoopVideo("/v/b.mp4", true);

        // After clean-up, the uploaded c1 and m1 are gone, while the failed local loop stays
        // pending and is the one post listed for notifications, flagged for retry.
        db.deleteLoopsExceptFailed();

        assertEquals(0, db.isMessageIdExists("m1"));
        assertNull(db.getLoopByChatIdAndMessageId("c1", "m1"));
        assertEquals(1, db.getPendingLoops("{\"user_id\":\"u1\"}").size());
        ArrayList<MessageModel> failed = db.getPendingMessagesForNotifications();
        assertEquals(1, failed.size());
        assertTrue(failed.get(0).isRetry());
    }

    /** Core deletes loops through the class look-up (no compile-time link to ui): the method must be found. */
    @Test
    public void deleteLoopsThroughTheResolverRemovesTheLoopAndItsVideos() throws Exception {
        db.insertORUpdateLoop(loop("c9", "u1", ""));
        db.insertLoopVideo(post("m9", "c9", "u1", ""));
        // The methods are found by exact parameter type, ArrayList and String, so changing either
        // signature makes getMethod throw NoSuchMethodException.
        Class<?> cls = GenuinClassResolver.getDBClass("QueryDataHelper");
        assertNotNull(cls);
        cls.getMethod("deleteLoops", ArrayList.class).invoke(db, new ArrayList<>(Arrays.asList("c9")));
        cls.getMethod("deleteLoopVideoByMessageId", String.class).invoke(db, "m9");
        assertNull(db.getLoopByChatIdAndMessageId("c9", "m9"));
        assertEquals(0, db.isMessageIdExists("m9"));
    }

    /** Synced contacts split into app users and others; a contact without a number is skipped. */
    @Test
    public void contactsAreKeyedByPhoneAndSplitByAppAccount() {
        ContactsModel onApp = new ContactsModel();
        onApp.setPhoneNumber("+15550001");
        onApp.setGenuin(new ContactsModel.Genuin());
        ContactsModel other = new ContactsModel();
        other.setPhoneNumber("+15550002");
        ContactsModel noNumber = new ContactsModel();
        // The list holds other twice and one contact with no number: the synced count of 2 shows
        // the repeat collapsing by phone and the blank one being skipped, while the Genuin object
        // is what sorts onApp among the app users.
        db.insertContacts(Arrays.asList(onApp, other, noNumber, other));

        assertEquals(2, db.getSyncedContactCount());
        assertEquals(1, db.getGenuinContacts().size());
        assertEquals(1, db.getNormalContacts().size());
        assertTrue(db.getAllContactsHashMap().containsKey("+15550001"));
        // Temp contacts are counted apart from the synced ones; deleting them brings that count
        // back to zero.
        db.insertTempContacts(Arrays.asList(other));
        db.deleteTempContacts();
        assertEquals(0, db.getTempSyncedContactCount());
    }
}
