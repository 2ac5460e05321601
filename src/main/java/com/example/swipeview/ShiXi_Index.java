/*
 * Wraps one response as a serializable three-level bean. The outer object holds a sign string and
 * a single ResultEntity, which holds a count string and a list of ListEntity items. Each item
 * carries an id, title, content, email, creation time, city name and two flag strings. Nothing
 * links the levels beyond the references set through the setters.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class ShiXi_Index implements Serializable {

    private ResultEntity result;
    private String sign;

    /**
     * Prints result through ResultEntity.toString, so the output nests count and list; a null
     * result prints as "null".
     */
    @Override
	public String toString() {
		return "ShiXi_Index [result=" + result + ", sign=" + sign + "]";
	}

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
         * ListEntity defines no toString, so each list element prints as its class name followed
         * by @ and a hex hash code rather than its fields.
         */
        @Override
		public String toString() {
			return "ResultEntity [count=" + count + ", list=" + list + "]";
		}

        /**
         * count is kept as text and is never compared with list, so nothing here keeps it equal to
         * list.size().
         */
        private String count;

        private List<ListEntity> list;

        public void setCount(String count) {
            this.count = count;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public String getCount() {
            return count;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity implements Serializable{
            private String intern_id;
            private String title;
            private String content;
            private String email;
            private String create_time;
            private String city_name;
            /**
             * if_stay and if_famous are strings rather than booleans, so callers must compare
             * their text, and an unset flag is null.
             */
            private String if_stay;
            private String if_famous;

            public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public void setIntern_id(String intern_id) {
                this.intern_id = intern_id;
            }

            public String getIf_stay() {
				return if_stay;
			}

			public void setIf_stay(String if_stay) {
				this.if_stay = if_stay;
			}

			public String getIf_famous() {
				return if_famous;
			}

			public void setIf_famous(String if_famous) {
				this.if_famous = if_famous;
			}

			public void setTitle(String title) {
                this.title = title;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            public String getIntern_id() {
                return intern_id;
            }

            public String getTitle() {
                return title;
            }

            public String getEmail() {
                return email;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getCity_name() {
                return city_name;
            }
        }
    }
}
