// Server stand-in for the tests and the start (not part of the app): one in-process JDK HttpServer that
// answers the app's fixed hosts (app-server.example:8088, :8080/files/..., the Wi-Fi portal 172.16.255.253)
// through the JVM's http.proxyHost/http.proxyPort, routing by the URI path only; WeChat's OAuth server
// (https) through https.proxyHost/https.proxyPort and HttpsTunnel. It works over the data
// in stubs/server/data/ (JSON files, clinic.sql, files/); changes hold for the run, reset() restores them.
// Wire formats: JSON envelope {resCode, resMsg, data} (the codes of base/model/ResultCode.kt), the legacy XML protocol of
// BaseInterfaceImpl (<request>..</request> in, <rt> out), multipart upload, the portal's HMAC-signed PUT.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static StubServer instance;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PORTAL = Pattern.compile("/api/aaa/v1/user/([^/]*)/auth_status");
    /** UserInfo fields that updateMemberInfo may set by name (the app's opType values). */
    private static final Set<String> EDITABLE = new HashSet<>(List.of(
            "nickname", "sign", "address", "jobName", "birthday", "gender", "headImg", "userHead"));

    private final HttpServer http;
    private final Path dataDir;
    private final byte[] dbZip;
    private final SecureRandom random = new SecureRandom();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    // state, reloaded by reset()
    private Map<String, Object> config;
    private List<Map<String, Object>> members, notes, events, banners, jobs, hobbies, noticeTypes, notices, shares, weChatUsers;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> portalAuthed = new HashSet<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> weChatTokens = new HashMap<>();
    private String latestAppVersion;
    private int uploadCount;
    private int tunnelPort;

    private StubServer(Path dataDir) throws Exception {
        this.dataDir = dataDir;
        Path db = ClinicDb.buildDb(dataDir.resolve("clinic.sql"));
        this.dbZip = ClinicDb.zip(db);
        Files.delete(db);
        Files.delete(db.getParent());
        reset();
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /**
     * Starts the stand-in once and points the JVM's HTTP and HTTPS proxies at it. Each Robolectric sandbox loads its own
     * copy of this class, so every call points the (JVM-wide) proxies at this copy's server again.
     */
    public static synchronized StubServer start() {
        try {
            if (instance == null) {
                Path dir = Paths.get(System.getProperty("stub.server.data", "stubs/server/data"));
                StubServer s = new StubServer(dir);
                // started from a daemon thread so that the servers' dispatcher threads are daemons too
                FutureTask<Integer> servers = new FutureTask<>(() -> {
                    s.http.start();
                    return HttpsTunnel.start(s::handle, s.http.getExecutor());
                });
                Thread starter = new Thread(servers);
                starter.setDaemon(true);
                starter.start();
                s.tunnelPort = servers.get();
                instance = s;
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(instance.port()));
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(instance.tunnelPort));
            HttpsTunnel.trust();
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in failed to start", e);
        }
    }

    public static StubServer get() {
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void setLatestAppVersion(String version) {
        latestAppVersion = version;
    }

    /** Back to the data files' state. */
    public synchronized void reset() {
        try {
            config = Json.parseObject(read("config.json"));
            members = objects(read("members.json"));
            notes = objects(read("notes.json"));
            events = objects(read("events.json"));
            banners = objects(read("banners.json"));
            jobs = objects(read("jobs.json"));
            hobbies = objects(read("hobbies.json"));
            Map<String, Object> n = Json.parseObject(read("notices.json"));
            noticeTypes = cast(n.get("types"));
            notices = cast(n.get("notices"));
            shares = objects(read("shares.json"));
            weChatUsers = objects(read("wechat.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        latestAppVersion = (String) config.get("latestAppVersion");
        smsCodes.clear();
        uploads.clear();
        portalAuthed.clear();
        feedbacks.clear();
        weChatTokens.clear();
        requests.clear();
        uploadCount = 0;
    }

    /** The portal's signing key (a test's own call for a key other than the app's). */
    public synchronized void setPortalKey(String key) {
        config.put("portalKey", key);
    }

    /** Feedback texts received through the legacy XML call, in order. */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Paths of the requests seen, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static final class Reply {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r = new Reply();
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                route(ex, path, body, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r.status = 500;
            r.type = "application/json; charset=UTF-8";
            r.body = envelope(-1, "失败", null);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private void route(HttpExchange ex, String path, byte[] body, Reply r) throws Exception {
        String method = ex.getRequestMethod();
        Matcher portal = PORTAL.matcher(path);
        if (portal.matches()) {
            portal(ex, portal.group(1), new String(body, StandardCharsets.UTF_8), r);
        } else if (path.equals("/files/image/uploadImgs")) {
            upload(ex.getRequestHeaders().getFirst("Content-Type"), body, r);
        } else if (path.startsWith("/files/") && method.equals("GET")) {
            file(path, r);
        } else if (path.startsWith("/sns/")) {
            r.body = weChat(path, query(ex.getRequestURI().getRawQuery()));
        } else if (path.equals("/")) {
            legacy(new String(body, StandardCharsets.UTF_8), r);
        } else {
            Map<String, Object> p;
            try {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                p = text.isEmpty() ? new HashMap<>() : Json.parseObject(text);
            } catch (RuntimeException e) {
                r.body = envelope(10005, "参数值解析错误", null);
                return;
            }
            r.body = api(path, p, r);
        }
    }

    private byte[] api(String path, Map<String, Object> p, Reply r) {
        switch (path) {
            case "/ver/version": return version(p);
            case "/check/checkUpdate": return checkUpdate(p);
            case "/banner/getBanner": return banners(intv(p, "banType", 0));
            case "/api/banner/getBannerByType": return banners(intv(p, "type", 0));
            case "/api/member/getMemberInfo": return memberInfo(p);
            case "/api/member/updateMemberInfo": return updateMember(p);
            case "/api/member/sendVerificationCode": return sendCode(p);
            case "/api/member/loginByCode": return login(p);
            case "/api/note/getNoteList": return noteList(p);
            case "/api/note/delNote": return delNote(p);
            case "/api/activity/getActivityByMemberId": return memberEvents(p);
            case "/api/activity/getActivityList": return page(eventList(events), p);
            case "/api/job/getAllJobs": return list(jobs);
            case "/api/hobby/getAllHobby": return allHobby(p);
            case "/api/hobby/updateMemberHobby": return updateHobby(p);
            case "/api/friend/updateFriendRemark": return friendRemark(p);
            case "/notice/getNoticeByType": return noticesByType(p);
            case "/notice/getNoticeTypeName": return list(noticeTypes);
            default:
                r.status = 404;
                return envelope(10012, "地址不存在", null);
        }
    }

    // ---------------------------------------------------------------- JSON API

    private byte[] version(Map<String, Object> p) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (latestAppVersion.equals(str(p, "verCode"))) {
            d.put("status", 0);
        } else {
            d.put("status", 1);
            d.put("desc", "新版本 " + latestAppVersion + "\n" + config.get("appUpdateDesc"));
            d.put("url", config.get("appUpdateUrl"));
        }
        return ok(d);
    }

    private byte[] checkUpdate(Map<String, Object> p) {
        String latest = (String) config.get("dbVersion");
        Map<String, Object> d = new LinkedHashMap<>();
        if (latest.equals(str(p, "verCode"))) {
            d.put("status", 0);
        } else {
            d.put("status", 1);
            d.put("url", config.get("dbZipUrl"));
            d.put("updatVersion", latest);
        }
        return ok(d);
    }

    private byte[] banners(int type) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : banners) {
            if (intv(b, "banType", -1) == type) {
                Map<String, Object> m = new LinkedHashMap<>(b);
                m.put("image", b.get("banImage"));
                out.add(m);
            }
        }
        return list(out);
    }

    private byte[] memberInfo(Map<String, Object> p) {
        String value = str(p, "pValue");
        String key = intv(p, "pType", 0) == 1 ? "id" : "cardCode";
        Map<String, Object> m = find(members, key, value);
        return m == null ? noData() : ok(List.of(userInfo(m)));
    }

    private byte[] updateMember(Map<String, Object> p) {
        Map<String, Object> m = find(members, "phone", str(p, "phone"));
        if (m == null) return envelope(10001, "用户不存在", null);
        boolean changed = false;
        for (Map.Entry<String, Object> e : p.entrySet()) {
            String k = e.getKey();
            if (k.equals("phone")) continue;
            String v = e.getValue() == null ? "" : text(e.getValue());
            if (k.equals("jobId")) {
                Map<String, Object> job = findJob(v);
                if (job == null) return envelope(10009, "参数不合法", null);
                m.put("jobId", v);
                m.put("jobName", job.get("name"));
            } else if (EDITABLE.contains(k)) {
                m.put(k, v);
            } else {
                return envelope(10009, "参数不合法", null);
            }
            changed = true;
        }
        return changed ? ok(userInfo(m)) : envelope(10008, "缺少参数", null);
    }

    private byte[] sendCode(Map<String, Object> p) {
        String phone = str(p, "phone");
        if (phone == null || phone.isEmpty()) return envelope(10008, "缺少参数", null);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server sms] to " + phone + ": 您的验证码是 " + code);
        return ok(null);
    }

    private byte[] login(Map<String, Object> p) {
        String phone = str(p, "phone");
        String code = str(p, "code");
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return envelope(10002, "验证码错误", null);
        }
        Map<String, Object> m = find(members, "phone", phone);
        if (m == null) m = newMember(phone);
        return ok(userInfo(m));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> newMember(String phone) {
        long id = 0;
        for (Map<String, Object> x : members) id = Math.max(id, Long.parseLong(text(x.get("id"))));
        id++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(id));
        m.put("phone", phone);
        m.put("cardCode", String.format("KN%06d", id));
        m.putAll((Map<String, Object>) config.get("newMember"));
        m.put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        m.put("hobbyIds", new ArrayList<>());
        m.put("friends", new ArrayList<>());
        members.add(m);
        // the new card's first message
        long noteId = 0;
        for (Map<String, Object> x : notes) noteId = Math.max(noteId, intv(x, "noteId", 0));
        Map<String, Object> note = new LinkedHashMap<>();
        note.put("noteId", noteId + 1);
        note.put("cardCode", m.get("cardCode"));
        note.putAll((Map<String, Object>) config.get("welcomeNote"));
        note.put("regTime", LocalDateTime.now().format(TIME));
        note.put("readed", false);
        notes.add(note);
        return m;
    }

    private byte[] noteList(Map<String, Object> p) {
        String card = str(p, "cardCode");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> n : notes) if (text(n.get("cardCode")).equals(card)) mine.add(n);
        mine.sort(Comparator.comparingLong((Map<String, Object> n) -> intv(n, "noteId", 0)).reversed());
        List<Object> view = new ArrayList<>();
        for (Map<String, Object> n : mine) {
            Map<String, Object> v = new LinkedHashMap<>(n);
            v.remove("cardCode");
            view.add(v);
        }
        if (intv(p, "paginationType", 1) == 0) return page(view, p);
        // by last id: the notes after the one with id firstId ("0" = from the start)
        long firstId = intv(p, "firstId", 0);
        int size = intv(p, "size", 20);
        List<Object> out = new ArrayList<>();
        for (Object o : view) {
            long id = intv(map(o), "noteId", 0);
            if ((firstId == 0 || id < firstId) && out.size() < size) out.add(o);
        }
        return list(out);
    }

    private byte[] delNote(Map<String, Object> p) {
        String card = str(p, "cardCode");
        Object ids = p.get("ids");
        if (card == null || !(ids instanceof Collection) || ((Collection<?>) ids).isEmpty()) {
            return envelope(10008, "缺少参数", null);
        }
        Set<String> del = new HashSet<>();
        for (Object o : (Collection<?>) ids) del.add(text(o));
        notes.removeIf(n -> text(n.get("cardCode")).equals(card) && del.contains(text(n.get("noteId"))));
        return ok(null);
    }

    private byte[] memberEvents(Map<String, Object> p) {
        String card = str(p, "cardCode");
        int type = intv(p, "type", 0);
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> sel = new ArrayList<>();
        for (Map<String, Object> e : events) {
            if (!((Collection<?>) e.get("members")).contains(card)) continue;
            boolean ended = LocalDateTime.parse(text(e.get("endTime")), TIME).isBefore(now);
            if (type == 0 || (type == 1 && !ended) || (type == 2 && ended)) sel.add(e);
        }
        return page(eventList(sel), p);
    }

    /** EventModel views, newest start first, with running = now within start..end. */
    private List<Object> eventList(List<Map<String, Object>> src) {
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> sorted = new ArrayList<>(src);
        sorted.sort(Comparator.comparing((Map<String, Object> e) -> text(e.get("startTime"))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : sorted) {
            Map<String, Object> v = new LinkedHashMap<>(e);
            v.remove("members");
            LocalDateTime start = LocalDateTime.parse(text(e.get("startTime")), TIME);
            LocalDateTime end = LocalDateTime.parse(text(e.get("endTime")), TIME);
            v.put("running", !now.isBefore(start) && !now.isAfter(end));
            out.add(v);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private byte[] allHobby(Map<String, Object> p) {
        Map<String, Object> m = find(members, "phone", str(p, "phone"));
        if (m == null) return envelope(10001, "用户不存在", null);
        List<Object> mine = (List<Object>) m.get("hobbyIds");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> h : hobbies) {
            Map<String, Object> v = new LinkedHashMap<>(h);
            v.put("has", mine.contains(h.get("hobbyId")));
            out.add(v);
        }
        return list(out);
    }

    private byte[] updateHobby(Map<String, Object> p) {
        Map<String, Object> m = find(members, "phone", str(p, "phone"));
        if (m == null) return envelope(10001, "用户不存在", null);
        Object hobby = p.get("hobby");
        if (!(hobby instanceof Collection)) return envelope(10008, "缺少参数", null);
        List<Object> ids = new ArrayList<>();
        for (Object o : (Collection<?>) hobby) {
            String id = text(o);
            if (find(hobbies, "hobbyId", id) == null) return envelope(10009, "参数不合法", null);
            if (!ids.contains(id)) ids.add(id);
        }
        m.put("hobbyIds", ids);
        return ok(null);
    }

    @SuppressWarnings("unchecked")
    private byte[] friendRemark(Map<String, Object> p) {
        Map<String, Object> m = find(members, "cardCode", str(p, "cardCode"));
        if (m == null) return envelope(10001, "用户不存在", null);
        Map<String, Object> f = find((List<Map<String, Object>>) (List<?>) m.get("friends"), "memberId", str(p, "friendMemberId"));
        if (f == null) return envelope(10009, "参数不合法", null);
        f.put("remark", str(p, "remark") == null ? "" : str(p, "remark"));
        return ok(null);
    }

    private byte[] noticesByType(Map<String, Object> p) {
        String type = str(p, "noticeTypeId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : notices) if (text(n.get("noticeTypeId")).equals(type)) out.add(n);
        return page(out, p);
    }

    // ---------------------------------------------------------------- upload and files

    private void upload(String contentType, byte[] body, Reply r) {
        String boundary = Multipart.boundary(contentType);
        List<Object> urls = new ArrayList<>();
        if (boundary != null) {
            for (Multipart.Part part : Multipart.parse(body, boundary)) {
                if (part.filename == null || part.data.length == 0) continue;
                String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')) : ".jpg";
                String name = "up" + System.currentTimeMillis() + "_" + (++uploadCount) + ext.replaceAll("[^.A-Za-z0-9]", "");
                uploads.put(name, part.data);
                urls.add(config.get("uploadUrlBase") + name);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resCode", urls.isEmpty() ? "10008" : "0");
        m.put("resMsg", urls.isEmpty() ? "缺少参数" : "上传成功");
        m.put("data", urls.isEmpty() ? null : urls);
        r.body = Json.write(m).getBytes(StandardCharsets.UTF_8);
    }

    private void file(String path, Reply r) throws IOException {
        String rel = path.substring("/files/".length());
        byte[] data = null;
        if (rel.equals("db/tzdb.zip")) {
            data = dbZip;
        } else if (rel.startsWith("image/") && uploads.containsKey(rel.substring(6))) {
            data = uploads.get(rel.substring(6));
        } else {
            Path base = dataDir.resolve("files").normalize();
            Path f = base.resolve(rel).normalize();
            if (f.startsWith(base) && Files.isRegularFile(f)) data = Files.readAllBytes(f);
        }
        if (data == null) {
            r.status = 404;
            r.body = envelope(10012, "地址不存在", null);
            return;
        }
        r.type = rel.endsWith(".png") ? "image/png"
                : rel.endsWith(".jpg") || rel.endsWith(".jpeg") ? "image/jpeg"
                : rel.endsWith(".zip") ? "application/zip"
                : rel.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        r.body = data;
    }

    // ---------------------------------------------------------------- legacy XML protocol

    private void legacy(String body, Reply r) {
        r.type = "text/xml; charset=UTF-8";
        String op = tag(body, "opType");
        Map<String, String> out = new LinkedHashMap<>();
        if ("feedback".equals(op)) {
            String content = tag(body, "content");
            boolean okay = content != null && !content.trim().isEmpty();
            if (okay) feedbacks.add(content);
            out.put("rt", okay ? "0" : "1");
        } else if ("updateUserHead".equals(op)) {
            Map<String, Object> m = find(members, "id", tag(body, "userId"));
            String head = tag(body, "userHead");
            if (m == null) {
                out.put("rt", "2");
            } else if (head == null || head.isEmpty()) {
                out.put("rt", "1");
            } else {
                m.put("userHead", head);
                out.put("rt", "0");
                out.put("userHead", head);
            }
        } else if ("getSharePhotoWallUrl".equals(op) || "sharePost".equals(op)) {
            boolean wall = op.equals("getSharePhotoWallUrl");
            String id = tag(body, wall ? "photoWallId" : "postId");
            Map<String, Object> s = null;
            for (Map<String, Object> x : shares) {
                if (x.get("kind").equals(wall ? "photoWall" : "post") && text(x.get("id")).equals(id)) s = x;
            }
            out.put("rt", s == null ? "1" : "0");
            if (s != null) {
                for (String k : new String[]{"picUrl", "shareTitle", "shareDetail", "url"}) out.put(k, text(s.get(k)));
            }
        } else {
            out.put("rt", "10009");
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
        for (Map.Entry<String, String> e : out.entrySet()) {
            b.append('<').append(e.getKey()).append('>').append(escapeXml(e.getValue())).append("</").append(e.getKey()).append('>');
        }
        r.body = b.append("</response>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return null;
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- WeChat OAuth (api.weixin.qq.com, https)

    /** access_token: the code a user's WeChat gave the app -> a token and the openid; userinfo: token -> the user. */
    private byte[] weChat(String path, Map<String, String> q) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (path.equals("/sns/oauth2/access_token")) {
            // The same code from wechat.json can be exchanged any number of times in this stub,
            // unlike WeChat, where an OAuth code is good for one exchange only.
            Map<String, Object> u = find(weChatUsers, "code", q.get("code"));
            if (!config.get("wxAppId").equals(q.get("appid")) || !config.get("wxAppSecret").equals(q.get("secret"))) {
                out.put("errcode", 40125);
                out.put("errmsg", "invalid appsecret");
            } else if (u == null || !"authorization_code".equals(q.get("grant_type"))) {
                out.put("errcode", 40029);
                out.put("errmsg", "invalid code");
            } else {
                String token = String.format("wxtoken%016x", random.nextLong());
                weChatTokens.put(token, u);
                out.put("access_token", token);
                // The token stays in weChatTokens until reset(), so in this stub it never lapses,
                // while WeChat's access token stops working after the expires_in seconds.
                out.put("expires_in", 7200);
                // The refresh token is random and never stored. Any /sns path other than userinfo,
                // WeChat's refresh_token call included, gets errcode 40001 in this stub, where
                // WeChat would answer that call with a new token.
                out.put("refresh_token", String.format("wxrefresh%016x", random.nextLong()));
                out.put("openid", u.get("openid"));
                out.put("scope", "snsapi_userinfo");
            }
        } else {
            Map<String, Object> u = path.equals("/sns/userinfo") ? weChatTokens.get(q.get("access_token")) : null;
            if (u == null || !u.get("openid").equals(q.get("openid"))) {
                out.put("errcode", 40001);
                out.put("errmsg", "invalid credential, access_token is invalid or not latest");
            } else {
                out.putAll(u);
                out.remove("code");
            }
        }
        return Json.write(out).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- Wi-Fi portal

    private void portal(HttpExchange ex, String mac, String body, Reply r) throws Exception {
        String ts = ex.getRequestHeaders().getFirst("X-Timestamp");
        String service = ex.getRequestHeaders().getFirst("X-Service");
        String openId = ex.getRequestHeaders().getFirst("X-Openid");
        String sign = ex.getRequestHeaders().getFirst("X-Signature");
        Map<String, Object> out = new LinkedHashMap<>();
        if (ts == null || sign == null || !"aaa".equals(service) || !config.get("portalOpenId").equals(openId)
                || !signatureOk(ts + service + openId + "/aaa/v1/user/" + mac + "/auth_status" + body, sign.trim())) {
            r.status = 401;
            out.put("ret_code", 40101);
            out.put("ret_msg", "签名校验失败");
            r.body = Json.write(out).getBytes(StandardCharsets.UTF_8);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mac", mac);
        if (!ex.getRequestMethod().equals("GET")) {
            Map<String, Object> p;
            try {
                p = Json.parseObject(body);
            } catch (RuntimeException e) {
                r.status = 400;
                out.put("ret_code", 40001);
                out.put("ret_msg", "请求体格式错误");
                r.body = Json.write(out).getBytes(StandardCharsets.UTF_8);
                return;
            }
            portalAuthed.add(mac);
            data.put("user_ip", p.get("user_ip"));
            data.put("user_id", p.get("user_id"));
            data.put("auth_type", p.get("auth_type"));
        }
        data.put("auth_status", portalAuthed.contains(mac) ? 1 : 0);
        out.put("ret_code", 10000);
        out.put("ret_msg", "认证成功");
        out.put("data", data);
        r.body = Json.write(out).getBytes(StandardCharsets.UTF_8);
    }

    /** HmacSHA1 with the portal key (the app's AWifiActivity.key); accepts hex or Base64 text. */
    private boolean signatureOk(String text, String sign) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(((String) config.get("portalKey")).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] h = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : h) hex.append(String.format("%02x", b));
        return sign.equalsIgnoreCase(hex.toString()) || sign.equals(Base64.getEncoder().encodeToString(h));
    }

    // ---------------------------------------------------------------- helpers

    private byte[] page(List<Object> all, Map<String, Object> p) {
        int page = intv(p, "page", 0);
        int size = intv(p, "size", 20);
        int from = page * size;
        if (size <= 0 || from < 0 || from >= all.size()) return noData();
        return ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    private byte[] list(List<?> l) {
        return l.isEmpty() ? noData() : ok(l);
    }

    private static byte[] ok(Object data) {
        return envelope(0, "成功", data);
    }

    private static byte[] noData() {
        return envelope(10007, "查询值为空", null);
    }

    private static byte[] envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resCode", code);
        m.put("resMsg", msg);
        m.put("data", data);
        return Json.write(m).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, Object> userInfo(Map<String, Object> member) {
        Map<String, Object> u = new LinkedHashMap<>(member);
        u.remove("hobbyIds");
        u.remove("friends");
        return u;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> findJob(String id) {
        for (Map<String, Object> j : jobs) {
            Map<String, Object> c = find((List<Map<String, Object>>) (List<?>) j.get("children"), "id", id);
            if (c != null) return c;
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        if (value == null) return null;
        for (Map<String, Object> m : list) if (value.equals(text(m.get(key)))) return m;
        return null;
    }

    /** A request value as text: numbers without a fraction print as integers. */
    private static String text(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v == null ? null : text(v);
    }

    private static int intv(Map<String, Object> p, String key, int def) {
        Object v = p.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? def : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cast(Object o) {
        return (List<Map<String, Object>>) o;
    }

    private static List<Map<String, Object>> objects(String json) {
        return cast(Json.parse(json));
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }
}
