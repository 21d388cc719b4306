/*
 * Tests an image manager against a local HTTP server that serves one 8x6 red PNG under /img/ and
 * counts each request, so tests can tell downloads from cache hits. Each test builds managers,
 * asks for images by URL, and checks the bitmap's size, colour and the hit counter. Asynchronous
 * results are polled while the Robolectric main looper is idled. The server is started before each
 * test and stopped after it.
 */
package com.bravilin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.bravilin.utils.managers.ImageManager;
import com.bravilin.utils.widgets.RemoteImageView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets compress, decode and getPixel work on real pixel data, which the size
 * and colour checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ImageManagerTest.App.class)
public class ImageManagerTest {

    /** An application that hands out one ImageManager, as the app's TedApplication does. */
    public static class App extends com.calrorix.android.PlainHostApplication implements ImageManager.ImageManagerContainer {
        private ImageManager imageManager;
        /**
         * Creates the manager on the first call and returns that same instance on every later
         * call.
         */
        @Override public ImageManager getImageManager() {
            if (imageManager == null) imageManager = new ImageManager(this);
            return imageManager;
        }
    }

    private HttpServer server;
    /**
     * Incremented on the server's handler thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private byte[] png;

    @Before
    public void serveImages() throws IOException {
        // The 8x6 size and red fill are what the tests later assert on the decoded bitmaps.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();

        // Port 0 lets the system pick a free port, which url() reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only paths under /img/ reach this handler, so only they count as hits; the /none/ path
        // gets the server's own 404 and is not counted.
        server.createContext("/img/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                OutputStream body = exchange.getResponseBody();
                body.write(png);
                body.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/img/" + name;
    }

    /**
     * Gives up silently after 10 seconds, leaving the reference null so the caller's assertions
     * fail instead.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (ref.get() == null && System.nanoTime() < end) {
            // Idling runs callbacks that were posted to the main thread, which is where listener
            // results are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** RemoteImageView asks the application's ImageManager, which downloads and shows the image. */
    @Test
    public void remoteImageViewShowsTheDownloadedImage() throws Exception {
        final RemoteImageView view = new RemoteImageView(ApplicationProvider.getApplicationContext());
        view.setImageURL(url("a.png"));
        assertNull(view.getDrawable()); // requested after a short delay

        final AtomicReference<Bitmap> shown = new AtomicReference<Bitmap>();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (shown.get() == null && System.nanoTime() < end) {
            // idleFor advances the main looper's clock by 400 ms, so a delayed request can run in
            // fake time.
            shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
            if (view.getDrawable() instanceof BitmapDrawable) shown.set(((BitmapDrawable) view.getDrawable()).getBitmap());
            Thread.sleep(10);
        }
        assertNotNull(shown.get());
        assertEquals(8, shown.get().getWidth());
        assertEquals(6, shown.get().getHeight());
        assertEquals(Color.RED, shown.get().getPixel(3, 3));
        // Exactly one download happened for a single request.
        assertEquals(1, hits.get());
    }

    @Test
    public void imagesAreDownloadedOnceThenServedFromTheCaches() throws Exception {
        ImageManager manager = new ImageManager(ApplicationProvider.getApplicationContext());
        String source = url("b.png");
        // Passing true does a memory-only lookup, so before any download it yields null and causes
        // no hit.
        assertNull(manager.get(source, true)); // shallow: memory only, no download
        assertEquals(0, hits.get());

        Bitmap first = manager.get(source);
        assertEquals(8, first.getWidth());
        assertEquals(1, hits.get());
        // The shallow lookup returns the very same Bitmap instance from memory.
        assertSame(first, manager.get(source, true));
        assertEquals(png.length, manager.getByteArray(source).length);

        // a second manager over the same disk cache finds the file without downloading
        ImageManager other = new ImageManager(ApplicationProvider.getApplicationContext());
        final AtomicReference<Bitmap> received = new AtomicReference<Bitmap>();
        // This lookup on a second manager is expected to be answered from the disk cache, so the
        // hit count stays at 1.
        other.get(source, new ImageManager.OnImageReceivedListener() {
            @Override public void onReceived(String src, Bitmap image) { received.set(image); }
        });
        waitFor(received);
        assertEquals(6, received.get().getHeight());
        assertEquals(1, hits.get());

        // without caching every request downloads
        ImageManager.Configuration noCaching = new ImageManager.Configuration();
        noCaching.setEnableDefaultCaching(false);
        ImageManager uncached = new ImageManager(ApplicationProvider.getApplicationContext(), noCaching);
        assertNotNull(uncached.get(url("c.png")));
        assertNotNull(uncached.get(url("c.png")));
        // The count of 3 is one download for b.png plus one for each of the two uncached c.png
        // requests.
        assertEquals(3, hits.get());

        // a failed download is reported as null
        final AtomicReference<Object> failed = new AtomicReference<Object>();
        // The /none/ path falls outside the server's handler, so the download fails.
        manager.get("http://127.0.0.1:" + server.getAddress().getPort() + "/none/x.png", new ImageManager.OnImageReceivedListener() {
            // A null image is stored as the string "null", because a null reference would look
            // like no result yet to waitFor.
            @Override public void onReceived(String src, Bitmap image) { failed.set(image == null ? "null" : image); }
        });
        waitFor(failed);
        assertEquals("null", failed.get());
    }

    @Test
    public void preCacheToDiskFetchesWithoutDecoding() throws Exception {
        ImageManager manager = new ImageManager(ApplicationProvider.getApplicationContext());
        String source = url("d.png");
        manager.preCacheToDisk(source);
        // Calling it a second time for the same URL must not download again, as the hit count of 1
        // checks.
        manager.preCacheToDisk(source);
        assertEquals(1, hits.get());
        assertTrue(manager.getByteArray(source).length > 0);
    }
}
