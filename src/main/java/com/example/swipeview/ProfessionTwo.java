/*
 * Holds a sign string and a flat list of majors, each an id and a name, the same pair as
 * Profession's innermost entry but without the school level. All values are null until set.
 */
package com.example.swipeview;

import java.util.List;

/**
 * Neither this class nor its entry implements Serializable, so writing one with ObjectOutputStream
 * throws NotSerializableException.
 */
public class ProfessionTwo {

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public String getSign() {
        return sign;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    private String sign;
    private List<ResultEntity> result;



    public static class ResultEntity {

        private String major_id;
        private String major_name;

        public void setMajor_id(String major_id) {
            this.major_id = major_id;
        }

        public void setMajor_name(String major_name) {
            this.major_name = major_name;
        }

        public String getMajor_id() {
            return major_id;
        }

        public String getMajor_name() {
            return major_name;
        }
    }
}
