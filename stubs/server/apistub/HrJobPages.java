package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for jobs that HR users publish, edit and close. */
class HrJobPages extends Area {

    HrJobPages(ApiServer api) {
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
