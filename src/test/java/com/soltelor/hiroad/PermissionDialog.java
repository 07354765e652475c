package com.soltelor.hiroad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The host's permission dialog. A Dexter request starts Dexter's activity, which asks the host for
 * the permissions; under Robolectric this brings that activity up and answers as the user would,
 * granting or denying all that it asks for.
 */
public final class PermissionDialog {

    private PermissionDialog() {
    }

    /**
     * Answers the request that started the next activity, which must be Dexter's.
     */
    public static void answerNext(boolean grant) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !DexterActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no permission request pending, next started: " + intent);
        }
        answer(intent, grant);
    }

    /**
     * Brings up Dexter's activity from the intent that started it and answers its request. A
     * permission that is already granted is not asked for again.
     */
    public static void answer(Intent dexterIntent, boolean grant) {
        DexterActivity activity = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // the system's own dialog, which the request starts, is this answer
            shadowOf(activity).getNextStartedActivity();
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
