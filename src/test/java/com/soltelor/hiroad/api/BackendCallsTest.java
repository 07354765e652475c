/*
 * Sends the app's API calls through RequestSender and the Api classes to a local server that
 * TestBackend starts once for the class. Each reply arrives as an EventBus event that
 * PostedEvents.await returns. Several tests chain calls that depend on server state changed by an
 * earlier call: a verify code then a login, a car switch then a re-read, a collect then a cancel,
 * tasks switched on then executed and read back. The error tests check an unknown member answered
 * with the server's own code, and network failures that arrive as responses with codes 8001 or
 * 8002. request() and params() build raw calls by method name.
 */
package com.soltelor.hiroad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.TestBackend;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.crypto.SharedState;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.model.RouteDetailModel;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.request.VolleyFactory;
import com.soltelor.hiroad.response.AppSearchResponse;
import com.soltelor.hiroad.response.BRouteDetailResponse;
import com.soltelor.hiroad.response.BaseResponse;
import com.soltelor.hiroad.response.CancelCollectedResponse;
import com.soltelor.hiroad.response.ChangeUserCarResponse;
import com.soltelor.hiroad.response.CheckVersionResponse;
import com.soltelor.hiroad.response.ColloectRouteResponse;
import com.soltelor.hiroad.response.LoginResponse;
import com.soltelor.hiroad.response.NoticeRouteTaskResponse;
import com.soltelor.hiroad.response.RouteDetailResponse;
import com.soltelor.hiroad.response.RouteScenicPackageResponse;
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.response.UserCarResponse;
import com.soltelor.hiroad.response.UserCollectResponse;
import com.soltelor.hiroad.response.UserMedalResponse;
import com.soltelor.hiroad.response.VerifyCodeResponse;
import com.soltelor.hiroad.ui.zqt.response.QueryReceivePrizeResponse;

import backend.ReplacementServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The network layer against the replacement backend: each family of calls, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    /**
     * MEMBER's current car is switched; OTHER_MEMBER's collections and tasks are changed by the
     * tests.
     */
    private static final String MEMBER = "2000010100100000001";
    private static final String OTHER_MEMBER = "2000010100100000002";
    /**
     * Shared by every test in the class, so a change one test makes on the server is still there
     * in later tests.
     */
    private static ReplacementServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private PostedEvents events;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    @Before
    public void register() {
        events = new PostedEvents();
    }

    @After
    public void unregister() {
        events.close();
    }

    @Test
    public void loginByPhoneAndVerifyCode() {
        String phone = "13800000001";
        // The verify code comes back with error code 0 and the phone echoed, and must equal the
        // code the server last issued for that phone.
        RequestSender.enqueue(context, params("mobileNum", phone), request("verifyCode", VerifyCodeResponse.class));
        VerifyCodeResponse code = events.await(VerifyCodeResponse.class);
        assertEquals(0, code.getErrorCode());
        assertEquals(phone, code.getMobileNum());
        assertEquals(server.lastVerifyCode(phone), code.getVerifyCode());

        // A stale label is stored first, so the check after login proves that a successful login
        // clears the labels down to size 0.
        AppDataStore.getInstance().getLabels().put(1, "stale");
        LoginApi.login2(context, params("mdn", phone, "uuid", "test-device", "os", "0", "location", "010"));
        LoginResponse login = events.await(LoginResponse.class);
        assertEquals(0, login.getErrorCode());
        assertEquals(Long.parseLong(MEMBER), login.getMember().getMemberId());
        assertNotNull("the current car is set up", login.getMember().getForwardCar());
        assertEquals(0, AppDataStore.getInstance().getLabels().size());
        assertFalse(login.getCityListInfo().isEmpty());
    }

    @Test
    public void memberQueriesAndCarChange() {
        // subInter 1 asks for the member's cars. The loop keeps the last car whose paceExt is at
        // least 1 and whose isUsingExt is not "1"; that car is switched to.
        UserApi.refreshUserCarInfo(context, null, params("memberId", MEMBER, "subInter", "1", "flag", "1"));
        UserCarResponse cars = events.await(UserCarResponse.class);
        assertEquals(0, cars.getErrorCode());
        CarModel other = null;
        for (CarModel car : cars.getMemberCarList()) {
            if (car.getPaceExt() >= 1 && !"1".equals(car.getIsUsingExt())) {
                other = car;
            }
        }
        assertNotNull("an unlocked car not in use", other);

        UserApi.changeUserCar(context, params("memberId", MEMBER, "memberCarId", String.valueOf(other.getMemberCarIdExt())));
        assertEquals(0, events.await(ChangeUserCarResponse.class).getErrorCode());
        // After the switch, a car is marked "1" in use if and only if its model id equals the
        // chosen car's.
        UserApi.refreshUserCarInfo(context, null, params("memberId", MEMBER, "subInter", "1", "flag", "1"));
        for (CarModel car : events.await(UserCarResponse.class).getMemberCarList()) {
            assertEquals(car.getCarModelId() == other.getCarModelId(), "1".equals(car.getIsUsingExt()));
        }

        // subInter 2 returns the medals; the total must equal the list size and be above 0.
        UserApi.refreshUserMedalInfo(context, null, params("memberId", MEMBER, "subInter", "2", "flag", "1"));
        UserMedalResponse medals = events.await(UserMedalResponse.class);
        assertEquals(medals.getMemberMedalList().size(), medals.getTotalSize());
        assertTrue(medals.getTotalSize() > 0);
    }

    @Test
    public void routeDetailAndCollect() {
        // Route 101, read as OTHER_MEMBER with flag 1, must carry non-empty impressions and
        // recommendations.
        RouteApi.queryRouteDetail2(context, params("memberId", OTHER_MEMBER, "flag", "1", "routeId", "101"));
        RouteDetailModel route = events.await(RouteDetailResponse.class).getTouristRouteInfo();
        assertEquals(101, route.getRouteId());
        assertFalse("impressions are prepared", route.getScenicImpressions().isEmpty());
        assertFalse(route.getScenicRecommonds().isEmpty());

        RouteApi.queryRouteScenicPackage2(context, params("routeId", "101"));
        RouteScenicPackageResponse packages = events.await(RouteScenicPackageResponse.class);
        // The first scenic package of route 101 names the file scenic/101/s1.
        assertEquals("scenic/101/s1", packages.getRouteScenicPackages().get(0).getFileName());

        // Collecting with type 0 succeeds and echoes type in the reply's params. The route then
        // shows in the member's collected list.
        RouteApi.collectRoute2(context, params("memberId", OTHER_MEMBER, "routeId", "101", "type", "0"));
        ColloectRouteResponse collect = events.await(ColloectRouteResponse.class);
        assertEquals(0, collect.getErrorCode());
        assertEquals("0", collect.getParams().get("type"));
        assertTrue(collectedRoutes().contains(101L));

        // cancelCollect with type 1 takes route 101 back out of that list.
        UserApi.cancelCollect(context, params("memberId", OTHER_MEMBER, "routeId", "101", "type", "1"));
        assertEquals(0, events.await(CancelCollectedResponse.class).getErrorCode());
        assertFalse(collectedRoutes().contains(101L));
    }

    @Test
    public void searchByCityAndKeyWords() {
        Map<String, String> query = params("mainType", "1", "location", "010", "keyWords", "长城", "isRandom", "1",
                "requestPage", "1", "capacityPage", "20");
        SearchApi.appSearch3(context, query);
        AppSearchResponse found = events.await(AppSearchResponse.class);
        // The reply hands back the request parameters, so the whole map is compared, including the
        // keywords and paging.
        assertEquals(query, found.getRequestParams());
        List<Long> ids = new ArrayList<>();
        for (Route route : found.getTouristRouteInfo()) {
            ids.add(route.getRouteId());
        }
        // 201 (京津冀长城自驾) matches the words but is of main type 2
        assertEquals(Arrays.asList(101L), ids);
    }

    @Test
    public void tasksSwitchedOnExecutedAndPrized() {
        // flag 0 switches on route 300's tasks for OTHER_MEMBER. Task 30002 is then executed with
        // state 1 and type 2.
        Map<String, String> notice = params("memberId", OTHER_MEMBER, "routeId", "300", "flag", "0");
        RequestSender.enqueue(context, notice, request("NoticeRouteTask", NoticeRouteTaskResponse.class));
        assertEquals(0, events.await(NoticeRouteTaskResponse.class).getErrorCode());
        RequestSender.enqueue(context, params("memberId", OTHER_MEMBER, "routeId", "300", "taskId", "30002", "state", "1",
                "type", "2"), request("taskMemberExecute", TaskMemberExecuteResponse.class));
        assertEquals(0, events.await(TaskMemberExecuteResponse.class).getErrorCode());

        // Read back as BRouteDetailResponse, the route has taskFlag 1. Task 30002 has member
        // status 1, and every other task has -1.
        RequestSender.enqueue(context, params("memberId", OTHER_MEMBER, "routeId", "300", "flag", "1"),
                request("queryRouteDetail", BRouteDetailResponse.class));
        BRouteDetailResponse detail = events.await(BRouteDetailResponse.class);
        assertEquals(1, detail.getTouristRouteInfo().getTaskFlag());
        for (TaskModel task : detail.getTouristRouteInfo().getTaskModelList()) {
            assertEquals(task.getTaskId() == 30002 ? 1 : -1, task.getMemberTaskStatus());
        }
        // The prize query lists exactly one task, the executed 30002.
        RequestSender.enqueue(context, params("memberId", OTHER_MEMBER),
                request("queryReceivePrize", QueryReceivePrizeResponse.class));
        List<TaskModel> prizes = events.await(QueryReceivePrizeResponse.class).getTaskModelList();
        assertEquals(1, prizes.size());
        assertEquals(30002, prizes.get(0).getTaskId());
    }

    @Test
    public void unknownMemberIsAnsweredWithItsErrorCode() {
        // Member id 1 does not exist on the server. The reply is a normal UserCarResponse carrying
        // code 2001 and the server's message, not a transport error.
        UserApi.refreshUserCarInfo(context, null, params("memberId", "1", "subInter", "1", "flag", "1"));
        UserCarResponse response = events.await(UserCarResponse.class);
        assertEquals(2001, response.getErrorCode());
        assertEquals("会员不存在", response.getErrorMsg());
    }

    @Test
    public void networkFailuresBecomeResponses() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port from the system. Closing the socket at once leaves that
        // port with nothing listening, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final String unreachable = "http://127.0.0.1:" + closedPort + "/AppInterface/servlet/Service";
        // The shared queue is saved, then replaced by one whose HurlStack rewrites every URL to
        // the closed port. The finally block stops the temporary queue and restores the saved one,
        // so later tests reach the server again.
        RequestQueue queue = SharedState.requestQueue;
        SharedState.requestQueue = VolleyFactory.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                return unreachable;
            }
        }), false, 0);
        try {
            // Each failed call is still delivered as its own response type, with code 8001. The
            // car call's message is compared word for word.
            LoginApi.login2(context, params("uuid", "test-device", "os", "0", "location", "010"));
            assertEquals(8001, events.await(LoginResponse.class).getErrorCode());
            UserApi.refreshUserCarInfo(context, null, params("memberId", MEMBER, "subInter", "1"));
            UserCarResponse cars = events.await(UserCarResponse.class);
            assertEquals(8001, cars.getErrorCode());
            assertEquals("网络异常［3]", cars.getErrorMsg());

            VersionApi.checkVersion(context, params("os", "0", "currentVersion", "1.0"));
            assertEquals(8001, events.await(CheckVersionResponse.class).getErrorCode());
            // Clearing the active network info makes the device look offline; the same version
            // check then yields 8002 with its offline message instead of 8001.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            VersionApi.checkVersion(context, params("os", "0", "currentVersion", "1.0"));
            CheckVersionResponse offline = events.await(CheckVersionResponse.class);
            assertEquals(8002, offline.getErrorCode());
            assertEquals("亲  您的手机网络不太顺畅喔~", offline.getErrorMsg());
        } finally {
            SharedState.requestQueue.stop();
            SharedState.requestQueue = queue;
        }
    }

    /**
     * Reads OTHER_MEMBER's collected routes with subInter 3 and returns their ids in reply order.
     */
    private List<Long> collectedRoutes() {
        UserApi.refreshUserCollectInfo(context, params("memberId", OTHER_MEMBER, "subInter", "3"));
        List<Long> ids = new ArrayList<>();
        for (Route route : events.await(UserCollectResponse.class).getMemberRouteList()) {
            ids.add(route.getRouteId());
        }
        return ids;
    }

    /** A request whose reply, or 8001 on failure, is posted as the app's own calls do. */
    private static <T extends BaseResponse> GsonRequest<T> request(String method, final Class<T> type) {
        return new GsonRequest<T>(method, type, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // Posting on the default EventBus lets PostedEvents.await pick the reply up the
                // same way as the Api calls' replies.
                EventBus.getDefault().post(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error reaching this listener fails the test with the error's text.
                fail(error.toString());
            }
        });
    }

    /**
     * Takes alternating keys and values: ("a", "1", "b", "2") gives {a=1, b=2}. A repeated key
     * keeps its last value, and an odd count makes pairs[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }
}
