/*
 * Checks the app's dialog managers on a plain activity. Each test shows a dialog through a
 * manager's singleton and drains the main looper so the dialog is really up. It then clicks the
 * dialog's buttons and checks three things: what the dialog shows, whether it closes, and whether
 * a later show reuses or replaces it. Every click that reaches the listener lands in one list, so
 * counts add up over a whole test. The route note test also records the listener's show and hide
 * reports and checks the background bitmap after dismissal.
 */
package com.soltelor.hiroad.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soltelor.hiroad.model.MapRouteScenicModel;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Each manager keeps one dialog: a show while it is up rebinds it, and its dismiss lets it go. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagersTest {

    private Activity activity;
    /**
     * Views whose clicks reached the listener, in order; JUnit builds a new test instance per
     * method, so the list starts empty in each test.
     */
    private final List<View> clicks = new ArrayList<>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicks.add(v);
        }
    };

    @Before
    public void setUp() {
        // A fresh, fully set-up activity for every test, to own the dialogs' windows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs everything posted to the main looper, so any pending show has run, then returns the
     * dialog Robolectric saw shown last.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void commonDialogIsReboundWhileShownAndRebuiltAfterDismiss() {
        CommonDialogManager manager = CommonDialogManager.getInstance();
        manager.showTwoButtonDialog(activity, listener, "sign out?", "no", "yes", 7);
        Dialog dialog = shown();
        // A center dialog shown while the two-button one is still up reuses the same Dialog: the
        // message is rebound and the two-button row is set to GONE.
        manager.showCenterDialog(activity, listener, "update?", "ok", 3);
        assertSame(dialog, shown());
        assertEquals("update?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.two_layout).getVisibility());

        View center = dialog.findViewById(R.id.dialog_center_btn);
        // The click goes to the caller's listener with the code given to showCenterDialog (3 here)
        // tagged on the button, and the dialog stays open.
        center.performClick();
        assertSame(center, clicks.get(0));
        assertEquals(3, center.getTag(R.id.dialog_btn_tag));
        assertTrue("the caller dismisses", dialog.isShowing());

        // Only the manager's dismiss releases the dialog, so the next show builds a new Dialog and
        // assertNotSame holds.
        manager.dismiss();
        assertFalse(dialog.isShowing());
        manager.showCenterDialog(activity, listener, "again", "ok", 0);
        assertNotSame(dialog, shown());
        manager.dismiss();
    }

    @Test
    public void pickerAndCleanDialogsCloseThemselvesOnlyOnTheirOwnButtons() {
        // The camera button reports to the listener and leaves the picker up; only cancel closes
        // it, and a show after that creates a new dialog.
        PictureSelectDialogManager.getInstance().show(activity, listener);
        Dialog picker = shown();
        picker.findViewById(R.id.from_camera).performClick();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.cancel_btn).performClick();
        assertFalse(picker.isShowing());
        PictureSelectDialogManager.getInstance().show(activity, listener);
        assertNotSame(picker, shown());
        PictureSelectDialogManager.getInstance().dismissDialog();

        // The clean dialog follows the same rule: the right button reports and stays open, the
        // close button closes. Of the four clicks in this test only camera and clean-right reach
        // the listener, giving the count of 2.
        CleanDataDialogManager.getInstance().show(activity, listener);
        Dialog clean = shown();
        clean.findViewById(R.id.clean_right_btn).performClick();
        assertTrue(clean.isShowing());
        clean.findViewById(R.id.close_btn).performClick();
        assertFalse(clean.isShowing());
        assertEquals(2, clicks.size());
    }

    @Test
    public void routeMapNoteReportsShowAndHideAndFreesItsBackground() {
        final List<Boolean> changes = new ArrayList<>();
        MapRouteScenicModel scenic = new MapRouteScenicModel();
        scenic.setScenicTitle("Lake");
        // A 10 by 10 bitmap given to the note as its background; the dialog's dismissal must
        // recycle it.
        Bitmap background = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        RouteMapNoteDialogManager.getInstance().show(activity, scenic, background, new RouteMapNoteDialog.RouteMapChangeListener() {
            @Override
            public void onRouteMapDialogChange(boolean isShow) {
                changes.add(isShow);
            }
        });
        Dialog note = shown();
        assertEquals("Lake", ((TextView) note.findViewById(R.id.scenic_title)).getText().toString());

        // Dismissing the Dialog directly, not through the manager, still reports: after the looper
        // runs, the listener has seen true on show, then false on dismiss.
        note.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes.size());
        assertTrue(changes.get(0));
        assertFalse(changes.get(1));
        assertTrue(background.isRecycled());
    }
}
