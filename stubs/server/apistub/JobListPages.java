package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for the job lists (full-time jobs, internships, part-time posts, campus talks) and the tables they filter by. */
class JobListPages extends Area {

    JobListPages(ApiServer api) {
        super(api);
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            default:
                return null;
        }
    }
}
