package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in pages for job details, applications, collected jobs, invitations and platform activities as students see them.
 * <p>
 * A job (ApiServer.jobs, as HrJobPages keeps it) is seen by others while it is approved; a closed one still shows,
 * with job_state "0". send_resume adds {job_id, student, time (yyyy-MM-dd HH:mm), state "0"} to ApiServer.applications;
 * the app's own hint names what a resume must have (all but internships, social practice and abilities, 3 of the 15
 * parts ResumePages.resumeIntegrity counts), so a resume below 80 answers RESUME_IS_NOT_COMPLETE. collect_job toggles
 * the job in ApiServer.collectedJobs. An application or invitation (ApiServer.invitations) is a notice: its
 * notice_id is its place in its list, from 1; notice_response sets its state to "agree" (the user chose to chat) or
 * "refuse"; any other state is unanswered. Jobs in contact are those of the student's notices answered "agree".
 * <p>
 * Platform activities are reference.json "activities" (activity_id, title, content, time in epoch seconds).
 * Share links, activity pages and the PDF resume are pages this server makes and serves under /file/.
 */
class JobDetailPages extends Area {

    /** Rows a page of a list answers. */

    JobDetailPages(ApiServer api) {
        super(api);
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "get_job_detailed":
                return jobDetailed(req, user);
            case "send_resume":
                return sendResume(req, user);
            case "collect_job":
                return collectJob(req, user);
            case "intern_detail":
                return detail("internships", "intern_id", req.getString("intern_id"), "[]");
            case "partime_detail":
                return detail("partimes", "partime_id", req.getString("partime_id"), "PARTIME_IS_NOT_FOUND");
            case "recruit_detail":
                return detail("recruits", "recruit_id", req.getString("recruit_id"), "RECRUIT_IS_NOT_FOUND");
            case "get_pdf_resume":
                return pdfResume(user);
            case "collect_job_list":
                return collectJobList(req, user);
            case "communicates_job_list":
                return communicatesJobList(req, user);
            case "get_published_job_list_big":
                return publishedJobListBig(req, user);
            case "push_job_list":
                return pushJobList(user);
            case "push_activity_list":
                return pushActivityList();
            case "activity_details":
                return activityDetails(req);
            case "received_invitation":
                return notices(api.invitations, req, user, true);
            case "resumes_received":
                return notices(api.applications, req, user, false);
            case "notice_response":
                return noticeResponse(req, user);
            default:
                return null;
        }
    }

    // ---- a job ----

    private JSONObject jobDetailed(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONObject job = visibleJob(req.getString("job_id"), user);
        if (job == null) {
            return result("JOB_IS_NOT_FOUND");
        }
        ApiServer.User hr = api.users.get(job.getString("hr"));
        JSONObject detail = new JSONObject();
        detail.put("user_id", String.valueOf(hr.id));
        detail.put("full_name", hr.fullName);
        detail.put("avatar_image_id", text(hr.info.getString("avatar_image_id")));
        detail.put("state", HrProfilePages.vip(hr));
        detail.put("company_name", text(hr.companyName));
        detail.put("company_tag", HrProfilePages.chosenTags(hr));
        detail.put("scale", referenceName("company_scales", "scale_id", hr.info.getString("scale"), "scale_name"));
        detail.put("website", text(hr.info.getString("website")));
        detail.put("brief", text(hr.info.getString("brief")));
        detail.put("publish_job_num", String.valueOf(openJobs(hr).size()));
        detail.put("job_name", job.getString("job_name"));
        detail.put("position_type", job.getString("position_type"));
        detail.put("unit", job.getString("unit"));
        detail.put("job_type", JobListPages.jobTypeName(api, job.getString("job_type_id")));
        detail.put("job_salary", salary(job));
        detail.put("job_city", JobListPages.cityName(api, job.getString("city")));
        detail.put("job_edu", eduName(job.getString("job_edu_id")));
        detail.put("job_tag", job.getJSONArray("job_tag"));
        detail.put("job_manifesto", job.getString("job_manifesto"));
        detail.put("address", job.getString("address"));
        detail.put("total_num", job.getString("total_num"));
        detail.put("job_state", open(job) ? "1" : "0");
        detail.put("collected_job", collected(user).contains(job.getString("job_id")) ? "1" : "0");
        detail.put("send_resume", application(job.getString("job_id"), user.tel) != null ? "1" : "0");
        JSONObject share = new JSONObject();
        share.put("job_name", job.getString("job_name"));
        share.put("job_salary", detail.getString("job_salary"));
        share.put("job_city", detail.getString("job_city"));
        share.put("company_name", detail.getString("company_name"));
        share.put("url", page("share/job/" + job.getString("job_id") + ".html", job.getString("job_name"),
                detail.getString("company_name") + " " + detail.getString("job_salary") + " " + detail.getString("job_city")
                        + "<br>" + text(job.getString("job_manifesto"))));
        detail.put("share", share);
        return result(detail);
    }

    private JSONObject sendResume(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONObject job = visibleJob(req.getString("job_id"), user);
        if (job == null) {
            return result("JOB_IS_NOT_FOUND");
        }
        if (!open(job)) {
            return result("JOB_HAS_CLOSED");
        }
        if (application(job.getString("job_id"), user.tel) != null) {
            return result("HAVE_BEEN_SEND");
        }
        if (ResumePages.resumeIntegrity(user) < 80) {
            return result("RESUME_IS_NOT_COMPLETE");
        }
        JSONObject application = new JSONObject();
        application.put("job_id", job.getString("job_id"));
        application.put("student", user.tel);
        application.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        application.put("state", "0");
        api.applications.add(application);
        return result("SEND_RESUME_OK");
    }

    /** Collects the job, or uncollects it when it was collected; a closed job can only be uncollected. */
    private JSONObject collectJob(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String jobId = req.getString("job_id");
        if (isEmpty(jobId)) {
            return result("JOBID_CAN_NOT_EMPTY");
        }
        List<String> collected = collected(user);
        if (collected.remove(jobId)) {
            return result("CANCEL_COLLECT_JOB_OK");
        }
        JSONObject job = visibleJob(jobId, user);
        if (job == null) {
            return result("COLLECT_JOB_FAILED");
        }
        if (!open(job)) {
            return result("JOB_HAS_BEEN_CLOSED");
        }
        collected.add(jobId);
        return result("COLLECT_JOB_OK");
    }

    // ---- internships, part-time posts, campus talks ----

    private JSONObject detail(String table, String idKey, String id, String notFound) {
        JSONArray rows = api.reference().getJSONArray(table);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString(idKey).equals(id)) {
                JSONObject detail = (JSONObject) row.clone();
                String title = row.containsKey("title") ? row.getString("title") : row.getString("recruit_title");
                String body = row.containsKey("content") ? row.getString("content") : row.getString("recruit_intro");
                if ("partimes".equals(table)) {
                    body = body + "<br>薪资：" + text(row.getString("salary")) + "<br>电话：" + text(row.getString("phone"));
                    detail.put("content", body);
                } else if ("recruits".equals(table)) {
                    body = body + "<br>时间：" + text(row.getString("recruit_time")) + "<br>地点：" + text(row.getString("recruit_addr"));
                }
                detail.put("url", page("share/" + table + "/" + id + ".html", title, body));
                return result(detail);
            }
        }
        return "[]".equals(notFound) ? result(new JSONArray()) : result(notFound);
    }

    /**
     * The student's resume as a PDF; the app's own message names what it needs: the real name, gender, phone,
     * school, major, an education and the wished job types.
     */
    private JSONObject pdfResume(ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONArray edu = user.info.getJSONArray("edu_experienced");
        if (isEmpty(user.fullName) || isEmpty(user.info.getString("gender")) || isEmpty(user.schoolId)
                || isEmpty(user.majorId) || edu == null || edu.isEmpty() || isEmpty(user.info.getString("job_type_id"))) {
            return result("USER_INFO_IS_NOT_COMPLETE");
        }
        List<String> lines = new ArrayList<String>();
        lines.add("个人简历");
        lines.add("姓名：" + user.fullName);
        lines.add("性别：" + ("1".equals(user.info.getString("gender")) ? "男" : "女"));
        lines.add("手机：" + user.tel);
        lines.add("邮箱：" + text(user.info.getString("email")));
        lines.add("学校：" + referenceName("schools", "school_id", user.schoolId, "school_name"));
        lines.add("专业：" + referenceName("majors", "major_id", user.majorId, "major_name"));
        lines.add("学历：" + eduName(user.info.getString("education_level")));
        StringBuilder types = new StringBuilder();
        for (String type : user.info.getString("job_type_id").split(",")) {
            types.append(types.length() == 0 ? "" : "、").append(JobListPages.jobTypeName(api, type));
        }
        lines.add("就业方向：" + types);
        for (int i = 0; i < edu.size(); i++) {
            JSONObject row = edu.getJSONObject(i);
            lines.add("教育经历：" + text(row.getString("start_date")) + " - " + text(row.getString("end_date")) + " "
                    + referenceName("schools", "school_id", row.getString("school_id"), "school_name") + " "
                    + referenceName("majors", "major_id", row.getString("major_id"), "major_name"));
        }
        JSONArray work = user.info.getJSONArray("work_experienced");
        for (int i = 0; work != null && i < work.size(); i++) {
            JSONObject row = work.getJSONObject(i);
            lines.add("实习经历：" + text(row.getString("company_name")) + " " + text(row.getString("job_name")));
        }
        if (!isEmpty(user.info.getString("declaration"))) {
            lines.add("自我宣言：" + user.info.getString("declaration"));
        }
        String path = "resume/" + user.id + ".pdf";
        api.files.put(path, pdf(lines));
        JSONObject url = new JSONObject();
        url.put("url", api.fileUrl(path));
        return result(url);
    }

    // ---- lists of jobs ----

    private JSONObject collectJobList(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        List<String> ids = collected(user);
        if (ids.isEmpty()) {
            return result("COLLECTION_OF_JOB_NOT_FOUND");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JSONObject job = job(ids.get(i));
            if (job != null) {
                rows.add(jobRow(job));
            }
        }
        return result(page(rows, req.getIntValue("page_num")));
    }

    /** The jobs of the student's notices (sent resumes and invitations) that either side answered "agree". */
    private JSONObject communicatesJobList(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        List<String> ids = new ArrayList<String>();
        List<JSONObject> notices = new ArrayList<JSONObject>(api.applications);
        notices.addAll(api.invitations);
        for (JSONObject notice : notices) {
            if (user.tel.equals(notice.getString("student")) && "agree".equals(notice.getString("state"))
                    && !ids.contains(notice.getString("job_id"))) {
                ids.add(notice.getString("job_id"));
            }
        }
        if (ids.isEmpty()) {
            return result("COMMUNICATES_JOB_NOT_FOUND");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<String> blocked = api.blocked.get(user.tel);
        for (int i = ids.size() - 1; i >= 0; i--) {
            JSONObject job = job(ids.get(i));
            if (job != null) {
                JSONObject row = jobRow(job);
                row.put("reply", "1");
                row.put("harassment", blocked != null && blocked.contains(job.getString("hr")) ? "1" : "0");
                rows.add(row);
            }
        }
        return result(page(rows, req.getIntValue("page_num")));
    }

    /** The open approved jobs of the publisher with this user_id. */
    private JSONObject publishedJobListBig(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        ApiServer.User hr = api.userById(req.getString("user_id"));
        List<JSONObject> jobs = hr == null ? new ArrayList<JSONObject>() : openJobs(hr);
        if (jobs.isEmpty()) {
            return result("JOB_IS_NOT_FOUND");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject job : jobs) {
            JSONObject row = jobRow(job);
            if ("2".equals(job.getString("unit"))) {
                JSONObject salary = new JSONObject();
                salary.put("salary_id", job.getString("job_salary"));
                salary.put("salary_name", row.getString("job_salary"));
                row.put("job_salary", salary);
            }
            JSONObject edu = new JSONObject();
            edu.put("edu_id", job.getString("job_edu_id"));
            edu.put("edu_name", row.getString("job_edu_name"));
            row.put("education_level", edu);
            rows.add(row);
        }
        return result(page(rows, req.getIntValue("page_num")));
    }

    /**
     * Open approved jobs the student hasn't applied to, newest first; of the job types the student wishes for
     * (info job_type_id) when there are such jobs.
     */
    private JSONObject pushJobList(ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String wished = "," + text(user.info.getString("job_type_id")) + ",";
        JSONArray all = new JSONArray();
        JSONArray matching = new JSONArray();
        for (int i = api.jobs.size() - 1; i >= 0 && all.size() < PAGE_SIZE; i--) {
            JSONObject job = api.jobs.get(i);
            if (!open(job) || !"1".equals(job.getString("job_examine")) || application(job.getString("job_id"), user.tel) != null) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("job_id", job.getString("job_id"));
            row.put("title", job.getString("job_name"));
            row.put("position_type", job.getString("position_type"));
            row.put("time", String.valueOf(seconds(job.getString("publish_time"), "yyyy-MM-dd")));
            all.add(row);
            if (wished.contains("," + job.getString("job_type_id") + ",")) {
                matching.add(row);
            }
        }
        return result(matching.isEmpty() ? all : matching);
    }

    // ---- platform activities ----

    private JSONObject pushActivityList() {
        JSONArray rows = new JSONArray();
        JSONArray activities = api.reference().getJSONArray("activities");
        for (int i = activities.size() - 1; i >= 0; i--) {
            JSONObject activity = activities.getJSONObject(i);
            JSONObject row = new JSONObject();
            row.put("activity_id", activity.getString("activity_id"));
            row.put("title", activity.getString("title"));
            row.put("time", activity.getString("time"));
            row.put("url", activityPage(activity));
            rows.add(row);
        }
        return result(rows);
    }

    private JSONObject activityDetails(JSONObject req) {
        JSONArray activities = api.reference().getJSONArray("activities");
        for (int i = 0; i < activities.size(); i++) {
            JSONObject activity = activities.getJSONObject(i);
            if (activity.getString("activity_id").equals(req.getString("activity_id"))) {
                JSONObject detail = new JSONObject();
                detail.put("title", activity.getString("title"));
                detail.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(activity.getLongValue("time") * 1000)));
                detail.put("url", activityPage(activity));
                return result(detail);
            }
        }
        return result("ACTIVITY_NOT_FOUND");
    }

    private String activityPage(JSONObject activity) {
        return page("activity/" + activity.getString("activity_id") + ".html", activity.getString("title"),
                activity.getString("content"));
    }

    // ---- notices: invitations a student received, applications an HR user received ----

    /** type "0": the unanswered notices, "1": the answered ones; newest first. */
    private JSONObject notices(List<JSONObject> list, JSONObject req, ApiServer.User user, boolean invitations) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        boolean handled = "1".equals(req.getString("type"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject notice = list.get(i);
            JSONObject job = job(notice.getString("job_id"));
            if (job == null || !user.tel.equals(invitations ? notice.getString("student") : job.getString("hr"))
                    || handled != answered(notice)) {
                continue;
            }
            ApiServer.User hr = api.users.get(job.getString("hr"));
            ApiServer.User student = api.users.get(notice.getString("student"));
            ApiServer.User other = invitations ? hr : student;
            JSONObject row = new JSONObject();
            row.put("notice_id", String.valueOf(i + 1));
            row.put("notice_time", notice.getString("time"));
            row.put("job_id", job.getString("job_id"));
            row.put("job_name", job.getString("job_name"));
            row.put("job_author_user_id", String.valueOf(hr.id));
            row.put("user_id", String.valueOf(other.id));
            row.put("full_name", other.fullName);
            row.put("avatar_image_id", text(other.info.getString("avatar_image_id")));
            if (invitations) {
                row.put("state", HrProfilePages.vip(hr));
                row.put("company_name", text(hr.companyName));
                row.put("job_salary", salary(job));
                row.put("city_name", JobListPages.cityName(api, job.getString("city")));
                row.put("position_type", job.getString("position_type"));
            } else {
                row.put("school_name", referenceName("schools", "school_id", student.schoolId, "school_name"));
                row.put("major_name", referenceName("majors", "major_id", student.majorId, "major_name"));
                JSONObject edu = new JSONObject();
                edu.put("edu_id", text(student.info.getString("education_level")));
                edu.put("edu_name", eduName(student.info.getString("education_level")));
                row.put("education_level", edu);
            }
            rows.add(row);
        }
        return result(page(rows, req.getIntValue("page_num")));
    }

    /** A student answers an invitation, an HR user an application to one of their jobs. */
    private JSONObject noticeResponse(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String response = req.getString("response");
        List<JSONObject> list = user.type == 1 ? api.invitations : api.applications;
        int index;
        try {
            index = Integer.parseInt(req.getString("ntoice_id")) - 1;
        } catch (NumberFormatException e) {
            return result("NOTICE_IS_NOT_FOUND");
        }
        if (index < 0 || index >= list.size() || !("agree".equals(response) || "refuse".equals(response))) {
            return result("NOTICE_IS_NOT_FOUND");
        }
        JSONObject notice = list.get(index);
        JSONObject job = job(notice.getString("job_id"));
        if (!user.tel.equals(user.type == 1 ? notice.getString("student") : job == null ? null : job.getString("hr"))) {
            return result("NOTICE_IS_NOT_FOUND");
        }
        notice.put("state", response);
        return result("NOTICE_RESPONSE_OK");
    }

    // ---- helpers ----

    /** The job as this user may see it: approved, or the user's own. */
    private JSONObject visibleJob(String jobId, ApiServer.User user) {
        JSONObject job = job(jobId);
        if (job == null || !("1".equals(job.getString("job_examine")) || user.tel.equals(job.getString("hr")))) {
            return null;
        }
        return job;
    }

    private static boolean open(JSONObject job) {
        return "open".equals(job.getString("state"));
    }

    /** The publisher's open approved jobs, newest first. */
    private List<JSONObject> openJobs(ApiServer.User hr) {
        List<JSONObject> jobs = new ArrayList<JSONObject>();
        for (int i = api.jobs.size() - 1; i >= 0; i--) {
            JSONObject job = api.jobs.get(i);
            if (hr.tel.equals(job.getString("hr")) && open(job) && "1".equals(job.getString("job_examine"))) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    private List<String> collected(ApiServer.User user) {
        List<String> ids = api.collectedJobs.get(user.tel);
        if (ids == null) {
            ids = new ArrayList<String>();
            api.collectedJobs.put(user.tel, ids);
        }
        return ids;
    }

    private JSONObject application(String jobId, String student) {
        for (JSONObject application : api.applications) {
            if (application.getString("job_id").equals(jobId) && student.equals(application.getString("student"))) {
                return application;
            }
        }
        return null;
    }

    /** A job as the rows of job lists read it (JobCollect, StComm). */
    private JSONObject jobRow(JSONObject job) {
        ApiServer.User hr = api.users.get(job.getString("hr"));
        JSONObject row = new JSONObject();
        row.put("job_id", job.getString("job_id"));
        row.put("job_name", job.getString("job_name"));
        row.put("job_salary", salary(job));
        row.put("unit", job.getString("unit"));
        row.put("job_state", open(job) ? "1" : "0");
        row.put("job_edu_name", eduName(job.getString("job_edu_id")));
        row.put("position_type", job.getString("position_type"));
        row.put("city_name", JobListPages.cityName(api, job.getString("city")));
        row.put("type_name", JobListPages.jobTypeName(api, job.getString("job_type_id")));
        row.put("company_name", text(hr.companyName));
        row.put("full_name", hr.fullName);
        row.put("avatar_image_id", text(hr.info.getString("avatar_image_id")));
        row.put("count", String.valueOf(openJobs(hr).size()));
        row.put("state", HrProfilePages.vip(hr));
        return row;
    }

    /** The salary as shown: a pay range's name for unit 2, else the wage in yuan. */
    private String salary(JSONObject job) {
        return "2".equals(job.getString("unit"))
                ? referenceName("salary_ranges", "pay_id", job.getString("job_salary"), "pay_name")
                : job.getString("job_salary") + "元";
    }

    private String eduName(String eduId) {
        return referenceName("education_levels", "edu_id", eduId, "edu_name");
    }

    /** Serves a small HTML page at this path below /file/ and answers its URL. */
    private String page(String path, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text(title) + "</title></head><body><h1>"
                + text(title) + "</h1><p>" + text(body) + "</p></body></html>";
        api.files.put(path, html.getBytes(StandardCharsets.UTF_8));
        return api.fileUrl(path);
    }

    private static long seconds(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * A one-page PDF of these lines, in the Adobe-GB1 font every PDF reader has (STSong-Light, UCS-2 codes),
     * so that Chinese text needs no embedded font.
     */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 800 Td 20 TL\n");
        for (String line : lines) {
            content.append('<');
            for (char c : line.toCharArray()) {
                content.append(String.format("%04X", (int) c));
            }
            content.append("> Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                        + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                        + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
