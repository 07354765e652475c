package com.soltelor.hiroad.application;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.karumi.dexter.Dexter;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.crypto.SharedState;
import com.soltelor.hiroad.dialog.CarMedalCommDialogManager;
import com.soltelor.hiroad.dialog.CollectDialogManager;
import com.soltelor.hiroad.dialog.CommonDialogManager;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The manifest's application as Robolectric creates it for every test and for the start: for an
 * application class named in the manifest, Robolectric uses a class of the same package named
 * "Test" + its name when the class path holds one. Before the app starts, it does what a new
 * process would have done: SoLoader goes to test mode (Robolectric gives Fresco no native library
 * folder), Dexter forgets the previous test's application and any request left open, the app's
 * state (AppDataStore: user, location, search lists; the request queue) starts empty, the dialog
 * managers (common, car/medal, collect) hold no dialog of the previous test's screens, EventBus
 * starts a new default bus (the old one's main-thread poster may wait for a message that the
 * previous test's looper dropped, and then never deliver again), the file provider forgets the
 * previous test's folders and the external storage is mounted, as a device has it (Robolectric's
 * default reads "removed"). After it, Fresco's pipeline keeps images in Java memory, as it would
 * with no native library: the default native memory needs one.
 */
public class TestHiRoadApplication extends HiRoadApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        ReflectionHelpers.setStaticField(AppDataStore.class, "instance", null);
        ReflectionHelpers.setStaticField(CommonDialogManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CarMedalCommDialogManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CollectDialogManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        if (SharedState.requestQueue != null) {
            SharedState.requestQueue.stop();
            SharedState.requestQueue = null;
        }
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }
}
