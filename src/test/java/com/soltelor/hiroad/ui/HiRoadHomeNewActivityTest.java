/*
 * Tests the four-tab home by logging a member in through open. Open builds HiRoadHomeNewActivity
 * with the "currentposition" extra choosing the first tab. The tests click through the spinners,
 * medal and car lists, collections and avatar dialog, awaiting the response each action posts on
 * the shared PostedEvents. The choose helper picks a spinner entry from its popup list, routes
 * reads the route names of a tab, and answer plays the camera, album or crop app for a
 * started-for-result intent. tearDown closes the events and destroys the home only when a test
 * built one.
 */
package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Shown.bound;
import static com.soltelor.hiroad.Shown.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.request.LongRouteSearchResponse;
import com.soltelor.hiroad.response.AppSearchResponse;
import com.soltelor.hiroad.response.CancelCollectedResponse;
import com.soltelor.hiroad.response.ChangeUserCarResponse;
import com.soltelor.hiroad.response.UpdateLogoResponse;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.ui.fragment.HomeAchievementFragment;
import com.soltelor.hiroad.ui.fragment.HomeFindLongFragment;
import com.soltelor.hiroad.widget.pullzoom.PullZoomRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/** The four-tab home: long routes by city and area, short routes by city, achievements, collections. */
@RunWith(RobolectricTestRunner.class)
public class HiRoadHomeNewActivityTest {
    /**
     * Set by open or by the test itself; answer and choose read it, so they need a login first.
     */
    private HiRoadApplication app;
    /**
     * Stays null in a test that never builds the home, which is why tearDown checks it.
     */
    private ActivityController<HiRoadHomeNewActivity> controller;
    private final PostedEvents events = new PostedEvents();

    @After
    public void tearDown() {
        events.close();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The login happens before the build so the home starts with that member; tab 0 is long routes
     * and tab 3 holds the profile.
     */
    private HiRoadHomeNewActivity open(long member, String phone, int tab) {
        TestLogin.login(member, phone);
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(HiRoadHomeNewActivity.class,
                new Intent(app, HiRoadHomeNewActivity.class).putExtra("currentposition", tab)).setup();
        return controller.get();
    }

    @Test
    public void longRoutesByCityAndAreaThenShortRoutesByCity() {
        HiRoadHomeNewActivity home = open(2000010100100000002L, "13800000002", 0);
        // The fragment's view is read from the current tab field, since the tabs live inside
        // fragments.
        View tab = home.mCurrentFragment.getView();
        // Each spinner choice sends a long-route search that is awaited before the list is read:
        // area 0 gives two routes, city entry 2 gives none, area 1 then gives one.
        choose(tab.findViewById(R.id.area_select), 0);
        events.await(LongRouteSearchResponse.class);
        assertEquals(Arrays.asList("胡同美食寻味", "颐和园寻宝"), routes(tab));
        choose(tab.findViewById(R.id.location_select), 2);
        events.await(LongRouteSearchResponse.class);
        assertTrue(routes(tab).isEmpty());
        choose(tab.findViewById(R.id.area_select), 1);
        events.await(LongRouteSearchResponse.class);
        assertEquals(Arrays.asList("灵隐寺探秘"), routes(tab));

        // Switches to the short-route tab, whose first search is awaited; the tab view has to be
        // re-read because the current fragment changed.
        home.findViewById(R.id.find_layout).performClick();
        events.await(AppSearchResponse.class);
        tab = home.mCurrentFragment.getView();
        assertEquals(Arrays.asList("长城古道一日游"), routes(tab));
        // City entry 1 sends a new search, and its one route replaces the first.
        choose(tab.findViewById(R.id.city_select), 1);
        events.await(AppSearchResponse.class);
        assertEquals(Arrays.asList("外滩与老城厢"), routes(tab));
    }

    @Test
    public void medalsOpenTheirDetailWhoseButtonFollowsTheMedal() {
        HiRoadHomeNewActivity home = open(2000010100100000010L, "13800000010", 0);
        home.findViewById(R.id.achievement_layout).performClick();
        events.await(UserMedalResponse.class);
        // The pager's child 0 is the medal list; the car test reads the car list as child 1.
        RecyclerView medals = (RecyclerView) ((ViewPager) home.findViewById(R.id.list_container)).getChildAt(0);
        assertEquals(Arrays.asList("初来乍到"), texts(medals, 0, R.id.left_achievement_name));
        View row = bound(medals, 0);
        // Each row holds two medals; the right one is locked here, which the right_part click
        // below relies on.
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_lock).getVisibility());

        // a medal won: its detail only closes
        row.findViewById(R.id.left_part).performClick();
        // The detail is started from the application context, so its intent is taken from the
        // app's shadow and built by hand.
        HiRoadMedalDetailActivity detail = Robolectric.buildActivity(HiRoadMedalDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("初来乍到", ((TextView) detail.findViewById(R.id.medal_name)).getText().toString());
        // "1/1" shows the won medal's progress; its action button only finishes the detail.
        assertEquals("1/1", ((TextView) detail.findViewById(R.id.medal_schedule)).getText().toString());
        detail.findViewById(R.id.user_medal_action).performClick();
        assertTrue(detail.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a medal still locked: the member goes on with the challenge, back on the home's first tab
        row.findViewById(R.id.right_part).performClick();
        // The locked medal's detail shows "0/1" and offers to continue the challenge.
        detail = Robolectric.buildActivity(HiRoadMedalDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("0/1", ((TextView) detail.findViewById(R.id.medal_schedule)).getText().toString());
        assertEquals("继续挑战", ((TextView) detail.findViewById(R.id.user_medal_action)).getText().toString());
        detail.findViewById(R.id.user_medal_action).performClick();
        // The started intent is delivered to the existing home through newIntent instead of
        // building a second home; after idling, the first tab is current again.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.mCurrentFragment instanceof HomeFindLongFragment);
    }

    @Test
    public void choosingACarDownloadsItsImagesAndChangesIt() {
        HiRoadHomeNewActivity home = open(2000010100100000010L, "13800000010", 0);
        home.findViewById(R.id.achievement_layout).performClick();
        events.await(UserMedalResponse.class);
        View tab = home.mCurrentFragment.getView();
        // The car tab moves the pager to page 1 and requests the member's cars.
        tab.findViewById(R.id.car_tab).performClick();
        List<CarModel> cars = events.await(UserCarResponse.class).getMemberCarList();
        // the member drives its first car; the second is unlocked, its images not on the device yet: they are downloaded
        RecyclerView carList = (RecyclerView) ((ViewPager) tab.findViewById(R.id.list_container)).getChildAt(1);
        // Row 1 is the second car; confirming the dialog starts downloading its images.
        bound(carList, 1).findViewById(R.id.user_car_list_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ext_right_btn).performClick();
        // a tap on the locked third car while they download leaves the change to the second
        bound(carList, 2).findViewById(R.id.user_car_list_item).performClick();
        assertEquals(0, events.await(ChangeUserCarResponse.class).getErrorCode());
        assertEquals(cars.get(1).getCarModelId(), app.getUserInfo().getSelect_car_model_id());
        // The second car's forward image has four frames once its images are downloaded.
        assertEquals(4, app.getUserInfo().getForwardCar().getNumberOfFrames());
        ((HomeAchievementFragment) home.mCurrentFragment).onRefresh();
        assertEquals("1", events.await(UserCarResponse.class).getMemberCarList().get(1).getIsUsingExt());
    }

    @Test
    public void collectingOnTheDetailShowsTheCollectDialogWhichOpensCollectionsToUncollect() {
        // No open here: the test starts on the detail of route "102", and the home is built later
        // from the intent the collect dialog starts.
        TestLogin.login(2000010100100000010L, "13800000010");
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        ActivityController<HiRoadDetailActivity> route = Robolectric.buildActivity(HiRoadDetailActivity.class,
                new Intent(app, HiRoadDetailActivity.class).putExtra("routeId", "102")).setup();
        // The button is looked up through Await.value, so the click waits until the lookup yields
        // a view.
        Await.<View>value(() -> route.get().findViewById(R.id.detail_collect_btn)).performClick();
        Dialog collected = Await.value(ShadowDialog::getLatestDialog);
        // The dialog's image closes it and starts the home on the collections list.
        collected.findViewById(R.id.action_img).performClick();
        assertFalse(collected.isShowing());
        // Kept in the field so tearDown destroys it.
        controller = Robolectric.buildActivity(HiRoadHomeNewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        route.pause().stop().destroy();
        events.await(UserCollectResponse.class);
        RecyclerView list = ((PullZoomRecyclerView) controller.get().findViewById(R.id.recycler_view)).getRecyclerView();
        // Three collected routes before; uncollecting the first leaves two, and the member's
        // collect count follows.
        assertEquals(Arrays.asList("长城古道一日游", "颐和园寻宝", "外滩与老城厢"), texts(list, 1, R.id.route_name));
        bound(list, 1).findViewById(R.id.collect_state).performClick();
        assertEquals(0, events.await(CancelCollectedResponse.class).getErrorCode());
        assertEquals(Arrays.asList("颐和园寻宝", "外滩与老城厢"), texts(list, 1, R.id.route_name));
        assertEquals(2, app.getUserInfo().getMemberCollectListSize());
    }

    @Test
    public void avatarFromTheCameraOrTheAlbumIsCroppedAndUploaded() throws Exception {
        HiRoadHomeNewActivity home = open(2000010100100000010L, "13800000010", 3);
        home.findViewById(R.id.user_ico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_camera).performClick();
        // Each answerNext(true) grants the next permission request; one is queued before the
        // capture and one before each crop.
        PermissionDialog.answerNext(true);
        answer(home, MediaStore.ACTION_IMAGE_CAPTURE);
        PermissionDialog.answerNext(true);
        answer(home, "com.android.camera.action.CROP");
        UpdateLogoResponse logo = events.await(UpdateLogoResponse.class);
        // The uploaded icon path is filed under the member's id.
        assertTrue(logo.getIconpath().startsWith("user/2000010100100000010/"));
        // Idling lets the main thread store the new icon path on the user info.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logo.getIconpath(), app.getUserInfo().getIcon());

        home.findViewById(R.id.user_ico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_photo).performClick();
        // The album pick needs no grant before it, only the crop after it.
        answer(home, Intent.ACTION_PICK);
        PermissionDialog.answerNext(true);
        answer(home, "com.android.camera.action.CROP");
        assertEquals(0, events.await(UpdateLogoResponse.class).getErrorCode());
    }

    /** Answers the activity started for a result as the other app would: a photo saved where asked, or picked. */
    private void answer(Activity screen, String action) throws Exception {
        // Takes the next activity started for a result and checks its action before answering it.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // A 40 by 40 ARGB bitmap compressed as JPEG at quality 90 stands in for what the other app
        // would write.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Intent result = new Intent();
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Camera and crop intents carry an EXTRA_OUTPUT uri to write to; the album pick has none,
        // so the photo goes to picked.jpg in the cache dir and that uri is returned as the result
        // data.
        if (output == null) {
            File picked = new File(app.getCacheDir(), "picked.jpg");
            output = Uri.fromFile(picked);
            result.setData(output);
        }
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK is delivered to the screen, then the looper is idled so the activity handles
        // it before the next step.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> routes(View tab) {
        // Route names as the tab's route_list shows them, starting at position 0.
        return texts(tab.findViewById(R.id.route_list), 0, R.id.route_name);
    }

    /** Picks an entry of a spinner's drop-down list as the user would. */
    private void choose(View spinner, int position) {
        // The click opens the spinner's drop-down as a popup, which the app's shadow keeps as its
        // latest popup window.
        spinner.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup content is either the ListView itself or a group whose first child is the
        // list.
        ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        // The row view comes from the list's own adapter, and position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling lets the selection listener post its request before the caller awaits it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
