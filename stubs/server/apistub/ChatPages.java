package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in pages for chat cards, notices, blocking and reports.
 * <p>
 * post_new_card adds a card to ApiServer.cards (see its keys there): a text, a job card (job_invitation, one of the
 * sender's own jobs) or the student's resume card (send_resume "1"); the receiver must be of the other user type,
 * and a receiver who blocked the sender (ApiServer.blocked) refuses it with YOUR_BEEN_BLACKLIST.
 * get_new_card answers the cards sent to the user with a card_id above last_card_id, and the invitations a student
 * received (job_invite) or the resumes sent to an HR user's jobs (send_resume) that came since then: each invitation
 * and application takes the next card id the first time a chat page sees it, so all three share one order. Its
 * counts: notice (system notices not yet read), total (unanswered invitations of a student, applications of an HR
 * user), problem (unread Q&A notices).
 * <p>
 * A system notice (get_latest_notice, newest first) is the other side's answer to what the user sent: to a student,
 * an HR user's agree/refuse on the student's application; to an HR user, a student's answer to an invitation. Reading
 * them marks them read. state "1" marks a notice from an HR user whose company profile is complete (the V mark).
 * user_report takes a reason of the reporter's report table (student_report / hr_report) and refuses a second
 * report of the same user by the same reporter within ten minutes.
 */
class ChatPages extends Area {

    /** The shortest time between two reports of one user by one reporter, in milliseconds. */
    private static final long REPORT_INTERVAL = 10 * 60 * 1000L;

    /** The card id of each invitation and application, given the first time a chat page saw it. */
    private final Map<JSONObject, Integer> stamps = new IdentityHashMap<JSONObject, Integer>();
    /** The last card id handed out. */
    private int lastCardId;
    /** How many system notices each user has read, by phone. */
    private final Map<String, Integer> noticesRead = new HashMap<String, Integer>();
    /** Reports: reporter (phone), reported (phone), reason, time (milliseconds). */
    private final List<JSONObject> reports = new ArrayList<JSONObject>();

    ChatPages(ApiServer api) {
        super(api);
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "get_new_card":
                return getNewCard(req, user);
            case "post_new_card":
                return postNewCard(req, user);
            case "get_latest_notice":
                return getLatestNotice(user);
            case "add_prevent_harassment":
                return addPreventHarassment(req, user);
            case "user_report":
                return userReport(req, user);
            default:
                return null;
        }
    }

    // ---- pages ----

    private JSONObject getNewCard(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        stampNotices();
        int last = req.getIntValue("last_card_id");
        JSONArray message = new JSONArray();
        for (JSONObject card : api.cards) {
            if (user.tel.equals(card.getString("to")) && card.getIntValue("card_id") > last) {
                message.add(cardRow(card));
            }
        }
        JSONArray jobInvite = new JSONArray();
        JSONArray sendResume = new JSONArray();
        int total = 0;
        if (user.type == 1) {
            for (JSONObject invitation : api.invitations) {
                if (user.tel.equals(invitation.getString("student"))) {
                    total += answered(invitation) ? 0 : 1;
                    if (stamps.get(invitation) > last) {
                        jobInvite.add(noticeRow(invitation, invitation.getString("hr"), user));
                    }
                }
            }
        } else {
            for (JSONObject application : api.applications) {
                JSONObject job = job(application.getString("job_id"));
                if (job != null && user.tel.equals(job.getString("hr"))) {
                    total += answered(application) ? 0 : 1;
                    if (stamps.get(application) > last) {
                        sendResume.add(noticeRow(application, application.getString("student"), user));
                    }
                }
            }
        }
        int problem = 0;
        List<JSONObject> problemNotices = api.problemNotices.get(user.tel);
        for (int i = 0; problemNotices != null && i < problemNotices.size(); i++) {
            problem += "0".equals(problemNotices.get(i).getString("notice_state")) ? 1 : 0;
        }
        Integer read = noticesRead.get(user.tel);
        JSONObject answer = new JSONObject();
        answer.put("message", message);
        answer.put("job_invite", jobInvite);
        answer.put("send_resume", sendResume);
        answer.put("notice", String.valueOf(notices(user).size() - (read == null ? 0 : read)));
        answer.put("total", String.valueOf(total));
        answer.put("problem", String.valueOf(problem));
        return result(answer);
    }

    private JSONObject postNewCard(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        ApiServer.User other = api.userById(req.getString("card_for_user_id"));
        if (other == null) {
            return result("USER_DOES_NOT_EXIST");
        }
        if (other.type == user.type) {
            return result("SAME_USER_GROUP");
        }
        List<String> blockedByOther = api.blocked.get(other.tel);
        if (blockedByOther != null && blockedByOther.contains(user.tel)) {
            return result("YOUR_BEEN_BLACKLIST");
        }
        String text = req.getString("card_text");
        String jobId = req.getString("job_invitation");
        boolean resume = "1".equals(req.getString("send_resume"));
        if (isEmpty(text) && isEmpty(jobId) && !resume) {
            return result("DATA_CAN_NOT_EMPTY");
        }
        if (!isEmpty(jobId)) {
            JSONObject job = job(jobId);
            if (job == null || !user.tel.equals(job.getString("hr"))) {
                return result("NOT_ALLOWED_CHAT");
            }
        }
        if (resume && user.type != 1) {
            return result("NOT_ALLOWED_CHAT");
        }
        stampNotices();
        JSONObject card = new JSONObject();
        card.put("card_id", ++lastCardId);
        card.put("from", user.tel);
        card.put("to", other.tel);
        card.put("text", text == null ? "" : text);
        card.put("time", System.currentTimeMillis() / 1000);
        if (!isEmpty(jobId)) {
            card.put("job_id", jobId);
        }
        if (resume) {
            card.put("resume", "1");
        }
        api.cards.add(card);
        return result("POST_NEW_CARD_OK");
    }

    private JSONObject getLatestNotice(ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        List<JSONObject> notices = notices(user);
        noticesRead.put(user.tel, notices.size());
        if (notices.isEmpty()) {
            return result("NO_LATEST_NOTICE");
        }
        JSONArray rows = new JSONArray();
        for (int i = notices.size() - 1; i >= 0; i--) {
            JSONObject notice = notices.get(i);
            JSONObject job = job(notice.getString("job_id"));
            ApiServer.User from = api.users.get(user.type == 1 ? job.getString("hr") : notice.getString("student"));
            JSONObject row = new JSONObject();
            row.put("notice_time", String.valueOf(seconds(notice.getString("time"))));
            row.put("job_name", job.getString("job_name"));
            row.put("avatar_image_id", text(from.info.getString("avatar_image_id")));
            row.put("full_name", text(from.fullName));
            row.put("company_name", from.type == 2 ? text(from.companyName) : referenceName("schools", "school_id", from.schoolId, "school_name"));
            row.put("state", HrProfilePages.vip(from));
            rows.add(row);
        }
        return result(rows);
    }

    private JSONObject addPreventHarassment(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        ApiServer.User other = api.userById(req.getString("user_id"));
        if (other == null || other == user) {
            return result("ADD_PREVENT_HARASSMENT_FAILED");
        }
        List<String> blocked = api.blocked.get(user.tel);
        if (blocked == null) {
            blocked = new ArrayList<String>();
            api.blocked.put(user.tel, blocked);
        }
        if (!blocked.contains(other.tel)) {
            blocked.add(other.tel);
            api.blockTimes.put(user.tel + ">" + other.tel, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        }
        return result("ADD_PREVENT_HARASSMENT_OK");
    }

    private JSONObject userReport(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        ApiServer.User other = api.userById(req.getString("user_id"));
        String reason = req.getString("reason_name");
        String kind = user.type == 1 ? "student_report" : "hr_report";
        if (other == null || other == user
                || isEmpty(referenceName(kind + "_reasons", kind + "_name", reason, kind + "_name"))) {
            return result("REPORT_FAILED");
        }
        long now = System.currentTimeMillis();
        for (JSONObject report : reports) {
            if (user.tel.equals(report.getString("reporter")) && other.tel.equals(report.getString("reported"))
                    && now - report.getLongValue("time") < REPORT_INTERVAL) {
                return result("SAME_USER_MIN_TIME");
            }
        }
        JSONObject report = new JSONObject();
        report.put("reporter", user.tel);
        report.put("reported", other.tel);
        report.put("reason", reason);
        report.put("time", now);
        reports.add(report);
        return result("REPORT_OK");
    }

    // ---- helpers ----

    /** Gives each invitation and application not seen yet the next card id, in the order they were made. */
    private void stampNotices() {
        List<JSONObject> notices = new ArrayList<JSONObject>(api.invitations);
        notices.addAll(api.applications);
        for (JSONObject notice : notices) {
            if (!stamps.containsKey(notice)) {
                stamps.put(notice, ++lastCardId);
            }
        }
    }

    /** A card as the receiver's get_new_card reads it. */
    private JSONObject cardRow(JSONObject card) {
        ApiServer.User from = api.users.get(card.getString("from"));
        JSONObject row = new JSONObject();
        row.put("card_id", card.getIntValue("card_id"));
        row.put("card_from_user_id", String.valueOf(from.id));
        row.put("from_user_header", text(from.info.getString("avatar_image_id")));
        row.put("from_user_full_name", text(from.fullName));
        row.put("card_text", card.getString("text"));
        row.put("from_user_school_name", referenceName("schools", "school_id", from.schoolId, "school_name"));
        row.put("from_user_company_name", text(from.companyName));
        row.put("image_array", new JSONArray());
        row.put("sound_array", new JSONArray());
        row.put("card_publish_time", String.valueOf(card.getLongValue("time")));
        JSONObject job = card.containsKey("job_id") ? job(card.getString("job_id")) : null;
        if (job != null) {
            JSONObject invitation = new JSONObject();
            invitation.put("company_name", text(from.companyName));
            invitation.put("job_id", job.getString("job_id"));
            invitation.put("job_name", job.getString("job_name"));
            invitation.put("job_salary", salary(job));
            invitation.put("city_name", JobListPages.cityName(api, job.getString("city")));
            invitation.put("edu_name", referenceName("education_levels", "edu_id", job.getString("job_edu_id"), "edu_name"));
            row.put("invitation_array", invitation);
        } else {
            row.put("invitation_array", "");
        }
        if (card.containsKey("resume")) {
            JSONObject resume = new JSONObject();
            resume.put("user_id", String.valueOf(from.id));
            resume.put("full_name", text(from.fullName));
            resume.put("age", ResumePages.age(from));
            resume.put("edu_name", referenceName("education_levels", "edu_id", from.info.getString("education_level"), "edu_name"));
            resume.put("school_name", referenceName("schools", "school_id", from.schoolId, "school_name"));
            resume.put("major_name", referenceName("majors", "major_id", from.majorId, "major_name"));
            row.put("send_resume_array", resume);
        } else {
            row.put("send_resume_array", "");
        }
        return row;
    }

    /** An invitation or application as the job_invite / send_resume rows of get_new_card read it. */
    private JSONObject noticeRow(JSONObject notice, String fromTel, ApiServer.User to) {
        ApiServer.User from = api.users.get(fromTel);
        JSONObject job = job(notice.getString("job_id"));
        ApiServer.User hr = job == null ? null : api.users.get(job.getString("hr"));
        JSONObject row = new JSONObject();
        row.put("full_name", text(from == null ? null : from.fullName));
        row.put("avatar_image_id", text(from == null ? null : from.info.getString("avatar_image_id")));
        row.put("notice_time", String.valueOf(seconds(notice.getString("time"))));
        row.put("from_user_id", from == null ? "" : String.valueOf(from.id));
        row.put("company_name", text(hr == null ? null : hr.companyName));
        row.put("job_id", notice.getString("job_id"));
        row.put("job_name", job == null ? "" : job.getString("job_name"));
        row.put("job_salary", job == null ? "" : salary(job));
        row.put("city_name", job == null ? "" : JobListPages.cityName(api, job.getString("city")));
        row.put("edu_name", job == null ? "" : referenceName("education_levels", "edu_id", job.getString("job_edu_id"), "edu_name"));
        row.put("reply", answered(notice) ? "1" : "0");
        row.put("to_user_id", String.valueOf(to.id));
        return row;
    }

    /** The answered applications a student sent, or the answered invitations an HR user sent, oldest first. */
    private List<JSONObject> notices(ApiServer.User user) {
        List<JSONObject> notices = new ArrayList<JSONObject>();
        for (JSONObject notice : user.type == 1 ? api.applications : api.invitations) {
            JSONObject job = job(notice.getString("job_id"));
            if (job != null && answered(notice)
                    && user.tel.equals(user.type == 1 ? notice.getString("student") : notice.getString("hr"))) {
                notices.add(notice);
            }
        }
        return notices;
    }

    /** The wage for unit 1, the pay range's name for unit 2. */
    private String salary(JSONObject job) {
        return "2".equals(job.getString("unit"))
                ? referenceName("salary_ranges", "pay_id", job.getString("job_salary"), "pay_name")
                : text(job.getString("job_salary"));
    }

    /** Seconds since 1970 of a yyyy-MM-dd HH:mm time (now when there is none). */
    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return System.currentTimeMillis() / 1000;
        }
    }
}
