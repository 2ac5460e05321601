package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for talents as HR users find, collect and invite them. */
class TalentPages extends Area {

    TalentPages(ApiServer api) {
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
