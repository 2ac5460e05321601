package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for the HR user's and the company's profile. */
class HrProfilePages extends Area {

    HrProfilePages(ApiServer api) {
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
