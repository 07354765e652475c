/*
 * Stand-in for the GarreTix AR engine's Java entry point (cn.garretix.engine.GarreTix), which
 * HiRoadArActivity initializes with its licence key. There is no licence server here, so the
 * stand-in refuses every key, the placeholder that the code holds included: initialize() logs
 * the refusal and returns false, and the engine stays off. No key is made and none passes.
 */
package cn.garretix.engine;

import android.app.Activity;
import android.util.Log;

public final class GarreTix {

    private GarreTix() {
    }

    public static boolean initialize(Activity activity, String key) {
        Log.e("GarreTix", "licence key refused: " + key);
        return false;
    }

    /** The engine never starts, so there is nothing to pause. */
    public static void onPause() {
    }

    /** The engine never starts, so there is nothing to resume. */
    public static void onResume() {
    }
}
