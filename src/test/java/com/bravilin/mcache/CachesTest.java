/*
 * Exercises the mcache layers. MemoryCache evicts the least recently used entries by byte size,
 * DiskCache applies a time to live and trims by size, and ExternalizableDiskCache fills an object
 * the caller passes in. CompositeCache reads through its layers in order and back-fills the
 * earlier ones, NoCache keeps nothing, and SyncronizedCache locks per key. Blob's size is the
 * length of its byte array, which is what the memory limits count. Disk tests work in a
 * TemporaryFolder, except the first, which uses the app's cache directory.
 */
package com.bravilin.mcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class CachesTest {

    /**
     * Gives each test empty directories that JUnit deletes afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A value of a given byte size. */
    static class Blob implements Cacheable {
        private static final long serialVersionUID = 1L;
        final String name;
        final byte[] data;
        Blob(String name, int size) { this.name = name; this.data = new byte[size]; }
        @Override public int getByteSize() { return data.length; }
    }

    /** Memory in front of disk, as ImageManager builds it; a new memory layer is back-filled from disk. */
    @Test
    public void memoryOverDiskKeepsValuesAcrossMemoryLoss() {
        // The context form keeps its files in a folder named "blobs" under the cache directory, as
        // the last assertion of this test checks.
        DiskCache<Blob> disk = new DiskCache<Blob>(ApplicationProvider.getApplicationContext(), "blobs");
        CompositeCache<String, Blob> cache = new CompositeCache<String, Blob>(new MemoryCache<String, Blob>(1024), disk);
        assertTrue(cache.put("http://h/a.png", new Blob("a", 100)));
        cache.purge(); // empties memory, keeps the disk

        // A new memory layer over the same disk acts like a process that lost its memory but kept
        // its files.
        MemoryCache<String, Blob> freshMemory = new MemoryCache<String, Blob>(1024);
        CompositeCache<String, Blob> again = new CompositeCache<String, Blob>(freshMemory, disk);
        assertEquals("a", again.get("http://h/a.png").name);
        // The read through the composite copied the disk hit into the empty memory layer in front
        // of it.
        assertEquals("a", freshMemory.get("http://h/a.png").name);
        assertTrue(new File(ApplicationProvider.getApplicationContext().getCacheDir(), "blobs/" + DiskCache.getEncodedFilename("http://h/a.png")).isFile());
    }

    @Test
    public void memoryCacheEvictsLeastRecentlyUsedByByteSize() {
        // The limit is 100 bytes, counted with each value's getByteSize.
        MemoryCache<String, Blob> cache = new MemoryCache<String, Blob>(100);
        cache.put("a", new Blob("a", 60));
        cache.put("b", new Blob("b", 30));
        assertEquals("a", cache.get("a").name); // a is now the most recently used
        cache.put("c", new Blob("c", 30));       // 120 > 100: b goes, a (60) + c (30) stay
        assertNull(cache.get("b"));
        assertEquals("a", cache.get("a").name);
        assertEquals("c", cache.get("c").name);

        // 60 + 30 + 100 = 190 is over the limit, so both a and c go, leaving exactly 100, which
        // still fits.
        cache.put("d", new Blob("d", 100));      // fills the cache alone
        assertNull(cache.get("a"));
        assertNull(cache.get("c"));
        assertEquals("d", cache.get("d").name);
    }

    @Test
    public void diskCacheExpiresByTtlAndTrimsToHalfOfMaxSize() throws Exception {
        File dir = tmp.newFolder("disk");
        DiskCache<Blob> cache = new DiskCache<Blob>(dir.getAbsolutePath());
        cache.setTtl(10); // minutes
        assertTrue(cache.put("k", new Blob("k", 10)));
        File file = new File(dir, DiskCache.getEncodedFilename("k"));
        assertEquals("k", cache.get("k").name);

        // Backdating the file by 11 minutes puts it past the TTL of 10; raising the TTL to 12
        // below turns the same file back into a hit.
        assertTrue(file.setLastModified(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(11)));
        assertNull(cache.get("k"));
        assertTrue(file.exists()); // expiry is a miss; the file stays until trimmed

        cache.setTtl(12);
        assertEquals("k", cache.get("k").name);

        // trimming: over the maximum, the oldest-written files go until at most half remains
        for (String name : dir.list()) new File(dir, name).delete();
        DiskCache<Blob> small = new DiskCache<Blob>(dir.getAbsolutePath());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            assertTrue(small.put("f" + i, new Blob("f" + i, 1000)));
            // Backdated so that f0 is the oldest at ten minutes and f3 the newest at seven; the
            // trim removes files in this order.
            new File(dir, DiskCache.getEncodedFilename("f" + i)).setLastModified(now - (10 - i) * 60000L);
        }
        // The size of one stored file, whatever the stored form adds to the 1000 data bytes, so
        // the limit below is measured in whole files.
        long one = new File(dir, DiskCache.getEncodedFilename("f0")).length();
        small.setMaxCacheSize((int) (one * 3)); // 4 files are over 3; trim down to 1.5 files
        // After this put only f3 and f4 remain; the three oldest files, f0 to f2, are the ones
        // removed.
        assertTrue(small.put("f4", new Blob("f4", 1000)));
        assertNull(small.get("f0"));
        assertNull(small.get("f1"));
        assertNull(small.get("f2"));
        assertEquals("f3", small.get("f3").name);
        assertEquals("f4", small.get("f4").name);

        // A null key or a null value is refused with false instead of being written.
        assertFalse(small.put(null, new Blob("x", 1)));
        assertFalse(small.put("x", null));
    }

    /** Fills itself in readExternal. */
    public static class Note implements Externalizable {
        String text;
        /**
         * The public no-argument constructor is what Java serialization needs to create an
         * Externalizable before calling readExternal.
         */
        public Note() { }
        Note(String text) { this.text = text; }
        /**
         * Writes the text as modified UTF-8, which readExternal reads back the same way.
         */
        @Override public void writeExternal(ObjectOutput out) throws IOException { out.writeUTF(text); }
        @Override public void readExternal(ObjectInput in) throws IOException { text = in.readUTF(); }
    }

    @Test
    public void externalizableDiskCacheFillsTheGivenObjectAndCanReturnExpiredData() throws Exception {
        File dir = tmp.newFolder("ext");
        ExternalizableDiskCache cache = new ExternalizableDiskCache(dir.getAbsolutePath());
        assertTrue(cache.put("n", new Note("hello")));
        Note target = new Note();
        // getExternal returns the very object passed in, filled by its readExternal, not a new
        // one.
        assertSame(target, cache.getExternal(target, "n", 60));
        assertEquals("hello", target.text);

        // Backdated two minutes: with the limit 60 the plain read misses, and the trailing true
        // returns the old data anyway.
        new File(dir, DiskCache.getEncodedFilename("n")).setLastModified(System.currentTimeMillis() - 120000L);
        assertNull(cache.getExternal(new Note(), "n", 60));
        assertEquals("hello", ((Note) cache.getExternal(new Note(), "n", 60, true)).text);
    }

    @Test
    public void compositeCacheBackFillsOnlyTheCachesBeforeTheHit() throws Exception {
        MemoryCache<String, Blob> first = new MemoryCache<String, Blob>(1000);
        MemoryCache<String, Blob> second = new MemoryCache<String, Blob>(1000);
        MemoryCache<String, Blob> third = new MemoryCache<String, Blob>(1000);
        // Layers are consulted in constructor order, first to third.
        CompositeCache<String, Blob> cache = new CompositeCache<String, Blob>(first, second, third);

        // A hit in the second layer is copied into the first only; the third, behind the hit, is
        // left untouched.
        second.put("k", new Blob("k", 1));
        assertEquals("k", cache.get("k").name);
        assertEquals("k", first.get("k").name);
        assertNull(third.get("k"));

        // A hit in the last layer fills both layers in front of it.
        third.put("z", new Blob("z", 1));
        assertEquals("z", cache.get("z").name);
        assertEquals("z", first.get("z").name);
        assertEquals("z", second.get("z").name);

        final AtomicInteger calls = new AtomicInteger();
        Callable<Blob> make = new Callable<Blob>() {
            @Override public Blob call() { calls.incrementAndGet(); return new Blob("new", 1); }
        };
        // The factory runs on the first call only; the second call finds the value. The value also
        // reaches the last layer.
        assertEquals("new", cache.putIfAbsent("n", make).name);
        assertEquals("new", cache.putIfAbsent("n", make).name);
        assertEquals(1, calls.get());
        assertEquals("new", third.get("n").name);

        // remove clears the key from every layer that held it.
        cache.remove("k");
        assertNull(first.get("k"));
        assertNull(second.get("k"));

        // NoCache keeps nothing: put reports false, every putIfAbsent calls the factory again
        // (taking the count from 1 to 3), and get finds nothing.
        NoCache<String, Blob> none = new NoCache<String, Blob>();
        assertFalse(none.put("a", new Blob("a", 1)));
        none.putIfAbsent("a", make);
        none.putIfAbsent("a", make);
        assertEquals(3, calls.get());
        assertNull(none.get("a"));
    }

    @Test
    public void syncronizedCacheLocksPerKey() throws Exception {
        final CountDownLatch insideGet = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Blocks inside get for "slow" until released, signalling first, so the reader thread is
        // known to hold that key's lock while the test goes on.
        final MemoryCache<String, Blob> inner = new MemoryCache<String, Blob>(1000) {
            @Override public Blob get(String key) {
                if ("slow".equals(key)) {
                    insideGet.countDown();
                    try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new RuntimeException(e); }
                }
                return super.get(key);
            }
        };
        final SyncronizedCache<String, Blob> cache = new SyncronizedCache<String, Blob>(inner);
        Thread reader = new Thread(new Runnable() { @Override public void run() { cache.get("slow"); } });
        reader.start();
        // The bounded waits keep a lock that never frees from hanging the test for more than five
        // seconds.
        assertTrue(insideGet.await(5, TimeUnit.SECONDS));

        // another key goes through while "slow" is held
        assertTrue(cache.put("other", new Blob("other", 1)));
        assertEquals("other", cache.get("other").name);

        // the same key waits for the reader
        final CountDownLatch written = new CountDownLatch(1);
        Thread writer = new Thread(new Runnable() { @Override public void run() { cache.put("slow", new Blob("slow", 1)); written.countDown(); } });
        writer.start();
        // 300 ms without the write finishing shows that the writer is waiting on the key the
        // reader holds.
        assertFalse(written.await(300, TimeUnit.MILLISECONDS));
        // Releasing the reader frees "slow", so the writer's put completes within the next wait.
        release.countDown();
        assertTrue(written.await(5, TimeUnit.SECONDS));
        reader.join();
        // The writer's value can be read once both threads are done.
        assertEquals("slow", cache.get("slow").name);
    }
}
