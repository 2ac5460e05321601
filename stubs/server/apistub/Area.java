package apistub;

import com.alibaba.fastjson.JSONObject;

/**
 * The API stand-in's pages for one part of the app. ApiServer asks each part in turn; a part
 * answers the pages it knows and returns null for the others. Calls come in one at a time, under
 * the server's lock, so a part reads and changes the server's state freely.
 */
abstract class Area {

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
}
