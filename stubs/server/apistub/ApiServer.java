package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK's
 * HttpServer that answers the app's POSTs to /api_1_1_6/ (form fields request = JSON whose "page"
 * names the action, and sign, which is not checked) from state kept in memory for the server's
 * life. Reference tables come from reference.json beside this file. SMS codes are not sent: the
 * server keeps the last code of each phone and prints it.
 */
public class ApiServer {

    /** A registered account. */
    public static class User {
        private static int lastId;
        /** The user_id that pages hand out and take back. */
        public final int id;
        public String tel;
        public String passwordMd5;
        public int type;
        public String fullName;
        public String schoolId;
        public String majorId;
        public String companyName;
        public String industry;
        public String registrationId;
        public String deviceId;
        /**
         * What the user filled in since registering, under the keys of the pages that set it:
         * the student's personal fields and resume, the HR user's and the company's fields.
         */
        public final JSONObject info = new JSONObject();

        public User() {
            synchronized (User.class) {
                id = ++lastId;
            }
        }
    }

    private final HttpServer server;
    private final JSONObject reference;
    private final Random random = new Random();

    /** Users by phone number. */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Phone number by token. */
    public final Map<String, String> tokens = new HashMap<String, String>();
    /** The last SMS code "sent" to each phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Device ids that reported run_software, in order. */
    public final List<String> runs = new ArrayList<String>();
    /** Jobs that HR users published, in order (the keys publish_new_job sends, plus job_id, hr, job_examine, state, publish_time: see HrJobPages). */
    public final List<JSONObject> jobs = new ArrayList<JSONObject>();
    /** Resumes that students sent to jobs (job_id, student, time, state: "0", then notice_response's "agree" / "refuse"). */
    public final List<JSONObject> applications = new ArrayList<JSONObject>();
    /** Invitations that HR users sent to students (job_id, hr, student, time, state). */
    public final List<JSONObject> invitations = new ArrayList<JSONObject>();
    /** Job ids each student collected, by phone. */
    public final Map<String, List<String>> collectedJobs = new HashMap<String, List<String>>();
    /** User ids each HR user collected, by phone. */
    public final Map<String, List<String>> collectedTalents = new HashMap<String, List<String>>();
    /** Phones each user blocked, by phone. */
    public final Map<String, List<String>> blocked = new HashMap<String, List<String>>();
    /** When each block was made (yyyy-MM-dd HH:mm), by the blocker's and the blocked user's phones joined with ">". */
    public final Map<String, String> blockTimes = new HashMap<String, String>();
    /** Chat cards users sent each other, in order (card_id int, from, to (phones), text, time (epoch seconds), job_id of a job card, resume "1" for a resume card: see ChatPages). */
    public final List<JSONObject> cards = new ArrayList<JSONObject>();
    /** Files served under /file/, by their path below it (e.g. header/3.png). */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Q&A notices of each asker, by phone, newest first (full_name, avatar_image_id, create_time, content, problem_id, notice_state "0" unread / "1" read, organize, role). */
    public final Map<String, List<JSONObject>> problemNotices = new HashMap<String, List<JSONObject>>();
    /** The file part of the multipart request being answered, or null. */
    byte[] upload;
    /** Its file name. */
    String uploadName;
    /** Pages a guest (empty token) may read, answered with a null user; each area adds its own. */
    final java.util.Set<String> guestPages = new java.util.HashSet<String>();
    /** The pages of each part of the app, asked in turn for a page this class doesn't answer. */
    private final List<Area> areas = new ArrayList<Area>();

    public ApiServer(int port) throws IOException {
        reference = loadReference();
        areas.add(new JobListPages(this));
        areas.add(new JobDetailPages(this));
        areas.add(new ResumePages(this));
        areas.add(new QuestionPages(this));
        areas.add(new TucaoPages(this));
        areas.add(new ChatPages(this));
        areas.add(new MinePages(this));
        areas.add(new HrJobPages(this));
        areas.add(new TalentPages(this));
        areas.add(new HrProfilePages(this));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One thread a connection: a client that holds its connection open doesn't stop the others.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer(port);
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The reference tables of reference.json. */
    public JSONObject reference() {
        return reference;
    }

    /** The URL under which this server serves the file at this path below /file/. */
    public String fileUrl(String path) {
        return "http://127.0.0.1:" + getPort() + "/file/" + path;
    }

    /** The user with this user_id, or null. */
    public User userById(String id) {
        for (User user : users.values()) {
            if (String.valueOf(user.id).equals(id)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The back office's review of a job: passed, it is approved (job_examine "1") and students
     * see it while it is open; else it is refused ("2"). False if no job has this id.
     */
    public synchronized boolean review(String jobId, boolean pass) {
        for (JSONObject job : jobs) {
            if (job.getString("job_id").equals(jobId)) {
                job.put("job_examine", pass ? "1" : "2");
                return true;
            }
        }
        return false;
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    private static JSONObject loadReference() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("reference.json");
        if (in == null) {
            throw new IOException("reference.json not found beside ApiServer");
        }
        try {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] raw = readAll(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> form;
                byte[] file = null;
                String fileName = null;
                if (type != null && type.startsWith("multipart/form-data")) {
                    form = new HashMap<String, String>();
                    Object[] part = parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), form);
                    file = (byte[]) part[0];
                    fileName = (String) part[1];
                } else {
                    form = parseForm(new String(raw, StandardCharsets.UTF_8));
                }
                JSONObject request = JSON.parseObject(form.get("request"));
                synchronized (this) {
                    upload = file;
                    uploadName = fileName;
                    body = dispatch(request == null ? new JSONObject() : request).toJSONString()
                            .getBytes(StandardCharsets.UTF_8);
                    upload = null;
                }
            } else if (path.matches("/review/[^/]+/(pass|refuse)")) {
                String[] parts = path.split("/");
                if (review(parts[2], "pass".equals(parts[3]))) {
                    body = "{\"result\":\"REVIEWED\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                    body = "{\"result\":\"JOB_IS_NOT_FOUND\"}".getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/file/")) {
                synchronized (this) {
                    body = files.get(path.substring(6));
                }
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
                contentType = path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            } else {
                status = 404;
                body = "{\"result\":\"NOT_FOUND\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"result\":\"OTHER_SYSTEMATIC_ERRORS\"}".getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject dispatch(JSONObject req) {
        String page = req.getString("page");
        if (page == null) {
            return result("PAGE_NOT_FOUND");
        }
        // Every page that carries a token answers TOKEN_NOT_FOUND for one it doesn't know; a
        // device reports its start with whatever token it kept.
        if (req.containsKey("token") && !page.equals("run_software") && userOf(req) == null
                && !(isEmpty(req.getString("token")) && guestPages.contains(page))) {
            return result("TOKEN_NOT_FOUND");
        }
        switch (page) {
            case "run_software":
                return runSoftware(req);
            case "ckeck_account_is_exist":
                return checkAccountIsExist(req);
            case "send_code_sms":
                return sendCodeSms(req);
            case "send_code_sms_verify":
                return sendCodeSmsVerify(req);
            case "user_register_submit":
                return userRegisterSubmit(req);
            case "user_token_apply":
                return userTokenApply(req);
            case "user_registration":
                return userRegistration(req);
            case "check_user_if_set_password":
                return checkUserIfSetPassword(req);
            case "user_update_password":
                return userUpdatePassword(req);
            case "get_reg_agreement":
                return getRegAgreement();
            case "get_school":
                return getSchool(req);
            case "search_major":
                return searchMajor(req);
            case "get_company_industry":
                return result(reference.getJSONArray("company_industries"));
            default:
                User user = userOf(req);
                for (Area area : areas) {
                    JSONObject answer = area.answer(page, req, user);
                    if (answer != null) {
                        return answer;
                    }
                }
                return result("PAGE_NOT_FOUND");
        }
    }

    // ---- pages ----

    private JSONObject runSoftware(JSONObject req) {
        runs.add(req.getString("device_id"));
        return result("RUN_SOFTWARE_OK");
    }

    private JSONObject checkAccountIsExist(JSONObject req) {
        User user = users.get(req.getString("tel"));
        if (user == null) {
            return result("ACCOUNT_DOES_NOT_EXIST");
        }
        return result(user.type == 1 ? "IS_STUDENT" : "IS_HR");
    }

    /**
     * With "mark" (the user type being registered) the code is for a registration; with a "type"
     * and no mark, for a password reset of an existing account; with neither, it is sent again.
     */
    private JSONObject sendCodeSms(JSONObject req) {
        String tel = req.getString("tel");
        if (!isPhone(tel)) {
            return result("ERROR_MOBILE_PHONE_FORMAT");
        }
        User user = users.get(tel);
        if (req.containsKey("mark")) {
            if (user != null) {
                int mark = req.getIntValue("mark");
                if (user.type == 2 && mark == 1) {
                    return result("HR_UNABLE_TO_REGISTER_STUDENT_ACCOUNT");
                }
                if (user.type == mark) {
                    return result("THE_PHONE_NUMBER_HAS_BEEN_REGISTERED");
                }
            }
        } else if (req.containsKey("type") && user == null) {
            return result("THE_PHONE_NUMBER_DOSE_NOT_EXIST");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("[api stand-in] SMS code for " + tel + ": " + code);
        return result("SMS_CODE_SEND_OK");
    }

    private JSONObject sendCodeSmsVerify(JSONObject req) {
        return result(codeMatches(req) ? "SMS_CODE_CHECK_OK" : "SMS_CODE_CHECK_FAILED");
    }

    private JSONObject userRegisterSubmit(JSONObject req) {
        String tel = req.getString("tel");
        if (!isPhone(tel)) {
            return result("ERROR_MOBILE_PHONE_FORMAT");
        }
        if (!codeMatches(req)) {
            return result("SMS_CODE_CHECK_FAILED");
        }
        int type = req.getIntValue("user_type");
        if (type != 1 && type != 2) {
            return result("ERROR_USER_TYPE");
        }
        User user = users.get(tel);
        if (user != null && (user.type == type || type == 1)) {
            return result("USERNAME_EXISTED");
        }
        String password = req.getString("password");
        if (isEmpty(password) || isEmpty(req.getString("full_name"))
                || (type == 1 && (isEmpty(req.getString("school_id")) || isEmpty(req.getString("major_id"))))
                || (type == 2 && isEmpty(req.getString("company_name")))) {
            return result("USER_INFO_IS_NOT_COMPLETE");
        }
        if (user == null) {
            user = new User();
            user.tel = tel;
            users.put(tel, user);
        }
        user.passwordMd5 = password;
        user.type = type;
        user.fullName = req.getString("full_name");
        user.schoolId = req.getString("school_id");
        user.majorId = req.getString("major_id");
        user.companyName = req.getString("company_name");
        user.industry = req.getString("industry");
        smsCodes.remove(tel);
        return result("USER_REGISTER_OK");
    }

    private JSONObject userTokenApply(JSONObject req) {
        String tel = req.getString("username");
        if (!isPhone(tel)) {
            return result("WRONG_FORMAT");
        }
        User user = users.get(tel);
        if (user == null) {
            return result("USER_DOES_NOT_EXIST");
        }
        if (!user.passwordMd5.equalsIgnoreCase(String.valueOf(req.getString("password_md5")))) {
            return result("PASSWORD_OR_HASH_WRONG");
        }
        user.deviceId = req.getString("device_id");
        user.registrationId = req.getString("registration_id");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, tel);
        JSONObject answer = new JSONObject();
        answer.put("token_id", token);
        answer.put("user_type", String.valueOf(user.type));
        return result(answer);
    }

    private JSONObject userRegistration(JSONObject req) {
        User user = userOf(req);
        user.registrationId = req.getString("registration_id");
        return result("UPDATE_REGISRATION_IS_OK");
    }

    private JSONObject checkUserIfSetPassword(JSONObject req) {
        String tel = req.getString("tel");
        User user = users.get(tel);
        if (user == null) {
            return result("USER_DOES_NOT_EXIST");
        }
        if (isEmpty(user.passwordMd5)) {
            return result("NOT_SET_PASSWORD");
        }
        if (user.passwordMd5.equalsIgnoreCase(md5(tel))) {
            return result("SAME_USERNAME_AND_PASSWORD");
        }
        return result("PASSWORD_IS_SET");
    }

    /** A new password ends every session of the account. */
    private JSONObject userUpdatePassword(JSONObject req) {
        String tel = req.getString("tel");
        if (!isPhone(tel)) {
            return result("ERROR_MOBILE_PHONE_FORMAT");
        }
        User user = users.get(tel);
        if (user == null) {
            return result("USERNAME_INVALID");
        }
        if (!codeMatches(req)) {
            return result("SMS_CODE_CHECK_FAILED");
        }
        user.passwordMd5 = req.getString("new_password_md5");
        smsCodes.remove(tel);
        java.util.Iterator<String> owners = tokens.values().iterator();
        while (owners.hasNext()) {
            if (tel.equals(owners.next())) {
                owners.remove();
            }
        }
        return result("USER_PASSWORD_UPDATED");
    }

    private JSONObject getRegAgreement() {
        JSONObject content = new JSONObject();
        content.put("content", reference.getString("agreement"));
        return result(content);
    }

    private JSONObject getSchool(JSONObject req) {
        JSONArray found = matching(reference.getJSONArray("schools"), "school_name", req.getString("key_word"));
        return found.isEmpty() ? result("SCHOOL_NOT_FOUND") : result(found);
    }

    private JSONObject searchMajor(JSONObject req) {
        return result(matching(reference.getJSONArray("majors"), "major_name", req.getString("key_word")));
    }

    // ---- helpers ----

    /** The user whose token the request carries, or null. */
    User userOf(JSONObject req) {
        String tel = tokens.get(req.getString("token"));
        return tel == null ? null : users.get(tel);
    }

    private boolean codeMatches(JSONObject req) {
        String code = smsCodes.get(req.getString("tel"));
        return code != null && code.equals(req.getString("code"));
    }

    private static JSONArray matching(JSONArray rows, String field, String keyWord) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (isEmpty(keyWord) || row.getString(field).contains(keyWord)) {
                found.add(row);
            }
        }
        return found;
    }

    static JSONObject result(Object value) {
        JSONObject answer = new JSONObject();
        answer.put("result", value);
        return answer;
    }

    private static boolean isPhone(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * Reads the text parts of a multipart body into form and returns the file part's bytes and
     * name (both null without one).
     */
    private static Object[] parseMultipart(byte[] raw, String boundary, Map<String, String> form) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Object[] file = new Object[2];
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            String headers = text.substring(start, headersEnd);
            String content = text.substring(headersEnd + 4, next);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                file[0] = content.getBytes(StandardCharsets.ISO_8859_1);
                file[1] = fileName;
            } else if (name != null) {
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        return file;
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
