package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for the student's resume and profile. */
class ResumePages extends Area {

    ResumePages(ApiServer api) {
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
