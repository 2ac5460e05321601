package apistub;

import com.alibaba.fastjson.JSONObject;

/** Stand-in pages for tucao (complaint) posts, their replies and images. */
class TucaoPages extends Area {

    TucaoPages(ApiServer api) {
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
