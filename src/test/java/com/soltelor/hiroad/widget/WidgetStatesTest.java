/*
 * Runs two independent widget tests that log listener callbacks, in call order, into one shared
 * list. The first gives a LuckyPanView six items and checks that startRun is accepted only while
 * no spin is running, and that advancing the main looper ends the spin with one end callback. The
 * second clicks the route toggle of a BRouteHeadView and checks that each click reaches the
 * listener, while setRouteToggleButtonOpen(false) changes the state without a callback.
 */
package com.soltelor.hiroad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The lucky pan's spin and the route task switch. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStatesTest {

    private Activity activity;
    /**
     * JUnit creates a new test instance for each method, so every test starts with an empty log.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void luckyPanSpinsOnceAtATimeAndReportsItsEnd() {
        // The view is built from code, so there is no AttributeSet.
        LuckyPanView pan = new LuckyPanView(activity, null);
        pan.setAdapter(new LuckyPanView.PanAdapter() {
            @Override
            public int getCount() {
                return 6;
            }

            @Override
            public TabItem getItem(int position) {
                TabItem item = new TabItem() {
                    @Override
                    public Bitmap getIcoBitmap(Context context) {
                        // No icon is needed because the test never draws the pan.
                        return null;
                    }
                };
                item.itemName = "route " + position;
                return item;
            }
        });
        pan.setOnLuckyPanRunListener(new LuckyPanView.OnLuckyPanRunListener() {
            @Override
            public void onRunStart() {
                events.add("start");
            }

            @Override
            public void onRunEnd() {
                events.add("end");
            }
        });

        // The flag is already set when startRun returns, with no looper idling yet.
        assertTrue(pan.startRun());
        assertTrue(pan.isAnimatorRunning);
        assertFalse("refused while spinning", pan.startRun());
        // Robolectric's main looper is paused, so the animation only advances when its clock is
        // moved on. Four seconds is expected to cover a whole spin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(pan.isAnimatorRunning);
        assertTrue(pan.startRun());
        // The log holds start, end and start. The refused call added nothing, so "end" is at index
        // 1.
        assertEquals(3, events.size());
        assertEquals("end", events.get(1));
    }

    @Test
    public void tappedTaskSwitchTellsTheScreenAndResetsSilently() {
        BRouteHeadView head = new BRouteHeadView(activity);
        head.setOnToggleChangedLisener(new BRouteHeadView.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(ToggleButton toggleButton, boolean on) {
                events.add("toggled " + on);
            }
        });
        ToggleButton toggle = head.getRouteToggleButton();
        // Three clicks turn the toggle on, off and on again.
        toggle.performClick();
        toggle.performClick();
        toggle.performClick();
        // Resetting adds no entry to the log. The next click turns the toggle on again, which
        // gives the fourth "toggled true".
        head.setRouteToggleButtonOpen(false);
        toggle.performClick();
        assertEquals("[toggled true, toggled false, toggled true, toggled true]", events.toString());
    }
}
