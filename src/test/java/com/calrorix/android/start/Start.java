package com.calrorix.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.calrorix.android.AppHost;

/**
 * The start command's host (see README): like the launcher or `am start`, it sends the launcher intent,
 * or -Dstart.activity / -Dstart.data / -Dstart.extras (k=v,k=v), to the app that the manifest names,
 * starts each activity that the app then starts, prints the activity on screen and writes its PNG. AppHost does the
 * rest of the device's part: the manifest's providers, the services and jobs that the app starts.
 */
@RunWith(AppHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String activity = System.getProperty("start.activity", "");
        String data = System.getProperty("start.data", "");
        if (!activity.isEmpty()) {
            intent.setClassName(ApplicationProvider.getApplicationContext(), activity);
        } else if (!data.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW);
        } else {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Activity current = null;
        ActivityController<? extends Activity> previous = null;
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Class<? extends Activity> target = resolve(intent);
            System.out.println("start: " + target.getName() + " " + intent);
            // as the system does: the activity that started this one pauses first, and stops (ends, if it finished)
            // once this one is on screen
            if (previous != null) previous.pause();
            ActivityController<? extends Activity> next = Robolectric.buildActivity(target, intent).setup();
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) previous.destroy();
            }
            previous = next;
            current = next.get();
            intent = settle(current);
        }
        System.out.println("On screen: " + current.getClass().getName());
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + current.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Runs the main looper (and so the app's services and jobs) until the activity starts another, or until the
     * main thread has had nothing to do for 5 s (the app's background work posts to it when done); at most 60 s.
     */
    private static Intent settle(Activity activity) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        for (long end = quietSince + 60_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            if (!main.isIdle()) quietSince = System.currentTimeMillis();
            main.idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            if (System.currentTimeMillis() - quietSince > 5_000) break;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            if (intent.getPackage() == null && intent.getCategories() != null) {
                intent.setPackage(ApplicationProvider.getApplicationContext().getPackageName());
            }
            List<ResolveInfo> found = ApplicationProvider.getApplicationContext().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("No activity for " + intent);
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        return (Class<? extends Activity>) Class.forName(component.getClassName());
    }
}
