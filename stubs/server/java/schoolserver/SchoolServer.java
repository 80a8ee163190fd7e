/*
 * Stand-in for the school's backend (every call of com.seldeLio.jinji.net.ApiService, plus the app
 * version check and the apk download). The real backend cannot be had here, so this is a small
 * working replacement: the JDK's HttpServer on 127.0.0.1, Gson for the JSON, the seed data read from
 * seed.json in the folder named by the system property "schoolserver.data" (default
 * stubs/server/data), and all state (SMS codes, sessions, uploads, the face library, check-in
 * records) kept in memory.
 *
 * Answers use the backend's envelope {code, msg, data}; a business failure is HTTP 200 with a code
 * other than 200. Calls that need a session read "Authorization: Bearer <token>" and answer HTTP 401
 * with {"code":401,...} without a valid one; attendance calls of a session whose school has expired
 * (limitDays below 0) answer HTTP 402 with {"code":402,...}.
 *
 * Work times are checked against the local clock, or against the time of day in the system property
 * "schoolserver.time" (HH:mm) when it is set.
 *
 * Start alone: see main (args[0] = port, default 8080).
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    /** How long an SMS code, and a verified login still waiting for its role choice, stay valid. */
    private static final long CODE_MILLIS = 5 * 60 * 1000L;
    private static final long CHOICE_MILLIS = 10 * 60 * 1000L;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Path dataDir;
    private final Seed seed;
    private HttpServer http;
    private ExecutorService executor;
    private String url;
    private boolean verbose;

    // in-memory state, guarded by this
    private final Map<String, String[]> smsCodes = new HashMap<>();        // phone -> {code, millis}
    private final Map<String, Long> verifiedPhones = new HashMap<>();      // phone -> millis of the login
    private final Map<String, Session> sessions = new HashMap<>();         // token -> session
    private final Map<String, byte[]> uploads = new HashMap<>();           // file name -> bytes
    private final List<Face> library = new ArrayList<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private int uploadCount;
    private int faceCount;
    private final Map<String, String> canned = new HashMap<>();           // path -> JSON for its next call

    private final List<Route> routes = new ArrayList<>();

    private SchoolServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.seed = new Gson().fromJson(Files.readString(dataDir.resolve("seed.json"), StandardCharsets.UTF_8), Seed.class);
        route("GET", "/integration/sms/code/66(?:/([^/]+))?", false, false, this::smsCode);
        route("GET", "/api/v1/app/version", false, false, this::version);
        route("POST", "/app/applogin/v2", false, false, this::loginV2);
        route("GET", "/app/chooseUser/([^/]+)", false, false, this::chooseUser);
        route("GET", "/app/p/member/school/([^/]+)", true, false, this::schoolInfo);
        route("POST", "/app/logout", true, false, this::logout);
        route("PUT", "/app/switchSchool/([^/]+)", true, false, this::switchSchool);
        route("GET", "/app/p/school/getCheckinSetting", true, true, this::checkinSetting);
        route("POST", "/integration/facebody/uploadWithCompress", true, false, this::upload);
        route("POST", "/app/t/workbench/faceLibrary/upload", true, true, this::addFace);
        route("GET", "/app/t/workbench/faceLibrary/search/v2", true, true, this::searchFace);
        route("POST", "/app/t/attendance/checkin/v4", true, true, this::checkinV4);
        route("POST", "/app/t/attendance/checkin/class/v4", true, true, this::checkinClassV4);
        route("POST", "/app/t/attendance/checkout/class", true, true, this::checkOutClass);
        route("POST", "/app/t/attendance/checkin/teacher", true, true, this::teacherCheckin);
        route("GET", "/files/([^/]+)", false, false, this::file);
        route("GET", "/download/([^/]+)", false, false, this::download);
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the seed from the "schoolserver.data" folder. */
    public static SchoolServer start(int port) {
        try {
            SchoolServer server = new SchoolServer(Paths.get(System.getProperty("schoolserver.data", "stubs/server/data")));
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "schoolserver");
                t.setDaemon(true);
                return t;
            });
            server.http.setExecutor(server.executor);
            server.http.createContext("/", server::handle);
            server.http.start();
            server.url = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The 6-digit code last made for that phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] code = smsCodes.get(phone);
        return code == null ? null : code[0];
    }

    /** Opens a session as the phone's first user (at its default school) and returns the token. */
    public synchronized String loginToken(String phone) {
        for (User user : seed.users) {
            if (user.tel.equals(phone)) {
                return openSession(user).token;
            }
        }
        throw new IllegalArgumentException("no user with phone " + phone);
    }

    /** The next call of that path (e.g. "/app/t/attendance/checkin/teacher") gets this JSON, HTTP 200. */
    public synchronized void answerOnce(String path, String json) {
        canned.put(path, json);
    }

    /** Every check-in / check-out recorded, in order (copies). */
    public synchronized List<Map<String, Object>> records() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> record : records) {
            copy.add(new LinkedHashMap<>(record));
        }
        return copy;
    }

    /**
     * Puts a picture in the face library. A targetId of a seeded student or teacher belongs to that
     * one's school; any other id is found from every school.
     */
    public synchronized void addLibraryFace(String targetId, String name, String category, byte[] imageBytes) {
        FaceMatcher.Picture picture = FaceMatcher.read(imageBytes);
        if (picture == null) {
            throw new IllegalArgumentException("not a readable image");
        }
        Integer schoolId = null;
        if ("teacher".equals(category)) {
            Teacher teacher = teacher(targetId, null);
            schoolId = teacher == null ? null : teacher.schoolId;
        } else {
            Student student = student(targetId, null);
            schoolId = student == null ? null : student.schoolId;
        }
        putFace(targetId, name, category, schoolId, picture);
    }

    public static void main(String[] args) throws InterruptedException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println("School server stand-in running at " + server.url());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- handlers

    private Reply smsCode(Call call) {
        // an empty phone leaves no last path segment (trailing slashes are dropped)
        String phone = call.matcher.group(1) == null ? "" : call.group(1);
        if (!phone.matches("\\d{11}")) {
            return fail(500, "手机号码格式错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        synchronized (this) {
            smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        }
        // no SMS can be sent from here: the code goes to the console
        System.out.println("[schoolserver] SMS code for " + phone + ": " + code);
        return ok("发送成功", null);
    }

    private Reply version(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", seed.version.versionCode);
        data.put("url", url + "download/" + seed.version.apk);
        data.put("describe", seed.version.describe);
        data.put("force_update", seed.version.forceUpdate);
        return ok("操作成功", data);
    }

    private synchronized Reply loginV2(Call call) {
        JsonObject body = call.json();
        String phone = text(body, "tel");
        String code = text(body, "code");
        if (phone == null || phone.isBlank()) {
            return fail(500, "请填写手机号码");
        }
        String[] sent = smsCodes.get(phone);
        if (sent == null) {
            return fail(500, "请先获取验证码");
        }
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_MILLIS) {
            return fail(500, "验证码已过期");
        }
        if (!sent[0].equals(code)) {
            return fail(500, "验证码错误");
        }
        List<User> users = new ArrayList<>();
        for (User user : seed.users) {
            if (user.tel.equals(phone)) {
                users.add(user);
            }
        }
        if (users.isEmpty()) {
            return fail(500, "该手机号未注册");
        }
        smsCodes.remove(phone);
        Map<String, Object> answer = envelope(200, "登录成功");
        if (users.size() == 1) {
            answer.put("data", sessionData(openSession(users.get(0))));
        } else {
            // several roles: no session yet, the app picks one with chooseUser
            verifiedPhones.put(phone, System.currentTimeMillis());
            List<Object> list = new ArrayList<>();
            for (User user : users) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("uid", user.userId);
                entry.put("userType", user.userType);
                entry.put("schools", schoolList(user));
                list.add(entry);
            }
            answer.put("users", list);
            answer.put("msg", "请选择登录身份");
        }
        return new Reply(200, answer);
    }

    private synchronized Reply chooseUser(Call call) {
        User user = user(call.group(1));
        if (user == null) {
            return fail(500, "用户不存在");
        }
        // allowed right after a verified login of that phone, or from a session of the same phone
        Long verified = verifiedPhones.get(user.tel);
        Session session = call.session();
        boolean allowed = (verified != null && System.currentTimeMillis() - verified <= CHOICE_MILLIS)
                || (session != null && user(session.userId).tel.equals(user.tel));
        if (!allowed) {
            return unauthorized();
        }
        return ok("操作成功", sessionData(openSession(user)));
    }

    private synchronized Reply schoolInfo(Call call) {
        School school = school(parseInt(call.group(1)));
        if (school == null) {
            return fail(500, "校区不存在");
        }
        if (!user(call.session().userId).schoolIds.contains(school.schoolId)) {
            return fail(500, "无权查看该校区");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("schoolName", school.schoolName);
        data.put("limitDays", String.valueOf(school.limitDays));
        return ok("操作成功", data);
    }

    private synchronized Reply logout(Call call) {
        sessions.remove(call.session().token);
        return ok("退出成功", null);
    }

    private synchronized Reply switchSchool(Call call) {
        Session session = call.session();
        School school = school(parseInt(call.group(1)));
        if (school == null) {
            return fail(500, "校区不存在");
        }
        if (!user(session.userId).schoolIds.contains(school.schoolId)) {
            return fail(500, "无权切换到该校区");
        }
        if (school.limitDays < 0) {
            return fail(500, school.schoolName + "权益已到期");
        }
        session.schoolId = school.schoolId;
        return ok("切换成功", sessionData(session));
    }

    private synchronized Reply checkinSetting(Call call) {
        School school = school(call.session().schoolId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("workTimes", school.workTimes);
        data.put("workTime1", school.workTime1);
        data.put("workTime2", school.workTime2);
        data.put("workTime3", school.workTime3);
        data.put("locationOn", school.locationOn);
        data.put("locations", school.locations == null ? new ArrayList<>() : school.locations);
        return ok("操作成功", data);
    }

    private Reply upload(Call call) {
        Multipart.Part part = Multipart.parse(call.header("Content-Type"), call.body).get("file");
        if (part == null || part.data.length == 0) {
            return fail(500, "请选择上传的文件");
        }
        String name;
        synchronized (this) {
            uploadCount++;
            String original = part.fileName == null ? "upload" : part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            name = uploadCount + "-" + original;
            uploads.put(name, part.data);
        }
        Map<String, Object> answer = envelope(200, "上传成功");
        answer.put("url", url + "files/" + name);
        return new Reply(200, answer);
    }

    private synchronized Reply addFace(Call call) {
        JsonObject body = call.json();
        String targetId = text(body, "studentId");
        String name = text(body, "studentName");
        if (targetId == null || targetId.isBlank()) {
            return fail(500, "请填写学生id");
        }
        byte[] image = uploaded(text(body, "imageUrl"));
        if (image == null) {
            return fail(500, "图片不存在");
        }
        FaceMatcher.Picture picture = FaceMatcher.read(image);
        if (picture == null) {
            return fail(500, "图片无法识别");
        }
        int schoolId = call.session().schoolId;
        Teacher teacher = teacher(targetId, schoolId);
        Student student = student(targetId, schoolId);
        String category = teacher != null && student == null ? "teacher" : "student";
        if (name == null || name.isBlank()) {
            name = teacher != null && student == null ? teacher.nickName : student != null ? student.studentName : targetId;
        }
        Face face = putFace(targetId, name, category, schoolId, picture);
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("faceId", face.faceId);
        Map<String, Object> bodyMap = new LinkedHashMap<>();
        bodyMap.put("data", inner);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("body", bodyMap);
        return ok("添加成功", data);
    }

    private Reply searchFace(Call call) {
        byte[] image;
        int schoolId;
        synchronized (this) {
            image = uploaded(call.query("imageUrl"));
            schoolId = call.session().schoolId;
        }
        if (image == null) {
            return fail(500, "图片不存在");
        }
        FaceMatcher.Picture picture = FaceMatcher.read(image);
        if (picture == null) {
            return fail(500, "图片无法识别");
        }
        List<Face> candidates;
        synchronized (this) {
            candidates = new ArrayList<>();
            for (Face face : library) {
                if (face.schoolId == null || face.schoolId == schoolId) {
                    candidates.add(face);
                }
            }
        }
        Face best = null;
        double bestScore = 0;
        for (Face face : candidates) {
            double score = FaceMatcher.similarity(picture, face.picture);
            if (score > bestScore) {
                bestScore = score;
                best = face;
            }
        }
        List<Object> results = new ArrayList<>();
        if (best != null && bestScore >= FaceMatcher.THRESHOLD) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("targetId", best.targetId);
            result.put("nickName", best.name);
            result.put("category", best.category);
            results.add(result);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("results", results);
        return ok("操作成功", data);
    }

    private synchronized Reply checkinV4(Call call) {
        JsonObject body = call.json();
        int schoolId = call.session().schoolId;
        Student student = student(text(body, "studentId"), schoolId);
        if (student == null) {
            return fail(500, "未找到该学生");
        }
        String checkType = text(body, "checkType");
        Map<String, Object> data = new LinkedHashMap<>();
        if (!"checkin".equals(checkType) && !"checkout".equals(checkType)) {
            data.put("checkinCode", 500);
            data.put("msg", "打卡类型错误");
        } else if (student.classIds.isEmpty()) {
            data.put("checkinCode", 500);
            data.put("msg", "该学生未分班");
        } else {
            List<Object> classes = new ArrayList<>();
            for (String classId : student.classIds) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", classId);
                entry.put("className", schoolClass(classId).className);
                entry.put("studentId", student.studentId);
                classes.add(entry);
            }
            data.put("classes", classes);
            if (student.classIds.size() > 1) {
                // several classes: nothing is recorded, the app asks which ones and calls the class
                // check-in / check-out
                data.put("checkinCode", 201);
                data.put("msg", "请选择班级");
            } else {
                record(student, schoolClass(student.classIds.get(0)), checkType, text(body, "mode"), text(body, "imageUrl"), "checkinV4");
                List<Object> students = new ArrayList<>();
                students.add(studentEntry(student));
                data.put("students", students);
                data.put("checkinCode", 200);
                data.put("msg", "checkin".equals(checkType) ? "签到成功" : "签退成功");
            }
        }
        return ok("操作成功", data);
    }

    private synchronized Reply checkinClassV4(Call call) {
        JsonObject body = call.json();
        Student student = student(text(body, "studentId"), call.session().schoolId);
        String checkType = text(body, "checkType");
        Map<String, Object> failure = envelope(500, null);
        failure.put("data", new ArrayList<>());
        if (student == null) {
            failure.put("msg", "未找到该学生");
            return new Reply(200, failure);
        }
        if (!"checkin".equals(checkType) && !"checkout".equals(checkType)) {
            failure.put("msg", "打卡类型错误");
            return new Reply(200, failure);
        }
        List<SchoolClass> chosen = chosenClasses(student, texts(body, "relationIds"));
        if (chosen == null) {
            failure.put("msg", "请选择该学生所在的班级");
            return new Reply(200, failure);
        }
        List<Object> data = new ArrayList<>();
        for (SchoolClass schoolClass : chosen) {
            record(student, schoolClass, checkType, text(body, "mode"), text(body, "imageUrl"), "checkinClassV4");
            data.add(studentEntry(student));
        }
        return ok("checkin".equals(checkType) ? "签到成功" : "签退成功", data);
    }

    private synchronized Reply checkOutClass(Call call) {
        JsonObject body = call.json();
        int schoolId = call.session().schoolId;
        Student student = student(text(body, "studentId"), schoolId);
        if (student == null) {
            return fail(500, "未找到该学生");
        }
        List<SchoolClass> chosen = chosenClasses(student, texts(body, "relationIds"));
        if (chosen == null) {
            return fail(500, "请选择该学生所在的班级");
        }
        for (SchoolClass schoolClass : chosen) {
            record(student, schoolClass, "checkout", text(body, "mode"), text(body, "imageUrl"), "checkOutClass");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("schoolName", school(schoolId).schoolName);
        data.put("studentName", student.studentName);
        return ok("签退成功", data);
    }

    private synchronized Reply teacherCheckin(Call call) {
        JsonObject body = call.json();
        int schoolId = call.session().schoolId;
        Teacher teacher = teacher(text(body, "teacherId"), schoolId);
        if (teacher == null) {
            return fail(500, "未找到该教师");
        }
        School school = school(schoolId);
        List<WorkTime> slots = new ArrayList<>();
        if ("1".equals(school.workTimes)) {
            slots.add(school.workTime1);
        } else if ("2".equals(school.workTimes)) {
            slots.add(school.workTime2);
            slots.add(school.workTime3);
        }
        slots.removeIf(slot -> slot == null || !slot.complete());
        if (slots.isEmpty()) {
            return fail(5013, "未设置员工考勤时间");
        }
        LocalTime now = timeOfDay();
        String remark = "打卡无效";
        for (WorkTime slot : slots) {
            if (slot.beginWindowHas(now)) {
                remark = "上班打卡";
                break;
            }
            if (slot.endWindowHas(now)) {
                remark = "下班打卡";
                break;
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("kind", "teacher");
        record.put("api", "teacherCheckin");
        record.put("checkType", "checkin");
        record.put("targetId", teacher.teacherId);
        record.put("name", teacher.nickName);
        record.put("schoolId", schoolId);
        record.put("remark", remark);
        record.put("imageUrl", text(body, "imageUrl"));
        record.put("time", stamp(now));
        records.add(record);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickName", teacher.nickName);
        data.put("remark", remark);
        return ok("打卡成功", data);
    }

    private Reply file(Call call) {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(call.group(1));
        }
        if (bytes == null) {
            return fail(404, "文件不存在").status(404);
        }
        String name = call.group(1).toLowerCase();
        return new Reply(bytes, name.endsWith(".png") ? "image/png" : "image/jpeg");
    }

    private Reply download(Call call) throws IOException {
        if (!call.group(1).equals(seed.version.apk)) {
            return fail(404, "文件不存在").status(404);
        }
        return new Reply(Files.readAllBytes(dataDir.resolve(seed.version.apk)), "application/vnd.android.package-archive");
    }

    // ---------------------------------------------------------------- helpers

    private Session openSession(User user) {
        Session session = new Session();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        session.token = token.toString();
        session.userId = user.userId;
        // the first school still in force, else the first one, else none
        session.schoolId = user.schoolIds.isEmpty() ? 0 : user.schoolIds.get(0);
        for (int id : user.schoolIds) {
            if (school(id).limitDays >= 0) {
                session.schoolId = id;
                break;
            }
        }
        sessions.put(session.token, session);
        return session;
    }

    /** data of a login, chooseUser or switchSchool answer: token, user and the user's schools. */
    private Map<String, Object> sessionData(Session session) {
        User user = user(session.userId);
        School current = school(session.schoolId);
        Map<String, Object> userMap = new LinkedHashMap<>();
        userMap.put("userId", user.userId);
        userMap.put("nickName", user.nickName);
        userMap.put("userType", user.userType);
        userMap.put("schoolId", current == null ? 0 : current.schoolId);
        userMap.put("schoolName", current == null ? "" : current.schoolName);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", session.token);
        data.put("user", userMap);
        data.put("schools", schoolList(user));
        return data;
    }

    private List<Object> schoolList(User user) {
        List<Object> list = new ArrayList<>();
        for (int id : user.schoolIds) {
            School school = school(id);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("schoolId", school.schoolId);
            entry.put("schoolName", school.schoolName);
            entry.put("limitDays", String.valueOf(school.limitDays));
            list.add(entry);
        }
        return list;
    }

    private Face putFace(String targetId, String name, String category, Integer schoolId, FaceMatcher.Picture picture) {
        library.removeIf(f -> f.targetId.equals(targetId) && f.category.equals(category)
                && Objects.equals(f.schoolId, schoolId));
        Face face = new Face();
        face.faceId = "face-" + (++faceCount);
        face.targetId = targetId;
        face.name = name;
        face.category = category;
        face.schoolId = schoolId;
        face.picture = picture;
        library.add(face);
        return face;
    }

    /** The classes named by ids, all of them the student's; null when none or a stranger is named. */
    private List<SchoolClass> chosenClasses(Student student, List<String> ids) {
        List<SchoolClass> chosen = new ArrayList<>();
        for (String id : ids) {
            if (!student.classIds.contains(id)) {
                return null;
            }
            chosen.add(schoolClass(id));
        }
        return chosen.isEmpty() ? null : chosen;
    }

    private void record(Student student, SchoolClass schoolClass, String checkType, String mode,
                                       String imageUrl, String api) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("kind", "student");
        record.put("api", api);
        record.put("checkType", checkType);
        record.put("targetId", student.studentId);
        record.put("name", student.studentName);
        record.put("schoolId", student.schoolId);
        record.put("classId", schoolClass.id);
        record.put("className", schoolClass.className);
        record.put("mode", mode);
        record.put("imageUrl", imageUrl);
        record.put("time", stamp(timeOfDay()));
        records.add(record);
    }

    private static Map<String, Object> studentEntry(Student student) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("studentId", student.studentId);
        entry.put("studentName", student.studentName);
        return entry;
    }

    /** The uploaded bytes an image URL of this server points at (its path ends in /files/NAME). */
    private byte[] uploaded(String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        int at = imageUrl.lastIndexOf("/files/");
        return at < 0 ? null : uploads.get(imageUrl.substring(at + "/files/".length()));
    }

    private static LocalTime timeOfDay() {
        String fixed = System.getProperty("schoolserver.time");
        return fixed == null || fixed.isBlank() ? LocalTime.now() : LocalTime.parse(fixed.trim());
    }

    private static String stamp(LocalTime time) {
        return LocalDateTime.now().with(time).format(STAMP);
    }

    private User user(String userId) {
        for (User user : seed.users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private School school(Integer schoolId) {
        if (schoolId != null) {
            for (School school : seed.schools) {
                if (school.schoolId == schoolId) {
                    return school;
                }
            }
        }
        return null;
    }

    /** A seeded student by id, at the given school (any school when null). */
    private Student student(String studentId, Integer schoolId) {
        for (Student student : seed.students) {
            if (student.studentId.equals(studentId) && (schoolId == null || student.schoolId == schoolId)) {
                return student;
            }
        }
        return null;
    }

    private Teacher teacher(String teacherId, Integer schoolId) {
        for (Teacher teacher : seed.teachers) {
            if (teacher.teacherId.equals(teacherId) && (schoolId == null || teacher.schoolId == schoolId)) {
                return teacher;
            }
        }
        return null;
    }

    private SchoolClass schoolClass(String id) {
        for (SchoolClass schoolClass : seed.classes) {
            if (schoolClass.id.equals(id)) {
                return schoolClass;
            }
        }
        throw new IllegalStateException("seed names an unknown class " + id);
    }

    private static Integer parseInt(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A list sent either as a JSON array or as one comma-separated string. */
    private static List<String> texts(JsonObject body, String name) {
        List<String> out = new ArrayList<>();
        JsonElement value = body == null ? null : body.get(name);
        if (value == null || value.isJsonNull()) {
            return out;
        }
        if (value.isJsonArray()) {
            for (JsonElement item : (JsonArray) value) {
                out.add(item.getAsString().trim());
            }
        } else {
            for (String item : value.getAsString().split(",")) {
                if (!item.isBlank()) {
                    out.add(item.trim());
                }
            }
        }
        return out;
    }

    private static Map<String, Object> envelope(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static Reply ok(String msg, Object data) {
        Map<String, Object> answer = envelope(200, msg);
        if (data != null) {
            answer.put("data", data);
        }
        return new Reply(200, answer);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(200, envelope(code, msg));
    }

    private static Reply unauthorized() {
        return new Reply(401, envelope(401, "登录已失效，请重新登录"));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private void route(String method, String pattern, boolean needsSession, boolean needsSchool, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.pattern = Pattern.compile(pattern);
        route.needsSession = needsSession;
        route.needsSchool = needsSchool;
        route.handler = handler;
        routes.add(route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        byte[] bytes;
        try {
            reply = dispatch(exchange);
            bytes = reply.bytes != null ? reply.bytes : gson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = new Reply(500, envelope(500, "服务器内部错误: " + e));
            bytes = gson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (verbose) {
            System.out.println("[schoolserver] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                    + reply.status + (reply.bytes == null ? " " + new String(bytes, StandardCharsets.UTF_8) : ""));
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) {
                continue;
            }
            Call call = new Call(exchange, matcher);
            if (route.needsSession) {
                if (call.session() == null) {
                    return unauthorized();
                }
                if (route.needsSchool) {
                    School school;
                    synchronized (this) {
                        school = school(call.session().schoolId);
                    }
                    if (school == null) {
                        return fail(500, "请先在小程序中添加校区");
                    }
                    if (school.limitDays < 0) {
                        return new Reply(402, envelope(402, school.schoolName + "权益已到期，请联系校长"));
                    }
                }
            }
            String json;
            synchronized (this) {
                json = canned.remove(path);
            }
            return json != null ? new Reply(json.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8")
                    : route.handler.handle(call);
        }
        return pathKnown ? new Reply(405, envelope(405, "请求方法不支持")) : new Reply(404, envelope(404, "接口不存在"));
    }

    private final class Call {
        final HttpExchange exchange;
        final Matcher matcher;
        final byte[] body;

        Call(HttpExchange exchange, Matcher matcher) throws IOException {
            this.exchange = exchange;
            this.matcher = matcher;
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        String group(int i) {
            return URLDecoder.decode(matcher.group(i), StandardCharsets.UTF_8);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    if (key.equals(name)) {
                        return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8);
            try {
                JsonElement parsed = JsonParser.parseString(text);
                return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** The session of the bearer token, or null. */
        Session session() {
            String authorization = header("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ")) {
                return null;
            }
            synchronized (SchoolServer.this) {
                return sessions.get(authorization.substring("Bearer ".length()).trim());
            }
        }
    }

    private static final class Reply {
        int status;
        Map<String, Object> json;
        byte[] bytes;
        String contentType = "application/json;charset=UTF-8";

        Reply(int status, Map<String, Object> json) {
            this.status = status;
            this.json = json;
        }

        Reply(byte[] bytes, String contentType) {
            this.status = 200;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        Reply status(int status) {
            this.status = status;
            return this;
        }
    }

    private static final class Route {
        String method;
        Pattern pattern;
        boolean needsSession;
        boolean needsSchool;
        Handler handler;
    }

    /** multipart/form-data bodies as OkHttp sends them. */
    private static final class Multipart {
        static final class Part {
            String fileName;
            byte[] data;
        }

        static Map<String, Part> parse(String contentType, byte[] body) {
            Map<String, Part> parts = new HashMap<>();
            Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m == null || !m.find()) {
                return parts;
            }
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headersEnd < 0 || headersEnd > next) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the next delimiter
                Part part = new Part();
                part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
                Matcher name = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    part.fileName = file.find() ? file.group(1) : null;
                    parts.put(name.group(1), part);
                }
                at = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------- seed and state types

    private static final class Seed {
        Version version;
        List<School> schools;
        List<User> users;
        List<SchoolClass> classes;
        List<Student> students;
        List<Teacher> teachers;
    }

    private static final class Version {
        int versionCode;
        String describe;
        int forceUpdate;
        String apk;
    }

    private static final class School {
        int schoolId;
        String schoolName;
        int limitDays;
        String locationOn;
        List<Map<String, Object>> locations;
        String workTimes;
        WorkTime workTime1;
        WorkTime workTime2;
        WorkTime workTime3;
    }

    /** One work time slot; each window is inclusive, to the minute. */
    private static final class WorkTime {
        String beginWorkTime;
        String firstBeginWorkTime;
        String lastBeginWorkTime;
        String endWorkTime;
        String firstEndWorkTime;
        String lastEndWorkTime;

        boolean complete() {
            return filled(firstBeginWorkTime) && filled(lastBeginWorkTime) && filled(firstEndWorkTime) && filled(lastEndWorkTime);
        }

        boolean beginWindowHas(LocalTime now) {
            return within(now, firstBeginWorkTime, lastBeginWorkTime);
        }

        boolean endWindowHas(LocalTime now) {
            return within(now, firstEndWorkTime, lastEndWorkTime);
        }

        private static boolean filled(String text) {
            return text != null && !text.isBlank();
        }

        private static boolean within(LocalTime now, String first, String last) {
            LocalTime minute = now.withSecond(0).withNano(0);
            return !minute.isBefore(LocalTime.parse(first)) && !minute.isAfter(LocalTime.parse(last));
        }
    }

    private static final class User {
        String userId;
        String tel;
        String userType;
        String nickName;
        List<Integer> schoolIds;
    }

    private static final class SchoolClass {
        String id;
        String className;
    }

    private static final class Student {
        String studentId;
        String studentName;
        int schoolId;
        List<String> classIds;
    }

    private static final class Teacher {
        String teacherId;
        String nickName;
        int schoolId;
    }

    private static final class Session {
        String token;
        String userId;
        int schoolId;
    }

    private static final class Face {
        String faceId;
        String targetId;
        String name;
        String category;
        Integer schoolId;
        FaceMatcher.Picture picture;
    }
}
