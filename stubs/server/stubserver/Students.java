// Stand-in for the app's backend (the real one cannot be had): the student interaction area -
// archive, courses, classes, places, timetables, transfers and comments.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers use them. */
public class Students {
    static final String PAGE = "jszs/student/studentCenter.action"; // APP_STUDENT_ARCHIVE_WEB

    /** The registers, by school (a teacher without a school keeps his own). Ids are unique over all. */
    static class Data {
        final Map<Object, School> schools = new HashMap<>();
        long lastId;
    }

    static class School {
        final List<Course> courses = new ArrayList<>();
        final List<Clazz> classes = new ArrayList<>();
        final List<Place> places = new ArrayList<>();
        final List<Student> students = new ArrayList<>();
    }

    static class Course {
        long id;
        String name;
        double price;
        int lessons;
        int minutes;
        int valid = -1; // months, 0 for ever, -1 not set

        boolean complete() {
            return lessons > 0 && minutes > 0 && valid >= 0;
        }
    }

    static class Clazz {
        long id;
        long courseId;
        long placeId;
        String name;
        String start;
        JsonArray schedule = new JsonArray(); // days {classDate yyyy/MM/dd, sectionList [...]} as saved
    }

    static class Place {
        long id;
        String region;
        String address;
        double latitude;
        double longitude;
    }

    static class Student {
        long id;
        String name;
        String addTime;
        int bindStatus;
        String quitReason;
        final List<Long> classIds = new ArrayList<>();
        final List<JsonObject> comments = new ArrayList<>();
        final Map<String, long[]> leaves = new HashMap<>(); // lesson group -> {leaveId, status 0 open / 1 handled}
    }

    static void routes(StubServer s) {
        Data d = s.store.students;
        // APP_ARCHIVE_STUDENT_STATISTIC_INFO (StuInteractionActivity, HomeStudentCenterFragment)
        s.route("jszs/student/studentArchiveStatisticInfo.action", true, r -> {
            School sc = school(d, r);
            int bound = 0;
            int today = 0;
            for (Student st : sc.students) {
                bound += st.bindStatus > 0 ? 1 : 0;
                today += day(new Date()).equals(st.addTime) ? 1 : 0;
            }
            return ok("OK", map("studentCount", sc.students.size(), "courseCount", sc.courses.size(),
                    "classCount", sc.classes.size(), "bindCount", bound, "increaseCount", today));
        });
        // CHECKSTUDENTCENTERISPAID (StudentArchiveListActivity "+"): a paid function, closed here
        s.route("jszs/student/checkStudentCenterIsPaid.action", true, r -> fail("B0098", "开通会员后即可添加学员"));
        // APP_QUERY_STUDENT_ARCHIVE_LIST: studentName, classId, courseId, pageType (1 = lessons left), pageNum, pageSize
        s.route("jszs/student/studentArchiveList.action", true, r -> {
            School sc = school(d, r);
            String name = r.str("studentName");
            long classId = num(r, "classId");
            long courseId = num(r, "courseId");
            List<Object> rows = new ArrayList<>();
            for (Student st : sc.students) {
                boolean inCourse = courseId < 0;
                for (long c : st.classIds) {
                    inCourse |= clazz(sc, c) != null && clazz(sc, c).courseId == courseId;
                }
                if ((name == null || st.name.contains(name)) && (classId < 0 || st.classIds.contains(classId)) && inCourse
                        && (num(r, "pageType") != 1 || remain(sc, st) > 0)) {
                    rows.add(row(s, sc, st));
                }
            }
            int size = (int) (r.str("pageSize") == null ? Math.max(rows.size(), 1) : num(r, "pageSize"));
            int from = (int) Math.max(num(r, "pageNum"), 0) * size;
            Map<String, Object> a = share(s, 0, "学员档案");
            a.put("studentCount", rows.size());
            a.put("studentList", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
            a.put("classList", classes(sc, sc.classes));
            a.put("courseList", courses(sc.courses));
            return ok("OK", a);
        });
        // APP_SAVE_ARCHIVE_STUDENT_INFO (AddStudentActivity, ArrangeClassActivity): studentId (edit),
        // studentName, classIds (the student's classes; the courses follow the classes). Answer: student
        s.route("jszs/student/saveStudentArchive.action", true, r -> {
            School sc = school(d, r);
            Student st = num(r, "studentId") > 0 ? student(sc, num(r, "studentId")) : new Student();
            String name = r.str("studentName");
            if (st == null) {
                return fail("B0001", "学员不存在");
            } else if (st.id == 0 && (name == null || name.trim().isEmpty())) {
                return fail("B0001", "请输入学员名字");
            }
            if (name != null) {
                st.name = name.trim();
            }
            if (r.params.has("classIds")) {
                st.classIds.clear();
                for (JsonElement e : r.params.getAsJsonArray("classIds")) {
                    if (clazz(sc, e.getAsLong()) != null) {
                        st.classIds.add(e.getAsLong());
                    }
                }
            }
            if (st.id == 0) {
                st.id = ++d.lastId;
                st.addTime = day(new Date());
                sc.students.add(st);
            }
            return ok("保存成功", map("student", row(s, sc, st)));
        });
        // APP_MODIFY_BIND_STATUS (BindStudentSuccessActivity after a share): studentId, bindStatus
        s.route("jszs/student/updateStudentBindStatus.action", true, r -> {
            Student st = student(school(d, r), num(r, "studentId"));
            if (st == null) {
                return fail("B0001", "学员不存在");
            }
            st.bindStatus = (int) num(r, "bindStatus");
            return ok("关联成功");
        });
        // APP_DELETE_STUDENT_INFO (archive, class students): studentId; with classId only that class is left
        s.route("jszs/student/delStudentClassCourseRel.action", true, r -> {
            School sc = school(d, r);
            Student st = student(sc, num(r, "studentId"));
            if (st == null) {
                return fail("B0001", "学员不存在");
            } else if (num(r, "classId") > 0) {
                st.classIds.remove(num(r, "classId"));
            } else {
                sc.students.remove(st);
            }
            return ok("删除成功");
        });
        // APP_QUERY_ARCHIVE_STUDENT_INFO (AddStudentActivity): studentId
        s.route("jszs/student/getStudentDetailInfo.action", true, r -> {
            School sc = school(d, r);
            Student st = student(sc, num(r, "studentId"));
            if (st == null) {
                return fail("B0001", "学员不存在");
            }
            Map<String, Object> a = share(s, st.id, st.name + "的成长档案");
            a.put("studentName", st.name);
            a.put("bindStatus", st.bindStatus);
            a.put("classList", classes(sc, classesOf(sc, st)));
            a.put("courseList", courses(coursesOf(sc, st)));
            a.put("wechatList", new ArrayList<>());
            return ok("OK", a);
        });
        // QUERY_SIMPLE_COURSE_LIST (SimpleCourseListActivityList)
        s.route("jszs/student/getAllCourse.action", true, r -> ok("OK", map("courseList", courses(school(d, r).courses))));
        // APP_SAVE_COURSE_NAME_LABEL (AddArchiveCourseActivity): courseLabelId (edit), courseLabelName,
        // coursePrice, lessonAmount, lessonDuration, lessonValidPeriod
        s.route("jszs/student/saveCourseLabel.action", true, r -> {
            School sc = school(d, r);
            Course c = num(r, "courseLabelId") > 0 ? course(sc, num(r, "courseLabelId")) : new Course();
            if (c == null) {
                return fail("B0001", "课程不存在");
            } else if (r.str("courseLabelName") == null || r.str("courseLabelName").trim().isEmpty()) {
                return fail("B0001", "请完善内容");
            }
            c.name = r.str("courseLabelName").trim();
            c.price = r.params.get("coursePrice").getAsDouble();
            c.lessons = (int) num(r, "lessonAmount");
            c.minutes = (int) num(r, "lessonDuration");
            c.valid = (int) num(r, "lessonValidPeriod");
            if (c.id == 0) {
                c.id = ++d.lastId;
                sc.courses.add(c);
            }
            return ok("保存成功", map("courseId", c.id));
        });
        // APP_QUERY_COURSE_DETAIL_INFO (AddArchiveCourseActivity): courseId
        s.route("jszs/student/getCourseDetailInfo.action", true, r -> {
            Course c = course(school(d, r), num(r, "courseId"));
            return c == null ? fail("B0001", "课程不存在") : ok("OK", map("courseId", c.id, "courseName", c.name,
                    "lessonAmount", c.lessons, "lessonDuration", c.minutes, "coursePrice", c.price, "lessonValidPeriod", c.valid));
        });
        // DELCOURSE_URL (SimpleCourseListActivityList): courseId; its classes are left without a course
        s.route("jszs/student/delCourse.action", true, r -> {
            School sc = school(d, r);
            Course c = course(sc, num(r, "courseId"));
            if (c == null) {
                return fail("B0001", "课程不存在");
            }
            sc.courses.remove(c);
            for (Clazz k : sc.classes) {
                k.courseId = k.courseId == c.id ? 0 : k.courseId;
            }
            return ok("删除成功");
        });
        // APP_QUERY_CLASS_LIST (AddSimpleClassListActivityList, SimpleClassListActivityList)
        s.route("jszs/student/getAllClass.action", true, r -> ok("OK", map("classList", classes(school(d, r), school(d, r).classes))));
        // APP_SAVE_CLASS_INFO (AddClassActivity, StudentListActivity): classLabelId (edit), classLabelName,
        // courseId, classLocationId, startLessonDate, studentIds (students to add). B0091: course incomplete
        s.route("jszs/student/saveClassLabel.action", true, r -> {
            School sc = school(d, r);
            Clazz k = num(r, "classLabelId") > 0 ? clazz(sc, num(r, "classLabelId")) : new Clazz();
            Course c = course(sc, num(r, "courseId"));
            if (k == null) {
                return fail("B0001", "班级不存在");
            } else if (k.id == 0 && (r.str("classLabelName") == null || c == null)) {
                return fail("B0001", "请完善信息");
            } else if (c != null && !c.complete()) {
                return fail("B0091", "课程信息不完整，请先完善课程信息");
            }
            k.name = r.str("classLabelName") != null ? r.str("classLabelName") : k.name;
            k.courseId = c != null ? c.id : k.courseId;
            k.placeId = num(r, "classLocationId") > 0 ? num(r, "classLocationId") : k.placeId;
            k.start = r.str("startLessonDate") != null ? r.str("startLessonDate") : k.start;
            if (k.id == 0) {
                k.id = ++d.lastId;
                sc.classes.add(k);
            }
            for (JsonElement e : r.params.has("studentIds") ? r.params.getAsJsonArray("studentIds") : new JsonArray()) {
                Student st = student(sc, e.getAsLong());
                if (st != null && !st.classIds.contains(k.id)) {
                    st.classIds.add(k.id);
                }
            }
            Course kc = course(sc, k.courseId);
            return ok("保存成功", map("classId", k.id, "courseName", kc == null ? null : kc.name, "lessonAmount", kc == null ? 0 : kc.lessons,
                    "lessonDuration", kc == null ? 0 : kc.minutes, "startLessonDate", k.start, "lessonLocation", location(sc, k)));
        });
        // APP_QUERY_CLASS_DETAIL_INFO (AddClassActivity): classLabelId
        s.route("jszs/student/getClassDetailInfo.action", true, r -> {
            School sc = school(d, r);
            Clazz k = clazz(sc, num(r, "classLabelId"));
            if (k == null) {
                return fail("B0001", "班级不存在");
            }
            Course c = course(sc, k.courseId);
            Place p = place(sc, k.placeId);
            List<Object> cc = new ArrayList<>();
            if (c != null) {
                cc.add(map("classLabelName", k.name, "courseId", c.id, "courseName", c.name, "classStartDate", k.start,
                        "classLocationId", k.placeId, "region", p == null ? null : p.region, "address", p == null ? null : p.address));
            }
            List<Object> rows = new ArrayList<>();
            for (Student st : sc.students) {
                if (st.classIds.contains(k.id)) {
                    rows.add(row(s, sc, st));
                }
            }
            return ok("OK", map("classLabelName", k.name, "classCourseList", cc, "studentList", rows));
        });
        // APP_DELETE_CLASS (AddSimpleClassListActivityList): classLabelId
        s.route("jszs/student/delClassLabel.action", true, r -> {
            School sc = school(d, r);
            Clazz k = clazz(sc, num(r, "classLabelId"));
            if (k == null) {
                return fail("B0001", "班级不存在");
            }
            sc.classes.remove(k);
            for (Student st : sc.students) {
                st.classIds.remove(k.id);
            }
            return ok("删除成功");
        });
        // APP_QUERY_CLASS_LACATION_LIST (SchoolAddressActivityList)
        s.route("jszs/student/getClassLocation.action", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (Place p : school(d, r).places) {
                rows.add(map("classLocationId", p.id, "region", p.region, "address", p.address, "latitude", p.latitude,
                        "longitude", p.longitude, "mrktSchoolId", r.teacher.schoolId, "teacherId", r.teacher.teacherId));
            }
            return ok("OK", map("classLocationList", rows));
        });
        // APP_SAVE_CLASS_LACATION (SchoolAddressActivityList, from the map): region, address, longitude, latitude
        s.route("jszs/student/saveClassLocation.action", true, r -> {
            if (r.str("address") == null || r.str("address").isEmpty()) {
                return fail("B0001", "请选择上课地点");
            }
            Place p = new Place();
            p.id = ++d.lastId;
            p.region = r.str("region") == null ? "" : r.str("region");
            p.address = r.str("address");
            p.latitude = r.params.get("latitude").getAsDouble();
            p.longitude = r.params.get("longitude").getAsDouble();
            school(d, r).places.add(p);
            return ok("添加成功");
        });
        // APP_DELETE_LOCATION (SchoolAddressActivityList): classLocationId; refused while a class uses it
        s.route("jszs/student/delClassLocation.action", true, r -> {
            School sc = school(d, r);
            Place p = place(sc, num(r, "classLocationId"));
            for (Clazz k : sc.classes) {
                if (p != null && k.placeId == p.id) {
                    return fail("B0001", "班级“" + k.name + "”正在使用此地址，不能删除");
                }
            }
            return p != null && sc.places.remove(p) ? ok("删除成功") : fail("B0001", "地址不存在");
        });
        // APP_QUERY_CLASS_LESSON_SCHEDULE_LIST (SchoolTimetableListActivity): classId, courseId, studentId (a student's view)
        s.route("jszs/student/getClassCourseLessonSchedule.action", true, r -> {
            School sc = school(d, r);
            Clazz k = clazz(sc, num(r, "classId"));
            Student st = student(sc, num(r, "studentId"));
            if (k == null) {
                return fail("B0001", "班级不存在");
            }
            Course c = course(sc, k.courseId);
            List<Object> days = new ArrayList<>();
            for (JsonElement e : k.schedule) {
                JsonObject day = e.getAsJsonObject();
                String date = day.get("classDate").getAsString();
                List<Object> sections = new ArrayList<>();
                int lessons = 0;
                for (JsonElement x : day.getAsJsonArray("sectionList")) {
                    JsonObject sec = x.getAsJsonObject();
                    String group = k.id + "-" + date + "-" + sections.size();
                    long[] leave = st == null ? null : st.leaves.get(group);
                    lessons += sec.get("sectionLessonNum").getAsInt();
                    sections.add(map("sectionName", "第" + (sections.size() + 1) + "节", "sectionStartTime", sec.get("sectionStartTime"),
                            "sectionEndTime", sec.get("sectionEndTime"), "sectionLessonNum", sec.get("sectionLessonNum"),
                            "sectionLessonFinished", past(date) ? 1 : 0, "groupId", group, "leaveId", leave == null ? 0 : leave[0],
                            "leaveStatus", leave == null ? null : leave[1], "leaveStatusDesc", leave == null ? null : leave[1] == 1 ? "请假已处理" : "请假未处理"));
                }
                days.add(map("classDate", date, "classWeek", "周" + "日一二三四五六".charAt(week(date)), "classLessonNum", lessons, "sectionList", sections));
            }
            return ok("OK", map("className", k.name, "courseName", c == null ? null : c.name, "startLessonDate", k.start,
                    "classLocation", location(sc, k), "lessonDuration", c == null ? 0 : c.minutes, "lessonAmount", c == null ? 0 : c.lessons,
                    "remainLessonNum", st == null ? 0 : remain(sc, st), "studentName", st == null ? null : st.name, "classSchedule", days));
        });
        // APP_SAVE_CLASS_COURSE_LESS_SCHEDULE (PreviewSchoolTimetableListActivity): classId, courseId, classSchedule
        s.route("jszs/student/saveClassCourseLessonSchedule.action", true, r -> {
            Clazz k = clazz(school(d, r), num(r, "classId"));
            if (k == null || !r.params.has("classSchedule")) {
                return fail("B0001", "班级不存在");
            }
            k.schedule = r.params.getAsJsonArray("classSchedule");
            return ok("课表保存成功");
        });
        // APP_CONFIRM_STUDENT_LEAVE_CLASS (SchoolTimetableAdapter): studentId, leaveId, groupId; the lesson is then taken
        s.route("jszs/student/confirmStudentLeaveInfo.action", true, r -> {
            Student st = student(school(d, r), num(r, "studentId"));
            long[] leave = st == null ? null : st.leaves.get(r.str("groupId"));
            if (leave == null || leave[0] != num(r, "leaveId") || leave[1] == 1) {
                return fail("B0001", "请假已处理");
            }
            leave[1] = 1;
            return ok("已确认上课");
        });
        // APP_QUERY_TRANSFERABLE_CLASS_LIST (ChangeClassActivity): studentId, classId, courseId: other classes of the course
        s.route("jszs/student/getStudentTransferableClassList.action", true, r -> {
            School sc = school(d, r);
            Student st = student(sc, num(r, "studentId"));
            if (st == null) {
                return fail("B0001", "学员不存在");
            }
            List<Object> rows = new ArrayList<>();
            for (Clazz k : sc.classes) {
                if (k.courseId == num(r, "courseId") && k.id != num(r, "classId")) {
                    int done = 0;
                    int total = 0;
                    String next = null;
                    int nextLessons = 0;
                    for (JsonElement e : k.schedule) {
                        String date = e.getAsJsonObject().get("classDate").getAsString();
                        for (JsonElement x : e.getAsJsonObject().getAsJsonArray("sectionList")) {
                            int n = x.getAsJsonObject().get("sectionLessonNum").getAsInt();
                            total += n;
                            done += past(date) ? n : 0;
                            if (next == null && !past(date)) {
                                next = date + " " + x.getAsJsonObject().get("sectionStartTime").getAsString();
                                nextLessons = n;
                            }
                        }
                    }
                    rows.add(map("classId", k.id, "className", k.name, "lessonProgress", done + "/" + total,
                            "nextSectionStartTime", next == null ? "暂无课表" : next, "nextSectionLocation", location(sc, k),
                            "nextSectionLessonNum", nextLessons));
                }
            }
            return ok("OK", map("student", row(s, sc, st), "classList", rows));
        });
        // APP_SAVE_TRANSFE_CLASS_ (ChangeClassActivity): studentId, fromClassId, fromCourseId, toClassId
        s.route("jszs/student/saveStudentTransferClassInfo.action", true, r -> {
            School sc = school(d, r);
            Student st = student(sc, num(r, "studentId"));
            if (st == null || clazz(sc, num(r, "toClassId")) == null) {
                return fail("B0001", "学员或班级不存在");
            }
            st.classIds.remove(num(r, "fromClassId"));
            if (!st.classIds.contains(num(r, "toClassId"))) {
                st.classIds.add(num(r, "toClassId"));
            }
            return ok("转班成功");
        });
        // APP_STUDNET_QUIT_CLASS (QuitClassActivity): studentId, fromClassId, fromCourseId, reason
        s.route("jszs/student/saveStudentQuitClassInfo.action", true, r -> {
            Student st = student(school(d, r), num(r, "studentId"));
            if (st == null || !st.classIds.remove((Long) num(r, "fromClassId"))) {
                return fail("B0001", "学员不在此班级");
            }
            st.quitReason = r.str("reason");
            return ok("退班成功");
        });
        // MICROWEBSITESHARECOMMENTS (BrowseStudentCenterActivityWebView, SingleStuCommentActivity): studentId (one student)
        s.route("jszs/student/microWebsiteShareComments.action", true, r -> {
            School sc = school(d, r);
            long id = Math.max(num(r, "studentId"), 0);
            int comments = 0;
            List<String> ids = new ArrayList<>();
            for (Student st : sc.students) {
                if (id == 0 || st.id == id) {
                    comments += st.comments.size();
                    ids.add(String.valueOf(st.id));
                }
            }
            Map<String, Object> a = share(s, 0, "学员档案");
            a.put("shareUrl", a.get("shareUrl") + "?studentId=" + String.join(",", ids));
            a.put("commentUrl", a.get("shareUrl"));
            a.put("commentCount", comments);
            a.put("studentCount", sc.students.size());
            return ok("OK", a);
        });
        // APP_STUDENT_ARCHIVE_WEB: the archive page (the comments of the students studentId lists, or one by commentId)
        s.route(PAGE, false, r -> {
            StringBuilder html = new StringBuilder("<html><meta charset=\"utf-8\"><body><h3>学员档案</h3>");
            List<String> ids = Arrays.asList(String.valueOf(r.str("studentId")).split(","));
            for (School sc : d.schools.values()) {
                for (Student st : sc.students) {
                    for (JsonObject c : st.comments) {
                        if (ids.contains(String.valueOf(st.id)) || c.get("id").getAsLong() == num(r, "commentId")) {
                            html.append("<p>").append(st.name).append(" ").append(c.get("addTime").getAsString()).append("<br>")
                                    .append(c.get("content").getAsString().replace("<", "&lt;")).append("</p>");
                        }
                    }
                }
            }
            return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
        // QUERYCOMMENTHISTORY_URL (StuFileHistoryActivity): studentId, pageNum, pageSize; newest first
        s.route("jszs/student/queryCommentHistory.action", true, r -> {
            Student st = student(school(d, r), num(r, "studentId"));
            List<Object> rows = new ArrayList<>();
            for (int i = st == null ? -1 : st.comments.size() - 1; i >= 0; i--) {
                JsonObject c = st.comments.get(i);
                JsonArray imgs = c.has("imgUrls") ? c.getAsJsonArray("imgUrls") : new JsonArray();
                rows.add(map("content", c.get("content"), "addTime", c.get("addTime"),
                        "imgUrl", imgs.size() > 0 ? imgs.get(0) : c.get("videoThumbPic"),
                        "detailUrl", s.baseUrl() + PAGE + "?commentId=" + c.get("id").getAsLong()));
            }
            int size = (int) Math.max(num(r, "pageSize"), 1);
            int from = (int) Math.max(num(r, "pageNum"), 0) * size;
            return ok("OK", map("totalCount", rows.size(),
                    "commentList", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        });
        // SAVECOMMENT_URL (EditStuFileActivity): studentId, comments [{content, imgUrls, videoUrl, videoThumbPic}].
        // Answer: the student's bindStatus and bind share fields
        s.route("jszs/student/saveComment.action", true, r -> {
            Student st = student(school(d, r), num(r, "studentId"));
            if (st == null || !r.params.has("comments")) {
                return fail("B0001", "学员不存在");
            }
            for (JsonElement e : r.params.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                c.addProperty("id", ++d.lastId);
                c.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                st.comments.add(c);
            }
            Map<String, Object> a = share(s, st.id, st.name + "的成长档案");
            a.put("bindStatus", st.bindStatus);
            return ok("保存成功", a);
        });
        // APP_QUERY_TEACHER_BOOK_HISTORY_LIST (TeacherBookHistoryActivity): parents' booking messages;
        // nothing here sends one
        s.route("jszs/teacher/queryHistoryMessage.action", true, r -> ok("OK", map("count", 0, "messages", new ArrayList<>())));
    }

    /** A parent asks for leave from the student's first lesson in the class (the parents' side, for tests). */
    public static void askLeave(StubServer s, long studentId, long classId) {
        synchronized (s.store) {
            for (School sc : s.store.students.schools.values()) {
                Student st = student(sc, studentId);
                Clazz k = clazz(sc, classId);
                if (st != null && k != null && k.schedule.size() > 0) {
                    String date = k.schedule.get(0).getAsJsonObject().get("classDate").getAsString();
                    st.leaves.put(k.id + "-" + date + "-0", new long[] {++s.store.students.lastId, 0});
                }
            }
        }
    }

    private static School school(Data d, StubServer.Req r) {
        return d.schools.computeIfAbsent(r.teacher.schoolId > 0 ? (Object) r.teacher.schoolId : r.teacher, k -> new School());
    }

    /** A number parameter (query text or JSON number), -1 when absent. */
    private static long num(StubServer.Req r, String key) {
        return r.str(key) == null || r.str(key).isEmpty() ? -1 : (long) Double.parseDouble(r.str(key));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Student student(School sc, long id) {
        return sc.students.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private static Course course(School sc, long id) {
        return sc.courses.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private static Clazz clazz(School sc, long id) {
        return sc.classes.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private static Place place(School sc, long id) {
        return sc.places.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private static String location(School sc, Clazz k) {
        Place p = place(sc, k.placeId);
        return p == null ? "" : p.region + p.address;
    }

    private static List<Clazz> classesOf(School sc, Student st) {
        List<Clazz> out = new ArrayList<>();
        for (long id : st.classIds) {
            out.add(clazz(sc, id));
        }
        return out;
    }

    private static List<Course> coursesOf(School sc, Student st) {
        List<Course> out = new ArrayList<>();
        for (Clazz k : classesOf(sc, st)) {
            if (course(sc, k.courseId) != null && !out.contains(course(sc, k.courseId))) {
                out.add(course(sc, k.courseId));
            }
        }
        return out;
    }

    /** Lessons left over the student's classes: the course's lessons less those held (a lesson on an open leave is not taken). */
    private static int remain(School sc, Student st) {
        int left = 0;
        for (Clazz k : classesOf(sc, st)) {
            Course c = course(sc, k.courseId);
            int taken = 0;
            for (JsonElement e : k.schedule) {
                String date = e.getAsJsonObject().get("classDate").getAsString();
                JsonArray sections = e.getAsJsonObject().getAsJsonArray("sectionList");
                for (int i = 0; i < sections.size(); i++) {
                    long[] leave = st.leaves.get(k.id + "-" + date + "-" + i);
                    taken += past(date) && (leave == null || leave[1] == 1) ? sections.get(i).getAsJsonObject().get("sectionLessonNum").getAsInt() : 0;
                }
            }
            left += c == null ? 0 : Math.max(c.lessons - taken, 0);
        }
        return left;
    }

    /** A student as ArchiveStudentBean. */
    private static Map<String, Object> row(StubServer s, School sc, Student st) {
        List<Long> courseIds = new ArrayList<>();
        List<String> courseNames = new ArrayList<>();
        List<String> classNames = new ArrayList<>();
        for (Course c : coursesOf(sc, st)) {
            courseIds.add(c.id);
            courseNames.add(c.name);
        }
        for (Clazz k : classesOf(sc, st)) {
            classNames.add(k.name);
        }
        Map<String, Object> m = share(s, st.id, st.name + "的成长档案");
        m.putAll(map("studentId", st.id, "studentName", st.name, "addTime", st.addTime, "bindStatus", st.bindStatus,
                "bindStatusStr", st.bindStatus > 0 ? "已绑定" : "未绑定", "classIds", st.classIds, "className", String.join("、", classNames),
                "courseIds", courseIds, "courseName", String.join("、", courseNames), "remainLessonNum", remain(sc, st)));
        return m;
    }

    /** The share fields of a student's archive page (id 0: the whole archive). */
    private static Map<String, Object> share(StubServer s, long id, String title) {
        return map("shareTitle", title, "shareDesc", "扫码关注，随时查看学员的课表和老师评语", "shareLogo", null,
                "shareUrl", s.baseUrl() + PAGE + (id > 0 ? "?studentId=" + id : ""));
    }

    /** Classes as ClassSimpleBean. */
    private static List<Object> classes(School sc, List<Clazz> list) {
        List<Object> rows = new ArrayList<>();
        for (Clazz k : list) {
            Course c = course(sc, k.courseId);
            int n = 0;
            for (Student st : sc.students) {
                n += st.classIds.contains(k.id) ? 1 : 0;
            }
            rows.add(map("classLabelId", k.id, "classLabelName", k.name, "courseId", k.courseId, "courseName", c == null ? null : c.name,
                    "studentCount", n, "isSetLessonSchedule", k.schedule.size() > 0 ? 2 : 1));
        }
        return rows;
    }

    /** Courses as CourseSimpleBean. */
    private static List<Object> courses(List<Course> list) {
        List<Object> rows = new ArrayList<>();
        for (Course c : list) {
            rows.add(map("courseLabelId", c.id, "courseLabelName", c.name, "lessonAmount", c.lessons));
        }
        return rows;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text);
        }
    }

    /** A lesson day before today. */
    private static boolean past(String date) {
        return day(date(date)).compareTo(day(new Date())) < 0;
    }

    /** 0 Sunday .. 6 Saturday. */
    private static int week(String date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date(date));
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }
}
