/*
 * A single Robolectric test of the ZQT home screen. It checks that each of three buttons starts
 * its screen and that the manifest declares it. The AR button starts HiRoadArActivity with the
 * task list once the storage permission is granted. Built from that intent, the AR screen logs
 * that the engine refused its licence key, yet stays open with a GL preview and starts nothing.
 */
package com.soltelor.hiroad.ui.zqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.zhuqingting.R;

import cn.garretix.engine.HiRoadArActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** The ZQT home: each button opens its screen; the AR scan stops at its licence check, which the engine refuses. */
@RunWith(RobolectricTestRunner.class)
public class ZQTHomeActivityTest {

    @Test
    public void buttonsOpenTheirScreensAndArScanStopsAtTheLicence() {
        // `setup()` runs the home screen up to resumed, so its buttons can be clicked.
        ActivityController<ZQTHomeActivity> controller = Robolectric.buildActivity(ZQTHomeActivity.class).setup();
        ZQTHomeActivity home = controller.get();
        assertOpens(home, R.id.find, ZQTFindActivity.class);
        assertOpens(home, R.id.beibao, ZQTPrizeActivity.class);
        assertOpens(home, R.id.userinfo, ZQTUserInfoActivity.class);

        home.findViewById(R.id.ar_button).performClick();
        // The AR button asks for a permission first; granting it lets the scan screen start.
        PermissionDialog.answerNext(true);
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(HiRoadArActivity.class.getName(), scan.getComponent().getClassName());
        // The scan gets the full `AppConstants.tasks` array as the serializable "taskModels" list.
        assertEquals(Arrays.asList(AppConstants.tasks), (List<?>) scan.getSerializableExtra("taskModels"));

        // Clearing the log first makes the first "GarreTix" entry come from this AR screen.
        ShadowLog.clear();
        ActivityController<HiRoadArActivity> ar = Robolectric.buildActivity(HiRoadArActivity.class, scan).setup();
        assertTrue(ShadowLog.getLogsForTag("GarreTix").get(0).msg.startsWith("licence key refused"));
        // what the screen shows then: its camera preview's GL view, with nothing recognised
        assertFalse(ar.get().isFinishing());
        ViewGroup preview = ar.get().findViewById(R.id.preview);
        assertTrue(preview.getChildAt(0) instanceof GLSurfaceView);
        // A refused licence does not hand anything back to the home screen: no further activity is
        // started.
        assertNull(shadowOf(home).getNextStartedActivity());
        ar.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    private static void assertOpens(ZQTHomeActivity home, int button, Class<?> screen) {
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Resolving the intent fails unless the manifest declares the screen, so a click that
        // names an undeclared activity is caught here.
        assertNotNull(home.getPackageManager().resolveActivity(next, 0));
    }
}
