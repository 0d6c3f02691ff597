// Stand-in for the school's HTTP API (the paths of the app's ApiService), for local runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The school API in memory, built from seed.json. Every answer is BaseRes JSON
 * {"code":200,"msg":...,"data":...}; data's keys are the field names of the app's entities.
 * Code 1001 = a refused request (wrong account, code, password, unknown record), 2001 = token
 * missing or unknown. Calls are served one at a time.
 */
final class School {
    static final int OK = 200;
    static final int REFUSED = 1001;
    static final int TOKEN = 2001;
    /** The paths that need the login token (header Authorization). */
    private static final java.util.Set<String> AUTHED = new java.util.HashSet<>(java.util.Arrays.asList(
            "/teacher/info", "/teacher/banner/list", "/teacher/update/portrait", "/address/book", "/images/list",
            "/images/put", "/dynamic/list", "/dynamic/get/detail", "/dynamic/detail", "/dynamic/submit",
            "/dynamic/submit/comments", "/dynamic/audit/list", "/dynamic/audit", "/apply/list", "/apply/detail",
            "/apply/audit", "/home/work/list", "/home/work/work/detail", "/home/work/put",
            "/home/work/student/work/detail", "/home/work/student/work/audit", "/clockIn/student",
            "/clockIn/student/detail", "/live/list", "/live/token", "/version/feedBack"));

    // ---- seed model (seed.json) ----
    static final class Seed {
        String school;
        List<Teacher> teachers;
        List<Access> schoolAccesses;
        List<Clazz> classes;
        List<Student> students;
        List<Homework> homework;
        List<Album> album;
        List<Moment> moments;
        List<Apply> applies;
        List<Clock> attendance;
        List<Live> lives;
        List<Banner> banners;
        News.SeedNews news;
    }

    static final class Teacher {
        int id;
        String account, password, name, portrait;
        List<Integer> classIds;
    }

    static final class Access {
        int id;
        String linkName;
    }

    static final class Clazz {
        int id;
        String name;
    }

    static final class Student {
        int id, classId;
        String name, icon;
        List<Parent> parents;
    }

    static final class Parent {
        String name, relation, account;
    }

    static final class Homework {
        int id, teacherId, online;
        List<Integer> classIds;
        String workContent, createDate;
        List<String> pictures;
        List<Submission> submissions;
    }

    static final class Submission {
        int id, studentId;
        String note, createDate, evaluation;
        List<String> pictures;
        Integer star;
    }

    static final class Album {
        int id, teacherId, classId, type;
        List<String> imgs;
        String thumbnail, videoUrl, createDate;
    }

    static final class Moment {
        int id, type, status;
        Integer auditId;
        String author, portrait, content, thumbnail, videoUrl, createDate, refuse;
        List<String> pictures;
        List<Comment> comments;
    }

    static final class Comment {
        String sendName, content, createDate;
    }

    static final class Apply {
        int id, type, studentId, status;
        Integer askOffType;
        String parent, askOffStartTime, askOffEndTime, note, refuse, createDate;
    }

    static final class Clock {
        int studentId, day;
        String in, out, inPhoto, outPhoto, temperature;
    }

    static final class Live {
        int id;
        String name, url;
    }

    static final class Banner {
        int id;
        String title, pic;
    }

    static final class Feedback {
        int teacherId, type;
        String content, createDate;
    }

    // ---- state ----
    final Seed seed;
    private final StubServer server;
    private final Gson gson;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10000;

    School(Seed seed, StubServer server) {
        this.seed = seed;
        this.server = server;
        this.gson = server.gson;
        for (Teacher t : seed.teachers) t.portrait = oss(t.portrait);
        for (Student s : seed.students) s.icon = oss(s.icon);
        for (Homework h : seed.homework) {
            oss(h.pictures);
            for (Submission s : h.submissions) oss(s.pictures);
        }
        for (Album a : seed.album) {
            oss(a.imgs);
            a.thumbnail = oss(a.thumbnail);
            a.videoUrl = oss(a.videoUrl);
        }
        for (Moment m : seed.moments) {
            m.portrait = oss(m.portrait);
            oss(m.pictures);
            m.thumbnail = oss(m.thumbnail);
            m.videoUrl = oss(m.videoUrl);
        }
        for (Clock c : seed.attendance) {
            c.inPhoto = oss(c.inPhoto);
            c.outPhoto = oss(c.outPhoto);
        }
        for (Banner b : seed.banners) b.pic = oss(b.pic);
    }

    /** Seeds the object of an "oss:<key>" reference and answers its URL. */
    private String oss(String ref) {
        if (ref != null && ref.startsWith("oss:")) {
            server.oss.seed(ref.substring(4));
        }
        return server.ossUrl(ref);
    }

    private void oss(List<String> refs) {
        for (int i = 0; i < refs.size(); i++) refs.set(i, oss(refs.get(i)));
    }

    synchronized String codeFor(String account) {
        return codes.get(account);
    }

    // ---- routing ----
    synchronized Object handle(String method, String path, Map<String, String> q, String auth, String body) {
        switch (path) {
            case "/teacher/login/code":
            case "/teacher/update/code":
                return sendCode(q.get("account"));
            case "/teacher/login":
                return login(json(body));
            case "/teacher/update/password":
                return changePassword(json(body));
            case "/aliyun/oss/policy":
                return ok(StubServer.map("bucket", StubServer.BUCKET, "endpoint", server.url(), "stsUrl", server.url() + "/sts"));
            default:
                break;
        }
        Teacher me = teacher(auth);
        if (me == null) {
            return AUTHED.contains(path) ? res(TOKEN, "登录已过期", null) : null;
        }
        switch (path) {
            case "/teacher/info":
                return ok(info(me));
            case "/teacher/banner/list":
                return ok(banners());
            case "/teacher/update/portrait":
                me.portrait = q.get("portrait");
                return ok(null);
            case "/address/book":
                return ok(contacts(me));
            case "/images/list":
                return ok(albums(me, q));
            case "/images/put":
                return publishAlbum(me, json(body));
            case "/dynamic/list":
                return ok(moments(q));
            case "/dynamic/get/detail":
            case "/dynamic/detail":
                return momentDetail(intOf(q.get("id")));
            case "/dynamic/submit":
                return publishMoment(me, json(body));
            case "/dynamic/submit/comments":
                return comment(me, json(body));
            case "/dynamic/audit/list":
                return ok(momentAudits(q));
            case "/dynamic/audit":
                return auditMoment(json(body));
            case "/apply/list":
                return ok(applies(me, q));
            case "/apply/detail":
                return applyDetail(intOf(q.get("id")));
            case "/apply/audit":
                return auditApply(json(body));
            case "/home/work/list":
                return ok(homeworks(me, q));
            case "/home/work/work/detail":
                return homeworkDetail(me, intOf(q.get("id")));
            case "/home/work/put":
                return publishHomework(me, json(body));
            case "/home/work/student/work/detail":
                return submissionDetail(intOf(q.get("id")));
            case "/home/work/student/work/audit":
                return rate(json(body));
            case "/clockIn/student":
                return ok(attendance(intOf(q.get("classId")), q.get("date")));
            case "/clockIn/student/detail":
                return attendanceDetail(intOf(q.get("id")), q.get("date"));
            case "/live/list":
                return ok(page(seed.lives, q, l -> StubServer.map("id", l.id, "name", l.name, "url", l.url)));
            case "/live/token":
                // The token is a fresh random string that no live-streaming service issues or
                // checks; it only has the shape of a token.
                return ok(StubServer.map("token", "at." + UUID.randomUUID().toString().replace("-", "")));
            case "/version/feedBack":
                return feedback(me, json(body));
            default:
                return null;
        }
    }

    // ---- account ----
    private Object sendCode(String account) {
        if (account == null || teacherByAccount(account) == null) {
            return res(REFUSED, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        // No SMS goes out here: the code is printed to standard output and kept in codes, where
        // codeFor reads it back, so a run needs no SMS gateway.
        System.out.println("SMS code for " + account + ": " + code);
        return ok(null);
    }

    private Object login(JsonObject b) {
        String account = str(b, "account");
        String code = str(b, "code");
        String pwd = str(b, "passWord");
        Teacher t = teacherByAccount(account);
        if (t == null) {
            return res(REFUSED, "账号不存在", null);
        }
        if (!isEmpty(code)) {
            if (!code.equals(codes.get(account))) {
                return res(REFUSED, "验证码错误", null);
            }
        } else if (isEmpty(pwd)) {
            return res(REFUSED, "请输入验证码或密码", null);
        } else if (!pwd.equals(t.password)) {
            return res(REFUSED, "密码错误", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, t.id);
        return ok(StubServer.map("token", token, "tokenType", "Bearer"));
    }

    private Object changePassword(JsonObject b) {
        String account = str(b, "account");
        String code = str(b, "code");
        String pwd = str(b, "password");
        Teacher t = teacherByAccount(account);
        if (t == null) {
            return res(REFUSED, "账号不存在", null);
        }
        if (isEmpty(code) || !code.equals(codes.get(account))) {
            return res(REFUSED, "验证码错误", null);
        }
        if (isEmpty(pwd)) {
            return res(REFUSED, "请输入新密码", null);
        }
        t.password = pwd;
        codes.remove(account);
        return ok(null);
    }

    private Teacher teacher(String auth) {
        if (auth == null) {
            return null;
        }
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
        Integer id = tokens.get(token);
        if (id == null) {
            return null;
        }
        for (Teacher t : seed.teachers) if (t.id == id) return t;
        return null;
    }

    private Teacher teacherByAccount(String account) {
        for (Teacher t : seed.teachers) if (t.account.equals(account)) return t;
        return null;
    }

    private Object info(Teacher me) {
        List<Object> classes = new ArrayList<>();
        for (int id : me.classIds) classes.add(StubServer.map("classId", id, "className", clazz(id).name));
        List<Object> accesses = new ArrayList<>();
        for (Access a : seed.schoolAccesses) accesses.add(StubServer.map("id", a.id, "linkName", a.linkName));
        return StubServer.map("id", me.id, "name", me.name, "account", me.account, "portrait", me.portrait,
                "schoolName", seed.school, "schoolAccesses", accesses, "classIds", classes);
    }

    private Object banners() {
        List<Object> list = new ArrayList<>();
        for (Banner b : seed.banners) list.add(StubServer.map("id", b.id, "title", b.title, "pic", b.pic));
        return list;
    }

    /** "1": school > class > student > parent (name, phone); "2": the school's teachers. */
    private Object contacts(Teacher me) {
        List<Object> classes = new ArrayList<>();
        for (int classId : me.classIds) {
            List<Object> students = new ArrayList<>();
            for (Student s : studentsOf(classId)) {
                List<Object> parents = new ArrayList<>();
                for (Parent p : s.parents) {
                    parents.add(StubServer.map("name", p.name + "（" + p.relation + "）", "phone", p.account));
                }
                students.add(StubServer.map("name", s.name, "bookList", parents));
            }
            classes.add(StubServer.map("name", clazz(classId).name, "bookList", students));
        }
        List<Object> schools = new ArrayList<>();
        schools.add(StubServer.map("name", seed.school, "bookList", classes));
        List<Object> teachers = new ArrayList<>();
        for (Teacher t : seed.teachers) teachers.add(StubServer.map("name", t.name, "phone", t.account));
        return StubServer.map("1", schools, "2", teachers);
    }

    // ---- class album ----
    private Object albums(Teacher me, Map<String, String> q) {
        List<Album> mine = new ArrayList<>();
        for (Album a : seed.album) if (me.classIds.contains(a.classId)) mine.add(a);
        mine.sort(newest(a -> a.createDate, a -> a.id));
        return page(mine, q, a -> StubServer.map("id", a.id, "classId", a.classId, "className", clazz(a.classId).name,
                "type", a.type, "createDate", a.createDate, "imgs", gson.toJson(a.imgs),
                "thumbnail", a.thumbnail, "videoUrl", a.videoUrl));
    }

    private Object publishAlbum(Teacher me, JsonObject b) {
        int classId = intOf(b, "classId");
        if (!me.classIds.contains(classId)) {
            return res(REFUSED, "班级不存在", null);
        }
        Album a = new Album();
        a.id = nextId++;
        a.teacherId = me.id;
        a.classId = classId;
        a.type = intOf(b, "type");
        a.imgs = strings(b, "imgs");
        a.thumbnail = str(b, "thumbnail");
        a.videoUrl = str(b, "videoUrl");
        a.createDate = isEmpty(str(b, "createDate")) ? now() : str(b, "createDate");
        seed.album.add(a);
        return ok(null);
    }

    // ---- moments ----
    private Object moments(Map<String, String> q) {
        List<Moment> shown = new ArrayList<>();
        for (Moment m : seed.moments) if (m.status == 2) shown.add(m);
        shown.sort(newest(m -> m.createDate, m -> m.id));
        return page(shown, q, this::moment);
    }

    private Map<String, Object> moment(Moment m) {
        List<Object> comments = new ArrayList<>();
        for (Comment c : m.comments) {
            comments.add(StubServer.map("sendName", c.sendName, "content", c.content, "createDate", c.createDate));
        }
        return StubServer.map("id", m.id, "parentName", m.author, "portrait", m.portrait, "createDate", m.createDate,
                "content", m.content, "type", m.type, "pictures", gson.toJson(m.pictures),
                "thumbnail", m.thumbnail, "videoUrl", m.videoUrl, "status", m.status, "refuse", m.refuse,
                "dynamicCommentsList", StubServer.map("records", comments, "total", comments.size()));
    }

    private Object momentDetail(int id) {
        Moment m = momentById(id);
        return m == null ? res(REFUSED, "动态不存在", null) : ok(moment(m));
    }

    private Object publishMoment(Teacher me, JsonObject b) {
        Moment m = new Moment();
        m.id = nextId++;
        m.type = intOf(b, "type");
        m.auditId = intOf(b, "auditId");
        m.author = me.name;
        m.portrait = me.portrait;
        m.content = str(b, "content");
        m.pictures = strings(b, "pictures");
        m.thumbnail = str(b, "thumbnail");
        m.videoUrl = str(b, "videoUrl");
        m.createDate = now();
        m.status = 2;
        m.comments = new ArrayList<>();
        seed.moments.add(m);
        return ok(null);
    }

    private Object comment(Teacher me, JsonObject b) {
        Moment m = momentById(intOf(b, "dynamicId"));
        if (m == null) {
            return res(REFUSED, "动态不存在", null);
        }
        String content = str(b, "content");
        if (isEmpty(content)) {
            return res(REFUSED, "请输入评论内容", null);
        }
        Comment c = new Comment();
        c.sendName = me.name;
        c.content = content;
        c.createDate = now();
        m.comments.add(c);
        return ok(null);
    }

    /** Moments posted by parents, for review: 0 new, 1 read, 2 passed, 3 rejected. */
    private Object momentAudits(Map<String, String> q) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : seed.moments) if (teacherNamed(m.author) == null) list.add(m);
        list.sort(newest(m -> m.createDate, m -> m.id));
        return page(list, q, m -> StubServer.map("id", m.id, "title", m.author + "发布了一条动态",
                "status", m.status, "createDate", m.createDate));
    }

    private Object auditMoment(JsonObject b) {
        Moment m = momentById(intOf(b, "id"));
        if (m == null) {
            return res(REFUSED, "动态不存在", null);
        }
        int status = intOf(b, "status");
        if (status != 2 && status != 3) {
            return res(REFUSED, "审核状态错误", null);
        }
        m.status = status;
        m.refuse = status == 3 ? str(b, "refuse") : null;
        return ok(null);
    }

    private Moment momentById(int id) {
        for (Moment m : seed.moments) if (m.id == id) return m;
        return null;
    }

    private Teacher teacherNamed(String name) {
        for (Teacher t : seed.teachers) if (t.name.equals(name)) return t;
        return null;
    }

    // ---- leave requests (type 1) and notices (type 2) ----
    private Object applies(Teacher me, Map<String, String> q) {
        List<Apply> list = new ArrayList<>();
        for (Apply a : seed.applies) if (me.classIds.contains(student(a.studentId).classId)) list.add(a);
        list.sort(newest(a -> a.createDate, a -> a.id));
        return page(list, q, a -> StubServer.map("id", a.id, "type", a.type,
                "title", student(a.studentId).name + (a.type == 2 ? "家长的提醒" : "的请假申请"),
                "status", a.status, "createDate", a.createDate));
    }

    /** Opening a new (0) request marks it read (1). */
    private Object applyDetail(int id) {
        Apply a = applyById(id);
        if (a == null) {
            return res(REFUSED, "申请不存在", null);
        }
        if (a.status == 0) {
            a.status = 1;
        }
        return ok(StubServer.map("id", a.id, "type", a.type, "status", a.status, "createDate", a.createDate,
                "parentName", a.parent, "studentName", student(a.studentId).name, "note", a.note,
                "askOffType", a.askOffType, "askOffStartTime", a.askOffStartTime, "askOffEndTime", a.askOffEndTime,
                "refuse", a.refuse));
    }

    /** status 2 passes a leave or acknowledges a notice; 3 rejects a leave with "refuse". */
    private Object auditApply(JsonObject b) {
        Apply a = applyById(intOf(b, "id"));
        if (a == null) {
            return res(REFUSED, "申请不存在", null);
        }
        int status = intOf(b, "status");
        if (status != 2 && (status != 3 || a.type == 2)) {
            return res(REFUSED, "审核状态错误", null);
        }
        a.status = status;
        a.refuse = status == 3 ? str(b, "refuse") : null;
        return ok(null);
    }

    private Apply applyById(int id) {
        for (Apply a : seed.applies) if (a.id == id) return a;
        return null;
    }

    // ---- homework ----
    private Object homeworks(Teacher me, Map<String, String> q) {
        List<Homework> list = new ArrayList<>();
        for (Homework h : seed.homework) if (!Collections.disjoint(h.classIds, me.classIds)) list.add(h);
        list.sort(newest(h -> h.createDate, h -> h.id));
        return page(list, q, h -> {
            int students = 0;
            for (int c : h.classIds) students += studentsOf(c).size();
            return StubServer.map("id", h.id, "workContent", h.workContent, "createDate", h.createDate,
                    "online", h.online, "pictures", gson.toJson(h.pictures),
                    "finishCount", h.submissions.size(), "unfinishedCount", students - h.submissions.size());
        });
    }

    private Object homeworkDetail(Teacher me, int id) {
        Homework h = homeworkById(id);
        if (h == null) {
            return res(REFUSED, "作业不存在", null);
        }
        List<Object> finished = new ArrayList<>();
        List<Object> unfinished = new ArrayList<>();
        int rated = 0;
        for (Submission s : h.submissions) {
            finished.add(StubServer.map("id", s.id, "studentId", s.studentId, "studentName", student(s.studentId).name,
                    "createDate", s.createDate, "status", s.star != null ? 1 : 0));
            if (s.star != null) rated++;
        }
        for (int c : h.classIds) {
            for (Student st : studentsOf(c)) {
                if (submissionOf(h, st.id) == null) {
                    unfinished.add(StubServer.map("studentId", st.id, "studentName", st.name));
                }
            }
        }
        return ok(StubServer.map("id", h.id, "workContent", h.workContent, "createDate", h.createDate,
                "pictures", gson.toJson(h.pictures), "online", h.online, "auditCount", rated,
                "finishedStudentListVos", finished, "unfinishedStudentListVos", unfinished));
    }

    private Object publishHomework(Teacher me, JsonObject b) {
        List<Integer> classIds = new ArrayList<>();
        if (b.has("classIds") && b.get("classIds").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("classIds")) classIds.add(e.getAsInt());
        }
        if (classIds.isEmpty() || !me.classIds.containsAll(classIds)) {
            return res(REFUSED, "请选择班级", null);
        }
        if (isEmpty(str(b, "workContent"))) {
            return res(REFUSED, "请输入作业内容", null);
        }
        Homework h = new Homework();
        h.id = nextId++;
        h.teacherId = me.id;
        h.classIds = classIds;
        h.workContent = str(b, "workContent");
        h.pictures = strings(b, "pictures");
        h.online = intOf(b, "online");
        h.createDate = now();
        h.submissions = new ArrayList<>();
        seed.homework.add(h);
        return ok(null);
    }

    private Object submissionDetail(int id) {
        Submission s = submissionById(id);
        if (s == null) {
            return res(REFUSED, "作业不存在", null);
        }
        return ok(StubServer.map("id", s.id, "studentName", student(s.studentId).name, "note", s.note,
                "createDate", s.createDate, "pictures", gson.toJson(s.pictures), "status", s.star != null ? 1 : 0,
                "star", s.star, "evaluation", s.evaluation));
    }

    private Object rate(JsonObject b) {
        Submission s = submissionById(intOf(b, "id"));
        if (s == null) {
            return res(REFUSED, "作业不存在", null);
        }
        int star = intOf(b, "star");
        if (star < 1 || star > 5) {
            return res(REFUSED, "请选择星级", null);
        }
        s.star = star;
        s.evaluation = str(b, "evaluation");
        return ok(null);
    }

    private Homework homeworkById(int id) {
        for (Homework h : seed.homework) if (h.id == id) return h;
        return null;
    }

    private Submission submissionById(int id) {
        for (Homework h : seed.homework) for (Submission s : h.submissions) if (s.id == id) return s;
        return null;
    }

    private Submission submissionOf(Homework h, int studentId) {
        for (Submission s : h.submissions) if (s.studentId == studentId) return s;
        return null;
    }

    // ---- attendance ----
    private Object attendance(int classId, String date) {
        List<Object> list = new ArrayList<>();
        for (Student s : studentsOf(classId)) {
            Clock c = clock(s.id, date);
            list.add(StubServer.map("id", s.id, "name", s.name,
                    "checkStartTime", c == null ? null : time(date, c.in),
                    "checkEndTime", c == null ? null : time(date, c.out)));
        }
        return list;
    }

    private Object attendanceDetail(int studentId, String date) {
        Student s = student(studentId);
        if (s == null) {
            return res(REFUSED, "学生不存在", null);
        }
        Clock c = clock(studentId, date);
        List<Object> parents = new ArrayList<>();
        for (Parent p : s.parents) parents.add(StubServer.map("name", p.name, "relation", p.relation, "account", p.account));
        return ok(StubServer.map("id", s.id, "name", s.name, "studentIcon", s.icon,
                "checkStartTime", c == null ? null : time(date, c.in),
                "checkEndTime", c == null ? null : time(date, c.out),
                "checkStartPhoto", c == null ? null : c.inPhoto,
                "checkEndPhoto", c == null ? null : c.outPhoto,
                "temperature", c == null ? null : c.temperature,
                "parentList", parents));
    }

    /** The seeded record of a student for a "yyyy-MM-dd" date ("day" counts from today). */
    private Clock clock(int studentId, String date) {
        for (Clock c : seed.attendance) if (c.studentId == studentId && day(c.day).equals(date)) return c;
        return null;
    }

    private static String time(String date, String hms) {
        return isEmpty(hms) ? null : date + " " + hms;
    }

    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    // ---- feedback ----
    private Object feedback(Teacher me, JsonObject b) {
        String content = str(b, "concant");
        if (isEmpty(content)) {
            return res(REFUSED, "请输入反馈内容", null);
        }
        Feedback f = new Feedback();
        f.teacherId = me.id;
        f.type = intOf(b, "type");
        f.content = content;
        f.createDate = now();
        feedbacks.add(f);
        return ok(null);
    }

    // ---- helpers ----
    private Clazz clazz(int id) {
        for (Clazz c : seed.classes) if (c.id == id) return c;
        return null;
    }

    private Student student(int id) {
        for (Student s : seed.students) if (s.id == id) return s;
        return null;
    }

    private List<Student> studentsOf(int classId) {
        List<Student> list = new ArrayList<>();
        for (Student s : seed.students) if (s.classId == classId) list.add(s);
        return list;
    }

    /** One page: pageNumber is 1-based; answers records, total, size, current, pages. */
    private <T> Map<String, Object> page(List<T> all, Map<String, String> q, java.util.function.Function<T, Object> row) {
        int current = Math.max(1, intOf(q.get("pageNumber"), 1));
        int size = Math.max(1, intOf(q.get("pageSize"), 10));
        List<Object> records = new ArrayList<>();
        for (int i = (current - 1) * size; i < all.size() && records.size() < size; i++) records.add(row.apply(all.get(i)));
        return StubServer.map("records", records, "total", all.size(), "size", size, "current", current,
                "pages", (all.size() + size - 1) / size);
    }

    private static <T> Comparator<T> newest(java.util.function.Function<T, String> date, java.util.function.ToIntFunction<T> id) {
        Comparator<T> c = Comparator.comparing(date, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
        return c.thenComparingInt(id).reversed();
    }

    private static Map<String, Object> ok(Object data) {
        return res(OK, "操作成功", data);
    }

    private static Map<String, Object> res(int code, String msg, Object data) {
        return StubServer.map("code", code, "msg", msg, "data", data);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(JsonObject b, String key) {
        return intOf(str(b, key), 0);
    }

    private static int intOf(String s) {
        return intOf(s, 0);
    }

    private static int intOf(String s, int def) {
        return News.intOf(s, def);
    }

    private static List<String> strings(JsonObject b, String key) {
        List<String> list = new ArrayList<>();
        if (b.has(key) && b.get(key).isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray(key)) list.add(e.getAsString());
        }
        return list;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
