/*
 * Injects views by reflection into an activity or any other target. An activity first gets its
 * @ContentView layout, and its window's decor view serves as the root. The package-private
 * inject(Object, View) does the work for both the activity path and FragmentViewUtil. It walks the
 * target's class chain, sets each @ViewInject field to the view found under root, and gives each
 * view named by an @OnClick a listener that calls the annotated method.
 */
package com.hiroad.ioc;

import android.app.Activity;
import android.view.View;

import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills an object's views from its annotations: @ContentView, @ViewInject fields and @OnClick
 * methods, in its class and the app's classes above it.
 */
public class ViewUtils {

    /**
     * Sets the activity's @ContentView layout, if its class has one, then injects its views from
     * the activity's window. A view that the layout lacks leaves its field as it was.
     */
    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    static void inject(final Object target, View root) {
        // Climbs from the target's own class through its superclasses and stops at the first whose
        // name starts with android. or java., so annotated members of app superclasses are filled
        // while framework classes are never scanned.
        for (Class<?> type = target.getClass(); !type.getName().startsWith("android.")
                && !type.getName().startsWith("java."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                View view = viewInject == null ? null : root.findViewById(viewInject.value());
                if (view != null) {
                    // setAccessible lets private fields be set; field.set throws
                    // IllegalArgumentException if the view does not fit the field's type.
                    field.setAccessible(true);
                    try {
                        field.set(target, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                // Made accessible once per method, before any listener is attached, so private
                // handlers can be called on click.
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // invoke passes only the clicked view, so the handler must
                                    // declare exactly one parameter that a View fits.
                                    method.invoke(target, v);
                                } catch (IllegalAccessException e) {
                                    throw new IllegalStateException(e);
                                } catch (InvocationTargetException e) {
                                    // An exception thrown by the handler is rethrown as the cause
                                    // of a RuntimeException from onClick.
                                    throw new RuntimeException(e.getCause());
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
