/*
 * Routes each resume page name through answer() to a handler that reads or writes the student's
 * User.info object and wraps either a code string or the built data in result(), with null for a
 * page name it does not know. Experience lists are fetched through rows(), which stores an empty
 * array in info the first time, so even a read such as get_resume_detail leaves that key present.
 * New experience rows and avatars take ids from the lastRowId and lastAvatarId counters, which
 * this instance shares across all users. Birthdays arrive as seconds, are kept as yyyy-MM-dd text
 * and are turned back into seconds, age and star sign when read. Ids become names through
 * findName, which searches the reference data depth-first and takes the first object whose id
 * field matches.
 */
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Stand-in pages for the student's resume and profile, the avatar upload, the system tags of all
 * three kinds and the system data lists.
 * <p>
 * What a student filled in lives in {@link ApiServer.User#info} under these keys (absent until set):
 * <ul>
 * <li>Strings, set by student_modify_info (action set, type = the key): full_name (also copied to
 * User.fullName), gender ("1" male / "2" female), education_level (an edu_id of
 * get_system_data_list edu), student_no, email, birthday (yyyy-MM-dd; the app sends and reads it
 * as seconds since 1970), job_type_id (up to 3 ids, comma separated), city_id, job_status
 * ("1".."3"), declaration.</li>
 * <li>avatar_image_id: the file name under /file/header/ (e.g. "5.jpg"), set by user_upload_header
 * for students and HR users alike.</li>
 * <li>JSONArrays of rows: edu_experienced (edu_id = row id, school_id, major_id, edu, entrance,
 * start_date, end_date, gpa, scholarship, research, prize), work_experienced (work_id, company_name,
 * job_name, department, achievement, start_date, end_date), activity_experienced (activity_id,
 * organization, role, start_date, end_date).</li>
 * <li>ability_experienced: JSONObject (language_ability, computer_ability, diplomas, hobbies).</li>
 * <li>student_tags: JSONArray of the chosen tags {tag_id, tag_name}; custom ones have tag_id "0".</li>
 * </ul>
 * An HR user's company tags: info company_tag, as HrProfilePages describes it. A job's tags: its
 * job_tag. get_system_data_list answers the reference table TABLES names for each type.
 */
class ResumePages extends Area {

    /** The reference table of each get_system_data_list type (rows <type>_id, <type>_name). */
    private static final String[][] TABLES = {{"edu", "education_levels"},
            {"bachelor_entrance", "bachelor_entrances"}, {"graduate_entrance", "graduate_entrances"},
            {"scale", "company_scales"}, {"stage", "company_stages"}, {"company_nature", "company_natures"},
            {"pay", "salary_ranges"}, {"student_report", "student_report_reasons"},
            {"hr_report", "hr_report_reasons"}};
    /** The reference table of the system tags of each get_system_tag type. */
    private static final String[] TAG_TABLES = {"student_tags", "company_tags", "job_tags"};

    /** The last row id handed out to an experience entry. */
    private int lastRowId;
    /** The last avatar id handed out. */
    private int lastAvatarId;

    ResumePages(ApiServer api) {
        super(api);
    }

    /** The resume's completeness, 0..100, from what the student filled in (0 when nothing). */
    static int resumeIntegrity(ApiServer.User student) {
        if (student == null) {
            return 0;
        }
        String[] parts = {"gender", "education_level", "student_no", "email", "birthday", "avatar_image_id",
                "job_type_id", "city_id", "job_status", "declaration", "student_tags", "edu_experienced",
                "work_experienced", "activity_experienced", "ability_experienced"};
        int filled = 0;
        for (String part : parts) {
            if (filledIn(student.info.get(part))) {
                filled++;
            }
        }
        return filled * 100 / parts.length;
    }

    /** The student's age in years from the birthday, or "" without one. */
    static String age(ApiServer.User student) {
        Calendar birth = birthday(student);
        if (birth == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return String.valueOf(age);
    }

    /** The star sign of the student's birthday, or "" without one. */
    static String constellation(ApiServer.User student) {
        Calendar birth = birthday(student);
        if (birth == null) {
            return "";
        }
        String[] signs = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int month = birth.get(Calendar.MONTH);
        return birth.get(Calendar.DAY_OF_MONTH) < firstDays[month] ? signs[month] : signs[month + 1];
    }

    /** The name of the student's education level ("" when none). */
    String educationName(ApiServer.User student) {
        return systemName("edu", student.info.getString("education_level"));
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "get_system_data_list":
                return systemDataList(req);
            case "get_way":
                return result(api.reference().getJSONArray("ways"));
            case "get_system_tag":
                return getSystemTag(req, user);
            case "set_system_tag":
                return setSystemTag(req, user);
            case "user_upload_header":
                return uploadHeader(user);
            case "student_modify_info":
                return studentModifyInfo(req, user);
            case "user_resume":
                return userResume(req, user);
            case "get_resume_detail":
                return resumeDetail(req, user);
            case "update_edu_experienced":
                return updateRow(req, user, "edu_experienced", "edu_id", "UPDATE_EDU_EXPREIENCED_OK",
                        "school_id", "major_id", "edu", "entrance", "start_date", "end_date", "gpa", "scholarship",
                        "research", "prize");
            case "update_work_experienced":
                return updateRow(req, user, "work_experienced", "work_id", "UPDATE_WORK_EXPREIENCED_OK",
                        "company_name", "job_name", "department", "achievement", "start_date", "end_date");
            case "update_activity_experienced":
                return updateRow(req, user, "activity_experienced", "activity_id",
                        "UPDATE_ACTIVITY_EXPREIENCED_OK", "organization", "role", "start_date", "end_date");
            case "update_ability_experienced":
                return updateAbility(req, user);
            case "delete_experienced":
                if ("edu".equals(req.getString("type"))) {
                    return deleteRow(user, "edu_experienced", "edu_id", req.getString("id"));
                } else if ("activity".equals(req.getString("type"))) {
                    return deleteRow(user, "activity_experienced", "activity_id", req.getString("id"));
                }
                return result("ERROR_TYPE");
            case "delete_work_cv":
                return deleteRow(user, "work_experienced", "work_id", req.getString("work_id"));
            default:
                return null;
        }
    }

    // ---- pages ----

    private JSONObject systemDataList(JSONObject req) {
        JSONArray rows = table(req.getString("type"));
        return rows == null ? result("ERROR_TYPE") : result(rows);
    }

    /**
     * The tags of one kind (1 student, 2 company, 3 job), each with state 1 when the asker's
     * student, company or the job_id's job holds it; the holder's own custom tags come after.
     */
    private JSONObject getSystemTag(JSONObject req, ApiServer.User user) {
        String type = req.getString("type");
        int kind = "1".equals(type) ? 1 : "2".equals(type) ? 2 : "3".equals(type) ? 3 : 0;
        JSONArray system = kind == 0 ? null : api.reference().getJSONArray(TAG_TABLES[kind - 1]);
        if (system == null) {
            return result("ERROR_TYPE");
        }
        JSONArray held = heldTags(type, req, user);
        JSONArray tags = new JSONArray();
        for (int i = 0; i < system.size(); i++) {
            JSONObject tag = (JSONObject) system.getJSONObject(i).clone();
            tag.put("state", indexOfTag(held, tag.getString("tag_name")) >= 0 ? 1 : 0);
            tags.add(tag);
        }
        for (int i = 0; held != null && i < held.size(); i++) {
            JSONObject own = held.getJSONObject(i);
            if (indexOfTag(system, own.getString("tag_name")) < 0) {
                JSONObject tag = new JSONObject();
                tag.put("tag_id", "0");
                tag.put("tag_name", own.getString("tag_name"));
                tag.put("state", 1);
                tags.add(tag);
            }
        }
        return tags.isEmpty() ? result("SYSTEM_TAG_NOT_FOUNT") : result(tags);
    }

    /** Keeps the tags of value (a JSON array) whose state is 1: at most 8. */
    private JSONObject setSystemTag(JSONObject req, ApiServer.User user) {
        String type = req.getString("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return result("ERROR_TYPE");
        }
        if (isEmpty(req.getString("value"))) {
            return result("VALUE_CAN_NOT_EMPTY");
        }
        JSONArray value;
        try {
            value = JSON.parseArray(req.getString("value"));
        } catch (RuntimeException e) {
            return result("ERROR_VALUE");
        }
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < value.size(); i++) {
            JSONObject tag = value.getJSONObject(i);
            if ("1".equals(tag.getString("state")) && !isEmpty(tag.getString("tag_name"))
                    && indexOfTag(chosen, tag.getString("tag_name")) < 0) {
                JSONObject kept = new JSONObject();
                kept.put("tag_id", tag.getString("tag_id"));
                kept.put("tag_name", tag.getString("tag_name"));
                chosen.add(kept);
            }
        }
        if (chosen.size() > 8) {
            return result("ERROR_VALUE");
        }
        if ("3".equals(type)) {
            JSONObject job = job(req.getString("job_id"));
            if (job == null) {
                return result("ERROR_VALUE");
            }
            job.put("job_tag", chosen);
        } else if (("1".equals(type) && user.type != 1) || ("2".equals(type) && user.type != 2)) {
            return result("ERROR_TYPE");
        } else if ("1".equals(type)) {
            user.info.put("student_tags", chosen);
        } else {
            user.info.put("company_tag", value);
        }
        return result("UPDATE_TAG_OK");
    }

    /** Keeps the file part under header/<id>.<ext>, the user's avatar_image_id from then on. */
    private JSONObject uploadHeader(ApiServer.User user) {
        if (api.upload == null || api.upload.length == 0) {
            return result("UPLOAD_FILE_NOT_FOUND");
        }
        String name = api.uploadName == null ? "" : api.uploadName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        String id = ++lastAvatarId + "." + ext;
        api.files.put("header/" + id, api.upload);
        user.info.put("avatar_image_id", id);
        JSONObject answer = new JSONObject();
        answer.put("avatar_image_id", id);
        return result(answer);
    }

    private JSONObject studentModifyInfo(JSONObject req, ApiServer.User user) {
        if (user.type != 1) {
            return result("USER_GROUP_ERROR");
        }
        String action = req.getString("action");
        if ("get".equals(action)) {
            return result(personalInfo(user));
        }
        if (!"set".equals(action)) {
            return result("ERROR_ACTION");
        }
        String type = req.getString("type");
        String data = req.getString("data");
        switch (String.valueOf(type)) {
            case "full_name":
            case "gender":
            case "education_level":
            case "birthday":
            case "job_type_id":
            case "city_id":
            case "job_status":
                if (isEmpty(data)) {
                    return result("VALUE_CAN_NOT_EMPTY");
                }
                break;
            case "email":
                if (data == null || !data.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                    return result("ERROR_EMAIL_FORMAT");
                }
                break;
            case "student_no":
            case "declaration":
                break;
            default:
                return result("ERROR_TYPE");
        }
        if ("job_type_id".equals(type) && data.split(",").length > 3) {
            return result("ERROR_VALUE");
        }
        if ("birthday".equals(type)) {
            try {
                data = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(data) * 1000L));
            } catch (NumberFormatException e) {
                return result("ERROR_VALUE");
            }
        }
        user.info.put(type, data == null ? "" : data);
        if ("full_name".equals(type)) {
            user.fullName = data;
        }
        return result("USER_UPDATE_OK");
    }

    /** The asking student's resume; for an HR user, user_id's, marked as TalentPages.markFor says. */
    private JSONObject userResume(JSONObject req, ApiServer.User user) {
        ApiServer.User student = user.type == 2 ? api.userById(req.getString("user_id")) : user;
        if (student == null || student.type != 1) {
            return result(user.type == 2 ? "USER_DOES_NOT_EXIST" : "USER_GROUP_ERROR");
        }
        JSONObject resume = summary(student);
        resume.put("contact", student.tel);
        resume.put("hr_satisfied", String.valueOf(collectors(student)));
        resume.put("stu_id", String.valueOf(student.id));
        resume.put("school_name", name(api.reference().getJSONArray("schools"), "school_id", student.schoolId, "school_name"));
        resume.put("major_name", name(api.reference().getJSONArray("majors"), "major_id", student.majorId, "major_name"));
        if (user.type == 2) {
            TalentPages.markFor(api, user, student, resume);
        }
        return result(resume);
    }

    /** The resume of user_id's student, or of the asking student for an empty user_id. */
    private JSONObject resumeDetail(JSONObject req, ApiServer.User user) {
        ApiServer.User student = isEmpty(req.getString("user_id")) ? user : api.userById(req.getString("user_id"));
        if (student == null || student.type != 1) {
            return result("USERNAME_INVALID");
        }
        JSONObject resume = summary(student);
        resume.put("user_id", String.valueOf(student.id));
        resume.put("username", student.tel);
        resume.put("email", text(student, "email"));
        resume.put("education_name", educationName(student));
        resume.put("school_name", name(api.reference().getJSONArray("schools"), "school_id", student.schoolId, "school_name"));
        resume.put("major_name", name(api.reference().getJSONArray("majors"), "major_id", student.majorId, "major_name"));
        JSONObject ability = student.info.getJSONObject("ability_experienced");
        for (String key : new String[] {"language_ability", "computer_ability", "diplomas", "hobbies"}) {
            resume.put(key, ability == null || ability.getString(key) == null ? "" : ability.getString(key));
        }
        JSONArray activity = new JSONArray();
        activity.addAll(rows(student, "activity_experienced"));
        resume.put("activity", activity);
        return result(resume);
    }

    private JSONObject updateRow(JSONObject req, ApiServer.User user, String list, String idKey, String ok,
            String... fields) {
        if (user.type != 1) {
            return result("USER_GROUP_ERROR");
        }
        JSONArray rows = rows(user, list);
        String id = req.getString(idKey);
        JSONObject row;
        if ("0".equals(id)) {
            row = new JSONObject();
            row.put(idKey, String.valueOf(++lastRowId));
            rows.add(row);
        } else {
            int at = indexOfRow(rows, idKey, id);
            if (at < 0) {
                return result("EXPERIENCED_NOT_FOUND");
            }
            row = rows.getJSONObject(at);
        }
        for (String field : fields) {
            String value = req.getString(field);
            row.put(field, value == null ? "" : value);
        }
        return result(ok);
    }

    private JSONObject updateAbility(JSONObject req, ApiServer.User user) {
        if (user.type != 1) {
            return result("USER_GROUP_ERROR");
        }
        JSONObject ability = new JSONObject();
        for (String key : new String[] {"language_ability", "computer_ability", "diplomas", "hobbies"}) {
            ability.put(key, req.getString(key) == null ? "" : req.getString(key));
        }
        user.info.put("ability_experienced", ability);
        return result("UPDATE_ABILITY_EXPREIENCED_OK");
    }

    private JSONObject deleteRow(ApiServer.User user, String list, String idKey, String id) {
        JSONArray rows = rows(user, list);
        int at = indexOfRow(rows, idKey, id);
        if (at < 0) {
            return result("DELETE_FAILED");
        }
        rows.remove(at);
        return result("DELETE_SUCCESS");
    }

    // ---- the student's resume, as the pages answer it ----

    /** The personal info student_modify_info get answers. */
    private JSONObject personalInfo(ApiServer.User user) {
        JSONObject info = new JSONObject();
        info.put("user_id", String.valueOf(user.id));
        info.put("username", user.tel);
        info.put("full_name", user.fullName == null ? "" : user.fullName);
        info.put("avatar_image_id", text(user, "avatar_image_id"));
        info.put("student_no", text(user, "student_no"));
        info.put("birthday", seconds(user));
        info.put("gender", text(user, "gender"));
        info.put("email", text(user, "email"));
        info.put("declaration", text(user, "declaration"));
        info.put("job_status", text(user, "job_status"));
        info.put("job_type_name", jobTypeName(user));
        info.put("city_name", cityName(user));
        info.put("education_level", educationLevel(user));
        info.put("edu_name", educationName(user));
        JSONArray tags = tags(user);
        for (int i = 0; i < tags.size(); i++) {
            tags.getJSONObject(i).put("state", "1");
        }
        info.put("tag", tags);
        info.put("tag_count", String.valueOf(tags.size()));
        return info;
    }

    /** The fields user_resume and get_resume_detail share. */
    private JSONObject summary(ApiServer.User student) {
        JSONObject resume = new JSONObject();
        resume.put("full_name", student.fullName == null ? "" : student.fullName);
        resume.put("avatar_image_id", text(student, "avatar_image_id"));
        resume.put("gender", text(student, "gender"));
        resume.put("birthday", seconds(student));
        resume.put("age", age(student));
        resume.put("constellation", constellation(student));
        resume.put("declaration", text(student, "declaration"));
        resume.put("job_status", text(student, "job_status"));
        resume.put("city_name", cityName(student));
        resume.put("job_type_name", jobTypeName(student));
        resume.put("education_level", educationLevel(student));
        resume.put("resume_integrity", String.valueOf(resumeIntegrity(student)));
        resume.put("tag", tags(student));
        JSONArray work = new JSONArray();
        work.addAll(rows(student, "work_experienced"));
        resume.put("work", work);
        JSONArray edu = new JSONArray();
        JSONArray schools = api.reference().getJSONArray("schools");
        JSONArray majors = api.reference().getJSONArray("majors");
        for (Object item : rows(student, "edu_experienced")) {
            JSONObject row = (JSONObject) ((JSONObject) item).clone();
            row.put("school_name", name(schools, "school_id", row.getString("school_id"), "school_name"));
            row.put("major_name", name(majors, "major_id", row.getString("major_id"), "major_name"));
            row.put("edu_name", systemName("edu", row.getString("edu")));
            row.put("entrance_name", "2".equals(row.getString("edu"))
                    ? systemName("bachelor_entrance", row.getString("entrance"))
                    : "3".equals(row.getString("edu")) ? systemName("graduate_entrance", row.getString("entrance")) : "");
            edu.add(row);
        }
        resume.put("edu", edu);
        return resume;
    }

    private JSONObject educationLevel(ApiServer.User student) {
        JSONObject level = new JSONObject();
        level.put("edu_id", text(student, "education_level"));
        level.put("edu_name", educationName(student));
        return level;
    }

    /** Copies of the student's chosen tags {tag_id, tag_name}. */
    private static JSONArray tags(ApiServer.User student) {
        JSONArray tags = new JSONArray();
        JSONArray held = student.info.getJSONArray("student_tags");
        for (int i = 0; held != null && i < held.size(); i++) {
            tags.add(held.getJSONObject(i).clone());
        }
        return tags;
    }

    /** The names of the student's intended job types, comma separated. */
    private String jobTypeName(ApiServer.User student) {
        String ids = student.info.getString("job_type_id");
        if (isEmpty(ids)) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            String name = findName(api.reference().get("job_types"), "type_id", id, "type_name");
            if (name == null) {
                name = findName(api.reference().get("ways"), "way_id", id, "way_name");
            }
            if (name != null) {
                names.append(names.length() > 0 ? "," : "").append(name);
            }
        }
        return names.toString();
    }

    private String cityName(ApiServer.User student) {
        String id = student.info.getString("city_id");
        String name = isEmpty(id) ? null : findName(api.reference().get("cities"), "city_id", id, "city_name");
        return name == null ? "" : name;
    }

    /** How many HR users collected this student. */
    private int collectors(ApiServer.User student) {
        int count = 0;
        for (List<String> ids : api.collectedTalents.values()) {
            if (ids.contains(String.valueOf(student.id))) {
                count++;
            }
        }
        return count;
    }

    // ---- helpers ----

    private JSONArray heldTags(String type, JSONObject req, ApiServer.User user) {
        if ("3".equals(type)) {
            JSONObject job = job(req.getString("job_id"));
            Object tags = job == null ? null : job.get("job_tag");
            if (tags instanceof String) {
                tags = JSON.parseArray((String) tags);
            }
            JSONArray held = new JSONArray();
            for (int i = 0; tags instanceof JSONArray && i < ((JSONArray) tags).size(); i++) {
                JSONObject tag = ((JSONArray) tags).getJSONObject(i);
                if (!tag.containsKey("state") || "1".equals(tag.getString("state"))) {
                    held.add(tag);
                }
            }
            return held;
        }
        if ("2".equals(type)) {
            JSONArray held = new JSONArray();
            JSONArray tags = user.info.getJSONArray("company_tag");
            for (int i = 0; tags != null && i < tags.size(); i++) {
                if ("1".equals(tags.getJSONObject(i).getString("state"))) {
                    held.add(tags.getJSONObject(i));
                }
            }
            return held;
        }
        return user.info.getJSONArray("student_tags");
    }

    /** The reference table of a get_system_data_list type, or null. */
    private JSONArray table(String type) {
        for (String[] table : TABLES) {
            if (table[0].equals(type)) {
                return api.reference().getJSONArray(table[1]);
            }
        }
        return null;
    }

    private static JSONArray rows(ApiServer.User student, String list) {
        JSONArray rows = student.info.getJSONArray(list);
        if (rows == null) {
            rows = new JSONArray();
            student.info.put(list, rows);
        }
        return rows;
    }

    private static int indexOfRow(JSONArray rows, String idKey, String id) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getJSONObject(i).getString(idKey).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfTag(JSONArray tags, String name) {
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if (tags.getJSONObject(i).getString("tag_name").equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The name in a get_system_data_list table (its rows are <type>_id / <type>_name). */
    private String systemName(String type, String id) {
        return name(table(type), type + "_id", id, type + "_name");
    }

    private static String name(JSONArray rows, String idKey, String id, String nameKey) {
        String name = findName(rows, idKey, id, nameKey);
        return name == null ? "" : name;
    }

    /** The nameKey of the first object, at any depth, whose idKey is id; null when none. */
    private static String findName(Object node, String idKey, String id, String nameKey) {
        if (id == null) {
            return null;
        }
        if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                String name = findName(item, idKey, id, nameKey);
                if (name != null) {
                    return name;
                }
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (id.equals(object.getString(idKey)) && object.containsKey(nameKey)) {
                return object.getString(nameKey);
            }
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                String name = findName(entry.getValue(), idKey, id, nameKey);
                if (name != null) {
                    return name;
                }
            }
        }
        return null;
    }

    private static String text(ApiServer.User user, String key) {
        String value = user.info.getString(key);
        return value == null ? "" : value;
    }

    private static boolean filledIn(Object value) {
        if (value instanceof JSONArray) {
            return !((JSONArray) value).isEmpty();
        }
        if (value instanceof JSONObject) {
            for (Object field : ((JSONObject) value).values()) {
                if (field != null && !field.toString().isEmpty()) {
                    return true;
                }
            }
            return false;
        }
        return value != null && !value.toString().isEmpty();
    }

    private static Calendar birthday(ApiServer.User student) {
        String day = student == null ? null : student.info.getString("birthday");
        if (isEmpty(day)) {
            return null;
        }
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day));
            return birth;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** The birthday as seconds since 1970, as the app reads it, or "" without one. */
    private static String seconds(ApiServer.User student) {
        Calendar birth = birthday(student);
        return birth == null ? "" : String.valueOf(birth.getTimeInMillis() / 1000L);
    }
}
