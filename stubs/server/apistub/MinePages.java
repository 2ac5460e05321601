package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for the Mine tab's summaries, settings, updates and invitation codes. */
class MinePages extends Area {

    MinePages(ApiServer api) {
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
