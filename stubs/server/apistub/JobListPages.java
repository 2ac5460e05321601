package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in pages for the job lists (full-time jobs, internships, part-time posts, campus talks) and the tables they filter by.
 * <p>
 * Reference tables (reference.json): "cities" (city_id, city_name, pro_id, pro_name; one city per
 * province, so that the callers that read get_city_list as a flat list of cities see them all),
 * "job_types" (the tree get_job_type answers: type_name, two[type_id, type_name, three[type_name,
 * four[type_id, type_name]]]; a job's job_type_id is a "four" type_id), "version" (version_code,
 * version_name, url, update_info).
 * <p>
 * Internships, part-time posts and campus talks are published by no screen of the app: their rows
 * are the reference tables "internships" (intern_id, title, content, email, create_time in epoch
 * seconds, city_id, city_name, cate_id of "intern_categories", day: work days a week, grade: 1
 * 大二/三/四, 2 研究生, 3 本科/研究生, 4 应届, if_stay, if_famous), "partimes" (partime_id, title,
 * content, salary_type: 1 month / 2 day / 3 hour, salary_amount in yuan, salary as shown, phone,
 * email, city_id, city_name, create_time, cate_id of "partime_categories", if_stay, if_famous) and
 * "recruits" (recruit_id, recruit_title, recruit_intro, school_id, school_name, recruit_addr,
 * recruit_time yyyy-MM-dd HH:mm, city_id, create_time); the lists answer them newest (highest id)
 * first. A test adds a row to the table on the server object to publish one.
 * <p>
 * index_job_list answers the open, approved jobs of ApiServer.jobs, newest first, PAGE_SIZE a page.
 */
class JobListPages extends Area {

    /** Rows a page of a list answers. */

    JobListPages(ApiServer api) {
        super(api);
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "get_city_list":
                return getCityList();
            case "get_job_type":
                return result(api.reference().getJSONArray("job_types"));
            case "upgrade_version":
                return upgradeVersion();
            case "index_job_list":
                return indexJobList(req, user);
            case "intern_list":
                return internList(req);
            case "get_intern_count":
                return internCount(req);
            case "get_intern_cate_list":
                return result(api.reference().getJSONArray("intern_categories"));
            case "partime_list":
                return partimeList(req);
            case "get_partime_cate_list":
                return result(api.reference().getJSONArray("partime_categories"));
            case "recruit_list":
                return recruitList(req);
            default:
                return null;
        }
    }

    /**
     * The cities grouped by province (pro_name, list of {pro_id, city_id, city_name}); each group
     * also carries its first city's city_id and city_name, which the flat readers take.
     */
    private JSONObject getCityList() {
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        JSONArray cities = api.reference().getJSONArray("cities");
        for (int i = 0; i < cities.size(); i++) {
            JSONObject city = cities.getJSONObject(i);
            JSONObject group = groups.get(city.getString("pro_id"));
            if (group == null) {
                group = new JSONObject();
                group.put("pro_id", city.getString("pro_id"));
                group.put("pro_name", city.getString("pro_name"));
                group.put("city_id", city.getString("city_id"));
                group.put("city_name", city.getString("city_name"));
                group.put("list", new JSONArray());
                groups.put(city.getString("pro_id"), group);
            }
            JSONObject row = new JSONObject();
            row.put("pro_id", city.getString("pro_id"));
            row.put("city_id", city.getString("city_id"));
            row.put("city_name", city.getString("city_name"));
            group.getJSONArray("list").add(row);
        }
        return result(new JSONArray(new ArrayList<Object>(groups.values())));
    }

    private JSONObject upgradeVersion() {
        JSONObject version = api.reference().getJSONObject("version");
        JSONObject answer = new JSONObject();
        answer.put("code", version.getString("version_code"));
        answer.put("version", version.getString("version_name"));
        answer.put("download_url", version.getString("url"));
        answer.put("update_info", text(version.getString("update_info")));
        return result(answer);
    }

    /**
     * The jobs matching job_type_id ("0" or none: all), city_id, position_type ("0" internship, "1"
     * full-time; none: both) and key_word (in the job's name for word_type job, the company's for
     * company, either for all); JOB_ISNOT_FOUND when none at all, [] past the last page.
     */
    private JSONObject indexJobList(JSONObject req, ApiServer.User user) {
        String type = req.getString("job_type_id");
        String city = req.getString("city_id");
        String position = req.getString("position_type");
        String keyWord = req.getString("key_word");
        String wordType = req.getString("word_type");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = api.jobs.size() - 1; i >= 0; i--) {
            JSONObject job = api.jobs.get(i);
            ApiServer.User hr = api.users.get(job.getString("hr"));
            String company = hr == null ? "" : text(hr.companyName);
            if (!"1".equals(job.getString("job_examine")) || !"open".equals(job.getString("state"))
                    || (!isEmpty(type) && !"0".equals(type) && !type.equals(job.getString("job_type_id")))
                    || !matches(city, job.getString("city")) || !matches(position, job.getString("position_type"))) {
                continue;
            }
            if (!isEmpty(keyWord)) {
                boolean inName = text(job.getString("job_name")).contains(keyWord);
                boolean inCompany = company.contains(keyWord);
                if ("job".equals(wordType) ? !inName : "company".equals(wordType) ? !inCompany : !inName && !inCompany) {
                    continue;
                }
            }
            found.add(jobRow(job, hr, company, user));
        }
        if (found.isEmpty()) {
            return result("JOB_ISNOT_FOUND");
        }
        return result(page(found, req.getIntValue("page_num")));
    }

    private JSONObject jobRow(JSONObject job, ApiServer.User hr, String company, ApiServer.User user) {
        JSONObject row = new JSONObject();
        row.put("job_id", job.getString("job_id"));
        row.put("job_name", job.getString("job_name"));
        row.put("job_salary", "2".equals(job.getString("unit"))
                ? name(api.reference().getJSONArray("salary_ranges"), "pay_id", "pay_name", job.getString("job_salary"))
                : job.getString("job_salary") + "元");
        row.put("company_name", company);
        row.put("active_time", job.getString("publish_time"));
        row.put("position_type", job.getString("position_type"));
        String avatar = hr == null ? null : hr.info.getString("avatar_image_id");
        row.put("company_logo", isEmpty(avatar) ? "" : api.fileUrl("header/" + avatar));
        row.put("city_name", cityName(api, job.getString("city")));
        row.put("edu_name", name(api.reference().getJSONArray("education_levels"), "edu_id", "edu_name", job.getString("job_edu_id")));
        List<String> collected = user == null ? null : api.collectedJobs.get(user.tel);
        row.put("collection_status", collected != null && collected.contains(job.getString("job_id")) ? "1" : "0");
        JSONObject jobType = new JSONObject();
        jobType.put("job_type_id", job.getString("job_type_id"));
        jobType.put("job_type_name", jobTypeName(api, job.getString("job_type_id")));
        row.put("job_type", jobType);
        row.put("talent_mark", 0);
        row.put("total_num", job.getString("total_num"));
        return row;
    }

    /**
     * Internships by city_id, cate_id, key_word (in title or content), day (work days a week; "0"
     * any), grade ("0" any), if_stay / if_famous / if_email ("1": only those kept on / famous /
     * with an email). type 1 answers the newest page, type 2 the page after intern_id. count: the
     * internships of the city, as get_intern_count answers it.
     */
    private JSONObject internList(JSONObject req) {
        JSONArray rows = api.reference().getJSONArray("internships");
        String city = req.getString("city_id");
        String keyWord = req.getString("key_word");
        int after = req.getIntValue("type") == 2 ? req.getIntValue("intern_id") : Integer.MAX_VALUE;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : newestFirst(rows, "intern_id")) {
            if (matches(city, row.getString("city_id")) && matches(req.getString("cate_id"), row.getString("cate_id"))
                    && hasWord(keyWord, row.getString("title"), row.getString("content"))
                    && matchesUnlessZero(req.getString("day"), row.getString("day"))
                    && matchesUnlessZero(req.getString("grade"), row.getString("grade"))
                    && flag(req.getString("if_stay"), "1".equals(row.getString("if_stay")))
                    && flag(req.getString("if_famous"), "1".equals(row.getString("if_famous")))
                    && flag(req.getString("if_email"), !isEmpty(row.getString("email")))
                    && row.getIntValue("intern_id") < after) {
                found.add(row);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("count", String.valueOf(internsIn(city)));
        answer.put("list", page(found, 1));
        return result(answer);
    }

    private JSONObject internCount(JSONObject req) {
        JSONObject answer = new JSONObject();
        answer.put("count", String.valueOf(internsIn(req.getString("city_id"))));
        return result(answer);
    }

    private int internsIn(String city) {
        JSONArray rows = api.reference().getJSONArray("internships");
        int count = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (matches(city, rows.getJSONObject(i).getString("city_id"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Part-time posts by city_id, cate_id, key_word (in title or content), partime_salary_type,
     * salary_start / salary_end (yuan, either may be empty), if_phone / if_email / if_famous ("1":
     * only those with a phone / an email / famous); page_num pages them.
     */
    private JSONObject partimeList(JSONObject req) {
        JSONArray rows = api.reference().getJSONArray("partimes");
        String start = req.getString("salary_start");
        String end = req.getString("salary_end");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : newestFirst(rows, "partime_id")) {
            double amount = row.getDoubleValue("salary_amount");
            if (matches(req.getString("city_id"), row.getString("city_id"))
                    && matches(req.getString("cate_id"), row.getString("cate_id"))
                    && hasWord(req.getString("key_word"), row.getString("title"), row.getString("content"))
                    && matches(req.getString("partime_salary_type"), row.getString("salary_type"))
                    && (isEmpty(start) || amount >= Double.parseDouble(start))
                    && (isEmpty(end) || amount <= Double.parseDouble(end))
                    && flag(req.getString("if_phone"), !isEmpty(row.getString("phone")))
                    && flag(req.getString("if_email"), !isEmpty(row.getString("email")))
                    && flag(req.getString("if_famous"), "1".equals(row.getString("if_famous")))) {
                found.add(row);
            }
        }
        return result(page(found, req.getIntValue("page_num")));
    }

    /**
     * Campus talks by city_id, school_id, key_word (in title, intro or address) and time (the day
     * of the talk, yyyy-MM-dd); page_num pages them.
     */
    private JSONObject recruitList(JSONObject req) {
        JSONArray rows = api.reference().getJSONArray("recruits");
        String time = req.getString("time");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : newestFirst(rows, "recruit_id")) {
            if (matches(req.getString("city_id"), row.getString("city_id"))
                    && matches(req.getString("school_id"), row.getString("school_id"))
                    && hasWord(req.getString("key_word"), row.getString("recruit_title") + row.getString("recruit_intro"),
                            row.getString("recruit_addr"))
                    && (isEmpty(time) || text(row.getString("recruit_time")).startsWith(time))) {
                found.add(row);
            }
        }
        return result(page(found, req.getIntValue("page_num")));
    }

    private static List<JSONObject> newestFirst(JSONArray rows, final String idKey) {
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.size(); i++) {
            sorted.add(rows.getJSONObject(i));
        }
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue(idKey) - a.getIntValue(idKey);
            }
        });
        return sorted;
    }

    /** An empty filter matches everything, else the value must equal it. */
    private static boolean matches(String filter, String value) {
        return isEmpty(filter) || filter.equals(value);
    }

    private static boolean matchesUnlessZero(String filter, String value) {
        return "0".equals(filter) || matches(filter, value);
    }

    /** A flag filter "1" asks for rows that have the feature; any other value asks nothing. */
    private static boolean flag(String filter, boolean has) {
        return !"1".equals(filter) || has;
    }

    private static boolean hasWord(String keyWord, String first, String second) {
        return isEmpty(keyWord) || text(first).contains(keyWord) || text(second).contains(keyWord);
    }

    // ---- lookups other areas may use ----

    /** The name of the city with this city_id, or "". */
    static String cityName(ApiServer api, String cityId) {
        return name(api.reference().getJSONArray("cities"), "city_id", "city_name", cityId);
    }

    /** The name of the job type (a "four" type_id of get_job_type) with this id, or "". */
    static String jobTypeName(ApiServer api, String typeId) {
        JSONArray ones = api.reference().getJSONArray("job_types");
        for (int a = 0; a < ones.size(); a++) {
            JSONArray twos = ones.getJSONObject(a).getJSONArray("two");
            for (int b = 0; b < twos.size(); b++) {
                JSONArray threes = twos.getJSONObject(b).getJSONArray("three");
                for (int c = 0; c < threes.size(); c++) {
                    String found = name(threes.getJSONObject(c).getJSONArray("four"), "type_id", "type_name", typeId);
                    if (!found.isEmpty()) {
                        return found;
                    }
                }
            }
        }
        return "";
    }

    private static String name(JSONArray rows, String idKey, String nameKey, String id) {
        if (rows != null && id != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (id.equals(rows.getJSONObject(i).getString(idKey))) {
                    return rows.getJSONObject(i).getString(nameKey);
                }
            }
        }
        return "";
    }
}
