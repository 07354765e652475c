/*
 * Replacement for the app's backend, which cannot be had here: one small HTTP server on this machine.
 *
 * - POST /AppInterface/servlet/Service speaks the protocol of request.EncryptedPostRequest: the raw body
 *   is a query-string header (appId, version, method, timestamp, uuId, sign, lang, fill) padded with "0"
 *   to 192 characters, then the flat JSON params. The sign is checked, the "method=" value picks the
 *   call, and the reply is UTF-8 JSON {"errorCode":0,"errorMsg":..., fields} whose keys are the field
 *   names of the app's response classes and models. No cache headers are sent.
 * - Answers come from data.json beside this file and from what earlier calls stored (members, verify
 *   codes, collects, chosen cars, executed tasks, task switches, visits), kept for the server's lifetime.
 * - GET/HEAD of any other path serves files/<path> (images, pages); an .apk path, the update package (the
 *   app's own package, target/resources.ap_ as the build makes it, hiroad.backend.apk); a request for X.zip
 *   with no such file zips the folder files/X/ on the fly, its entries under "<name of X>/".
 *   PUT stores bytes (the object store's uploads) in memory; a later GET of the same path returns them.
 *   The text "{host}" in data becomes http://<Host of the request>.
 * - /community/... is the driver community's server (CommunityApi), with its part of data.json.
 *
 * Settings (system properties): hiroad.backend.dir (the folder of data.json and files/, default
 * stubs/backend), hiroad.backend.appId (default YOUR_APP_ID), hiroad.backend.secretKey (default ""),
 * hiroad.backend.apk (default target/resources.ap_).
 * Run on its own: java backend.ReplacementServer [port], port 8080 by default.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReplacementServer {

    static final String SERVICE_PATH = "/AppInterface/servlet/Service";
    static final String[] WORDS = {"de facto", "pectic", "decade", "brokerage", "panic", "dichloroethylene",
            "periodic", "frequency", "Fourier", "mixture"};
    /** Keys of a route in data.json that only its detail carries, not a route list entry. */
    static final List<String> DETAIL_KEYS = Arrays.asList("valuableScenicList", "taskModelList", "tripPlanList",
            "routeNodeList", "scenicScreenList", "scenicPackageList");

    /** A call answered with a non-zero errorCode. */
    static class Fault extends Exception {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One backend method: the params of the request in, the reply's fields out. */
    interface Call {
        JsonObject answer(Map<String, String> params) throws Fault;
    }

    /** A member and what its calls stored. Cars and medals hold the member's pace; absent means the data's. */
    static class Member {
        final int seq;
        final JsonObject info;
        final Map<Integer, Float> cars = new HashMap<>();
        final Map<Integer, Float> medals = new HashMap<>();
        final Set<Long> collects = new LinkedHashSet<>();
        final Map<Long, Integer> tasks = new HashMap<>();
        final Map<Long, Integer> taskFlags = new HashMap<>();
        int currentCar;

        Member(int seq, JsonObject info) {
            this.seq = seq;
            this.info = info;
        }

        long id() {
            return info.get("memberId").getAsLong();
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final String appId = System.getProperty("hiroad.backend.appId", "YOUR_APP_ID");
    private final String secretKey = System.getProperty("hiroad.backend.secretKey", "");
    /** What an .apk path serves: the app's own package as the build makes it, which Android's package manager reads. */
    private final File updatePackage = new File(System.getProperty("hiroad.backend.apk", "target/resources.ap_"));
    private final File files;
    private final JsonObject data;
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<Long, JsonObject> routes = new LinkedHashMap<>();
    private final Map<Long, Map<Long, Long>> visits = new HashMap<>();
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private final CommunityApi community;
    private HttpServer http;
    private ExecutorService workers;

    public ReplacementServer(File dir) throws IOException {
        files = new File(dir, "files").getCanonicalFile();
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("routes")) {
            JsonObject route = e.getAsJsonObject();
            for (String key : DETAIL_KEYS) {
                if (!route.has(key)) {
                    route.add(key, new JsonArray());
                }
            }
            routes.put(route.get("routeId").getAsLong(), route);
            visits.put(route.get("routeId").getAsLong(), new LinkedHashMap<Long, Long>());
        }
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject info = e.getAsJsonObject().deepCopy();
            Member m = new Member(members.size() + 1, info);
            for (Map.Entry<String, JsonElement> car : info.remove("cars").getAsJsonObject().entrySet()) {
                m.cars.put(Integer.valueOf(car.getKey()), car.getValue().getAsFloat());
            }
            for (Map.Entry<String, JsonElement> medal : info.remove("medals").getAsJsonObject().entrySet()) {
                m.medals.put(Integer.valueOf(medal.getKey()), medal.getValue().getAsFloat());
            }
            for (JsonElement id : info.remove("collects").getAsJsonArray()) {
                m.collects.add(id.getAsLong());
            }
            for (Map.Entry<String, JsonElement> task : info.remove("tasks").getAsJsonObject().entrySet()) {
                m.tasks.put(Long.valueOf(task.getKey()), task.getValue().getAsInt());
            }
            for (Map.Entry<String, JsonElement> flag : info.remove("taskFlags").getAsJsonObject().entrySet()) {
                m.taskFlags.put(Long.valueOf(flag.getKey()), flag.getValue().getAsInt());
            }
            m.currentCar = info.remove("currentCar").getAsInt();
            members.put(m.id(), m);
        }
        for (Map.Entry<String, JsonElement> visited : data.getAsJsonObject("visitedMembers").entrySet()) {
            JsonObject route = routes.get(Long.valueOf(visited.getKey()));
            for (JsonElement id : visited.getValue().getAsJsonArray()) {
                visits.get(route.get("routeId").getAsLong()).put(id.getAsLong(), route.get("addTime").getAsLong());
            }
        }
        for (JsonObject route : routes.values()) {
            route.addProperty("visitCount", visits.get(route.get("routeId").getAsLong()).size());
            route.addProperty("collectCount", 0);
        }
        for (Member m : members.values()) {
            for (long routeId : m.collects) {
                countCollect(routes.get(routeId), 1);
            }
        }
        community = new CommunityApi(data.getAsJsonObject("community"), routes.values(), uploads);
        calls.put("loginV3", this::loginV3);
        calls.put("verifyCode", this::verifyCode);
        calls.put("modifyMemberInfo", this::modifyMemberInfo);
        calls.put("versionUpdate", this::versionUpdate);
        calls.put("queryMemberInfos", this::queryMemberInfos);
        calls.put("changeMyCar", this::changeMyCar);
        calls.put("publishRouteCollect", this::publishRouteCollect);
        calls.put("queryRouteDetail", this::queryRouteDetail);
        calls.put("queryRouteScenicPackage", this::queryRouteScenicPackage);
        calls.put("queryRouteVisitedMemberList", this::queryRouteVisitedMemberList);
        calls.put("noticeRouteVisited", this::noticeRouteVisited);
        calls.put("NoticeRouteTask", this::noticeRouteTask);
        calls.put("taskMemberExecute", this::taskMemberExecute);
        calls.put("appSearch", this::appSearch);
        calls.put("appRecommend", this::appRecommend);
        calls.put("queryRouteSubjectList", this::queryRouteSubjectList);
        calls.put("queryMultiRouteList", this::queryMultiRouteList);
        calls.put("queryAllCommunityActivityList", this::queryAllCommunityActivityList);
        calls.put("queryReceivePrize", this::queryReceivePrize);
    }

    /** Starts a server on the given port (0 picks a free one) with the folder of the hiroad.backend.dir setting. */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(new File(System.getProperty("hiroad.backend.dir", "stubs/backend")));
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement backend at " + server.baseUrl() + " (service " + server.baseUrl() + SERVICE_PATH + ")");
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        workers = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "replacement-backend");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(workers);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** The code that the last verifyCode call made for this phone number, or null. */
    public String lastVerifyCode(String mobileNum) {
        return verifyCodes.get(mobileNum);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/community/")) {
                community.handle(exchange, path.substring("/community/".length()));
            } else if (path.equals(SERVICE_PATH) && method.equals("POST")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String json = gson.toJson(service(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                send(exchange, 200, "application/json; charset=UTF-8",
                        json.replace("{host}", "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()))
                                .getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("PUT")) {
                String key = path.replaceFirst("^/+", "");
                uploads.put(key, readAll(exchange.getRequestBody()));
                String callbackVar = exchange.getRequestHeaders().getFirst("x-oss-callback-var");
                if (callbackVar == null) {
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    // as the object store does, the upload's callback (the avatar servlet) answers it
                    send(exchange, 200, "application/json; charset=UTF-8",
                            gson.toJson(avatarUploaded(key, callbackVar)).getBytes(StandardCharsets.UTF_8));
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveFile(exchange, path.replaceFirst("^/+", ""));
            } else {
                send(exchange, 405, "text/plain; charset=UTF-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", (e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The avatar servlet: the uploaded object becomes the icon of the member that the callback names. */
    private synchronized JsonObject avatarUploaded(String key, String callbackVar) {
        JsonObject vars = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(callbackVar),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String memberNo = str(vars, "x:memberNo");
        Member m = members.get(Long.parseLong(memberNo));
        if (m == null) {
            JsonObject r = new JsonObject();
            r.addProperty("errorCode", 2001);
            r.addProperty("errorMsg", "会员不存在");
            return r;
        }
        m.info.addProperty("icon", key);
        JsonObject r = ok("头像更新成功");
        r.addProperty("iconpath", key);
        r.addProperty("memberId", memberNo);
        return r;
    }

    /** Reads the header, checks the sign and answers the call that method= names. */
    synchronized JsonObject service(String body) {
        String method = null;
        try {
            int fill = body.indexOf("&fill=");
            int json = body.indexOf('{', Math.max(fill, 0));
            if (fill < 0 || json < 0) {
                throw new Fault(9002, "请求格式错误");
            }
            Map<String, String> header = new HashMap<>();
            for (String pair : body.substring(0, fill).split("&")) {
                int eq = pair.indexOf('=');
                header.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            method = header.get("method");
            String timestamp = header.get("timestamp");
            if (method == null || timestamp == null || !timestamp.matches("\\d{1,18}")) {
                throw new Fault(9002, "请求格式错误");
            }
            String sign = md5(appId + secretKey + method + timestamp + header.get("uuId")
                    + WORDS[(int) (Long.parseLong(timestamp) % 10)]);
            if (!sign.equals(header.get("sign"))) {
                throw new Fault(9003, "签名校验失败");
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, JsonElement> param : JsonParser.parseString(body.substring(json)).getAsJsonObject().entrySet()) {
                params.put(param.getKey(), param.getValue().isJsonNull() ? null : param.getValue().getAsString());
            }
            Call call = calls.get(method);
            if (call == null) {
                throw new Fault(9001, "不支持的接口: " + method);
            }
            return call.answer(params);
        } catch (Fault fault) {
            System.out.println("[backend] " + method + ": " + fault.code + " " + fault.getMessage());
            JsonObject reply = new JsonObject();
            reply.addProperty("errorCode", fault.code);
            reply.addProperty("errorMsg", fault.getMessage());
            return reply;
        } catch (RuntimeException e) {
            System.out.println("[backend] " + method + ": bad request " + e);
            JsonObject reply = new JsonObject();
            reply.addProperty("errorCode", 9002);
            reply.addProperty("errorMsg", "请求格式错误");
            return reply;
        }
    }

    // ---- calls ----

    private JsonObject loginV3(Map<String, String> p) throws Fault {
        String mdn = p.get("mdn");
        String uuid = p.get("uuid");
        Member member = null;
        for (Member m : members.values()) {
            boolean phone = !isEmpty(mdn) && mdn.equals(str(m.info, "mobilePhone"));
            boolean guest = isEmpty(mdn) && m.info.get("flag").getAsInt() == 0 && !isEmpty(uuid) && uuid.equals(str(m.info, "uuid"));
            if (phone || guest) {
                member = m;
            }
        }
        if (member == null) {
            long id = 2000010100100000101L;
            for (long known : members.keySet()) {
                id = Math.max(id, known + 1);
            }
            JsonObject info = new JsonObject();
            info.addProperty("memberId", id);
            info.addProperty("alias", "");
            info.addProperty("icon", str(data, "defaultIcon"));
            info.addProperty("mobilePhone", isEmpty(mdn) ? "" : mdn);
            info.addProperty("flag", isEmpty(mdn) ? 0 : 1);
            info.addProperty("score", 0);
            info.addProperty("oilMass", 100);
            info.addProperty("isRealNameAuthentication", 0);
            info.addProperty("isMailAuthentication", 0);
            member = new Member(members.size() + 1, info);
            member.currentCar = data.get("defaultCar").getAsInt();
            members.put(id, member);
        }
        member.info.addProperty("uuid", uuid);
        JsonObject r = ok("登录成功");
        r.add("member", user(member));
        r.add("currrentCar", car(member, member.currentCar));
        r.add("credentials", data.get("credentials"));
        r.addProperty("broadcast", str(data, "broadcast"));
        for (String list : new String[]{"cityListInfo", "cycleListInfo", "routeTypeListInfo", "arealistInfo",
                "routeBannerList", "routeSubjectlist"}) {
            r.add(list, data.get(list));
        }
        JsonArray recommended = briefs(page(recommended(), 1, 5));
        r.add("recommendTouristRouteList", recommended);
        r.add("tr", recommended.get(0));
        return r;
    }

    private JsonObject verifyCode(Map<String, String> p) throws Fault {
        String mobile = p.get("mobileNum");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fault(2002, "手机号码格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        System.out.println("[backend] verify code for " + mobile + ": " + code);
        JsonObject r = ok("验证码已发送");
        r.addProperty("mobileNum", mobile);
        r.addProperty("verifyCode", code);
        return r;
    }

    private JsonObject modifyMemberInfo(Map<String, String> p) throws Fault {
        Member m = member(p);
        if (isEmpty(p.get("alias"))) {
            throw new Fault(2003, "昵称不能为空");
        }
        m.info.addProperty("alias", p.get("alias"));
        return ok("修改成功");
    }

    private JsonObject versionUpdate(Map<String, String> p) {
        JsonObject version = data.getAsJsonObject("versionControl").deepCopy();
        boolean latest = compareVersions(p.get("currentVersion"), str(version, "version")) >= 0;
        if (latest) {
            version.addProperty("updateTag", "1");
        } else if (compareVersions(p.get("currentVersion"), str(version, "minVersion")) < 0) {
            // below the lowest version still served the update is forced
            version.addProperty("updateTag", "3");
        }
        JsonObject r = ok(latest ? "当前已是最新版本" : "发现新版本");
        r.add("versionControl", version);
        return r;
    }

    private JsonObject queryMemberInfos(Map<String, String> p) throws Fault {
        Member m = member(p);
        JsonObject r = ok("查询成功");
        r.add("memberInfo", user(m));
        String sub = String.valueOf(p.get("subInter"));
        if (sub.equals("1")) {
            JsonArray cars = new JsonArray();
            for (JsonElement car : data.getAsJsonArray("cars")) {
                cars.add(car(m, car.getAsJsonObject().get("carModelId").getAsInt()));
            }
            r.add("memberCarList", cars);
        } else if (sub.equals("2")) {
            JsonArray medals = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject().deepCopy();
                int id = medal.get("medalModelId").getAsInt();
                float pace = pace(m.medals, id, medal);
                medal.addProperty("paceExt", pace);
                medal.addProperty("memberIdExt", m.id());
                medal.addProperty("memberMedalIdExt", pace >= 1 ? m.seq * 100 + id : 0);
                medal.addProperty("memberMedalModelIdExt", pace >= 1 ? id : 0);
                medals.add(medal);
            }
            r.add("memberMedalList", medals);
            r.addProperty("totalSize", medals.size());
        } else if (sub.equals("3")) {
            List<JsonObject> collected = new ArrayList<>();
            for (long routeId : m.collects) {
                collected.add(routes.get(routeId));
            }
            r.add("memberRouteList", briefs(collected));
        } else {
            throw new Fault(9004, "参数错误: subInter");
        }
        return r;
    }

    private JsonObject changeMyCar(Map<String, String> p) throws Fault {
        Member m = member(p);
        int carId = (int) (number(p, "memberCarId") - m.seq * 100L);
        if (carModel(carId) == null || pace(m.cars, carId, carModel(carId)) < 1) {
            throw new Fault(2004, "车型未解锁");
        }
        m.currentCar = carId;
        return ok("更换成功");
    }

    private JsonObject publishRouteCollect(Map<String, String> p) throws Fault {
        Member m = member(p);
        JsonObject route = route(p);
        long routeId = route.get("routeId").getAsLong();
        if ("0".equals(p.get("type"))) {
            if (m.collects.add(routeId)) {
                countCollect(route, 1);
            }
            return ok("收藏成功");
        } else if ("1".equals(p.get("type"))) {
            if (m.collects.remove(routeId)) {
                countCollect(route, -1);
            }
            return ok("已取消收藏");
        }
        throw new Fault(9004, "参数错误: type");
    }

    /** One answer for the three shapes the app reads: RouteDetailModel, BRouteDetailModel and MapRouteDetailModel. */
    private JsonObject queryRouteDetail(Map<String, String> p) throws Fault {
        JsonObject route = route(p);
        Member m = members.get(numberOrZero(p, "memberId"));
        long routeId = route.get("routeId").getAsLong();
        JsonObject detail = route.deepCopy();
        detail.remove("scenicPackageList");
        int executed = 0;
        int finished = 0;
        JsonArray tasks = detail.getAsJsonArray("taskModelList");
        for (JsonElement e : tasks) {
            JsonObject task = e.getAsJsonObject();
            long taskId = task.get("taskId").getAsLong();
            Integer state = m == null ? null : m.tasks.get(taskId);
            task.addProperty("memberTaskStatus", state == null ? -1 : state);
            if (m != null) {
                task.addProperty("memberId", m.id());
            }
            if (state != null) {
                task.addProperty("memberTaskId", taskId);
                executed++;
                finished += state == 1 ? 1 : 0;
            }
        }
        detail.addProperty("taskCount", tasks.size());
        detail.addProperty("exectedTaskCount", executed);
        detail.addProperty("finishedTaskCount", finished);
        Integer taskFlag = m == null ? null : m.taskFlags.get(routeId);
        detail.addProperty("taskFlag", taskFlag == null ? 0 : taskFlag);
        JsonObject r = ok("查询成功");
        r.add("touristRouteInfo", detail);
        r.addProperty("isCollect", m != null && m.collects.contains(routeId) ? 1 : 0);
        r.addProperty("weatherInfo", str(data.getAsJsonObject("weather"), str(route, "city")));
        return r;
    }

    private JsonObject queryRouteScenicPackage(Map<String, String> p) throws Fault {
        JsonObject r = ok("查询成功");
        r.add("scenicPackageList", route(p).get("scenicPackageList"));
        return r;
    }

    private JsonObject queryRouteVisitedMemberList(Map<String, String> p) throws Fault {
        JsonObject route = route(p);
        long routeId = route.get("routeId").getAsLong();
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> visit : visits.get(routeId).entrySet()) {
            Member m = members.get(visit.getKey());
            if (m == null) {
                continue;
            }
            JsonObject member = new JsonObject();
            for (String key : new String[]{"memberId", "icon", "alias", "flag"}) {
                member.add(key, m.info.get(key));
            }
            member.addProperty("loginFlag", 1);
            member.addProperty("loginDays", 1);
            JsonObject item = new JsonObject();
            item.addProperty("routeVisitMemberId", routeId * 1000 + list.size() + 1);
            item.addProperty("memberId", m.id());
            item.addProperty("relationRouteId", routeId);
            item.addProperty("addTime", visit.getValue());
            item.add("member", member);
            list.add(item);
        }
        JsonObject r = ok("查询成功");
        r.add("routeVisitedMemberList", list);
        return r;
    }

    private JsonObject noticeRouteVisited(Map<String, String> p) throws Fault {
        JsonObject route = route(p);
        Map<Long, Long> visited = visits.get(route.get("routeId").getAsLong());
        Member m = members.get(numberOrZero(p, "memberId"));
        if (m != null) {
            visited.remove(m.id());
            visited.put(m.id(), System.currentTimeMillis());
        }
        route.addProperty("visitCount", route.get("visitCount").getAsLong() + 1);
        return ok("已记录");
    }

    /** flag "0" switches the route's tasks on for the member, "1" switches them off. */
    private JsonObject noticeRouteTask(Map<String, String> p) throws Fault {
        Member m = member(p);
        JsonObject route = route(p);
        String flag = p.get("flag");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            throw new Fault(9004, "参数错误: flag");
        }
        m.taskFlags.put(route.get("routeId").getAsLong(), "0".equals(flag) ? 1 : 0);
        return ok("0".equals(flag) ? "路书任务已开启" : "路书任务已关闭");
    }

    /** state 0 starts a task, 1 finishes it; a finished task stays finished. */
    private JsonObject taskMemberExecute(Map<String, String> p) throws Fault {
        Member m = member(p);
        JsonObject route = route(p);
        long taskId = number(p, "taskId");
        int state = (int) number(p, "state");
        if (state != 0 && state != 1) {
            throw new Fault(9004, "参数错误: state");
        }
        boolean known = false;
        for (JsonElement task : route.getAsJsonArray("taskModelList")) {
            known |= task.getAsJsonObject().get("taskId").getAsLong() == taskId;
        }
        if (!known) {
            throw new Fault(3002, "任务不存在");
        }
        Integer before = m.tasks.get(taskId);
        m.tasks.put(taskId, Math.max(state, before == null ? 0 : before));
        return ok(state == 1 ? "任务完成" : "任务已开始");
    }

    /** Filters by city (location), main type, route type, cycle, area and key words, then pages; isRandom "2" shuffles first. */
    private JsonObject appSearch(Map<String, String> p) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject route : routes.values()) {
            String location = p.get("location");
            boolean place = isEmpty(location) || location.equals(str(route, "city")) || str(route, "routeLocation").contains(location);
            String words = p.get("keyWords");
            boolean named = isEmpty(words) || str(route, "routeName").contains(words) || str(route, "routeDesc").contains(words);
            if (place && named && matches(p.get("routeType"), route, "routeType") && matches(p.get("cycle"), route, "routeCycle")
                    && matches(p.get("areaCode"), route, "areaCode") && matches(p.get("mainType"), route, "mainType")) {
                hits.add(route);
            }
        }
        if ("2".equals(p.get("isRandom"))) {
            Collections.shuffle(hits, random);
        }
        JsonObject r = ok(hits.isEmpty() ? "没有找到相关路线" : "查询成功");
        r.add("touristRouteInfo", briefs(page(hits, numberOrZero(p, "requestPage"), numberOrZero(p, "capacityPage"))));
        return r;
    }

    private JsonObject appRecommend(Map<String, String> p) {
        JsonObject r = ok("查询成功");
        r.add("routeBannerInfo", data.get("routeBannerList"));
        r.add("touristRouteInfo", briefs(page(recommended(), numberOrZero(p, "requestPage"), numberOrZero(p, "capacityPage"))));
        return r;
    }

    private JsonObject queryRouteSubjectList(Map<String, String> p) {
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonElement subject : data.getAsJsonArray("routeSubjectlist")) {
            subjects.add(subject.getAsJsonObject());
        }
        subjects.sort((a, b) -> a.get("subjectOrder").getAsInt() - b.get("subjectOrder").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject subject : page(subjects, numberOrZero(p, "requestPage"), numberOrZero(p, "capacityPage"))) {
            list.add(subject);
        }
        JsonObject r = ok("查询成功");
        r.add("routeSubjectlistInfo", list);
        return r;
    }

    private JsonObject queryMultiRouteList(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : String.valueOf(p.get("relationRouteIds")).split("[^0-9]+")) {
            if (!id.isEmpty() && routes.containsKey(Long.valueOf(id))) {
                found.add(routes.get(Long.valueOf(id)));
            }
        }
        JsonObject r = ok(found.isEmpty() ? "没有找到相关路线" : "查询成功");
        r.add("touristRouteList", briefs(found));
        return r;
    }

    private JsonObject queryAllCommunityActivityList(Map<String, String> p) {
        JsonObject r = ok("查询成功");
        r.add("communityActivityList", data.get("communityActivityList"));
        return r;
    }

    /** The backpack: the prizes of the tasks that the member finished. */
    private JsonObject queryReceivePrize(Map<String, String> p) throws Fault {
        Member m = member(p);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("prizes")) {
            JsonObject prize = e.getAsJsonObject().deepCopy();
            Integer state = m.tasks.get(prize.get("taskId").getAsLong());
            if (state != null && state == 1) {
                prize.addProperty("memberId", m.id());
                prize.addProperty("memberTaskStatus", 1);
                list.add(prize);
            }
        }
        JsonObject r = ok("查询成功");
        r.add("taskModelList", list);
        return r;
    }

    // ---- data helpers ----

    private JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.addProperty("errorMsg", message);
        return reply;
    }

    private Member member(Map<String, String> p) throws Fault {
        Member m = members.get(number(p, "memberId"));
        if (m == null) {
            throw new Fault(2001, "会员不存在");
        }
        return m;
    }

    private JsonObject route(Map<String, String> p) throws Fault {
        JsonObject route = routes.get(number(p, "routeId"));
        if (route == null) {
            throw new Fault(3001, "路线不存在");
        }
        return route;
    }

    private JsonObject user(Member m) {
        JsonObject user = m.info.deepCopy();
        int cars = 0;
        int medals = 0;
        for (JsonElement car : data.getAsJsonArray("cars")) {
            cars += pace(m.cars, car.getAsJsonObject().get("carModelId").getAsInt(), car.getAsJsonObject()) >= 1 ? 1 : 0;
        }
        for (JsonElement medal : data.getAsJsonArray("medals")) {
            medals += pace(m.medals, medal.getAsJsonObject().get("medalModelId").getAsInt(), medal.getAsJsonObject()) >= 1 ? 1 : 0;
        }
        user.addProperty("memberCarSize", cars);
        user.addProperty("memberMedalSize", medals);
        user.addProperty("memberCollectListSize", m.collects.size());
        return user;
    }

    /** The car model as the member has it: pace, in use ("1") or not ("2"), and the member car id once unlocked. */
    private JsonObject car(Member m, int carModelId) {
        JsonObject model = carModel(carModelId);
        if (model == null) {
            return null;
        }
        JsonObject car = model.deepCopy();
        float pace = pace(m.cars, carModelId, model);
        car.addProperty("paceExt", pace);
        car.addProperty("isUsingExt", carModelId == m.currentCar ? "1" : "2");
        car.addProperty("memberIdExt", m.id());
        car.addProperty("memberCarIdExt", pace >= 1 ? m.seq * 100 + carModelId : 0);
        car.addProperty("memberCarModelIdExt", pace >= 1 ? carModelId : 0);
        return car;
    }

    private JsonObject carModel(int carModelId) {
        for (JsonElement car : data.getAsJsonArray("cars")) {
            if (car.getAsJsonObject().get("carModelId").getAsInt() == carModelId) {
                return car.getAsJsonObject();
            }
        }
        return null;
    }

    private static float pace(Map<Integer, Float> own, int id, JsonObject model) {
        Float pace = own.get(id);
        return pace != null ? pace : model.get("paceExt").getAsFloat();
    }

    private void countCollect(JsonObject route, int delta) {
        route.addProperty("collectCount", route.get("collectCount").getAsLong() + delta);
    }

    private List<JsonObject> recommended() {
        List<JsonObject> list = new ArrayList<>(routes.values());
        list.sort((a, b) -> b.get("recommondDegree").getAsInt() - a.get("recommondDegree").getAsInt());
        return list;
    }

    /** Route list entries: the route without what only its detail carries. */
    private JsonArray briefs(List<JsonObject> list) {
        JsonArray briefs = new JsonArray();
        for (JsonObject route : list) {
            JsonObject brief = route.deepCopy();
            for (String key : DETAIL_KEYS) {
                brief.remove(key);
            }
            briefs.add(brief);
        }
        return briefs;
    }

    /** Pages count from 1 (0 is read as 1); a capacity of 0 or less means 20. */
    private static <T> List<T> page(List<T> list, long page, long capacity) {
        int size = capacity > 0 ? (int) capacity : 20;
        int from = (int) Math.max(page - 1, 0) * size;
        return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(from + size, list.size()));
    }

    private static boolean matches(String wanted, JsonObject route, String key) {
        return isEmpty(wanted) || wanted.equals(str(route, key));
    }

    private static long number(Map<String, String> p, String key) throws Fault {
        try {
            return Long.parseLong(String.valueOf(p.get(key)).trim());
        } catch (NumberFormatException e) {
            throw new Fault(9004, "参数错误: " + key);
        }
    }

    private static long numberOrZero(Map<String, String> p, String key) {
        try {
            return number(p, key);
        } catch (Fault fault) {
            return 0;
        }
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Compares dotted version numbers part by part: "1.0" equals "1", "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? toInt(x[i]) : 0, i < y.length ? toInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files ----

    private void serveFile(HttpExchange exchange, String rel) throws IOException {
        byte[] bytes = uploads.get(rel);
        boolean update = rel.endsWith(".apk");
        File file = (update ? updatePackage : new File(files, rel)).getCanonicalFile();
        if (bytes == null && (update || file.getPath().startsWith(files.getPath()))) {
            if (file.isFile()) {
                bytes = Files.readAllBytes(file.toPath());
            } else if (rel.endsWith(".zip")) {
                bytes = zip(new File(file.getPath().substring(0, file.getPath().length() - 4)));
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", ("not found: " + rel + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only one range of the form bytes=first- or bytes=first-last is honoured. A suffix range
        // such as bytes=-500, or a list of ranges, which HTTP also defines, does not match here
        // and gets the whole body with status 200, as HTTP lets a server do.
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Math.min(Integer.parseInt(ends[0]), bytes.length);
            to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, status, contentType(rel), Arrays.copyOfRange(bytes, from, to + 1));
    }

    /** The folder zipped with its entries under its own name, built once (fixed entry times keep ranges stable). */
    private byte[] zip(File folder) throws IOException {
        if (!folder.isDirectory()) {
            return null;
        }
        byte[] bytes = zips.get(folder.getPath());
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                addToZip(zip, folder, folder.getName() + "/");
            }
            bytes = out.toByteArray();
            zips.put(folder.getPath(), bytes);
        }
        return bytes;
    }

    private static void addToZip(ZipOutputStream zip, File file, String name) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(1489000000000L);
        zip.putNextEntry(entry);
        if (file.isDirectory()) {
            zip.closeEntry();
            File[] children = file.listFiles();
            Arrays.sort(children);
            for (File child : children) {
                addToZip(zip, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
            }
        } else {
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "webp": return "image/webp";
            case "zip": return "application/zip";
            case "apk": return "application/vnd.android.package-archive";
            case "html": return "text/html; charset=UTF-8";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
