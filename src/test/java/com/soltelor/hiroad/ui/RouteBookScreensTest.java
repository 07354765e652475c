/*
 * Exercises the route book screens against TestBackend, reaching each screen as the app does: a
 * row in a collect or route list adapter is tapped, and the activity is started from the intent
 * that tap records. Setup starts the backend, clears stored scenic packages and task images,
 * starts a bare host Activity for adapters to bind into, and logs in a member. Every controller
 * made through start is kept in screens so tearDown can destroy it. The PostedEvents instance is
 * the shared channel: logins, collect lists and each screen's responses are read back with await,
 * and posted checks that a response did not appear. Tests that need another user call login again
 * after the intent is taken.
 */
package com.soltelor.hiroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hiroad.common.DeviceUtils;
import com.hiroad.common.UrlUtils;
import com.soltelor.hiroad.Await;
import com.soltelor.hiroad.PermissionDialog;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.Shown;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.adapter.RouteListAdapter;
import com.soltelor.hiroad.adapter.medal.RouteCollectAdapter;
import com.soltelor.hiroad.api.LoginApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.CollectDialogManager;
import com.soltelor.hiroad.event.ClearEvent;
import com.soltelor.hiroad.event.NameEvent;
import com.soltelor.hiroad.event.TaskSelectEvent;
import com.soltelor.hiroad.event.TitleEvent;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.LoginResponse;
import com.soltelor.hiroad.response.NoticeRouteTaskResponse;
import com.soltelor.hiroad.response.RouteDetailResponse;
import com.soltelor.hiroad.response.RouteScenicPackageResponse;
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.ui.presenter.MemberPresenter;
import com.soltelor.hiroad.widget.ResideMenu;
import com.soltelor.hiroad.zhuqingting.R;

import cn.garretix.engine.HiRoadArActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The route book screens, each job started from the screen that opens it, on the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class RouteBookScreensTest {
    /**
     * Cast from the Robolectric application; login stores the returned member on it, and collected
     * reads that member's id back.
     */
    private HiRoadApplication app;
    private PostedEvents events;
    /**
     * A plain Activity used as context: adapters bind rows into FrameLayouts built on it, and its
     * shadow records the intents those rows start.
     */
    private Activity host;
    /**
     * Every controller built by start, destroyed in tearDown in the order it was added.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Started before the login below, so that request and every later one has a backend to
        // answer.
        TestBackend.start();
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        events = new PostedEvents();
        // Run at both ends of each test, so a package left by one test can't let the next skip its
        // download.
        clearDownloads();
        // Started with no intent; it only hosts adapter rows and records the activities they
        // start.
        host = start(Activity.class, null);
        // the member who collected route 300 (tasks switched on, two of three finished) and 101
        login("13800000001");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        events.close();
        clearDownloads();
    }

    /** No scenic package or task image on the device. */
    private void clearDownloads() {
        // Both folders sit under the directory named by AppDataStore's unique id; deleting each
        // folder removes whatever was stored in it.
        for (String dir : new String[]{"ZQT/Scenic", "ZQT/bambooZip"}) {
            UrlUtils.deleteFile(new File(AppDataStore.getInstance().getUniqueId(app), dir).getPath());
        }
    }

    /** Logs in as the app does: a member by phone, or a guest without one. */
    private void login(String phone) {
        Map<String, String> params = new HashMap<>();
        // The phone goes out as mdn; the guest tests pass an empty string here.
        params.put("mdn", phone);
        params.put("uuid", DeviceUtils.getUuid(app));
        params.put("os", "0");
        params.put("location", "010");
        LoginApi.login2(app, params);
        // The user is set from the LoginResponse read back from events, so later screens see the
        // new member only once this await has returned.
        app.setUser(events.await(LoginResponse.class).getMember());
    }

    /** The member's collected routes, as the collect lists load them. */
    private List<Route> collected() {
        // A fresh presenter attached to the application sends the member request; its answer is
        // read back as a UserCollectResponse.
        MemberPresenter member = new MemberPresenter();
        member.attach(app);
        member.loadMemberInfo(String.valueOf(app.getUserInfo().getMemberId()));
        return events.await(UserCollectResponse.class).getMemberRouteList();
    }

    /** The intent that a tap on the route's row of the list starts. */
    private Intent tap(RecyclerView.Adapter adapter, List<Route> routes, long routeId) {
        // Every row whose route id matches is bound and clicked; if none matches, nothing is
        // clicked and next(host) returns null.
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).getRouteId() == routeId) {
                // Row i is bound into a new FrameLayout on host and its item view clicked, so any
                // activity it starts is recorded on host.
                Shown.bound(adapter, new FrameLayout(host), i).itemView.performClick();
            }
        }
        // getNextStartedActivity removes the intent it returns, so each tap's intent can be read
        // only once.
        return next(host);
    }

    private Intent collectedRouteTapped(long routeId) {
        List<Route> routes = collected();
        // With this adapter, route 300 opens the poster screen and route 101 opens
        // HiRoadDetailActivity, as the tests assert.
        return tap(new RouteCollectAdapter(routes, host), routes, routeId);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so it
        // is resumed and attached to a window when it returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpened(Class<?> screen, Intent intent) {
        // Only the class name is compared; extras and package are not checked here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void idle() {
        // Runs the tasks due now on the main looper, so posted view updates reach the layout
        // before views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts shown under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // The walk is depth first in child order and stops at any view that is not VISIBLE. For
        // example, a layout holding a visible title and a GONE subtitle yields just the title.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String image(View view) {
        // The view must be a SimpleDraweeView; the poster check searches the string form of its
        // controller for the image path.
        return String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) view).getController());
    }

    private static int rows(Activity screen, int list) {
        // Counts the adapter's items rather than laid-out children, so rows scrolled off screen
        // count too.
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** From the collect list: the poster, then its itinerary with location granted. */
    private BRouteDetailActivityNew openItinerary(Intent poster) {
        // Waits for the poster's detail response and idles before post_btn is clicked, which is
        // the order every itinerary opening here follows.
        BRouteDetailPostActivity post = start(BRouteDetailPostActivity.class, poster);
        events.await(BRouteDetailResponse.class);
        idle();
        post.findViewById(R.id.post_btn).performClick();
        Intent itinerary = next(post);
        assertOpened(BRouteDetailActivityNew.class, itinerary);
        BRouteDetailActivityNew detail = start(BRouteDetailActivityNew.class, itinerary);
        // The answer is queued only once the itinerary has started, and before the caller reads
        // it.
        PermissionDialog.answerNext(true);
        return detail;
    }

    private NoticeRouteTaskResponse switchTasks(Activity detail) {
        // Each click flips the member's task switch. The flag param of the answer tells the
        // direction: the test below sees 1 when switching off and 0 when switching on.
        detail.findViewById(R.id.head_route_toggle).performClick();
        NoticeRouteTaskResponse answer = events.await(NoticeRouteTaskResponse.class);
        // Any error code other than 0 fails here, so callers only see switches the server
        // accepted.
        assertEquals(0, answer.getErrorCode());
        return answer;
    }

    @Test
    public void posterOpensTheItineraryWhoseTaskSwitchTaskListAndSummaryWork() {
        // Route 300, collected by the setUp member, opens the poster screen from the collect list.
        Intent poster = collectedRouteTapped(300);
        assertOpened(BRouteDetailPostActivity.class, poster);
        BRouteDetailPostActivity post = start(BRouteDetailPostActivity.class, poster);
        events.await(BRouteDetailResponse.class);
        idle();
        // the poster pages: the route's poster image above, its description below
        assertTrue(image(post.findViewById(R.id.poster_img)).contains("/images/scenic/3001.png"));
        assertTrue(texts(post.findViewById(R.id.drag_layout)).contains("颐和园寻宝：东宫门、长廊、佛香阁等3处景点，全程约40公里。"));
        // The poster controller is removed and destroyed so openItinerary can start a fresh poster
        // from the same, still unread, intent.
        screens.remove(screens.size() - 1).pause().stop().destroy();

        BRouteDetailActivityNew detail = openItinerary(poster);
        // the member's tasks are on: every task in the itinerary, and the progress
        assertEquals(7, rows(detail, R.id.b_route_list));
        assertEquals("任务进度: 2/3", text(detail, R.id.task_shedule));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.head_bottom_layout).getVisibility());
        // switched off, then on again: the server keeps the switch, the list follows it
        assertEquals("1", switchTasks(detail).getParams().get("flag"));
        assertEquals(6, rows(detail, R.id.b_route_list));
        assertEquals("0", switchTasks(detail).getParams().get("flag"));
        assertEquals(7, rows(detail, R.id.b_route_list));

        // the header opens the task list: counter tasks first, then the AR ones, with the progress
        detail.findViewById(R.id.b_route_detail_list_head).performClick();
        Intent taskList = next(detail);
        assertOpened(BRouteTaskListActivity.class, taskList);
        BRouteTaskListActivity tasks = start(BRouteTaskListActivity.class, taskList);
        // Waiting for the ClearEvent and then idling lets the progress and the rows be set before
        // they are read.
        events.await(ClearEvent.class);
        idle();
        assertEquals("2/3", text(tasks, R.id.task_schedule));
        List<String> shown = texts(tasks.findViewById(R.id.task_list));
        // The shown texts are the failure message, so a wrong order prints the whole list.
        assertTrue(shown.toString(), shown.indexOf("听一段东宫门的故事") < shown.indexOf("在佛香阁前扫描宝藏"));
        assertFalse(shown.contains("寻找长廊里的彩画"));

        // On this itinerary, title_right_btn starts the summary as its own screen; the older
        // detail below shows the summary in place instead.
        detail.findViewById(R.id.title_right_btn).performClick();
        Intent summaryIntent = next(detail);
        assertOpened(BRouteSummaryActivity.class, summaryIntent);
        BRouteSummaryActivity summary = start(BRouteSummaryActivity.class, summaryIntent);
        assertTrue(texts(summary.findViewById(R.id.summary_view)).contains("颐和园寻宝"));
        summary.findViewById(R.id.summary_back_btn).performClick();
        // The back button finishes the summary rather than starting anything.
        assertTrue(summary.isFinishing());
    }

    @Test
    public void loggedOutTheTaskSwitchAndTaskListAskForLogin() {
        // The intent is taken while the member is logged in; the guest login then replaces the
        // user before the itinerary opens.
        Intent poster = collectedRouteTapped(300);
        login("");
        BRouteDetailActivityNew detail = openItinerary(poster);
        // Six rows, the same count a member sees with tasks switched off.
        assertEquals(6, rows(detail, R.id.b_route_list));
        detail.findViewById(R.id.head_route_toggle).performClick();
        Intent login = next(detail);
        assertOpened(LoginActivity.class, login);
        // Both login prompts in this class carry next_activity 1.
        assertEquals(1, login.getIntExtra("next_activity", 0));
        // No task switch answer was posted, so the toggle only led to login and the row count
        // stays at six.
        assertFalse(events.posted(NoticeRouteTaskResponse.class, 300));
        assertEquals(6, rows(detail, R.id.b_route_list));
        detail.findViewById(R.id.b_route_detail_list_head).performClick();
        assertOpened(LoginActivity.class, next(detail));
    }

    @Test
    public void olderDetailOpensItsPosterSideMenuAndSummary() {
        List<Route> routes = collected();
        // The plain route list adapter opens route 300 in the older BRouteDetailActivity, with the
        // id as a string extra.
        Intent intent = tap(new RouteListAdapter(host, routes, LayoutInflater.from(host)), routes, 300);
        assertOpened(BRouteDetailActivity.class, intent);
        assertEquals("300", intent.getStringExtra("routeId"));
        BRouteDetailActivity detail = start(BRouteDetailActivity.class, intent);
        PermissionDialog.answerNext(true);
        events.await(BRouteDetailResponse.class);
        assertEquals(7, rows(detail, R.id.b_route_list));
        // the loading view fades, then the poster side opens
        ResideMenu menu = (ResideMenu) detail.getWindow().getDecorView().findViewById(R.id.b_route_detail_content_layout).getParent().getParent();
        // idleFor advances the main looper's clock by the given time and runs what falls due, so
        // timed animations can finish before the menu state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(menu.isOpened());
        detail.findViewById(R.id.postlayout_swip_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(menu.isOpened());

        View summary = detail.findViewById(R.id.summary_info_layout);
        // The summary view is looked up before the click; the click only changes its visibility,
        // and its texts are read after idling.
        detail.findViewById(R.id.title_right_btn).performClick();
        assertEquals(View.VISIBLE, summary.getVisibility());
        idle();
        assertTrue(texts(summary).contains("颐和园寻宝"));
        detail.findViewById(R.id.summary_back_btn).performClick();
        assertEquals(View.GONE, summary.getVisibility());
    }

    @Test
    public void olderDetailsBackButtonWorksWhileItLoads() {
        List<Route> routes = collected();
        BRouteDetailActivity detail = start(BRouteDetailActivity.class,
                tap(new RouteListAdapter(host, routes, LayoutInflater.from(host)), routes, 300));
        PermissionDialog.answerNext(true);
        // no menu animation has run yet: a finger on the title's back button closes the screen
        View back = detail.findViewById(R.id.title_left_btn);
        // The tap lands at the centre of the back button in window coordinates. For example, a
        // button at (0, 0) that is 100 wide and 50 high gives (50, 25).
        int[] at = new int[2];
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f;
        float y = at[1] + back.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go through the activity rather than performClick, so any view that intercepts
        // touches while the screen loads sees them first. Both share down time now, and the up is
        // stamped 50 ms later.
        detail.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void scenicSpotShowsItsTaskWhichStartsAndRunsToTheArLicenceCheck() {
        Intent poster = collectedRouteTapped(300);
        // Another member logs in after the intent is taken, so the itinerary opens for that
        // member.
        login("13900001002");
        // a new member switches the route's tasks on, then taps the AR task of the third spot
        BRouteDetailActivityNew detail = openItinerary(poster);
        switchTasks(detail);
        RecyclerView itinerary = detail.findViewById(R.id.b_route_list);
        // Position 6 is the last of seven rows; scrolling and idling get it bound, so its holder
        // is not null.
        itinerary.scrollToPosition(6);
        idle();
        itinerary.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent spotIntent = next(detail);
        assertOpened(BRouteValuableScenicDetailActivity.class, spotIntent);
        // The tapped row's task id comes as a long extra, with -1 as the default when the extra is
        // missing.
        assertEquals(30003, spotIntent.getLongExtra("defaultopen_taskid", -1));
        BRouteValuableScenicDetailActivity spot = start(BRouteValuableScenicDetailActivity.class, spotIntent);
        // located already: the spot shows its distance and asks for no location again
        assertNull(next(spot));
        assertEquals("佛香阁", text(spot, R.id.scenic_name2));
        assertEquals("24", text(spot, R.id.scenic_distance2));
        assertEquals(spot.getString(R.string.parking_port_name, "佛香阁停车场"), text(spot, R.id.parking_spot2));
        assertEquals("在佛香阁前扫描宝藏", text(spot, R.id.task_name));

        View start = spot.findViewById(R.id.start_btn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Start sends state 0; once the answer is idled in, the start button is gone and the AR
        // image is shown.
        assertEquals("0", events.await(TaskMemberExecuteResponse.class).getParams().get("state"));
        idle();
        assertEquals(View.GONE, spot.findViewById(R.id.start_btn).getVisibility());
        View ar = spot.findViewById(R.id.ar_img);
        assertEquals(View.VISIBLE, ar.getVisibility());

        // the AR button fetches the task's image, asks for the camera and opens the scan
        ar.performClick();
        // The AR click must be followed by a TaskSelectEvent whose flag is true; only after idling
        // and granting the permission is the scan intent read.
        assertTrue(events.await(TaskSelectEvent.class).getFlag());
        idle();
        PermissionDialog.answerNext(true);
        Intent scan = next(spot);
        assertOpened(HiRoadArActivity.class, scan);
        // The extra is a serialized list of TaskModel; the unchecked cast takes its first entry,
        // which holds the tapped task's id and its route id.
        TaskModel task = ((List<TaskModel>) scan.getSerializableExtra("taskModels")).get(0);
        assertEquals(30003, task.getTaskId());
        assertEquals("300", task.getRouteId());
        // The log is cleared so that the first entry under the engine's tag comes from this start,
        // and this start is expected to stop at the licence check.
        ShadowLog.clear();
        start(HiRoadArActivity.class, scan);
        assertTrue(ShadowLog.getLogsForTag("GarreTix").get(0).msg.startsWith("licence key refused"));

        // The parking row opens navigation, with the coordinates as strings of four decimals.
        spot.findViewById(R.id.parking_sport_layout).performClick();
        Intent navi = next(spot);
        assertOpened(HiRoadNaviActivity.class, navi);
        assertEquals("39.9200", navi.getStringExtra("latitude"));
        assertEquals("116.4200", navi.getStringExtra("longitude"));

        // the spot's details, as the scenic list opens them
        ValuableScenic scenic = AppDataStore.getInstance().getValuableScenic();
        BRouteDetailNextActivity next = start(BRouteDetailNextActivity.class,
                new Intent(host, BRouteDetailNextActivity.class).putExtra("valuable_scenic", scenic));
        idle();
        List<String> shown = texts(next.findViewById(R.id.detail_next_list));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("佛香阁", scenic.getScenicContent(), "佛香阁，北京的必游之地。")));
    }

    /** Opens the route's detail as the collect list does. */
    private HiRoadDetailActivity openRouteDetail(Intent intent) {
        assertOpened(HiRoadDetailActivity.class, intent);
        HiRoadDetailActivity detail = start(HiRoadDetailActivity.class, intent);
        // Every caller passes route 101's intent, so the detail response must be for route 101.
        assertEquals(101, events.await(RouteDetailResponse.class).getTouristRouteInfo().getRouteId());
        return detail;
    }

    @Test
    public void routeDetailDownloadsItsScenicPackagesThenCollectsRecommendsAndNavigates() {
        Intent intent = collectedRouteTapped(101);
        // After the first tap this member's collected list holds only 101, so the member starts
        // with none of these routes collected.
        login("13900001003");
        HiRoadDetailActivity detail = openRouteDetail(intent);
        events.await(TitleEvent.class);
        idle();
        // the summary, and the download's progress label gone once complete
        assertTrue(texts(detail.findViewById(R.id.route_summary_view)).contains("长城古道一日游"));
        assertEquals(View.GONE, detail.findViewById(R.id.download_progress).getVisibility());
        assertEquals("自然风光 北京", text(detail, R.id.route_type_content));
        // go_btn reveals detail_layout, which holds the collect button used below.
        detail.findViewById(R.id.go_btn).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_layout).getVisibility());

        // a tap collects, a second uncollects
        View collect = detail.findViewById(R.id.detail_collect_btn);
        collect.performClick();
        // Type 0 collects and shows the dialog. Type 1 below uncollects, showing a toast and the
        // unselected drawable, and the member's list is empty again.
        assertEquals("0", events.await(ColloectRouteResponse.class).getParams().get("type"));
        idle();
        assertTrue(CollectDialogManager.getInstance().dialog.isShowing());
        CollectDialogManager.getInstance().dialog.dismiss();
        assertEquals(Arrays.asList(101L), ids(collected()));
        collect.performClick();
        assertEquals("1", events.await(ColloectRouteResponse.class).getParams().get("type"));
        idle();
        assertEquals(detail.getString(R.string.hint_cancel_collect), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hiroad_collect_bg2, shadowOf(((ImageView) collect).getDrawable()).getCreatedFromResId());
        assertTrue(collected().isEmpty());

        // a recommendation opens its detail pages at its position
        RecyclerView recommendations = detail.findViewById(R.id.node_list);
        // Position 1 is clicked without scrolling first. Its intent carries 1 as
        // extra_old_item_position, and the pager opens at item 1.
        recommendations.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Intent recommendIntent = next(detail);
        assertOpened(RouteRecommondDetailActivity.class, recommendIntent);
        assertEquals(1, recommendIntent.getIntExtra("extra_old_item_position", -1));
        RouteRecommondDetailActivity recommend = start(RouteRecommondDetailActivity.class, recommendIntent);
        assertEquals(1, ((ViewPager) recommend.findViewById(R.id.routenode_viewpager)).getCurrentItem());

        detail.findViewById(R.id.navi_btn).performClick();
        Intent navi = next(detail);
        assertOpened(HiRoadNaviActivity.class, navi);
        assertEquals("39.9000", navi.getStringExtra("latitude"));
        assertEquals("116.4000", navi.getStringExtra("longitude"));
    }

    private static List<Long> ids(List<Route> routes) {
        // Keeps the list order, so the equality check also checks order.
        List<Long> ids = new ArrayList<>();
        for (Route route : routes) {
            ids.add(route.getRouteId());
        }
        return ids;
    }

    @Test
    public void failedPackageDownloadOffersARetry() throws Exception {
        Intent intent = collectedRouteTapped(101);
        // the packages' folder can't be made: the download fails, and a retry once it can succeeds
        File blocker = new File(AppDataStore.getInstance().getUniqueId(app), "ZQT/Scenic/zipFiles/scenic/101");
        // The parent is made first so createNewFile can succeed; it returns false if the file
        // already existed, and clearDownloads in setUp rules that out.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        HiRoadDetailActivity detail = openRouteDetail(intent);
        // The NameEvent names route 101 before the retry dialog is idled in.
        assertEquals("101", events.await(NameEvent.class).getName());
        idle();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("线路景点包下载失败，是否重新下载", ((TextView) retry.findViewById(R.id.message)).getText().toString());
        // The blocker is removed before the retry so the second attempt can make the folder.
        assertTrue(blocker.delete());
        // Cleared so that the posted check below only sees events from after the retry.
        events.clear();
        retry.findViewById(R.id.dialog_right_btn).performClick();
        events.await(TitleEvent.class);
        // No NameEvent after the retry, and the progress label is gone, so the retry stored the
        // packages.
        assertFalse(events.posted(NameEvent.class, 300));
        assertEquals(View.GONE, detail.findViewById(R.id.download_progress).getVisibility());

        // the packages' query answered with an error: its message is shown
        RouteScenicPackageResponse refused = new RouteScenicPackageResponse();
        refused.setErrorCode(3001);
        refused.setErrorMsg("路线不存在");
        EventBus.getDefault().post(refused);
        Await.until(Duration.ZERO, () -> "路线不存在".equals(Shown.toastText()));
    }

    @Test
    public void guestCollectingIsSentToLogin() {
        Intent intent = collectedRouteTapped(101);
        login("");
        HiRoadDetailActivity detail = openRouteDetail(intent);
        events.await(TitleEvent.class);
        idle();
        detail.findViewById(R.id.detail_collect_btn).performClick();
        // The guest's tap sends no collect request; the dialog's centre button then starts login
        // for a result.
        assertFalse(events.posted(ColloectRouteResponse.class, 300));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您正在使用游客身份访问，请登录后再收藏", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.dialog_center_btn).performClick();
        // Read with getNextStartedActivityForResult, which also keeps the request code.
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertOpened(LoginActivity.class, login.intent);
        assertEquals(1, login.intent.getIntExtra("next_activity", 0));
    }
}
