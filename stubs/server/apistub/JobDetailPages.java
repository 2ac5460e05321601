package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for job details, applications, collected jobs, invitations and platform activities as students see them. */
class JobDetailPages extends Area {

    JobDetailPages(ApiServer api) {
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
