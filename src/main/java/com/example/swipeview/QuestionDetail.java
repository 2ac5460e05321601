/*
 * Describes one question in detail: its id, author id and username, description, supplement,
 * creation time, view count and answer count as Strings, plus a list of tags and a list of
 * answers. Tags are id and name pairs; each answer carries an id, four int counters, the
 * answerer's name, avatar, organization and role, and the content. Some accessor names differ from
 * field names, since getTag and setTag use the tags field and getAnswer and setAnswer use answers,
 * so a search by field name misses those accessors.
 */
package com.example.swipeview;

import java.util.List;

/**
 * Unlike Question, this class does not implement Serializable, and neither do its inner classes.
 */
public class QuestionDetail {
    private String problem_id;
    private String user_id;
    private String description;
    private String supplement;
    private List<tag> tags;
    private String browse;//浏览次数
    private List<answer> answers;
    private String create_time;
    private String username;
    /**
     * Stored independently of the answers list; setAnswer does not update it, so the two can
     * disagree.
     */
    private String answer_count;

    public void setProblem_id(String problem_id) {
        this.problem_id = problem_id;
    }

    public String getProblem_id() {
        return problem_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public String getSupplement() {
        return supplement;
    }

    /**
     * Writes the plural tags field despite the singular method name.
     */
    public void setTag(List<tag> tag) {
        this.tags = tag;
    }

    public List<tag> getTag() {
        return tags;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public String getBrowse() {
        return browse;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Writes the answers field and stores the caller's list reference as is.
     */
    public void setAnswer(List<answer> answer) {
        this.answers = answer;
    }

    public List<answer> getAnswer() {
        return answers;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing QuestionDetail and
     * outside code must create one as detail.new tag().
     */
    public class tag {
        private String tag_id;
        private String tag_name;

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTag_name() {
            return tag_name;
        }

    }

    /**
     * Also a non-static inner class: each instance keeps a hidden reference to its QuestionDetail
     * and must be created through one.
     */
    public class answer {
        private String answer_id;
        /**
         * The four counters are primitive ints, so an unset counter reads 0 instead of null.
         */
        private int praise;
        private int opposing;
        private int like;
        private int step;
        private String full_name;
        private String content;
        private String avatar_image_id;

        public void setAnswer_id(String answer_id) {
            this.answer_id = answer_id;
        }

        public String getAnswer_id() {
            return answer_id;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public int getPraise() {
            return praise;
        }

        public void setOpposing(int opposing) {
            this.opposing = opposing;
        }

        public int getOpposing() {
            return opposing;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getLike() {
            return like;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setAvatar_image_id(String avatar_image_id) {
            this.avatar_image_id = avatar_image_id;
        }

        public String getAvatar_image_id() {
            return avatar_image_id;
        }

        public void setOrganize(String organize) {
            this.organize = organize;
        }

        public String getOrganize() {
            return organize;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getRole() {
            return role;
        }
        /**
         * Declared after the accessors, which Java allows; these two are Strings and null until
         * set.
         */
        private String organize;//组织
        private String role;//职务

    }

}
