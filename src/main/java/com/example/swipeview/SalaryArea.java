/*
 * Carries a sign string plus a list of entries, each pairing a pay_id with a pay_name, all as
 * serializable beans with only getters and setters.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

public class SalaryArea implements Serializable{


    private String sign;

    private List<ResultEntity> result;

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

    /**
     * Static nested, so entries are created and serialized without a SalaryArea instance. Code
     * outside the class must use the SalaryArea. prefix, because other classes here declare their
     * own ResultEntity.
     */
    public static class ResultEntity implements Serializable {

        private String pay_id;
        private String pay_name;

        public String getPay_id() {
            return pay_id;
        }

        public void setPay_id(String pay_id) {
            this.pay_id = pay_id;
        }

        public void setPay_name(String pay_name) {
            this.pay_name = pay_name;
        }

        public String getPay_name() {
            return pay_name;
        }
    }
}
