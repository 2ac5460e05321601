package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in pages for talents as HR users find, collect and invite them.
 * <p>
 * Talents are the registered students, with what they filled in (ResumePages names the keys). A
 * student's resume counts as closed (job_status "0" in the lists) while the student says 暂时不想找工作
 * (info job_status "3"), open otherwise. The talents of a job are the students whose intended job
 * types (info job_type_id) hold the job's job_type_id. Collections are the user ids in
 * ApiServer.collectedTalents under the HR user's phone; job_invite adds {job_id, hr, student (phones),
 * time (yyyy-MM-dd HH:mm), state "0"} to ApiServer.invitations, once for each job and student.
 */
class TalentPages extends Area {

    /** Rows a page of a list answers. */

    TalentPages(ApiServer api) {
        super(api);
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "select_talents":
                return selectTalents(req, user);
            case "get_talents":
                return getTalents(req, user);
            case "collect_talents":
                return collectTalents(req, user);
            case "collect_talents_list":
                return collectTalentsList(req, user);
            case "job_invite":
                return jobInvite(req, user);
            case "get_invited_list":
                return invitedList(req, user);
            default:
                return null;
        }
    }

    /** What user_resume adds for an HR user looking at a student: collected_talent and invite_talent, "1" or "0". */
    static void markFor(ApiServer api, ApiServer.User hr, ApiServer.User student, JSONObject resume) {
        List<String> collected = api.collectedTalents.get(hr.tel);
        resume.put("collected_talent", collected != null && collected.contains(String.valueOf(student.id)) ? "1" : "0");
        String invited = "0";
        for (JSONObject invitation : api.invitations) {
            if (hr.tel.equals(invitation.getString("hr")) && student.tel.equals(invitation.getString("student"))) {
                invited = "1";
            }
        }
        resume.put("invite_talent", invited);
    }

    // ---- pages ----

    /**
     * Students whose name, school, major or intended job type holds one of the keywords (the text
     * split at spaces), in the chosen city (their intended city) if one is given; with the keywords
     * that matched.
     */
    private JSONObject selectTalents(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String city = req.getString("city_id");
        String text = req.getString("keyword") == null ? "" : req.getString("keyword").trim();
        String[] keywords = text.isEmpty() ? new String[0] : text.split("\\s+");
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray matched = new JSONArray();
        for (ApiServer.User student : api.users.values()) {
            if (student.type != 1 || (!isEmpty(city) && !city.equals(student.info.getString("city_id")))) {
                continue;
            }
            String[] fields = {text(student.fullName), schoolName(student), majorName(student), jobTypeNames(student)};
            boolean matches = keywords.length == 0;
            for (String keyword : keywords) {
                for (String field : fields) {
                    if (field.toLowerCase().contains(keyword.toLowerCase())) {
                        matches = true;
                        if (!matched.contains(keyword)) {
                            matched.add(keyword);
                        }
                    }
                }
            }
            if (matches) {
                found.add(searchRow(student));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("count", found.size());
        answer.put("list", page(found, req.getIntValue("page_num")));
        answer.put("keyword", matched);
        return result(answer);
    }

    /**
     * The talents of one of the HR user's jobs: edu an edu_id to keep only that level ("0" or ""
     * for all), work "1" to keep only students with an internship; with the HR user's
     * data_integrity (as the Mine tab answers it) and the job's header.
     */
    private JSONObject getTalents(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONObject job = ownJob(req.getString("job_id"), user);
        if (job == null) {
            return result("NO_TALENTS_LIST");
        }
        String edu = req.getString("edu");
        boolean worked = "1".equals(req.getString("work"));
        List<String> collected = api.collectedTalents.get(user.tel);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (ApiServer.User student : api.users.values()) {
            String types = student.info.getString("job_type_id");
            if (student.type != 1 || isEmpty(types)
                    || !("," + types + ",").contains("," + job.getString("job_type_id") + ",")
                    || (!isEmpty(edu) && !"0".equals(edu) && !edu.equals(student.info.getString("education_level")))
                    || (worked && !hasRows(student.info.getJSONArray("work_experienced")))) {
                continue;
            }
            JSONObject row = listRow(student);
            row.put("job_name", job.getString("job_name"));
            row.put("collected", collected != null && collected.contains(String.valueOf(student.id)) ? "1" : "0");
            found.add(row);
        }
        JSONObject header = new JSONObject();
        header.put("job_id", job.getString("job_id"));
        header.put("job_name", job.getString("job_name"));
        header.put("job_edu_id", job.getString("job_edu_id"));
        JSONObject answer = new JSONObject();
        answer.put("list", page(found, req.getIntValue("page_num")));
        answer.put("data_integrity", MinePages.dataIntegrityCode(api, user));
        answer.put("header", header);
        return result(answer);
    }

    /** Collects the student, or lets go of a collected one. */
    private JSONObject collectTalents(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String id = req.getString("stu_user_id");
        if (isEmpty(id)) {
            return result("STUDENT_CAN_NOT_EMPTY");
        }
        ApiServer.User student = api.userById(id);
        if (user.type != 2 || student == null || student.type != 1) {
            return result("COLLECT_TALENTS_FAILED");
        }
        List<String> collected = api.collectedTalents.get(user.tel);
        if (collected == null) {
            collected = new ArrayList<String>();
            api.collectedTalents.put(user.tel, collected);
        }
        if (collected.remove(id)) {
            return result("CANCEL_COLLECT_OK");
        }
        collected.add(id);
        return result("COLLECT_OK");
    }

    /** The HR user's collected talents, last collected first. */
    private JSONObject collectTalentsList(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        List<String> collected = api.collectedTalents.get(user.tel);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = collected == null ? -1 : collected.size() - 1; i >= 0; i--) {
            ApiServer.User student = api.userById(collected.get(i));
            if (student != null) {
                rows.add(listRow(student));
            }
        }
        return rows.isEmpty() ? result("COLLECTION_OF_TALENT_NOT_FOUND") : result(page(rows, req.getIntValue("page_num")));
    }

    /** Invites the student (user_id) to one of the HR user's open jobs, once a job. */
    private JSONObject jobInvite(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        if (isEmpty(req.getString("user_id")) || isEmpty(req.getString("job_id"))) {
            return result("ERROR_PARAMETER");
        }
        if (HrProfilePages.dataIntegrity(user) < 100) {
            return result("USER_INFO_IS_NOT_COMPLETE");
        }
        ApiServer.User student = api.userById(req.getString("user_id"));
        JSONObject job = ownJob(req.getString("job_id"), user);
        if (student == null || student.type != 1 || job == null || !"open".equals(job.getString("state"))) {
            return result("INVITED_FAILED");
        }
        for (JSONObject invitation : api.invitations) {
            if (job.getString("job_id").equals(invitation.getString("job_id"))
                    && student.tel.equals(invitation.getString("student"))) {
                return result("HAVE_BEEN_INVITED");
            }
        }
        JSONObject invitation = new JSONObject();
        invitation.put("job_id", job.getString("job_id"));
        invitation.put("hr", user.tel);
        invitation.put("student", student.tel);
        invitation.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        invitation.put("state", "0");
        api.invitations.add(invitation);
        return result("INVITED_OK");
    }

    /**
     * The students the HR user invited, last invited first, once each: reply is the student's
     * answer to the latest invitation ("agree" / "refuse", "" before one), harassment "1" when the
     * student blocked the HR user.
     */
    private JSONObject invitedList(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        List<String> seen = new ArrayList<String>();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = api.invitations.size() - 1; i >= 0; i--) {
            JSONObject invitation = api.invitations.get(i);
            ApiServer.User student = api.users.get(invitation.getString("student"));
            if (!user.tel.equals(invitation.getString("hr")) || student == null || seen.contains(student.tel)) {
                continue;
            }
            seen.add(student.tel);
            String state = invitation.getString("state");
            List<String> blocked = api.blocked.get(student.tel);
            JSONObject row = listRow(student);
            row.put("reply", "agree".equals(state) || "refuse".equals(state) ? state : "");
            row.put("harassment", blocked != null && blocked.contains(user.tel) ? "1" : "0");
            rows.add(row);
        }
        return rows.isEmpty() ? result("INVITED_LIST_IS_NOT_FOUND") : result(page(rows, req.getIntValue("page_num")));
    }

    // ---- rows ----

    /** A student as the search list reads it (ListData). */
    private JSONObject searchRow(ApiServer.User student) {
        JSONObject row = new JSONObject();
        row.put("user_id", String.valueOf(student.id));
        row.put("full_name", text(student.fullName));
        row.put("avatar_image_id", text(student.info.getString("avatar_image_id")));
        row.put("gender", text(student.info.getString("gender")));
        String age = ResumePages.age(student);
        row.put("age", isEmpty(age) ? 0 : Integer.parseInt(age));
        row.put("edu_name", eduName(student));
        row.put("city_name", text(JobListPages.cityName(api, student.info.getString("city_id"))));
        row.put("job_type_name", jobTypeNames(student));
        row.put("school_name", schoolName(student));
        row.put("major_name", majorName(student));
        row.put("declaration", text(student.info.getString("declaration")));
        return row;
    }

    /** A student as the talent lists read it (Talent, HrCollection). */
    private JSONObject listRow(ApiServer.User student) {
        JSONObject row = new JSONObject();
        row.put("user_id", String.valueOf(student.id));
        row.put("full_name", text(student.fullName));
        row.put("avatar_image_id", text(student.info.getString("avatar_image_id")));
        row.put("school_name", schoolName(student));
        JSONObject edu = new JSONObject();
        edu.put("edu_id", text(student.info.getString("education_level")));
        edu.put("edu_name", eduName(student));
        row.put("education_level", edu);
        row.put("declaration", text(student.info.getString("declaration")));
        row.put("job_status", "3".equals(student.info.getString("job_status")) ? "0" : "1");
        return row;
    }

    // ---- helpers ----

    private String schoolName(ApiServer.User student) {
        return referenceName("schools", "school_id", student.schoolId, "school_name");
    }

    private String majorName(ApiServer.User student) {
        return referenceName("majors", "major_id", student.majorId, "major_name");
    }

    private String eduName(ApiServer.User student) {
        return referenceName("education_levels", "edu_id", student.info.getString("education_level"), "edu_name");
    }

    /** The names of the student's intended job types, comma separated. */
    private String jobTypeNames(ApiServer.User student) {
        String ids = student.info.getString("job_type_id");
        StringBuilder names = new StringBuilder();
        for (String id : isEmpty(ids) ? new String[0] : ids.split(",")) {
            String name = JobListPages.jobTypeName(api, id);
            if (!isEmpty(name)) {
                names.append(names.length() > 0 ? "," : "").append(name);
            }
        }
        return names.toString();
    }

    private static boolean hasRows(JSONArray rows) {
        return rows != null && !rows.isEmpty();
    }
}
