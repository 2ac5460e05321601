/*
 * Wraps one response as serializable beans: the outer object holds a sign string and a
 * ResultEntity, which holds two separate lists, recomm_list and tucao_list. Items in both lists
 * share an id, content, font colour and image URL, and tucao_list items add reply, praise and
 * oppose values. No method combines or cross-checks the two lists, and no class here overrides
 * toString.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class TuCao_Index implements Serializable {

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

    public static class ResultEntity implements Serializable {

        /**
         * Both lists start as null and are stored by reference, so if a setter is never called its
         * getter returns null rather than an empty list.
         */
        private List<RecommListEntity> recomm_list;

        private List<TucaoListEntity> tucao_list;

        public void setRecomm_list(List<RecommListEntity> recomm_list) {
            this.recomm_list = recomm_list;
        }

        public void setTucao_list(List<TucaoListEntity> tucao_list) {
            this.tucao_list = tucao_list;
        }

        public List<RecommListEntity> getRecomm_list() {
            return recomm_list;
        }

        public List<TucaoListEntity> getTucao_list() {
            return tucao_list;
        }

        /**
         * Holds only the four fields it shares with TucaoListEntity. The two are unrelated
         * classes, so a RecommListEntity cannot be passed where a TucaoListEntity is expected,
         * even though their common getters match.
         */
        public static class RecommListEntity implements Serializable {
            private String tucao_id;
            private String content;
            private String font_color;
            private String image_url;

            public void setTucao_id(String tucao_id) {
                this.tucao_id = tucao_id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setFont_color(String font_color) {
                this.font_color = font_color;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getTucao_id() {
                return tucao_id;
            }

            public String getContent() {
                return content;
            }

            public String getFont_color() {
                return font_color;
            }

            public String getImage_url() {
                return image_url;
            }
        }

        /**
         * Static nested like RecommListEntity, so items can be built and serialized without a
         * TuCao_Index or ResultEntity instance.
         */
        public static class TucaoListEntity implements Serializable {
            private String tucao_id;
            private String content;
            private String font_color;
            /**
             * praise and oppose are ints separate from praise_num and oppose_num. Each is set on
             * its own, nothing here keeps the pairs consistent, and an unset value reads as 0.
             */
            private int praise;
            private int oppose;
            private String image_url;
            /**
             * reply_num is a string while the other counts are ints, so it is null when unset and
             * must be parsed before any arithmetic.
             */
            private String reply_num;
            private int praise_num;
            private int oppose_num;

            public void setTucao_id(String tucao_id) {
                this.tucao_id = tucao_id;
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

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public void setReply_num(String reply_num) {
                this.reply_num = reply_num;
            }

            public void setPraise_num(int praise_num) {
                this.praise_num = praise_num;
            }

            public void setOppose_num(int oppose_num) {
                this.oppose_num = oppose_num;
            }

            public String getTucao_id() {
                return tucao_id;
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

            public String getImage_url() {
                return image_url;
            }

            public String getReply_num() {
                return reply_num;
            }

            public int getPraise_num() {
                return praise_num;
            }

            public int getOppose_num() {
                return oppose_num;
            }
        }
    }
}
