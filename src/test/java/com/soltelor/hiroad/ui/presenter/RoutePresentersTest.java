/*
 * Tests the route presenters against a local backend started once for the class, with a member of
 * flag 1 set on the application before each test. The tests cover the task route zip, which is
 * checked, downloaded and unpacked again from the kept zip once its folder is deleted; the error
 * code 3001 that every route loader posts for an unknown route; scenic package downloads,
 * including reuse of kept zips, a missing file and a path outside the scenic folders; the order
 * TaskListSorter gives tasks; and the member's cars, medals and collected routes. Each step awaits
 * the event its presenter posts.
 */
package com.soltelor.hiroad.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.api.RouteApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.event.ClearEvent;
import com.soltelor.hiroad.event.NameEvent;
import com.soltelor.hiroad.event.ProgressEvent;
import com.soltelor.hiroad.event.TitleEvent;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.routedetail.RouteScenicPackage;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.response.MapRouteDetailResponse;
import com.soltelor.hiroad.response.RouteDetailResponse;
import com.soltelor.hiroad.response.RouteScenicPackageResponse;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.ui.zqt.event.DownloadResultEvent;
import com.soltelor.hiroad.ui.zqt.event.ZipCheckEvent;
import com.soltelor.hiroad.ui.zqt.presenter.RouteZipDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The route packages (zip check, download, unpacking), the task list order and the member's lists. */
@RunWith(RobolectricTestRunner.class)
public class RoutePresentersTest {
    /**
     * Kept as a string because the presenters take member ids as text; `setUp` parses it for the
     * User.
     */
    private static final String MEMBER = "2000010100100000001";
    private HiRoadApplication app;
    private PostedEvents events;

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        app = (HiRoadApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setMemberId(Long.parseLong(MEMBER));
        user.setFlag(1);
        app.setUser(user);
        events = new PostedEvents();
    }

    @After
    public void tearDown() {
        events.close();
    }

    @Test
    public void taskRouteZipIsCheckedDownloadedAndUnpackedInPlace() {
        RouteZipDownloader downloader = new RouteZipDownloader(app, "300");
        // The folder into which route 300's zip is unpacked, under the storage root.
        File unzipped = new File(StorageUtils.getRootDir(), "ZQT/bambooZip/unZipFiles/300");
        downloader.checkZipStatus();
        // Before any download, the check posts an invalid result.
        assertFalse("no zip yet", events.await(ZipCheckEvent.class).getValid());

        downloader.startDownload();
        assertTrue(events.await(DownloadResultEvent.class).getSuccess());
        // A successful download also unpacks the zip, so the task image is there at once.
        assertTrue(new File(unzipped, "task_30001.png").isFile());

        // the unpacked folder is lost: the check unpacks the kept zip to where the download put it
        UrlUtils.deleteFile(unzipped.getPath());
        downloader.checkZipStatus();
        assertTrue(events.await(ZipCheckEvent.class).getValid());
        assertTrue(new File(unzipped, "task_30001.png").isFile());
        // Releases the downloader when the test is done.
        downloader.release();
    }

    @Test
    public void aRouteTheServerDoesNotKnowHasItsDetailErrorPosted() {
        // Route "999" is unknown to the backend; each of the four loaders posts error 3001. Three
        // of them post it as a BRouteDetailResponse, the map presenter as a
        // MapRouteDetailResponse.
        new RouteDetailPresenter(app, "999").loadRouteDetail(false);
        assertEquals(3001, events.await(BRouteDetailResponse.class).getErrorCode());
        new RouteZipDownloader(app, "999").loadRouteDetail(false);
        assertEquals(3001, events.await(BRouteDetailResponse.class).getErrorCode());
        new RouteDetailLoader(app, "999").loadRouteDetail(false);
        assertEquals(3001, events.await(BRouteDetailResponse.class).getErrorCode());
        new RouteMapPresenter(app, "999").queryRouteDetail();
        assertEquals(3001, events.await(MapRouteDetailResponse.class).getErrorCode());
    }

    @Test
    public void scenicPackagesAreDownloadedOnceThenUnpackedFromTheirZips() {
        Map<String, String> params = new HashMap<>();
        params.put("routeId", "101");
        RouteApi.queryRouteScenicPackage2(app, params);
        // The packages come from the backend's answer for route 101, so the downloads below use
        // real paths.
        List<RouteScenicPackage> packages = events.await(RouteScenicPackageResponse.class).getRouteScenicPackages();
        // `getUniqueId(app)` is the parent directory of the scenic files in this test.
        String root = AppDataStore.getInstance().getUniqueId(app);
        File layer = new File(root, "ZQT/Scenic/unZipFiles/scenic/101/s1/layer_3.png");

        RouteDownloadPresenter presenter = new RouteDownloadPresenter(app, "101", app.getUserInfo());
        presenter.startDownloads(packages);
        assertEquals(101, events.await(RouteDetailResponse.class).getTouristRouteInfo().getRouteId());
        assertTrue(layer.isFile());
        // After a fresh download, the last progress event reports 100.
        assertEquals(100, events.await(ProgressEvent.class).getProgress());

        UrlUtils.deleteFile(new File(root, "ZQT/Scenic/unZipFiles").getPath());
        // Clearing the events drops the earlier ProgressEvent, so the check below only sees events
        // of the second run.
        events.clear();
        new RouteDownloadPresenter(app, "101", app.getUserInfo()).startDownloads(packages);
        events.await(RouteDetailResponse.class);
        assertTrue("unpacked from the kept zip", layer.isFile());
        // A wait of 0 ms shows that no progress was posted at all: the kept zip was unpacked and
        // nothing was downloaded.
        assertFalse("nothing downloaded", events.posted(ProgressEvent.class, 0));

        RouteScenicPackage missing = new RouteScenicPackage();
        missing.setPath("scenic/101/none.zip");
        // A package the backend has no file for still ends with a NameEvent carrying the route id
        // "101".
        missing.setFileName("scenic/101/none");
        new RouteDownloadPresenter(app, "101", app.getUserInfo()).startDownloads(Arrays.asList(missing));
        assertEquals("101", events.await(NameEvent.class).getName());
    }

    @Test
    public void packagesOutsideTheScenicFoldersAreSkipped() {
        RouteScenicPackage outside = new RouteScenicPackage();
        // The `../../` path would point outside the scenic folders; the presenter posts its
        // TitleEvent without any ProgressEvent in the next 300 ms.
        outside.setPath("../../outside.zip");
        outside.setFileName("../../outside");
        new RouteDownloadPresenter2(app, "102", app.getUserInfo()).downloadPackages(Arrays.asList(outside));
        events.await(TitleEvent.class);
        assertFalse(events.posted(ProgressEvent.class, 300));
    }

    @Test
    public void counterTasksComeFirstThenTypeFiveAndSixTasks() {
        // Each task is (id, counterFlag, type). Counter tasks b and e come first in input order,
        // then the non-counter tasks of type 5 and 6, a and c; d has neither and is left out, so
        // the order is b, e, a, c.
        TaskModel a = task(1, 0, "5"), b = task(2, 1, "1"), c = task(3, 0, "6"), d = task(4, 0, "1"), e = task(5, 1, "5");
        TaskListSorter sorter = new TaskListSorter(app);
        sorter.sortTasks(Arrays.asList(a, b, c, d, e));
        // The sort ends by posting a ClearEvent, so the sorted list is only read after it.
        events.await(ClearEvent.class);
        assertEquals(Arrays.asList(b, e, a, c), sorter.getSortedTasks());
        // Only the first task of each group is marked first in its list: b among the counter
        // tasks, a among the type 5 and 6 tasks.
        assertEquals(Arrays.asList(true, false, true, false),
                Arrays.asList(b.isInListFirst(), e.isInListFirst(), a.isInListFirst(), c.isInListFirst()));
        sorter.release();
    }

    @Test
    public void memberCarsMedalsAndCollectionsAreLoaded() {
        SubscriptionController achievements = new SubscriptionController();
        achievements.attach(app);
        achievements.queryUserCars(MEMBER, "1");
        UserCarResponse cars = events.await(UserCarResponse.class);
        // The member has three cars, and the answer names the same member id.
        assertEquals(3, cars.getMemberCarList().size());
        assertEquals(Long.parseLong(MEMBER), cars.getMemberInfo().getMemberId());
        achievements.queryUserMedals(MEMBER, "1");
        UserMedalResponse medals = events.await(UserMedalResponse.class);
        // All three medals fit in the one page requested.
        assertEquals(3, medals.getTotalSize());
        assertEquals(3, medals.getMemberMedalList().size());

        MemberPresenter member = new MemberPresenter();
        member.attach(app);
        member.loadMemberInfo(MEMBER);
        List<Long> collected = new ArrayList<>();
        for (Route route : events.await(UserCollectResponse.class).getMemberRouteList()) {
            collected.add(route.getRouteId());
        }
        // The collected routes come back in the backend's order: 101, then 300.
        assertEquals(Arrays.asList(101L, 300L), collected);
    }

    /**
     * Builds a bare task with only the three fields the sorter reads in this test.
     */
    private static TaskModel task(long id, int counterFlag, String type) {
        TaskModel task = new TaskModel();
        task.setTaskId(id);
        task.setCounterFlag(counterFlag);
        task.setTaskType(type);
        return task;
    }
}
