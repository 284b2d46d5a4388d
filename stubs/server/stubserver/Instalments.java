// Stand-in for the app's backend (the real one cannot be had): tuition instalments that the platform grants a
// school's students, the student-loan plan (助学卡), the promotion service list and student cards.
package stubserver;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Paths as in ConstantUrl (named in the comments); parameters and answer fields as the app's callers use them.
 * An application is a JsonObject with the keys of InstallmentStudentBean.InstallmentApplication plus status (1 分期中,
 * 2 审核通过, 3 审核不通过, 4 待确认, 5 已逾期), blacklist (the platform's check: B0100 flagged, B0101 confirm in
 * person, else passed) and the credit deposit (bondAmount, bondRate, payReason). The platform takes them in from the
 * students' side, which no call here has: they reach a teacher's list only from test code, with the class time the
 * student applied for (classTimeTxt, which a confirmation in person replaces).
 */
class Instalments {
    private static final String APP = "jszs/teacher/application/";
    private static final String[] REASONS = {"学员放弃报名", "学员信息有误", "学员不符合入学条件", "其他原因"};
    private static final String[][] MODELS = {{"1", "机构贴息3期"}, {"2", "机构贴息6期"}, {"3", "机构贴息12期"},
            {"4", "学员付息6期"}, {"5", "学员付息12期"}, {"6", "学员付息24期"}}; // school 1-3, student 4-6
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static void routes(StubServer s) {
        Store st = s.store;
        // INSTALMENTSUM (HomeGiftFragment): counts by status, the total lent; isOpenBbStages once instalments are open
        s.route(APP + "instalmentSum.action", true, r -> {
            int[] n = new int[6];
            for (JsonObject a : r.teacher.applications) {
                n[status(a)]++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("unConfirmed", "" + n[4]);
            o.addProperty("passed", "" + n[2]);
            o.addProperty("overdue", "" + n[5]);
            o.addProperty("unPass", "" + n[3]);
            o.addProperty("bbStagesSum", money(sum(of(r, a -> status(a) == 1 || status(a) == 2 || status(a) == 5))));
            o.addProperty("isOpenBbStages", r.teacher.instalmentPayOpen == 2 ? 1 : 0);
            return ok("OK", o);
        });
        // APP_INSTALLMENT_STUDENT_LIST (InstallmentStudentList, HasPass, HasOverDue): status, pageNum, pageSize;
        // capitalType ZHENGZHOUBANK (the bank's) or another (the rest); date (yyyy-MM-dd or yyyy-MM) of the loan;
        // keywords (name, mobile or agreement number)
        s.route(APP + "instalmentList.action", true, r -> {
            String capital = r.str("capitalType");
            String date = r.str("date");
            String key = r.str("keywords");
            List<JsonObject> rows = of(r, a -> status(a) == num(r.str("status"))
                    && (capital == null || bank(a) == capital.equals("ZHENGZHOUBANK"))
                    && (date == null || text(a, "loanSuccessTime").startsWith(date))
                    && (key == null || (text(a, "memberName") + text(a, "memberMobile") + text(a, "loanNo")).contains(key)));
            JsonObject o = list(s, rows, r);
            o.addProperty("isOpenZzbankStages", of(r, Instalments::bank).isEmpty() ? 0 : 1);
            return ok("OK", o);
        });
        // TROUBLELIST (QuestionableActivity): applications the platform's risk check flagged, paged
        s.route(APP + "troubleList.action", true, r -> ok("OK", list(s, of(r, a -> !text(a, "troubleReason").isEmpty()), r)));
        // GETPHONEAUDITRECORD (PhoneCheckActivity): the platform's phone checks of the loans of startDate
        // (yyyy.MM.dd); riskType 1 only the flagged ones
        s.route(APP + "getPhoneAuditRecord.action", true, r -> {
            String day = String.valueOf(r.str("startDate")).replace('.', '-');
            List<JsonObject> all = of(r, a -> !text(a, "phoneAuditRemark").isEmpty() && text(a, "loanSuccessTime").startsWith(day));
            List<JsonObject> risky = new ArrayList<>();
            for (JsonObject a : all) {
                if (!text(a, "troubleReason").isEmpty()) {
                    risky.add(a);
                }
            }
            JsonObject o = list(s, num(r.str("riskType")) == 1 ? risky : all, r);
            o.add("phoneAuditList", o.remove("applications"));
            o.addProperty("phoneAuditCount", "" + all.size());
            o.addProperty("riskCount", "" + risky.size());
            return ok("OK", o);
        });
        // BLACKLISTFILTER (InstallmentStudentListAdapter, 确认): the platform's check of the applicant. B0100 flagged
        // (reason, deposit QR), B0101 to be confirmed in person
        s.route(APP + "blacklistFilter.action", true, r -> {
            JsonObject a = find(r, "applicationId");
            if (a == null) {
                return fail("B0001", "该申请不存在");
            } else if ("B0101".equals(text(a, "blacklist"))) {
                return fail("B0101", "请当面核实学员本人信息");
            } else if (!"B0100".equals(text(a, "blacklist"))) {
                return ok("该学员已通过校验");
            }
            JsonObject o = fail("B0100", "该学员存在风险，请核实后处理");
            JsonObject d = o.getAsJsonObject("data");
            d.addProperty("refuseReason", text(a, "troubleReason"));
            d.addProperty("isPaidDeposit", num(text(a, "isPaidDeposit")));
            d.addProperty("studentDeposit", num(text(a, "studentDeposit")));
            d.addProperty("receiveSchoolName", r.teacher.schoolName);
            d.addProperty("payQRcodeUrl", s.baseUrl() + APP + "deposit.html?loanNo=" + text(a, "loanNo"));
            d.addProperty("shareTitle", "学员保证金");
            d.addProperty("shareDesc", text(a, "memberName") + "的入学保证金");
            d.addProperty("shareLogo", r.teacher.headerUrl);
            return o;
        });
        // GETCREDITDEPOSITINFO (InstallmentStudentListAdapter, 确认): the credit deposit the student paid, if any
        s.route(APP + "getCreditDepositInfo.action", true, r -> {
            JsonObject a = find(r, "applicationId");
            if (a == null) {
                return fail("B0001", "该申请不存在");
            }
            JsonObject o = new JsonObject();
            for (String k : new String[] {"bondAmount", "bondRate", "payReason"}) {
                o.add(k, a.get(k));
            }
            return ok("OK", o);
        });
        // GETINSTALMENTREFUSEREASON (ConfuseActivity)
        s.route(APP + "getInstalmentRefuseReason.action", true, r -> ok("OK", one("reasonList", GSON.toJsonTree(REASONS))));
        // TEACHERTOREFUSE (ConfuseActivity, NotConfirmActivity; GET): applicationId, refuseReason
        s.route(APP + "teacherToRefuse.action", true, r -> {
            JsonObject a = pending(r);
            if (a == null) {
                return fail("B0002", "该申请已处理");
            }
            String reason = r.str("refuseReason") != null ? r.str("refuseReason") : text(a, "troubleReason");
            a.addProperty("refuseReason", reason.isEmpty() ? "机构拒绝" : reason);
            a.addProperty("status", 3);
            return ok("已拒绝该学员的分期申请");
        });
        // CANCELTERMINATION (InstallmentStudentListAdapter, PhoneCheckAdapter; POST): applicationId. A failed
        // loan (loanStatus 5) or one marked cancelFlag 1 goes to 取消处理中 (loanStatus 13)
        s.route(APP + "cancel/termination.action", true, r -> {
            JsonObject a = find(r, "applicationId");
            if (a == null || num(text(a, "loanStatus")) != 5 && num(text(a, "cancelFlag")) != 1) {
                return fail("B0002", "该分期不能取消");
            }
            a.addProperty("loanStatus", 13);
            a.addProperty("cancelFlag", 0);
            a.addProperty("refundProgressDesp", "取消处理中");
            return ok("已提交取消申请，平台运营人员会联系学员及机构");
        });
        // GET_INSTALMENTDETAIL (InstallmentStudentDetail, HasOverDueDetail): applicationId, onlyOverduePlans. One
        // row a month from the loan date; the first overdueTerms rows are overdue. Answer as InstallmentResBean
        s.route(APP + "getInstalmentDetail.action", true, r -> {
            JsonObject a = find(r, "applicationId");
            if (a == null) {
                return fail("B0001", "该申请不存在");
            }
            int terms = Math.max(1, num(text(a, "loanPeriod")));
            int overdue = num(text(a, "overdueTerms"));
            double amount = a.get("loanAmount").getAsDouble();
            String loaned = text(a, "loanSuccessTime");
            LocalDate from = loaned.length() < 10 ? LocalDate.now() : LocalDate.parse(loaned.substring(0, 10));
            JsonArray rows = new JsonArray();
            for (int i = 1; i <= terms && (i <= overdue || !"1".equals(r.str("onlyOverduePlans"))); i++) {
                LocalDate deadline = from.plusMonths(i);
                JsonObject row = new JsonObject();
                row.addProperty("termNo", "" + i);
                row.addProperty("repmtDesp", "第" + i + "/" + terms + "期");
                row.addProperty("loanAmount", amount / terms);
                row.addProperty("fee", 0);
                row.addProperty("repmtTotalAmount", money(amount / terms));
                row.addProperty("deadline", deadline.toString());
                row.addProperty("overdueDays", "" + Math.max(0, ChronoUnit.DAYS.between(deadline, LocalDate.now())));
                row.addProperty("statusFlag", i <= overdue ? 2 : 1);
                row.addProperty("statusStr", i <= overdue ? "已逾期" : "待还款");
                rows.add(row);
            }
            boolean reported = "CREDIT_REPORT".equals(text(a, "overdueProgress"));
            JsonObject d = new JsonObject();
            for (String k : new String[] {"loanNo", "memberMobile", "memberName", "overdueTerms"}) {
                d.addProperty(k, text(a, k));
            }
            d.addProperty("loanAmount", money(amount));
            d.addProperty("overdueProgress", reported ? "CREDIT_REPORT" : overdue > 0 ? "OVERDUE" : "REPAYING");
            d.addProperty("overdueProgressStep", reported ? "3" : overdue > 0 ? "2" : "1");
            d.addProperty("overdueProgressTxt", reported ? "已上征信" : overdue > 0 ? "已逾期" : "待还款");
            JsonObject o = one("repaymentDataList", rows);
            o.add("majorApplicationDetail", d);
            o.addProperty("refuseReason", text(a, "refuseReason"));
            return ok("OK", o);
        });
        // APPLICATIONCREDIT (HasOverDueDetailActivity; POST): applicationId. An overdue student is reported once
        s.route(APP + "credit/report.action", true, r -> {
            JsonObject a = find(r, "applicationId");
            if (a == null || status(a) != 5) {
                return fail("B0002", "该学员没有逾期");
            } else if ("CREDIT_REPORT".equals(text(a, "overdueProgress"))) {
                return fail("B0003", "该学员已上征信");
            }
            a.addProperty("overdueProgress", "CREDIT_REPORT");
            a.addProperty("overdueProgressTxt", "已上征信");
            return ok("已发起上征信，平台运营将协助完成");
        });
        // GETSTAGESAGREEMENT (TrainArgWebActivity): loanNo. The contract is a PDF
        s.route(APP + "getStagesAgreement.action", true, r -> {
            JsonObject o = one("isPdfFile", 1);
            o.addProperty("toStagingProtocolUrl", s.baseUrl() + APP + "stagesAgreement.pdf?loanNo=" + r.str("loanNo"));
            return ok("OK", o);
        });
        // the contract and the two agreement pages the student signed (toStagingProtocolUrl,
        // toAccountTransProtocolUrl, toAccountTransNoticeUrl): the real texts cannot be had
        s.route(APP + "stagesAgreement.pdf", false, r -> pdf("Instalment agreement No. " + r.str("loanNo")));
        s.route(APP + "transProtocol.html", false, r -> page("学员到账申请授权协议", r.str("loanNo")));
        s.route(APP + "transNotice.html", false, r -> page("学员到账确认通知", r.str("loanNo")));

        // GET_INSTALMENTINFO (WorkCard, OtherWorkCard, ZhuXueCard): the student-loan plan; B0096 without a school
        s.route("jszs/instalment/getInstalmentInfo.action", true, r -> {
            if (r.teacher.schoolId <= 0) {
                return fail("B0096", "请先上传机构资料");
            }
            JsonObject o = one("bbInsInfo", plan(r.teacher));
            o.add("elastiInsInfo", one("isOpen", 0));
            return ok("OK", o);
        });
        // SUBMITINSTALMENTINFO (SecondPlanActivity; POST): downPayRate, modelIds (all of the school's or all of the
        // student's models: who pays the interest). The plan then waits for the platform's review (isOpen 2)
        s.route("jszs/instalment/submitInstalmentInfo.action", true, r -> {
            int rate = num(r.str("downPayRate"));
            List<String> ids = new ArrayList<>();
            for (JsonElement e : r.params.has("modelIds") ? r.params.getAsJsonArray("modelIds") : new JsonArray()) {
                ids.add(e.getAsString());
            }
            boolean school = !ids.isEmpty() && ids.stream().allMatch(id -> id.compareTo("3") <= 0);
            if (r.teacher.schoolId <= 0) {
                return fail("B0096", "请先上传机构资料");
            } else if (rate < 0 || rate > 100) {
                return fail("B0001", "首付比例不得超过100%");
            } else if (ids.isEmpty() || !school && !ids.stream().allMatch(id -> id.compareTo("4") >= 0)) {
                return fail("B0002", "请至少选择一种分期方案");
            }
            JsonObject p = plan(r.teacher);
            p.addProperty("isOpen", 2);
            p.addProperty("currentType", school ? "school" : "student");
            p.addProperty("downPayRate", rate);
            for (JsonElement m : p.getAsJsonArray(school ? "schoolInsModelList" : "studentInsModelList")) {
                m.getAsJsonObject().addProperty("isSelect", ids.contains(text(m.getAsJsonObject(), "modelId")) ? 1 : 0);
            }
            r.teacher.plan = p;
            return ok("提交成功，平台审核后开通");
        });
        // GETPROMOTIONSERVICELIST (HomeServerFragment, ToolFragment: 闪电 and 特惠 are rows 0 and 1)
        s.route("jszs/promotion/getPromotionServiceList.action", true, r -> {
            String[][] services = {{"1", "闪电招生", "FLASH_ENROLL", "3人团队4小时地推，当天采集生源", "300", "30", "4"},
                    {"2", "特惠招生", "SPECIAL_ENROLL", "2人团队半天地推，费用更低", "150", "15", "2"},
                    {"3", "助学卡", "ZHUXUE_CARD_ENROLL", "先上学后付费，学员分期缴纳学费", "0", "0", "0"}};
            JsonArray list = new JsonArray();
            for (String[] v : services) {
                JsonObject o = new JsonObject();
                String[] keys = {"serviceId", "serviceName", "serviceType", "serviceBrief", "serviceDailyCost",
                        "dailyCollectionNum", "dailyWorkHours"};
                for (int i = 0; i < keys.length; i++) {
                    o.addProperty(keys[i], v[i]);
                }
                list.add(o);
            }
            JsonObject o = one("serviceList", list);
            o.add("bannerList", GSON.toJsonTree(new Object[] {one("picUrl", "")}));
            return ok("OK", o);
        });
        // CHECKLEAFLETCOLLECTIONFUNCOPEN (DoubleSelectDialog): leaflet collection is a paid function, closed
        // (0) unless the platform opened it
        s.route("jszs/collection/checkLeafletCollectionFuncOpen.action", true, r ->
                ok("OK", one("leafletCollectionFuncOpenFlag", r.teacher.leafletCollectionFuncOpen)));

        // APPLYLOANASSISTCARD (StudentCardActivity; POST): applyLimit, applyQuantity, majorCouponList [{majorId,
        // couponPrice}]. A batch can be changed (isEdit 1) until the platform ships it
        s.route("jszs/school/applyLoanAssistCard.action", true, r -> {
            JsonArray limits = r.params.has("majorCouponList") ? r.params.getAsJsonArray("majorCouponList") : new JsonArray();
            if (r.teacher.schoolId <= 0) {
                return fail("B0096", "请先上传机构资料");
            } else if (num(r.str("applyQuantity")) <= 0 || num(r.str("applyLimit")) <= 0) {
                return fail("B0001", "请填写正确的数量和额度");
            } else if (limits.size() == 0) {
                return fail("B0002", "请设置课程可用额度");
            }
            String no = String.format("%s%03d", new SimpleDateFormat("yyyyMMdd").format(new Date()), r.teacher.cardBatches.size() + 1);
            JsonObject b = new JsonObject();
            b.addProperty("applyBatchNo", r.teacher.teacherNo + no);
            b.addProperty("applyBatchNoFmt", "批次号：" + r.teacher.teacherNo + "-" + no);
            b.addProperty("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            b.addProperty("teacherName", r.teacher.name);
            b.addProperty("teacherAvatar", r.teacher.headerUrl);
            b.addProperty("applyLimit", Double.parseDouble(r.str("applyLimit")));
            b.addProperty("applyQuantity", "" + num(r.str("applyQuantity")));
            b.addProperty("isEdit", 1);
            b.add("majorCouponList", limits);
            r.teacher.cardBatches.add(0, b);
            return ok("申请成功，平台将尽快发货");
        });
        // QUERY_LOANASSISTCARDAPPLYHISTORY (RegistHistoryStudentCardListActivity): pageNum, pageSize
        s.route("jszs/school/queryLoanAssistCardApplyHistory.action", true, r -> {
            JsonObject o = one("totalCount", r.teacher.cardBatches.size());
            o.add("applyList", GSON.toJsonTree(page(r.teacher.cardBatches, r)));
            return ok("OK", o);
        });
        // QUERYMAJORLIMITLIST (SetCourseUsableLimitActivity): the school's courses; with applyBatchNo ticked and
        // priced as the batch has them
        s.route("jszs/school/queryMajorLimitList.action", true, r -> {
            JsonObject b = batch(r);
            if (b == null && r.str("applyBatchNo") != null && !r.str("applyBatchNo").isEmpty()) {
                return fail("B0001", "该批次不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject m : st.majors) {
                if (m.get("schoolId").getAsLong() == r.teacher.schoolId) {
                    JsonObject c = m.deepCopy();
                    JsonObject limit = b == null ? null : limit(b, text(m, "majorId"));
                    c.addProperty("isSelected", limit == null ? 0 : 1);
                    c.addProperty("couponPrice", limit == null ? (int) m.get("tuition").getAsDouble() : limit.get("couponPrice").getAsInt());
                    list.add(c);
                }
            }
            return ok("OK", one("majorList", list));
        });
        // SAVEMAJORLIMIT (SetCourseUsableLimitActivity; POST): applyBatchNo, majorCouponList
        s.route("jszs/school/saveMajorLimit.action", true, r -> {
            JsonObject b = batch(r);
            JsonArray limits = r.params.has("majorCouponList") ? r.params.getAsJsonArray("majorCouponList") : new JsonArray();
            if (b == null) {
                return fail("B0001", "该批次不存在");
            } else if (b.get("isEdit").getAsInt() != 1) {
                return fail("B0002", "该批次已发货，不能修改");
            } else if (limits.size() == 0) {
                return fail("B0003", "请至少选择一门课程");
            }
            b.add("majorCouponList", limits);
            return ok("修改成功");
        });
    }

    /**
     * JSZS_TEACHER_SCAN_UPLOAD_INFO (ConfirmSignUpInfo, OldFenQi; Prospects serves the path and asks here first):
     * applicationId, lat, lon; in person also week, startTime, endTime and the two photos. The teacher's
     * application goes on to 分期中; the answer is the QR the student pays the down payment with. Null when the
     * application is not one of the teacher's instalment applications.
     */
    static JsonObject confirm(StubServer s, StubServer.Req r) {
        JsonObject a = find(r, "applicationId");
        if (a == null) {
            return null;
        } else if (status(a) != 4) {
            return fail("B0002", "该申请已处理");
        } else if (text(r.params, "lat").isEmpty() || text(r.params, "lon").isEmpty()) {
            return fail("B0003", "请开启您的定位权限");
        } else if ("B0101".equals(text(a, "blacklist")) && r.params.has("week")
                && (text(r.params, "holdIdcardPhoto").isEmpty() || text(r.params, "holdStatementPhoto").isEmpty())) {
            return fail("B0004", "请上传学员手持身份证的照片");
        }
        if (r.params.has("week")) {
            StringBuilder days = new StringBuilder();
            for (JsonElement d : r.params.getAsJsonArray("week")) {
                days.append(days.length() > 0 ? "、" : "").append(WEEK[d.getAsInt() % 7]);
            }
            a.addProperty("classTimeTxt", days + " " + r.str("startTime") + "-" + r.str("endTime"));
        }
        for (String k : new String[] {"holdIdcardPhoto", "holdStatementPhoto", "regPhoto", "contractPhoto"}) {
            if (r.params.has(k)) {
                a.add(k, r.params.get(k));
            }
        }
        a.addProperty("status", 1);
        a.addProperty("confirmTeacherName", r.teacher.name);
        return ok("确认成功", one("qrCodeUrl", s.baseUrl() + APP + "pay.html?loanNo=" + text(a, "loanNo")));
    }

    /** The teacher's plan (bbInsInfo), not joined (isOpen 0) until SUBMITINSTALMENTINFO. */
    private static JsonObject plan(Store.Teacher t) {
        if (t.plan != null) {
            return t.plan;
        }
        JsonObject p = one("isOpen", 0);
        p.addProperty("currentType", "school");
        p.addProperty("downPayRate", 0);
        JsonArray school = new JsonArray();
        JsonArray student = new JsonArray();
        for (String[] m : MODELS) {
            JsonObject o = one("modelId", Long.parseLong(m[0]));
            o.addProperty("modelDes", m[1]);
            o.addProperty("isSelect", 0);
            (m[0].compareTo("3") <= 0 ? school : student).add(o);
        }
        p.add("schoolInsModelList", school);
        p.add("studentInsModelList", student);
        return p;
    }

    private static JsonObject batch(StubServer.Req r) {
        for (JsonObject b : r.teacher.cardBatches) {
            if (text(b, "applyBatchNo").equals(r.str("applyBatchNo"))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject limit(JsonObject batch, String majorId) {
        for (JsonElement e : batch.getAsJsonArray("majorCouponList")) {
            if (text(e.getAsJsonObject(), "majorId").equals(majorId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** count, totalLoanAmount and the page of rows asked for, with the addresses of their agreements. */
    private static JsonObject list(StubServer s, List<JsonObject> rows, StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : page(rows, r)) {
            JsonObject o = a.deepCopy();
            String q = "?loanNo=" + text(a, "loanNo");
            o.addProperty("loanApplicationId", a.get("applicationId").getAsLong());
            o.addProperty("schoolName", r.teacher.schoolName);
            if (text(a, "memberContactPhone").isEmpty()) {
                o.addProperty("memberContactPhone", text(a, "memberMobile"));
            }
            o.addProperty("toAccountTransProtocolUrl", s.baseUrl() + APP + "transProtocol.html" + q);
            o.addProperty("toAccountTransNoticeUrl", s.baseUrl() + APP + "transNotice.html" + q);
            if (status(a) != 3 && !text(a, "loanNo").isEmpty()) {
                o.addProperty("toStagingProtocolUrl", s.baseUrl() + APP + "stagesAgreement.pdf" + q);
            }
            out.add(o);
        }
        JsonObject o = one("count", rows.size());
        o.addProperty("totalLoanAmount", money(sum(rows)));
        o.add("applications", out);
        return o;
    }

    private static List<JsonObject> of(StubServer.Req r, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : r.teacher.applications) {
            if (which.test(a)) {
                out.add(a);
            }
        }
        return out;
    }

    private static JsonObject find(StubServer.Req r, String key) {
        for (JsonObject a : r.teacher.applications) {
            if (text(a, "applicationId").equals(r.str(key))) {
                return a;
            }
        }
        return null;
    }

    /** The application of the request while it waits for the school's confirmation (status 4), or null. */
    private static JsonObject pending(StubServer.Req r) {
        JsonObject a = find(r, "applicationId");
        return a != null && status(a) == 4 ? a : null;
    }

    private static int status(JsonObject a) {
        int s = num(text(a, "status"));
        return s >= 1 && s <= 5 ? s : 0;
    }

    private static boolean bank(JsonObject a) {
        return "ZHENGZHOUBANK".equals(text(a, "capitalType"));
    }

    private static double sum(List<JsonObject> rows) {
        double sum = 0;
        for (JsonObject a : rows) {
            sum += a.get("loanAmount").getAsDouble();
        }
        return sum;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static JsonObject one(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    /** The member as text ("" when absent or null). */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A whole number ("12", "12.0"), 0 when there is none. */
    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Page pageNum (from 0) of pageSize rows. */
    private static List<JsonObject> page(List<JsonObject> rows, StubServer.Req r) {
        int size = r.str("pageSize") == null ? 10 : Math.max(1, num(r.str("pageSize")));
        int from = Math.min(rows.size(), num(r.str("pageNum")) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static byte[] page(String title, String loanNo) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>协议编号：" + loanNo + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A one-page PDF showing the line (ASCII). */
    private static byte[] pdf(String line) {
        String stream = "BT /F1 14 Tf 72 770 Td (" + line + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int at = b.length();
        b.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(at).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
