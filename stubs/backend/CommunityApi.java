/*
 * Replacement for the driver community's cloud (the Umeng community server), which cannot be had
 * here: the part of ReplacementServer under /community/, which the community SDK's requests reach
 * (its base URL, the setting hiroad.community.url, is <backend>/community/). Its members are the
 * app's members (a CommUser's id is the memberId); what they post is kept for the server's life,
 * starting from the "community" part of data.json (users, topics, follows, feeds with their
 * comments and likes).
 *
 * Requests: the logged-in user in the header "uid"; params from the query string, a form body
 * (the SDK's content=<json> included) or a multipart body (text parts in their charset, file
 * parts kept as uploads). Replies: 200, UTF-8 JSON {"err_code", "err_msg", "data", "next_page_url"}
 * with beans under their SDK field names; a list is one page (params page from 1, count default 10)
 * whose next_page_url is "" on the last page. An unknown path is 404.
 *   POST   v2/user/login      id, name, icon_url, gender, source: the profile (made on first login;
 *                             later logins refresh the name, the portrait stays the community's)
 *   GET    v2/user/profile    uid: the profile with feed, follow and fan counts, isFollowed
 *   PUT    v2/user/icon       file "icon": the new portrait (served at its iconUrl); the profile
 *   GET    v2/user/feeds      uid; v2/user/followings uid; v2/user/fans uid: pages
 *   POST   v2/user/follow     uid; DELETE v2/user/follow uid
 *   GET    v2/feeds           all feeds, newest first; v2/topic/feeds topic_id; v2/feed feed_id
 *   POST   v2/feed            text, title, location_addr, latitude, longitude, type, topic_ids and
 *                             at_uids (comma-separated), image_urls (JSON), files "images": the feed
 *   DELETE v2/feed            feed_id (its creator only)
 *   GET    v2/feed/comments   feed_id: newest first
 *   POST   v2/feed/comment    feed_id, content, cid, custom, reply_uid, reply_comment_id,
 *                             image_urls (JSON) or img_str ("a;b"): {"id"}
 *   DELETE v2/feed/comment    feed_id, comment_id (its creator or the feed's)
 *   GET    v2/feed/likes      feed_id; POST v2/feed/like feed_id: {"id"}, 20003 when liked already;
 *   DELETE v2/feed/like       feed_id, 20012 when there is no like
 *   GET    v2/topics          with isFocused; POST v2/topic/follow topic_id; DELETE v2/topic/follow
 *   GET    v2/location/addr   latitude, longitude: the named places (the routes' scenic spots) within
 *                             50 km, nearest first, at most 10, as {"description": name, "detail": city}
 */
package backend;

import static backend.ReplacementServer.isEmpty;
import static backend.ReplacementServer.str;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the community's users, follows, topics, feeds and scenic places in in-memory maps, seeded
 * by the constructor from the seed JSON and the routes, and answers each request from those maps.
 * handle merges the query string with either the multipart text parts or the fields of a JSON
 * "content" form field into one parameter map. It then runs answer under the object's lock, so
 * requests read and change the maps one at a time. answer picks a branch by method and path. Its
 * helpers throw ReplacementServer.Fault, which handle turns into a reply carrying the fault's
 * code; a call with no branch gives null and is sent as 404. Every generated id (feed, comment,
 * like or upload name) takes the next value of the single seq counter. URLs carry a {host} marker
 * that handle replaces with the request's Host header just before sending.
 */
class CommunityApi {

    /** A feed and what hangs on it: comments (oldest first) and likes (liker's id to like id). */
    static class Feed {
        final JsonObject data;
        final List<JsonObject> comments = new ArrayList<>();
        final Map<String, String> likes = new LinkedHashMap<>();

        Feed(JsonObject data) {
            this.data = data;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> uploads;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> followings = new HashMap<>();
    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    private final Map<String, Set<String>> topicFollowers = new HashMap<>();
    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final Map<String, JsonObject> places = new LinkedHashMap<>();
    private int seq = 1000;

    CommunityApi(JsonObject seed, Collection<JsonObject> routes, Map<String, byte[]> uploads) {
        this.uploads = uploads;
        for (JsonObject route : routes) {
            for (JsonElement e : route.getAsJsonArray("valuableScenicList")) {
                JsonObject place = new JsonObject();
                place.addProperty("description", str(e.getAsJsonObject(), "scenicTitle"));
                place.addProperty("detail", str(route, "routeLocation"));
                place.add("latitude", e.getAsJsonObject().get("xPosition"));
                place.add("longitude", e.getAsJsonObject().get("yPosition"));
                places.put(str(place, "description"), place);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> follow : seed.getAsJsonObject("follows").entrySet()) {
            for (JsonElement uid : follow.getValue().getAsJsonArray()) {
                followed(follow.getKey()).add(uid.getAsString());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            topics.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("feeds")) {
            JsonObject data = e.getAsJsonObject().deepCopy();
            Feed feed = new Feed(data);
            for (JsonElement c : data.remove("comments").getAsJsonArray()) {
                feed.comments.add(c.getAsJsonObject());
            }
            for (JsonElement uid : data.remove("likes").getAsJsonArray()) {
                feed.likes.put(uid.getAsString(), "l" + ++seq);
            }
            feeds.put(str(data, "id"), feed);
        }
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        Map<String, String> p = new HashMap<>();
        Map<String, List<byte[]>> files = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        byte[] body = ReplacementServer.readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, group(type, "boundary=\"?([^\";]+)"), p, files);
        } else {
            Map<String, String> form = new HashMap<>();
            parseForm(new String(body, StandardCharsets.ISO_8859_1), form);
            if (form.getOrDefault("content", "").startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(form.get("content")).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonObject reply;
        try {
            synchronized (this) {
                reply = answer(exchange.getRequestMethod() + " " + path, exchange.getRequestHeaders().getFirst("uid"), p, files, path);
            }
        } catch (ReplacementServer.Fault fault) {
            reply = new JsonObject();
            reply.addProperty("err_code", fault.code);
            reply.addProperty("err_msg", fault.getMessage());
        }
        if (reply == null) {
            reply = new JsonObject();
            reply.addProperty("err_msg", "not found: " + path);
        }
        ReplacementServer.send(exchange, reply.has("err_code") ? 200 : 404, "application/json; charset=UTF-8",
                gson.toJson(reply).replace("{host}", host).getBytes(StandardCharsets.UTF_8));
    }

    /** The reply to the call, or null for an unknown one. */
    private JsonObject answer(String call, String viewer, Map<String, String> p, Map<String, List<byte[]>> files,
            String path) throws ReplacementServer.Fault {
        switch (call) {
            case "POST v2/user/login": {
                String id = need(p, "id");
                JsonObject user = users.get(id);
                if (user == null) {
                    users.put(id, user = new JsonObject());
                    user.addProperty("id", id);
                    user.addProperty("iconUrl", p.get("icon_url"));
                }
                for (String key : new String[]{"name", "gender", "source"}) {
                    if (p.get(key) != null) {
                        user.addProperty(key, p.get(key));
                    }
                }
                return ok(profile(id, id));
            }
            case "GET v2/user/profile":
                return ok(profile(user(need(p, "uid")), viewer));
            case "PUT v2/user/icon": {
                String uid = user(viewer);
                if (!files.containsKey("icon")) {
                    throw new ReplacementServer.Fault(10003, "缺少参数: icon");
                }
                users.get(uid).addProperty("iconUrl", "{host}/" + store("icon-" + uid, files.get("icon").get(0)));
                return ok(profile(uid, viewer));
            }
            case "GET v2/user/feeds":
                return feedPage(user(need(p, "uid")), null, viewer, p, path);
            case "GET v2/user/followings":
                return paged(followed(user(need(p, "uid"))), uid -> profile(uid, viewer), p, path);
            case "GET v2/user/fans":
                return paged(fans(user(need(p, "uid"))), uid -> profile(uid, viewer), p, path);
            case "POST v2/user/follow":
                followed(user(viewer)).add(user(need(p, "uid")));
                return ok(null);
            case "DELETE v2/user/follow":
                followed(user(viewer)).remove(need(p, "uid"));
                return ok(null);
            case "GET v2/feeds":
                return feedPage(null, null, viewer, p, path);
            case "GET v2/topic/feeds":
                return feedPage(null, topic(need(p, "topic_id")), viewer, p, path);
            case "GET v2/feed":
                return ok(feedJson(feed(p), viewer));
            case "POST v2/feed":
                return ok(feedJson(postFeed(user(viewer), p, files), viewer));
            case "DELETE v2/feed":
                if (!str(feed(p).data, "creator").equals(viewer)) {
                    throw new ReplacementServer.Fault(10008, "没有权限");
                }
                feeds.remove(p.get("feed_id"));
                return ok(null);
            case "GET v2/feed/comments": {
                List<JsonObject> comments = new ArrayList<>(feed(p).comments);
                Collections.reverse(comments);
                return paged(comments, c -> commentJson(c, viewer), p, path);
            }
            case "POST v2/feed/comment":
                return ok(id(postComment(feed(p), p)));
            case "DELETE v2/feed/comment": {
                Feed feed = feed(p);
                for (JsonObject c : feed.comments) {
                    if (str(c, "id").equals(p.get("comment_id"))) {
                        if (!str(c, "creator").equals(viewer) && !str(feed.data, "creator").equals(viewer)) {
                            throw new ReplacementServer.Fault(10008, "没有权限");
                        }
                        feed.comments.remove(c);
                        return ok(null);
                    }
                }
                throw new ReplacementServer.Fault(10005, "评论不存在");
            }
            case "GET v2/feed/likes":
                return paged(feed(p).likes.entrySet(), like -> likeJson(like, viewer), p, path);
            case "POST v2/feed/like": {
                Feed feed = feed(p);
                if (feed.likes.containsKey(user(viewer))) {
                    throw new ReplacementServer.Fault(20003, "已经赞过了");
                }
                feed.likes.put(viewer, "l" + ++seq);
                return ok(id(feed.likes.get(viewer)));
            }
            case "DELETE v2/feed/like":
                if (feed(p).likes.remove(user(viewer)) == null) {
                    throw new ReplacementServer.Fault(20012, "赞不存在");
                }
                return ok(null);
            case "GET v2/topics":
                return paged(topics.values(), topic -> topicJson(str(topic, "id"), viewer), p, path);
            case "POST v2/topic/follow":
                topicFollowers(topic(need(p, "topic_id"))).add(user(viewer));
                return ok(null);
            case "DELETE v2/topic/follow":
                topicFollowers(topic(need(p, "topic_id"))).remove(viewer);
                return ok(null);
            case "GET v2/location/addr": {
                double[] at = new double[2];
                try {
                    at[0] = Double.parseDouble(need(p, "latitude"));
                    at[1] = Double.parseDouble(need(p, "longitude"));
                } catch (NumberFormatException e) {
                    throw new ReplacementServer.Fault(10003, "缺少参数: latitude, longitude");
                }
                List<JsonObject> near = new ArrayList<>();
                for (JsonObject place : places.values()) {
                    if (distance(place, at) <= 50) {
                        near.add(place);
                    }
                }
                near.sort((a, b) -> Double.compare(distance(a, at), distance(b, at)));
                JsonArray list = new JsonArray();
                for (JsonObject place : near.subList(0, Math.min(10, near.size()))) {
                    JsonObject item = place.deepCopy();
                    item.remove("latitude");
                    item.remove("longitude");
                    list.add(item);
                }
                return ok(list);
            }
            default:
                return null;
        }
    }

    /** Kilometres from the place to the latitude and longitude at (flat-earth, close enough at this range). */
    private static double distance(JsonObject place, double[] at) {
        double dLat = (place.get("latitude").getAsDouble() - at[0]) * 110.57;
        double dLon = (place.get("longitude").getAsDouble() - at[1]) * 111.32 * Math.cos(Math.toRadians(at[0]));
        return Math.sqrt(dLat * dLat + dLon * dLon);
    }

    private Feed postFeed(String creator, Map<String, String> p, Map<String, List<byte[]>> files) throws ReplacementServer.Fault {
        JsonArray images = images(p);
        for (byte[] image : files.getOrDefault("images", Collections.<byte[]>emptyList())) {
            String url = "{host}/" + store("feed", image);
            images.add(image(url));
        }
        if (isEmpty(p.get("text")) && images.size() == 0) {
            throw new ReplacementServer.Fault(10003, "内容不能为空");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", "f" + ++seq);
        data.addProperty("creator", creator);
        data.addProperty("publishTime", String.valueOf(System.currentTimeMillis()));
        for (String key : new String[]{"text", "title", "location_addr", "latitude", "longitude", "type"}) {
            if (p.get(key) != null) {
                data.addProperty(key, p.get(key));
            }
        }
        data.add("images", images);
        for (String list : new String[]{"topic_ids", "at_uids"}) {
            JsonArray ids = new JsonArray();
            for (String id : String.valueOf(p.get(list)).split(",")) {
                if (list.equals("topic_ids") ? topics.containsKey(id) : users.containsKey(id)) {
                    ids.add(id);
                }
            }
            data.add(list, ids);
        }
        Feed feed = new Feed(data);
        feeds.put(str(data, "id"), feed);
        return feed;
    }

    private String postComment(Feed feed, Map<String, String> p) throws ReplacementServer.Fault {
        String creator = user(need(p, "cid"));
        JsonArray images = images(p);
        if (isEmpty(p.get("content")) && images.size() == 0) {
            throw new ReplacementServer.Fault(10003, "评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + ++seq);
        c.addProperty("feedId", str(feed.data, "id"));
        c.addProperty("text", p.get("content"));
        c.addProperty("creator", creator);
        c.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        c.addProperty("customField", p.get("custom"));
        c.addProperty("reply_uid", p.get("reply_uid"));
        c.addProperty("replyCommentId", p.get("reply_comment_id"));
        c.add("imageUrls", images);
        feed.comments.add(c);
        return str(c, "id");
    }

    /** The images of image_urls (JSON objects with the three URLs) or img_str (URLs joined by ';'). */
    private JsonArray images(Map<String, String> p) {
        if (!isEmpty(p.get("image_urls"))) {
            return JsonParser.parseString(p.get("image_urls")).getAsJsonArray();
        }
        JsonArray images = new JsonArray();
        for (String url : String.valueOf(p.get("img_str")).split(";")) {
            if (!url.isEmpty() && !url.equals("null")) {
                images.add(image(url));
            }
        }
        return images;
    }

    private static JsonObject image(String url) {
        JsonObject image = new JsonObject();
        image.addProperty("thumbnail", url);
        image.addProperty("middleImageUrl", url);
        image.addProperty("originImageUrl", url);
        return image;
    }

    /** Keeps uploaded bytes where the file host serves them; the path under the host. */
    private String store(String name, byte[] bytes) {
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = "uploads/community/" + name + "-" + ++seq + (png ? ".png" : ".jpg");
        uploads.put(path, bytes);
        return path;
    }

    // ---- JSON of the beans, as the viewer sees them ----

    private JsonObject profile(String uid, String viewer) {
        JsonObject user = users.get(uid).deepCopy();
        int feedCount = 0;
        for (Feed feed : feeds.values()) {
            feedCount += str(feed.data, "creator").equals(uid) ? 1 : 0;
        }
        user.addProperty("feedCount", feedCount);
        user.addProperty("followCount", followed(uid).size());
        user.addProperty("fansCount", fans(uid).size());
        user.addProperty("isFollowed", viewer != null && followed(viewer).contains(uid));
        return user;
    }

    private JsonObject feedJson(Feed feed, String viewer) {
        JsonObject d = feed.data;
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "text", "title", "publishTime", "type"}) {
            json.add(key, d.get(key));
        }
        json.add("locationAddr", d.get("location_addr"));
        json.add("creator", profile(str(d, "creator"), viewer));
        json.add("imageUrls", d.get("images"));
        JsonArray topicList = new JsonArray();
        for (JsonElement id : d.getAsJsonArray("topic_ids")) {
            topicList.add(topicJson(id.getAsString(), viewer));
        }
        json.add("topics", topicList);
        JsonArray friends = new JsonArray();
        for (JsonElement id : d.getAsJsonArray("at_uids")) {
            friends.add(profile(id.getAsString(), viewer));
        }
        json.add("atFriends", friends);
        JsonArray likes = new JsonArray();
        for (Map.Entry<String, String> like : feed.likes.entrySet()) {
            likes.add(likeJson(like, viewer));
        }
        json.add("likes", likes);
        json.addProperty("likeCount", feed.likes.size());
        json.addProperty("isLiked", feed.likes.containsKey(viewer));
        json.addProperty("commentCount", feed.comments.size());
        return json;
    }

    private JsonObject commentJson(JsonObject c, String viewer) {
        JsonObject json = c.deepCopy();
        json.add("creator", profile(str(c, "creator"), viewer));
        String reply = str(json, "reply_uid");
        json.remove("reply_uid");
        if (users.containsKey(reply)) {
            json.add("replyUser", profile(reply, viewer));
        }
        return json;
    }

    private JsonObject likeJson(Map.Entry<String, String> like, String viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", like.getValue());
        json.add("creator", profile(like.getKey(), viewer));
        return json;
    }

    private JsonObject topicJson(String id, String viewer) {
        JsonObject topic = topics.get(id).deepCopy();
        topic.addProperty("isFocused", topicFollowers(id).contains(viewer));
        return topic;
    }

    // ---- pages ----

    private JsonObject feedPage(String creator, String topic, String viewer, Map<String, String> p, String path) {
        List<Feed> found = new ArrayList<>();
        for (Feed feed : feeds.values()) {
            boolean ofTopic = topic == null || feed.data.getAsJsonArray("topic_ids").contains(new JsonPrimitive(topic));
            if ((creator == null || str(feed.data, "creator").equals(creator)) && ofTopic) {
                found.add(0, feed);
            }
        }
        return paged(found, feed -> feedJson(feed, viewer), p, path);
    }

    private static int count(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(String.valueOf(p.get("count"))));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    /** The index of the page's first item. */
    private static int index(Map<String, String> p) {
        try {
            return Math.max(0, Integer.parseInt(String.valueOf(p.get("page"))) - 1) * count(p);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The reply of the page of all that p asks for, each item as toJson makes it; when more follow, its
     * next-page URL is this request's with the next page number ({host} as the other URLs, replaced on sending).
     */
    private <T> JsonObject paged(Collection<T> all, Function<T, JsonElement> toJson, Map<String, String> p, String path) {
        int from = Math.min(index(p), all.size());
        List<T> page = new ArrayList<>(all).subList(from, Math.min(from + count(p), all.size()));
        JsonArray list = new JsonArray();
        for (T item : page) {
            list.add(toJson.apply(item));
        }
        boolean more = all.size() > page.size() + index(p);
        JsonObject reply = ok(list);
        StringBuilder next = new StringBuilder("{host}/community/" + path + "?");
        for (Map.Entry<String, String> param : new TreeMap<>(p).entrySet()) {
            if (!param.getKey().equals("page")) {
                next.append(encode(param.getKey())).append('=').append(encode(param.getValue())).append('&');
            }
        }
        reply.addProperty("next_page_url", more ? next + "page=" + (index(p) / count(p) + 2) : "");
        return reply;
    }

    // ---- store helpers ----

    private JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("err_code", 0);
        reply.addProperty("err_msg", "");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject id(String id) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return data;
    }

    private Set<String> followed(String uid) {
        return followings.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** The ids of the users who follow the user uid. */
    private List<String> fans(String uid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> f : followings.entrySet()) {
            if (f.getValue().contains(uid)) {
                fans.add(f.getKey());
            }
        }
        return fans;
    }

    private Set<String> topicFollowers(String topicId) {
        return topicFollowers.computeIfAbsent(topicId, k -> new LinkedHashSet<>());
    }

    /** The id of a community member (one who has logged in once); 10006 otherwise, 10002 when none is named. */
    private String user(String uid) throws ReplacementServer.Fault {
        if (isEmpty(uid)) {
            throw new ReplacementServer.Fault(10002, "请先登录");
        }
        if (!users.containsKey(uid)) {
            throw new ReplacementServer.Fault(10006, "用户不存在");
        }
        return uid;
    }

    private String topic(String id) throws ReplacementServer.Fault {
        if (!topics.containsKey(id)) {
            throw new ReplacementServer.Fault(10007, "话题不存在");
        }
        return id;
    }

    private Feed feed(Map<String, String> p) throws ReplacementServer.Fault {
        Feed feed = feeds.get(need(p, "feed_id"));
        if (feed == null) {
            throw new ReplacementServer.Fault(10004, "内容不存在");
        }
        return feed;
    }

    private static String need(Map<String, String> p, String key) throws ReplacementServer.Fault {
        if (isEmpty(p.get(key))) {
            throw new ReplacementServer.Fault(10003, "缺少参数: " + key);
        }
        return p.get(key);
    }

    // ---- bodies ----

    private static void parseForm(String form, Map<String, String> p) throws UnsupportedEncodingException {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text parts into p (decoded with their charset, UTF-8 by default), file parts into files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, List<byte[]>> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int at = text.indexOf(delimiter); at >= 0 && !text.startsWith("--", at + delimiter.length()); ) {
            int headers = at + delimiter.length() + 2;
            int content = text.indexOf("\r\n\r\n", headers) + 4;
            int end = text.indexOf("\r\n" + delimiter, content);
            if (content < 4 || end < 0) {
                return;
            }
            String head = text.substring(headers, content);
            String name = group(head, "name=\"([^\"]*)\"");
            byte[] bytes = Arrays.copyOfRange(body, content, end);
            if (head.contains("filename=")) {
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(bytes);
            } else {
                String charset = group(head, "charset=([\\w.:-]+)");
                p.put(name, new String(bytes, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset)));
            }
            at = end + 2;
        }
    }

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
