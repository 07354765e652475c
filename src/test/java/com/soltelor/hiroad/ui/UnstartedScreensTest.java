/*
 * Opens, by their own intents, screens that the app never starts itself, first asserting that the
 * manifest resolves each intent. The task detail test fetches a real task from route 300's detail
 * as a guest, then logs out and opens the task screen with that task, and without one. The test
 * screen check only looks at the view its layout places under the content root.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.ui.presenter.RouteDetailLoader;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens that no code starts, opened by their intent as registered in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent registered(Class<?> screen) {
        Intent intent = new Intent(app, screen);
        // A null result means the manifest declares no activity for the intent, so the test fails
        // here rather than at launch.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void taskDetailShowsTheRoutesTask() {
        TestLogin.login(0, null);
        PostedEvents events = new PostedEvents();
        // The detail is loaded only to obtain a genuine TaskModel; the event bus is closed and the
        // user logged out before the task screen is opened.
        new RouteDetailLoader(app, "300").loadRouteDetail(false);
        TaskModel task = events.await(BRouteDetailResponse.class).getTouristRouteInfo().getTaskModelList().get(0);
        events.close();
        TestLogin.logout();
        ActivityController<BRouteTaskDetailActitivy> controller = Robolectric.buildActivity(BRouteTaskDetailActitivy.class,
                registered(BRouteTaskDetailActitivy.class).putExtra("task", task)).setup();
        BRouteTaskDetailActitivy screen = controller.get();
        assertEquals("听一段东宫门的故事", ((TextView) screen.findViewById(R.id.task_name)).getText().toString());
        assertEquals("东宫门", ((TextView) screen.findViewById(R.id.task_locationName)).getText().toString());
        screen.findViewById(R.id.title_left_btn).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();

        // With no task extra and no manifest check, the screen has to finish on its own; it is
        // then destroyed directly.
        ActivityController<BRouteTaskDetailActitivy> empty = Robolectric.buildActivity(BRouteTaskDetailActitivy.class).setup();
        assertTrue("no task, nothing to show", empty.get().isFinishing());
        empty.destroy();
    }

    @Test
    public void testScreenShowsItsLayout() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, registered(TestActivity.class)).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The first child of the content frame is the root of the layout set on the screen.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        controller.pause().stop().destroy();
    }
}
