/*
 * Tests RouteDetailActivity and the older HiRoadDetailActivity for route 102, with each controller
 * built through open and destroyed in tearDown after the events are closed. The member test
 * follows one screen through its life. A blocked package folder forces the retry dialog, the retry
 * stores the unzipped packages, and then collect, share, the node pager and the back button run in
 * turn. A second opening of the same intent then lists the member among the visitors. The
 * recommendation tests share a helper that opens the legacy detail and taps its first node,
 * leaving the pager's intent for the test to read.
 */
package com.soltelor.hiroad.ui;

import static com.soltelor.hiroad.Shown.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hiroad.common.UrlUtils;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestLogin;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.IndexEvent;
import com.soltelor.hiroad.event.NameEvent;
import com.soltelor.hiroad.event.TitleEvent;
import com.soltelor.hiroad.model.RouteVisitMember;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.RouteDetailResponse;
import com.soltelor.hiroad.response.RouteVisitedMemberResponse;
import com.soltelor.hiroad.zhuqingting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Route detail: its scenic packages, the page, collect, share, visitors, the node pages and the visit report. */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {
    /**
     * Made fresh for each test in setUp and closed in tearDown before the screens are destroyed.
     */
    private PostedEvents events;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void memberGetsPackagesRetriedThenCollectsSharesOpensNodesAndIsReportedVisiting() throws Exception {
        // The member id is kept to find this member in the visitor lists later.
        long me = TestLogin.login(1, "13900001201").getMemberId();
        // none of the packages yet, and at first they can't be stored: a file stands where their folder goes
        File scenic = new File(AppDataStore.getInstance().getUniqueId(RuntimeEnvironment.getApplication()), "ZQT/Scenic");
        // Removing the folder first leaves no stored package that could let the download be
        // skipped.
        UrlUtils.deleteFile(scenic.getPath());
        File zips = new File(scenic, "zipFiles");
        scenic.mkdirs();
        // createNewFile returns true only if no such file existed, so the blocker is known to be
        // in place before the screen opens.
        assertTrue(zips.createNewFile());
        RouteDetailActivity detail = open(RouteDetailActivity.class, detailIntent());
        events.await(NameEvent.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("线路景点包下载失败，是否重新下载", dialogText(R.id.message));
        // Deleted before the retry click so the second download can make zipFiles.
        zips.delete();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        events.await(RouteDetailResponse.class);
        shadowOf(Looper.getMainLooper()).idle();
        // A file from the unpacked package of route 102 shows the retry both downloaded and
        // unpacked it.
        assertTrue(new File(scenic, "unZipFiles/scenic/102/s2/layer_1.png").isFile());
        assertEquals(View.GONE, detail.findViewById(R.id.download_progress).getVisibility());
        // Before any visit is reported, the member is not among the visitors and the lookup gives
        // -1.
        assertEquals(-1, visitorRow(me));

        detail.findViewById(R.id.detail_collect_btn).performClick();
        events.await(ColloectRouteResponse.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.hint_collect_success), toastText());

        // no H5 page: the share dialog; WeChat isn't installed
        detail.findViewById(R.id.detail_share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        platforms.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有安装微信客端", toastText());

        // a node opens the pager of the route's impressions at that node
        RecyclerView nodes = detail.findViewById(R.id.node_list);
        nodes.getChildAt(1).performClick();
        // The node's intent builds the pager, which has two pages and must open on item 1, the
        // tapped node.
        RouteNodeDetailActivity impressions = open(RouteNodeDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        ViewPager pager = impressions.findViewById(R.id.routenode_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Turning the page posts an IndexEvent carrying the new index, 0 here.
        assertEquals(0, events.await(IndexEvent.class).getIndex());
        impressions.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(impressions.isFinishing());

        // leaving reports the visit: the next visit lists this member, who opens as a visitor
        detail.findViewById(R.id.detail_fanhui_btn).performClick();
        assertTrue(detail.isFinishing());
        RouteDetailActivity again = open(RouteDetailActivity.class, detailIntent());
        // The row is found in the visitor response before idling, then used as the child index in
        // the laid-out visit list.
        int row = visitorRow(me);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) again.findViewById(R.id.visit_list)).getChildAt(row).performClick();
        Intent visitor = shadowOf(again).getNextStartedActivity();
        assertEquals(CommunityUserInfoActivity.class.getName(), visitor.getComponent().getClassName());
        // The visitor extra is the serialized RouteVisitMember, compared by member id.
        assertEquals(me, ((RouteVisitMember) visitor.getSerializableExtra("VISIT_MEMBER")).getMemberId());
    }

    @Test
    public void guestCollectingIsSentToLogin() {
        TestLogin.login(0, null);
        RouteDetailActivity detail = open(RouteDetailActivity.class, detailIntent());
        events.await(RouteDetailResponse.class);
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.detail_collect_btn).performClick();
        // startActivityForResult records the intent in both of the shadow's queues, so it is read
        // once as a start and once with its request code of 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_btn).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("next_activity", 0));
        assertEquals(1, shadowOf(detail).getNextStartedActivityForResult().requestCode);
    }

    /** Route 102's legacy detail, as a member opens it, turned to its nodes, the first tapped. */
    private HiRoadDetailActivity legacyDetailWithItsFirstNodeTapped() {
        TestLogin.login(0, null);
        HiRoadDetailActivity detail = open(HiRoadDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), HiRoadDetailActivity.class)
                .putExtra("routeId", "102").putExtra("routeName", "外滩与老城厢").putExtra("routeDesc", ""));
        // The TitleEvent is awaited before go_btn shows the nodes and the looper is idled.
        events.await(TitleEvent.class);
        detail.findViewById(R.id.go_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) detail.findViewById(R.id.node_list)).getChildAt(0).performClick();
        return detail;
    }

    @Test
    public void recommendationOfTheLegacyDetailOpensItsPager() {
        HiRoadDetailActivity detail = legacyDetailWithItsFirstNodeTapped();
        RouteRecommondDetailActivity recommendations = open(RouteRecommondDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        ViewPager pager = recommendations.findViewById(R.id.routenode_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Of the two pages, moving to page 1 must post IndexEvent 1.
        pager.setCurrentItem(1);
        assertEquals(1, events.await(IndexEvent.class).getIndex());
        recommendations.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recommendations.isFinishing());
    }

    @Test
    public void recommendationWithoutItemsClosesFromAnotherPage() {
        HiRoadDetailActivity detail = legacyDetailWithItsFirstNodeTapped();
        // Empties the second recommendation's items in AppDataStore before the pager is built, so
        // page 1 has nothing in it.
        AppDataStore.getInstance().getRecommendations().get(1).getScenicRecommondDetails().clear();
        RouteRecommondDetailActivity recommendations = open(RouteRecommondDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        ((ViewPager) recommendations.findViewById(R.id.routenode_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        recommendations.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recommendations.isFinishing());
    }

    /** As the route lists open it. */
    private static Intent detailIntent() {
        // Carries detailBgUrl, which the legacy intent leaves out.
        return new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class).putExtra("routeId", "102")
                .putExtra("routeName", "外滩与老城厢").putExtra("routeDesc", "").putExtra("detailBgUrl", "images/route/r102.png");
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The member's row in the visitors that the screen is sent, -1 when not among them. */
    private int visitorRow(long member) {
        List<RouteVisitMember> visitors = events.await(RouteVisitedMemberResponse.class).getRouteVisitedMemberList();
        // A linear scan by member id in which the first match wins; for example, visitors with ids
        // 7 and 42 give row 1 for member 42.
        for (int row = 0; row < visitors.size(); row++) {
            if (visitors.get(row).getMemberId() == member) {
                return row;
            }
        }
        return -1;
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
