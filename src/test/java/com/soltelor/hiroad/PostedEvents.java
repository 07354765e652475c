package com.soltelor.hiroad;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.time.Duration;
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
        T event = Await.within(20000, Duration.ZERO, () -> take(type));
        if (event == null) {
            throw new AssertionError("no " + type.getSimpleName() + " was posted");
        }
        return event;
    }

    /** Whether an event of the type is posted within the time, taking it. */
    public boolean posted(Class<?> type, long millis) {
        return Await.within(millis, Duration.ZERO, () -> take(type)) != null;
    }

    private <T> T take(Class<T> type) {
        for (Object event : events) {
            if (type.isInstance(event)) {
                events.remove(event);
                return type.cast(event);
            }
        }
        return null;
    }

    /** Forgets what was posted so far. */
    public void clear() {
        events.clear();
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }
}
