package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in pages for questions, answers, notices and feedback. Questions and answers live here;
 * the asker's notices live in ApiServer.problemNotices (get_new_card counts the unread ones).
 * The three lists answer from the questions users asked: recom_problem_list the answered ones by
 * their best answer's likes, hot_problem_list by answers and views, problem_square the newest.
 * Question types (tag_id) come from reference.json "problem_tags". send_feedback takes two an
 * hour from each user and answers SMALL_INTERVAL_TIME past that.
 */
class QuestionPages extends Area {

    /** Rows a list page answers. */
    /** Feedback a user may send within an hour. */
    static final int FEEDBACK_PER_HOUR = 2;

    /** A question: the asker's phone, what ask_questions sent, its views and its answers. */
    static class Problem {
        String id;
        String asker;
        String description;
        String supplement;
        JSONArray tags = new JSONArray();
        int browse;
        long time;
        final List<Reply> answers = new ArrayList<Reply>();
    }

    /** An answer with the phones that liked or stepped on it. */
    static class Reply {
        String id;
        Problem problem;
        String tel;
        String content;
        long time;
        final Set<String> likes = new LinkedHashSet<String>();
        final Set<String> steps = new LinkedHashSet<String>();
    }

    private final List<Problem> problems = new ArrayList<Problem>();
    private final List<Reply> replies = new ArrayList<Reply>();
    /** Feedback sent (tel, type, content, time in ms), in order. */
    final List<JSONObject> feedback = new ArrayList<JSONObject>();

    QuestionPages(ApiServer api) {
        super(api);
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "recom_problem_list":
                return recomProblemList(req);
            case "hot_problem_list":
                return hotProblemList(req);
            case "problem_square":
                return problemSquare(req);
            case "search_problem":
                return searchProblem(req);
            case "problem_detail":
                return problemDetail(req, user);
            case "ask_questions":
                return askQuestions(req, user);
            case "answer_the_questions":
                return answerTheQuestions(req, user);
            case "add_praise":
                return addPraise(req, user);
            case "my_question_list":
                return myQuestionList(req, user);
            case "my_answer_list":
                return myAnswerList(req, user);
            case "problem_notice_list":
                return problemNoticeList(req, user);
            case "clear_problem_notice":
                return clearProblemNotice(user);
            case "send_feedback":
                return sendFeedback(req, user);
            default:
                return null;
        }
    }

    // ---- pages ----

    /** Answered questions, the best answer's likes first, then the newest. */
    private JSONObject recomProblemList(JSONObject req) {
        List<Problem> answered = new ArrayList<Problem>();
        for (Problem problem : newestFirst(problems)) {
            if (!problem.answers.isEmpty()) {
                answered.add(problem);
            }
        }
        Collections.sort(answered, new Comparator<Problem>() {
            @Override
            public int compare(Problem a, Problem b) {
                return Integer.compare(best(b).likes.size(), best(a).likes.size());
            }
        });
        return questionPage(answered, req);
    }

    /** Most answers first, then most views. */
    private JSONObject hotProblemList(JSONObject req) {
        List<Problem> hot = newestFirst(problems);
        Collections.sort(hot, new Comparator<Problem>() {
            @Override
            public int compare(Problem a, Problem b) {
                int byAnswers = Integer.compare(b.answers.size(), a.answers.size());
                return byAnswers != 0 ? byAnswers : Integer.compare(b.browse, a.browse);
            }
        });
        return questionPage(hot, req);
    }

    private JSONObject problemSquare(JSONObject req) {
        return questionPage(newestFirst(problems), req);
    }

    /** Questions whose description holds the words, newest first. */
    private JSONObject searchProblem(JSONObject req) {
        String words = req.getString("words");
        List<Problem> found = new ArrayList<Problem>();
        for (Problem problem : newestFirst(problems)) {
            if (!isEmpty(words) && problem.description.contains(words)) {
                found.add(problem);
            }
        }
        return questionPage(found, req);
    }

    /** The question with its answers, as QuestionDetail's setters read it; a view counts. */
    private JSONObject problemDetail(JSONObject req, ApiServer.User user) {
        Problem problem = problem(req.getString("problem_id"));
        if (problem == null) {
            return result("PROBLEM_NOT_FOUND");
        }
        problem.browse++;
        ApiServer.User asker = api.users.get(problem.asker);
        JSONObject detail = new JSONObject();
        detail.put("problem_id", problem.id);
        detail.put("user_id", String.valueOf(asker.id));
        detail.put("username", asker.fullName);
        detail.put("description", problem.description);
        detail.put("supplement", problem.supplement);
        detail.put("tag", problem.tags);
        detail.put("browse", String.valueOf(problem.browse));
        detail.put("create_time", String.valueOf(problem.time));
        detail.put("answer_count", String.valueOf(problem.answers.size()));
        JSONArray answers = new JSONArray();
        for (Reply reply : problem.answers) {
            JSONObject row = person(api.users.get(reply.tel));
            row.put("answer_id", reply.id);
            row.put("content", reply.content);
            row.put("praise", reply.likes.size());
            row.put("opposing", reply.steps.size());
            row.put("like", user != null && reply.likes.contains(user.tel) ? 1 : 0);
            row.put("step", user != null && reply.steps.contains(user.tel) ? 1 : 0);
            answers.add(row);
        }
        detail.put("answer", answers);
        return result(detail);
    }

    /** tag is the text of a JSON array of {"tag_id"}, or empty for a question without a type. */
    private JSONObject askQuestions(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String description = req.getString("description");
        if (isEmpty(description)) {
            return result("INCOMPLETE_INFORMATION");
        }
        Problem problem = new Problem();
        String tag = req.getString("tag");
        if (!isEmpty(tag)) {
            JSONArray sent = JSON.parseArray(tag);
            for (int i = 0; i < sent.size(); i++) {
                JSONObject type = tagById(sent.getJSONObject(i).getString("tag_id"));
                if (type == null) {
                    return result("INCOMPLETE_INFORMATION");
                }
                problem.tags.add(type);
            }
        }
        problem.id = String.valueOf(problems.size() + 1);
        problem.asker = user.tel;
        problem.description = description;
        problem.supplement = req.getString("supplement") == null ? "" : req.getString("supplement");
        problem.time = now();
        problems.add(problem);
        return result("PUBLISH_SUCCESS");
    }

    /** Adds the answer and, when someone else answers, an unread notice for the asker. */
    private JSONObject answerTheQuestions(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        Problem problem = problem(req.getString("problem_id"));
        if (problem == null) {
            return result("PROBLEM_NOT_FOUND");
        }
        String content = req.getString("answer");
        if (isEmpty(content) || content.trim().isEmpty()) {
            return result("ANSWER_CAN_NOT_EMPTY");
        }
        Reply reply = new Reply();
        reply.id = String.valueOf(replies.size() + 1);
        reply.problem = problem;
        reply.tel = user.tel;
        reply.content = content;
        reply.time = now();
        replies.add(reply);
        problem.answers.add(reply);
        if (!user.tel.equals(problem.asker)) {
            JSONObject notice = person(user);
            notice.put("create_time", String.valueOf(reply.time));
            notice.put("content", "回答了你的问题：" + problem.description);
            notice.put("problem_id", problem.id);
            notice.put("notice_state", "0");
            List<JSONObject> notices = api.problemNotices.get(problem.asker);
            if (notices == null) {
                notices = new ArrayList<JSONObject>();
                api.problemNotices.put(problem.asker, notices);
            }
            notices.add(0, notice);
        }
        return result("ANSWER_OK");
    }

    /**
     * type 1 likes, type 2 steps on; the same again takes it back (CANCEL_SUCCESS), the other one
     * replaces it.
     */
    private JSONObject addPraise(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        Reply reply = null;
        for (Reply r : replies) {
            if (r.id.equals(req.getString("answer_id"))) {
                reply = r;
            }
        }
        if (reply == null) {
            return result("ANSWER_NOT_FOUND");
        }
        int type = req.getIntValue("type");
        if (type != 1 && type != 2) {
            return result("IS_FAILED");
        }
        Set<String> mine = type == 1 ? reply.likes : reply.steps;
        Set<String> other = type == 1 ? reply.steps : reply.likes;
        if (mine.remove(user.tel)) {
            return result("CANCEL_SUCCESS");
        }
        other.remove(user.tel);
        mine.add(user.tel);
        return result(type == 1 ? "LIKE_SUCCESS" : "STEP_SUCCESS");
    }

    /** The user's questions, newest first, with their count. */
    private JSONObject myQuestionList(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONArray rows = new JSONArray();
        for (Problem problem : newestFirst(problems)) {
            if (problem.asker.equals(user.tel)) {
                JSONObject row = new JSONObject();
                row.put("problem_id", problem.id);
                row.put("description", problem.description);
                row.put("answer", problem.answers.isEmpty() ? "" : best(problem).content);
                row.put("answer_id", problem.answers.isEmpty() ? "" : best(problem).id);
                rows.add(row);
            }
        }
        return countedPage(rows, req);
    }

    /** The user's answers, newest first, each with its question, and their count. */
    private JSONObject myAnswerList(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        JSONArray rows = new JSONArray();
        for (int i = replies.size() - 1; i >= 0; i--) {
            Reply reply = replies.get(i);
            if (reply.tel.equals(user.tel)) {
                JSONObject row = new JSONObject();
                row.put("problem_id", reply.problem.id);
                row.put("description", reply.problem.description);
                row.put("answer", reply.content);
                row.put("answer_id", reply.id);
                rows.add(row);
            }
        }
        return countedPage(rows, req);
    }

    /** The user's notices, newest first; listing them marks them read. */
    private JSONObject problemNoticeList(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        List<JSONObject> notices = api.problemNotices.get(user.tel);
        JSONArray rows = page(notices == null ? new ArrayList<JSONObject>() : notices, req);
        if (rows == null) {
            return result("PAGE_NOTE_FOUND");
        }
        JSONArray answer = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            answer.add(rows.getJSONObject(i).clone());
            rows.getJSONObject(i).put("notice_state", "1");
        }
        return result(answer);
    }

    private JSONObject clearProblemNotice(ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        api.problemNotices.remove(user.tel);
        return result("CLEAR_NOTICE_OK");
    }

    /** type 1 feedback, type 2 a report of internship news; two an hour from each user. */
    private JSONObject sendFeedback(JSONObject req, ApiServer.User user) {
        if (user == null) {
            return result("TOKEN_NOT_FOUND");
        }
        String type = req.getString("type");
        if (isEmpty(req.getString("content")) || !("1".equals(type) || "2".equals(type))) {
            return result("FEEDBACK_FAILED");
        }
        long now = System.currentTimeMillis();
        int lastHour = 0;
        for (JSONObject sent : feedback) {
            if (sent.getString("tel").equals(user.tel) && now - sent.getLongValue("time") < 3600 * 1000L) {
                lastHour++;
            }
        }
        if (lastHour >= FEEDBACK_PER_HOUR) {
            return result("SMALL_INTERVAL_TIME");
        }
        JSONObject sent = new JSONObject();
        sent.put("tel", user.tel);
        sent.put("type", type);
        sent.put("content", req.getString("content"));
        sent.put("time", now);
        feedback.add(sent);
        return result("FEEDBACK_OK");
    }

    // ---- helpers ----

    /** A page of list rows as the Question model reads them: the question and its best answer. */
    private JSONObject questionPage(List<Problem> list, JSONObject req) {
        JSONArray rows = new JSONArray();
        for (Problem problem : list) {
            JSONObject row = new JSONObject();
            row.put("problem_id", problem.id);
            row.put("description", problem.description);
            JSONObject best = new JSONObject();
            if (!problem.answers.isEmpty()) {
                Reply reply = best(problem);
                best = person(api.users.get(reply.tel));
                best.put("content", reply.content);
            }
            row.put("answer", best);
            rows.add(row);
        }
        JSONArray page = page(rows, req);
        return page == null ? result("PAGE_NOTE_FOUND") : result(page);
    }

    /** A page of rows under "list" with the count of all rows, as MyQuestion reads it. */
    private JSONObject countedPage(JSONArray rows, JSONObject req) {
        JSONArray page = page(rows, req);
        if (page == null) {
            return result("PAGE_NOTE_FOUND");
        }
        JSONObject answer = new JSONObject();
        answer.put("list", page);
        answer.put("count", rows.size());
        return result(answer);
    }

    /** The rows of page page_num (from 1); empty past the end, null for a page below 1. */
    private static JSONArray page(List<?> rows, JSONObject req) {
        int pageNum = req.containsKey("page_num") ? req.getIntValue("page_num") : 1;
        if (pageNum < 1) {
            return null;
        }
        JSONArray page = new JSONArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < rows.size() && i < pageNum * PAGE_SIZE; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The answer with the most likes, the earliest of equals. */
    private static Reply best(Problem problem) {
        Reply best = null;
        for (Reply reply : problem.answers) {
            if (best == null || reply.likes.size() > best.likes.size()) {
                best = reply;
            }
        }
        return best;
    }

    private static List<Problem> newestFirst(List<Problem> list) {
        List<Problem> copy = new ArrayList<Problem>(list);
        Collections.reverse(copy);
        return copy;
    }

    private Problem problem(String id) {
        for (Problem problem : problems) {
            if (problem.id.equals(id)) {
                return problem;
            }
        }
        return null;
    }

    private JSONObject tagById(String id) {
        JSONArray tags = api.reference().getJSONArray("problem_tags");
        for (int i = 0; i < tags.size(); i++) {
            if (tags.getJSONObject(i).getString("tag_id").equals(id)) {
                return tags.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Who wrote something, as answers and notices show it: the name, the school and major of a
     * student, the company of an HR user.
     */
    private JSONObject person(ApiServer.User user) {
        JSONObject person = new JSONObject();
        person.put("full_name", user.fullName);
        String avatar = user.info.getString("avatar_image_id");
        person.put("avatar_image_id", avatar == null ? "" : avatar);
        if (user.type == 1) {
            person.put("organize", referenceName("schools", "school_id", user.schoolId, "school_name"));
            person.put("role", referenceName("majors", "major_id", user.majorId, "major_name"));
        } else {
            person.put("organize", user.companyName == null ? "" : user.companyName);
            person.put("role", "");
        }
        return person;
    }

    /** Seconds since the epoch, as the app's getTime2 reads create_time. */
    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
