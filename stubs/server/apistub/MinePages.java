package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in pages for the Mine tab's summaries, blocked users and invitation codes.
 * <p>
 * user_center counts from the shared state: a student's collected jobs (collectedJobs) and the jobs
 * the student applied to or was invited to; an HR user's collected talents (collectedTalents) and the
 * students who applied to the HR user's jobs or were invited by the HR user. A student's "whole" is
 * "0" until the basic info (name, gender, education level, birthday) is given, then the resume's
 * completeness; an HR user's data_integrity is as {@link #dataIntegrityCode} says.
 * <p>
 * Invitation codes: a user's own code (six digits) is made the first time get_my_invitation_code
 * asks for it; submit_invitationcode takes another user's code once (not the user's own, and only a
 * code some user has).
 */
class MinePages extends Area {

    /** Each user's own invitation code, by phone. */
    private final Map<String, String> ownCodes = new HashMap<String, String>();
    /** The code each user submitted, by phone. */
    private final Map<String, String> submittedCodes = new HashMap<String, String>();
    private final Random random = new Random();

    MinePages(ApiServer api) {
        super(api);
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "user_center":
                return userCenter(user);
            case "harassment_list":
                return harassmentList(user);
            case "remove_prevent_harassment":
                return removePreventHarassment(req, user);
            case "invitation_code":
                return invitationCode(user);
            case "get_my_invitation_code":
                return getMyInvitationCode(user);
            case "submit_invitationcode":
                return submitInvitationCode(req, user);
            default:
                return null;
        }
    }

    /**
     * The HR user's data_integrity as the app reads it: "1" while the profile is incomplete, "2"
     * with no job published yet, "3" when both are done ("0", not yet approved, never happens: the
     * stand-in approves at once).
     */
    static String dataIntegrityCode(ApiServer api, ApiServer.User hr) {
        if (HrProfilePages.dataIntegrity(hr) < 100) {
            return "1";
        }
        for (JSONObject job : api.jobs) {
            if (hr.tel.equals(job.getString("hr"))) {
                return "3";
            }
        }
        return "2";
    }

    /** The summary of the Mine tab: a student's resume and jobs, or an HR user's profile and talents. */
    private JSONObject userCenter(ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONObject center = new JSONObject();
        center.put("avatar_image_id", text(user.info.getString("avatar_image_id")));
        if (user.type == 1) {
            String name = user.info.getString("full_name");
            center.put("full_name", text(isEmpty(name) ? user.fullName : name));
            center.put("age", ResumePages.age(user));
            center.put("constellation", ResumePages.constellation(user));
            center.put("education_level", educationLevel(user.info.getString("education_level")));
            center.put("job_status", text(user.info.getString("job_status")));
            center.put("collected_job_num", String.valueOf(size(api.collectedJobs.get(user.tel))));
            center.put("communicate_job_num", String.valueOf(contactedJobs(user.tel).size()));
            // "0" sends the student to fill in the basic info first
            center.put("whole", basicInfoGiven(user) ? String.valueOf(ResumePages.resumeIntegrity(user)) : "0");
        } else {
            center.put("full_name", text(user.fullName));
            center.put("user_job", text(user.info.getString("user_job")));
            center.put("company_name", text(user.companyName));
            center.put("collected_talent_num", String.valueOf(size(api.collectedTalents.get(user.tel))));
            center.put("communicate_talent_num", String.valueOf(contactedTalents(user.tel).size()));
            center.put("data_integrity", dataIntegrityCode(api, user));
        }
        return result(center);
    }

    /** The jobs a student sent a resume to or was invited to. */
    private Set<String> contactedJobs(String tel) {
        Set<String> jobs = new HashSet<String>();
        for (JSONObject application : api.applications) {
            if (tel.equals(application.getString("student"))) {
                jobs.add(application.getString("job_id"));
            }
        }
        for (JSONObject invitation : api.invitations) {
            if (tel.equals(invitation.getString("student"))) {
                jobs.add(invitation.getString("job_id"));
            }
        }
        return jobs;
    }

    /** The students who sent a resume to one of the HR user's jobs or whom the HR user invited. */
    private Set<String> contactedTalents(String tel) {
        Set<String> jobs = new HashSet<String>();
        for (JSONObject job : api.jobs) {
            if (tel.equals(job.getString("hr"))) {
                jobs.add(job.getString("job_id"));
            }
        }
        Set<String> students = new HashSet<String>();
        for (JSONObject application : api.applications) {
            if (jobs.contains(application.getString("job_id"))) {
                students.add(application.getString("student"));
            }
        }
        for (JSONObject invitation : api.invitations) {
            if (tel.equals(invitation.getString("hr"))) {
                students.add(invitation.getString("student"));
            }
        }
        return students;
    }

    /** The users this user blocked, or NO_DATA_FOUND. */
    private JSONObject harassmentList(ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONArray rows = new JSONArray();
        List<String> blocked = api.blocked.get(user.tel);
        if (blocked != null) {
            for (String tel : blocked) {
                ApiServer.User other = api.users.get(tel);
                if (other == null) {
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("user_id", String.valueOf(other.id));
                String name = other.info.getString("full_name");
                row.put("full_name", text(isEmpty(name) ? other.fullName : name));
                row.put("name", text(other.type == 2 ? other.companyName : referenceName("schools", "school_id", other.schoolId, "school_name")));
                row.put("create_time", text(api.blockTimes.get(user.tel + ">" + tel)));
                row.put("avatar_image_id", text(other.info.getString("avatar_image_id")));
                rows.add(row);
            }
        }
        return rows.isEmpty() ? result("NO_DATA_FOUND") : result(rows);
    }

    private JSONObject removePreventHarassment(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        ApiServer.User other = api.userById(req.getString("user_id"));
        List<String> blocked = api.blocked.get(user.tel);
        if (other == null || blocked == null || !blocked.remove(other.tel)) {
            return result("REMOVE_PREVENT_HARASSMENT_FAILED");
        }
        return result("REMOVE_PREVENT_HARASSMENT_OK");
    }

    /** The code this user submitted, or NO_RECOMMENDED. */
    private JSONObject invitationCode(ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String code = submittedCodes.get(user.tel);
        if (code == null) {
            return result("NO_RECOMMENDED");
        }
        return result(codeAnswer(code));
    }

    private JSONObject getMyInvitationCode(ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String code = ownCodes.get(user.tel);
        if (code == null) {
            do {
                code = String.format("%06d", random.nextInt(1000000));
            } while (ownCodes.containsValue(code));
            ownCodes.put(user.tel, code);
        }
        return result(codeAnswer(code));
    }

    private JSONObject submitInvitationCode(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String code = req.getString("code");
        if (code == null || !code.matches("\\d{6}")) {
            return result("WRONG_FORMAT");
        }
        if (code.equals(ownCodes.get(user.tel))) {
            return result("YOU_CAN_NOT_SUBMIT_YOUR_INVITATION_CODE");
        }
        if (!ownCodes.containsValue(code)) {
            return result("INVITATION_CODE_DOSE_NOT_EXIT");
        }
        if (submittedCodes.containsKey(user.tel)) {
            return result("SUBMISSION_FAILED");
        }
        submittedCodes.put(user.tel, code);
        return result("SUBMITTED_SUCCESSFULLY");
    }

    private static JSONObject codeAnswer(String code) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        return answer;
    }

    /** Whether the student gave the basic info: name, gender, education level and birthday. */
    private static boolean basicInfoGiven(ApiServer.User student) {
        String[] basic = {"gender", "education_level", "birthday"};
        for (String key : basic) {
            if (isEmpty(student.info.getString(key))) {
                return false;
            }
        }
        return !isEmpty(student.fullName) || !isEmpty(student.info.getString("full_name"));
    }

    /** The name of the education level with this id in the reference tables, else the value itself. */
    private String educationLevel(String id) {
        JSONArray levels = api.reference().getJSONArray("education_levels");
        if (levels != null && id != null) {
            for (int i = 0; i < levels.size(); i++) {
                JSONObject level = levels.getJSONObject(i);
                if (id.equals(level.getString("edu_id"))) {
                    return level.getString("edu_name");
                }
            }
        }
        return text(id);
    }

    private static int size(List<String> list) {
        return list == null ? 0 : list.size();
    }
}
