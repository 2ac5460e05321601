/*
 * Holds a detail record made of a sign string and a ResultEntity. The ResultEntity has content,
 * colour, image and link fields, praise and oppose counts, and a list of ReplyListEntity replies,
 * each with its own counts and id. Every class is Serializable and the nested ones are static, so
 * the whole tree can be written with Java serialization. The classes only store what the setters
 * put in. Unset strings and lists stay null, unset ints stay 0, and nothing checks or fills
 * values.
 */
package com.lorentzos.swipecards;

import java.io.Serializable;
import java.util.List;

public class TuCao_Detail implements Serializable{
    /**
     * Null until setResult is called, so callers chaining getResult().getX() need that call first.
     */
    private ResultEntity result;
    private String sign;

    public void setResult(ResultEntity result) {
        this.result = result;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }
    public ResultEntity getResult() {
        return result;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Static, so it can be created and serialized without an outer TuCao_Detail instance.
     */
    public static class ResultEntity implements Serializable{
        private String tucao_id;
        private String user_id;
        private String content;
        private String font_color;
        /**
         * praise and praise_num are separate ints set independently, and nothing keeps one in step
         * with the other; the same holds for oppose and oppose_num.
         */
        private int praise;
        private int oppose;
        private int oppose_num;
        private int praise_num;
        private String image_url;
        private String url;
        /**
         * Kept as a String while reply_list is a List; it is not derived from the list size, so
         * the two can differ.
         */
        private String reply_num;
        private List<ReplyListEntity> reply_list;

        public void setTucao_id(String tucao_id) {
            this.tucao_id = tucao_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFont_color(String font_color) {
            this.font_color = font_color;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public void setOppose(int oppose) {
            this.oppose = oppose;
        }

        public void setOppose_num(int oppose_num) {
            this.oppose_num = oppose_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setReply_num(String reply_num) {
            this.reply_num = reply_num;
        }

        /**
         * Stores the list as given; for the object to serialize, the list must be a Serializable
         * implementation such as ArrayList.
         */
        public void setReply_list(List<ReplyListEntity> reply_list) {
            this.reply_list = reply_list;
        }

        public String getTucao_id() {
            return tucao_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getContent() {
            return content;
        }

        public String getFont_color() {
            return font_color;
        }

        public int getPraise() {
            return praise;
        }

        public int getOppose() {
            return oppose;
        }

        public int getOppose_num() {
            return oppose_num;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getUrl() {
            return url;
        }

        public String getReply_num() {
            return reply_num;
        }

        /**
         * Returns the stored list, not a copy, so a caller adding or removing replies changes this
         * object; it is null if never set.
         */
        public List<ReplyListEntity> getReply_list() {
            return reply_list;
        }

        /**
         * Static and nested inside ResultEntity, so replies can be built on their own before being
         * put into a list.
         */
        public static class ReplyListEntity implements Serializable{
            private String reply;
            private int praise;
            private int oppose;
            private int oppose_num;
            private int praise_num;
            private String reply_id;

            public String getReply_id() {
                return reply_id;
            }

            public void setReply_id(String reply_id) {
                this.reply_id = reply_id;
            }

            public void setReply(String reply) {
                this.reply = reply;
            }

            public void setPraise(int praise) {
                this.praise = praise;
            }

            public void setOppose(int oppose) {
                this.oppose = oppose;
            }

            public void setOppose_num(int oppose_num) {
                this.oppose_num = oppose_num;
            }

            public void setPraise_num(int praise_num) {
                this.praise_num = praise_num;
            }

            public String getReply() {
                return reply;
            }

            public int getPraise() {
                return praise;
            }

            public int getOppose() {
                return oppose;
            }

            public int getOppose_num() {
                return oppose_num;
            }

            public int getPraise_num() {
                return praise_num;
            }
        }
    }
}
