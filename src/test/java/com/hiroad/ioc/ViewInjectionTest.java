/*
 * Tests annotation-driven injection. ViewUtils.inject, called from an activity's onCreate, sets
 * the layout named by @ContentView. It fills @ViewInject fields, including fields declared in a
 * superclass, and routes clicks on the listed ids to @OnClick methods. FragmentViewUtil.inject
 * inflates a fragment's layout against a container without attaching it, then fills the fragment's
 * fields. Screen gets its injection from BaseScreen's onCreate, so the subclass's annotations must
 * be read from the runtime class.
 */
package com.hiroad.ioc;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Layouts, views and clicks injected from annotations, as the app's base activity does it. */
@RunWith(RobolectricTestRunner.class)
public class ViewInjectionTest {

    public static class BaseScreen extends Activity {
        @ViewInject(android.R.id.text1)
        TextView title;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate, so the window exists when the layout is set.
            ViewUtils.inject(this);
        }
    }

    @ContentView(android.R.layout.simple_list_item_2)
    public static class Screen extends BaseScreen {
        @ViewInject(android.R.id.text2)
        TextView detail;
        View clicked;

        /**
         * One method serves both ids. It records which view was clicked.
         */
        @OnClick({android.R.id.text1, android.R.id.text2})
        public void onClick(View v) {
            clicked = v;
        }
    }

    @ContentView(android.R.layout.simple_list_item_2)
    public static class Page extends Fragment {
        @ViewInject(android.R.id.text2)
        TextView detail;
    }

    @Test
    public void activityGetsItsLayoutViewsAndClicks() {
        // setup drives create, start and resume, so injection has run before the asserts.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertSame(screen.findViewById(android.R.id.text1), screen.title);
        assertSame(screen.findViewById(android.R.id.text2), screen.detail);
        // The click reaches onClick only through the listener that injection set.
        screen.detail.performClick();
        assertSame(screen.detail, screen.clicked);
    }

    @Test
    public void fragmentViewIsInflatedUnattachedAndInjected() {
        Page page = new Page();
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        // The container is passed only as a parent for inflation. The returned root must have no
        // parent.
        View root = FragmentViewUtil.inject(page, LayoutInflater.from(RuntimeEnvironment.getApplication()), container);

        assertSame(root.findViewById(android.R.id.text2), page.detail);
        assertNull(root.getParent());
    }
}
