package com.soltelor.hiroad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's start (README: mvn -B -Pstart test), not a test of it: Robolectric creates the
 * manifest's application, this starts the manifest's launcher activity with the replacement backend
 * running, grants what Dexter's permission requests ask for as the host's dialog would, and follows
 * each activity that is started. For each screen it prints what it shows and saves a screenshot
 * under target/. It stops when no screen is started for 10 seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final long WAIT_MS = 10000;

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + TestBackend.start().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        while (next != null) {
            String name = next.getComponent() != null ? next.getComponent().getClassName() : null;
            if (name == null) {
                System.out.println("started outside the app: " + next);
            } else if (DexterActivity.class.getName().equals(name)) {
                System.out.println("permission dialog: granted");
                PermissionDialog.answer(next, true);
            } else {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
                open.add(controller);
                Activity activity = controller.get();
                for (int i = 0; i < 20; i++) {
                    // what the screen loads, its images included
                    run50ms();
                }
                show(activity, ++screen);
            }
            next = waitForStartedActivity(app);
            for (Iterator<ActivityController<? extends Activity>> it = open.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> controller = it.next();
                if (controller.get().isFinishing()) {
                    // as Android ends a finished screen
                    controller.pause().stop().destroy();
                    it.remove();
                }
            }
        }
    }

    private static Intent waitForStartedActivity(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            run50ms();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Lets 50 ms pass, on the main thread's clock too.
     */
    private static void run50ms() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void show(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getName() + ", title \""
                + activity.getTitle() + "\"");
        print(decor);
        File file = new File("target", "screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Images fade in from their first draw (Fresco: 300 ms), so the second draw shows them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    /**
     * The shown views: texts of text views and buttons, and each image view with its id.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + (view.isClickable() ? "button \"" : "text \"") + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            boolean image = view instanceof SimpleDraweeView
                    ? ((SimpleDraweeView) view).getHierarchy().hasImage() : ((ImageView) view).getDrawable() != null;
            System.out.println("  image " + idName(view) + (image ? "" : " (empty)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String idName(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
    }
}
