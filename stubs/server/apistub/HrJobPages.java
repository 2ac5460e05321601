package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in pages for jobs that HR users publish, edit and close.
 * <p>
 * A job in {@link ApiServer#jobs} keeps the keys publish_new_job sends (Strings): city (a city id),
 * position_type ("0" internship / "1" full-time), unit (the form's salary unit: "2" monthly, then
 * job_salary is a pay_id of get_system_data_list pay; "1" daily, then job_salary is the wage in yuan),
 * job_type_id (a "four" type_id of get_job_type), job_name, job_salary, job_tag (a JSONArray of the
 * chosen tags {tag_id, tag_name, state}, tag_id "0" for a custom one), job_edu_id (an edu_id),
 * job_manifesto, address, total_num; and job_id (sequential), hr (the HR user's phone), job_examine
 * ("0" under review, "1" approved, "2" refused), state ("open" / "closed"), publish_time (yyyy-MM-dd).
 * A new or edited job waits for review ("0") until the back office passes or refuses it:
 * {@link ApiServer#review}, or GET /review/&lt;job_id&gt;/pass (or /refuse) on a stand-in run alone.
 */
class HrJobPages extends Area {

    /** The keys publish_new_job must fill. */
    private static final String[] REQUIRED = {"city", "position_type", "unit", "job_type_id", "job_name",
            "job_salary", "job_edu_id", "job_manifesto", "address", "total_num"};

    private int lastJobId;

    HrJobPages(ApiServer api) {
        super(api);
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "publish_new_job":
                return publishNewJob(req, user);
            case "update_job":
                return updateJob(req, user);
            case "close_job":
                return closeJob(req, user);
            case "get_published_job_list":
                return publishedJobList(req, user);
            default:
                return null;
        }
    }

    private JSONObject publishNewJob(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        if (user.type != 2) {
            return result("USER_HAS_NOT_VERIFICATION");
        }
        for (String key : REQUIRED) {
            if (isEmpty(req.getString(key))) {
                return result("JOB_INFO_IS_NOT_COMPLETE");
            }
        }
        JSONArray tags = tags(req.getString("job_tag"));
        if (tags == null) {
            return result("ERROR_TAG_FORMAT");
        }
        if (tags.isEmpty()) {
            return result("VALUE_CAN_NOT_EMPTY");
        }
        JSONObject job = new JSONObject();
        for (String key : REQUIRED) {
            job.put(key, req.getString(key));
        }
        job.put("job_tag", tags);
        job.put("job_id", String.valueOf(++lastJobId));
        job.put("hr", user.tel);
        job.put("state", "open");
        job.put("publish_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        api.jobs.add(job);
        waitForReview(job);
        return result("PUBLISH_JOB_OK");
    }

    /**
     * Takes the job's new fields under update_job's own names (tag, job_city_id, education_level for
     * job_tag, city, job_edu_id). The changed job goes through review again.
     */
    private JSONObject updateJob(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONObject job = ownJob(req.getString("job_id"), user);
        if (job == null || "closed".equals(job.getString("state"))) {
            return result("JOB_IS_NOT_FOUND");
        }
        JSONObject fields = new JSONObject();
        for (String key : REQUIRED) {
            fields.put(key, req.getString(key));
        }
        fields.put("city", req.getString("job_city_id"));
        fields.put("job_edu_id", req.getString("education_level"));
        for (String key : REQUIRED) {
            if (isEmpty(fields.getString(key))) {
                return result("UPDATE_JOB_FAILED");
            }
        }
        JSONArray tags = tags(req.getString("tag"));
        if (tags == null || tags.isEmpty()) {
            return result("UPDATE_JOB_FAILED");
        }
        job.putAll(fields);
        job.put("job_tag", tags);
        waitForReview(job);
        return result("UPDATE_JOB_SUCCESS");
    }

    private JSONObject closeJob(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONObject job = ownJob(req.getString("job_id"), user);
        if (job == null) {
            return result("JOB_IS_NOT_FOUND");
        }
        if ("closed".equals(job.getString("state"))) {
            return result("CLOSE_JOB_FAILED");
        }
        job.put("state", "closed");
        return result("CLOSE_JOB_SUCCESS");
    }

    /**
     * The asker's jobs, newest first: type 2 the open approved ones, 1 the open ones with their
     * review state, 0 the closed ones.
     */
    private JSONObject publishedJobList(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String type = req.getString("type");
        JSONArray rows = new JSONArray();
        for (int i = api.jobs.size() - 1; i >= 0; i--) {
            JSONObject job = api.jobs.get(i);
            boolean open = "open".equals(job.getString("state"));
            if (!user.tel.equals(job.getString("hr"))
                    || ("2".equals(type) && !(open && "1".equals(job.getString("job_examine"))))
                    || ("1".equals(type) && !open) || ("0".equals(type) && open)) {
                continue;
            }
            rows.add(row(job, user));
        }
        return rows.isEmpty() ? result("JOB_IS_NOT_FOUND") : result(rows);
    }

    /** A job as the lists of my jobs read it (PublishedJob, JobTwo). */
    private JSONObject row(JSONObject job, ApiServer.User hr) {
        JSONObject row = new JSONObject();
        row.put("job_id", job.getString("job_id"));
        row.put("job_name", job.getString("job_name"));
        row.put("position_type", job.getString("position_type"));
        row.put("job_examine", job.getString("job_examine"));
        row.put("job_state", "open".equals(job.getString("state")) ? "1" : "0");
        row.put("city_id", job.getString("city"));
        row.put("city_name", JobListPages.cityName(api, job.getString("city")));
        row.put("job_type_id", job.getString("job_type_id"));
        row.put("job_type_name", JobListPages.jobTypeName(api, job.getString("job_type_id")));
        row.put("company_name", hr.companyName);
        row.put("job_manifesto", job.getString("job_manifesto"));
        row.put("address", job.getString("address"));
        row.put("total_num", job.getString("total_num"));
        row.put("unit", job.getString("unit"));
        if ("2".equals(job.getString("unit"))) {
            JSONObject salary = new JSONObject();
            salary.put("pay_id", job.getString("job_salary"));
            salary.put("pay_name", referenceName("salary_ranges", "pay_id", job.getString("job_salary"), "pay_name"));
            row.put("job_salary", salary);
        } else {
            row.put("job_salary", job.getString("job_salary"));
        }
        JSONObject edu = new JSONObject();
        edu.put("edu_id", job.getString("job_edu_id"));
        edu.put("edu_name", referenceName("education_levels", "edu_id", job.getString("job_edu_id"), "edu_name"));
        row.put("education_level", edu);
        JSONArray tags = new JSONArray();
        JSONArray held = job.getJSONArray("job_tag");
        for (int i = 0; i < held.size(); i++) {
            JSONObject tag = new JSONObject();
            tag.put("tag_id", held.getJSONObject(i).getString("tag_id"));
            tag.put("tag_name", held.getJSONObject(i).getString("tag_name"));
            tag.put("state", "1");
            tags.add(tag);
        }
        row.put("tag", tags);
        return row;
    }

    /** Puts the job under review and tells the console how the back office decides it. */
    private static void waitForReview(JSONObject job) {
        job.put("job_examine", "0");
        System.out.println("[api stand-in] job " + job.getString("job_id") + " (" + job.getString("job_name")
                + ") waits for review: GET /review/" + job.getString("job_id") + "/pass or /refuse");
    }

    /** The tags sent as a JSON array text; null if it isn't one, empty if none. */
    private static JSONArray tags(String text) {
        if (isEmpty(text)) {
            return new JSONArray();
        }
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
