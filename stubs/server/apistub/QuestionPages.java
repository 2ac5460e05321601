package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for questions, answers, notifications and feedback. */
class QuestionPages extends Area {

    QuestionPages(ApiServer api) {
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
