package com.soltelor.hiroad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What is posted on EventBus, from any thread, while the main looper (Robolectric's, paused) runs
 * when waited on.
 */
public class PostedEvents {
    private final List<Object> events = new CopyOnWriteArrayList<>();

    public PostedEvents() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** The first event of the type posted and not yet taken, waiting up to 20 s for it. */
    public <T> T await(Class<T> type) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    return type.cast(event);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was posted");
    }

    /** Whether an event of the type is posted within the time, taking it. */
    public boolean posted(Class<?> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    return true;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Forgets what was posted so far. */
    public void clear() {
        events.clear();
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }
}
