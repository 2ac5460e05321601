package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The API stand-in's pages for one part of the app. ApiServer asks each part in turn; a part
 * answers the pages it knows and returns null for the others. Calls come in one at a time, under
 * the server's lock, so a part reads and changes the server's state freely.
 */
abstract class Area {

    /** Rows a page of a list. */
    static final int PAGE_SIZE = 10;

    protected final ApiServer api;

    Area(ApiServer api) {
        this.api = api;
    }

    /** The answer to this page, or null when it isn't one of this part's pages. */
    abstract JSONObject answer(String page, JSONObject req, ApiServer.User user);

    static JSONObject result(Object value) {
        return ApiServer.result(value);
    }

    static boolean isEmpty(String s) {
        return ApiServer.isEmpty(s);
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    /** Page n (from 1; below 1 counts as 1) of these rows. */
    static JSONArray page(List<JSONObject> rows, int n) {
        JSONArray page = new JSONArray();
        int from = (Math.max(n, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** Whether the other side agreed to or refused this application or invitation. */
    static boolean answered(JSONObject notice) {
        return "agree".equals(notice.getString("state")) || "refuse".equals(notice.getString("state"));
    }

    /** The nameKey of the row of this reference table whose idKey is id, or "". */
    String referenceName(String table, String idKey, String id, String nameKey) {
        JSONArray rows = api.reference().getJSONArray(table);
        for (int i = 0; rows != null && id != null && i < rows.size(); i++) {
            if (id.equals(rows.getJSONObject(i).getString(idKey))) {
                return text(rows.getJSONObject(i).getString(nameKey));
            }
        }
        return "";
    }

    /** The published job with this id, or null. */
    JSONObject job(String jobId) {
        for (JSONObject job : api.jobs) {
            if (job.getString("job_id").equals(jobId)) {
                return job;
            }
        }
        return null;
    }

    /** This HR user's job with this id, or null. */
    JSONObject ownJob(String jobId, ApiServer.User hr) {
        JSONObject job = job(jobId);
        return job != null && hr.tel.equals(job.getString("hr")) ? job : null;
    }
}
