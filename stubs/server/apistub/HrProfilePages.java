package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in pages for the HR user's and the company's profile.
 * <p>
 * The HR user's name, the company's full name and its industry (a type_id of get_company_industry)
 * are the User fields fullName, companyName and industry that registration sets; hr_modify_info
 * changes them there. The other fields live in {@link ApiServer.User#info} under these keys
 * (Strings unless said): user_job, email, name_short, brief, address, website, scale (a scale_id of
 * get_system_data_list scale), stage (a stage_id, type stage), nature (a company_nature_id, type
 * company_nature), city_id (a city_id of get_city_list), avatar_image_id (the file name under
 * /file/header/, as user_upload_header sets it) and company_tag (JSONArray of {tag_id, tag_name,
 * state}: the company tags as hr_modify_info and set_system_tag type 2 last sent them, state 1 chosen,
 * tag_id "0" for a custom tag). Untouched keys are absent.
 * <p>
 * Reference tables (reference.json): company_scales (scale_id, scale_name), company_stages
 * (stage_id, stage_name), company_natures (company_nature_id, company_nature_name), which
 * get_system_data_list answers for scale, stage and company_nature, and company_tags (tag_id,
 * tag_name), the system tags of get_system_tag type 2.
 */
class HrProfilePages extends Area {

    /** The info keys of the profile's text and list fields. */
    private static final String[] FIELDS = {"user_job", "email", "name_short", "brief", "address", "website",
            "scale", "stage", "nature", "city_id", "avatar_image_id"};

    HrProfilePages(ApiServer api) {
        super(api);
    }

    /**
     * The profile's completeness, 0..100: the share of the fields HrMessageActivity shows that are
     * filled in (name, company name and industry, the FIELDS above, and at least one chosen tag).
     */
    static int dataIntegrity(ApiServer.User hr) {
        if (hr == null) {
            return 0;
        }
        int filled = 0;
        String[] registered = {hr.fullName, hr.companyName, hr.industry};
        for (String value : registered) {
            if (!isEmpty(value)) {
                filled++;
            }
        }
        for (String field : FIELDS) {
            if (!isEmpty(hr.info.getString(field))) {
                filled++;
            }
        }
        if (!chosenTags(hr).isEmpty()) {
            filled++;
        }
        return filled * 100 / (registered.length + FIELDS.length + 1);
    }

    /** The V mark: "1" for an HR user whose profile is complete, else "0". */
    static String vip(ApiServer.User user) {
        return user.type == 2 && dataIntegrity(user) == 100 ? "1" : "0";
    }

    /** The company tags the HR user has chosen (state 1 in company_tag). */
    static JSONArray chosenTags(ApiServer.User hr) {
        JSONArray chosen = new JSONArray();
        JSONArray tags = hr.info.getJSONArray("company_tag");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if (tags.getJSONObject(i).getIntValue("state") == 1) {
                chosen.add(tags.getJSONObject(i));
            }
        }
        return chosen;
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "hr_modify_info":
                return hrModifyInfo(req, user);
            default:
                return null;
        }
    }

    /**
     * Action get answers the profile with the list fields as names and the chosen tags under "tag";
     * action set changes the field that "type" names to "data" and keeps the company_tag it sends.
     */
    private JSONObject hrModifyInfo(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        if (user.type != 2) {
            return result("USER_GROUP_ERROR");
        }
        String action = req.getString("action");
        if ("get".equals(action)) {
            return result(profile(user));
        }
        if (!"set".equals(action)) {
            return result("ERROR_ACTION");
        }
        String type = req.getString("type");
        String data = req.getString("data");
        if (isEmpty(type)) {
            return result("ERROR_TYPE");
        }
        if (isEmpty(data)) {
            return result("VALUE_CAN_NOT_EMPTY");
        }
        switch (type) {
            case "full_name":
                user.fullName = data;
                break;
            case "company_name":
                user.companyName = data;
                break;
            case "industry":
                user.industry = data;
                break;
            case "email":
                if (!data.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                    return result("ERROR_EMAIL_FORMAT");
                }
                user.info.put(type, data);
                break;
            case "user_job":
            case "name_short":
            case "brief":
            case "address":
            case "website":
            case "scale":
            case "stage":
            case "nature":
            case "city_id":
                user.info.put(type, data);
                break;
            default:
                return result("ERROR_TYPE");
        }
        String tags = req.getString("company_tag");
        if (tags != null) {
            user.info.put("company_tag", JSONArray.parseArray(tags));
        }
        return result("USER_UPDATE_OK");
    }

    private JSONObject profile(ApiServer.User user) {
        JSONObject info = user.info;
        JSONObject profile = new JSONObject();
        profile.put("user_id", String.valueOf(user.id));
        profile.put("company_id", String.valueOf(user.id));
        profile.put("avatar_image_id", text(info.getString("avatar_image_id")));
        profile.put("full_name", text(user.fullName));
        profile.put("user_job", text(info.getString("user_job")));
        profile.put("email", text(info.getString("email")));
        profile.put("company_name", text(user.companyName));
        profile.put("name_short", text(info.getString("name_short")));
        profile.put("brief", text(info.getString("brief")));
        profile.put("address", text(info.getString("address")));
        profile.put("website", text(info.getString("website")));
        profile.put("scale", referenceName("company_scales", "scale_id", info.getString("scale"), "scale_name"));
        profile.put("stage", referenceName("company_stages", "stage_id", info.getString("stage"), "stage_name"));
        profile.put("nature", referenceName("company_natures", "company_nature_id", info.getString("nature"),
                "company_nature_name"));
        profile.put("industry", referenceName("company_industries", "type_id", user.industry, "type_name"));
        profile.put("city_name", JobListPages.cityName(api, info.getString("city_id")));
        profile.put("tag", chosenTags(user));
        return profile;
    }
}
