package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for chat cards, notices and blocking. */
class ChatPages extends Area {

    ChatPages(ApiServer api) {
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
