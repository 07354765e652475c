/*
 * Drives the settings menu adapter under Robolectric, with a fresh activity and an adapter over
 * AppConstants.settingMenus built before each test. tapRow binds every row whose icon matches,
 * clicks it, drains the main looper and returns the latest dialog. The tests check which dialog
 * each icon opens. They check that the left cleanup button keeps the scenic zip and unzipped files
 * while the right one deletes both. They also check that picking a share platform closes the
 * dialog and posts a failure. Posted events are gathered by a PostedEvents opened in setUp and
 * closed in tearDown.
 */
package com.soltelor.hiroad.adapter;

import static com.soltelor.hiroad.Shown.bound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hiroad.common.StorageUtils;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.dialog.GuideDialog;
import com.soltelor.hiroad.event.ErrorEvent;
import com.soltelor.hiroad.event.StartEvent;
import com.soltelor.hiroad.model.ShareMenu;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The settings rows: each icon's action, the two cleanups and the share of the download page. */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuAdapterTest {
    private Activity activity;
    private SettingMenuAdapter adapter;
    /**
     * Gathers events posted during one test; await(type) returns one of the given type.
     */
    private PostedEvents events;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SettingMenuAdapter(AppConstants.settingMenus, activity);
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        // Pairs with the collector opened in setUp, so each test starts with its own.
        events.close();
    }

    /** Taps the row whose icon is the given one and returns the dialog that is then on top. */
    private Dialog tapRow(int icon) {
        // Rows are found by icon, not position, so a test does not depend on the order of
        // settingMenus. The adapter's count is taken as the length of settingMenus. If no row
        // matches, nothing is clicked and whatever dialog was latest before is returned.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (AppConstants.settingMenus[i].getMenuIcoResId() == icon) {
                bound(adapter, new FrameLayout(activity), i).itemView.performClick();
            }
        }
        // Idling the main looper runs the work queued by the click, so the dialog is showing
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachRowOpensTheDialogOfItsIcon() {
        assertNotNull(tapRow(R.drawable.setting_guanyu).findViewById(R.id.close_btn));
        // The guide dialog's content root holds a ViewPager whose adapter is a GuideDialog.
        ViewGroup guide = (ViewGroup) tapRow(R.drawable.setting_yindao).findViewById(android.R.id.content);
        assertTrue(((ViewPager) guide.getChildAt(0)).getAdapter() instanceof GuideDialog);
        assertNotNull(tapRow(R.drawable.setting_qingchu).findViewById(R.id.clean_left_btn));
        assertNotNull(tapRow(R.drawable.setting_tuijian).findViewById(R.id.share_grid));
    }

    @Test
    public void cacheCleanupKeepsTheScenicFilesAndFullCleanupDeletesThem() throws Exception {
        // Puts one file in each scenic folder under the storage root, so each cleanup's effect on
        // them can be seen.
        File zip = new File(StorageUtils.getRootDir(), "ZQT/Scenic/zipFiles/1.zip");
        File unzipped = new File(StorageUtils.getRootDir(), "ZQT/Scenic/unZipFiles/1/a.png");
        zip.getParentFile().mkdirs();
        unzipped.getParentFile().mkdirs();
        assertTrue(zip.createNewFile() && unzipped.createNewFile());

        // The left button closes the dialog, and its cleanup ends with a StartEvent; both files
        // must still exist after it.
        Dialog clean = tapRow(R.drawable.setting_qingchu);
        clean.findViewById(R.id.clean_left_btn).performClick();
        assertFalse(clean.isShowing());
        events.await(StartEvent.class);
        assertTrue(zip.exists() && unzipped.exists());

        // A new dialog is opened because the first was dismissed; the right button's cleanup
        // removes both files.
        clean = tapRow(R.drawable.setting_qingchu);
        clean.findViewById(R.id.clean_right_btn).performClick();
        events.await(StartEvent.class);
        assertFalse(zip.exists() || unzipped.exists());
    }

    @Test
    public void recommendRowSharesToThePickedPlatformAndReportsItsFailure() {
        Dialog share = tapRow(R.drawable.setting_tuijian);
        // The share grid has one cell per AppConstants.shareMenus entry. Cell 2 carries its
        // ShareMenu as a tag under detail_node_click_position, and that menu's image is
        // hiroad_share_qq_ico.
        RecyclerView.Adapter menus = ((RecyclerView) share.findViewById(R.id.share_grid)).getAdapter();
        assertEquals(AppConstants.shareMenus.length, menus.getItemCount());
        RecyclerView.ViewHolder qq = bound(menus, new FrameLayout(activity), 2);
        assertEquals(R.drawable.hiroad_share_qq_ico, ((ShareMenu) qq.itemView.getTag(R.id.detail_node_click_position)).getImgResId());

        qq.itemView.performClick();
        assertFalse(share.isShowing());
        // The share fails while resolving its host; the failure arrives as an ErrorEvent with code
        // 2 that carries the UnknownHostException.
        ErrorEvent failed = events.await(ErrorEvent.class);
        assertEquals(2, failed.getCode());
        assertTrue(failed.getThrowable() instanceof java.net.UnknownHostException);
    }
}
