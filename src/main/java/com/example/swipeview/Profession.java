/*
 * Models a two-level list under a sign string: each result entry is a school, with an id and a
 * name, that holds its own list of majors, and each major is an id and a name. Every level is a
 * Serializable static nested class, so each one can be built or serialized on its own. All values
 * are Strings or lists, null until set.
 */
package com.example.swipeview;

import java.io.Serializable;
import java.util.List;

/**
 * Accessors appear before the field declarations, which Java allows; the position of a field in
 * the source does not change behaviour.
 */
public class Profession implements Serializable {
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

    public static class ResultEntity implements Serializable {

        private String school_id;
        private String school_name;
        /**
         * Null until set; the getter returns this same list, so edits made through it change the
         * entry.
         */
        private List<SchoolProfessionalEntity> school_professional;

        public void setSchool_id(String school_id) {
            this.school_id = school_id;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public void setSchool_professional(List<SchoolProfessionalEntity> school_professional) {
            this.school_professional = school_professional;
        }

        public String getSchool_id() {
            return school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public List<SchoolProfessionalEntity> getSchool_professional() {
            return school_professional;
        }

        /**
         * Static nested inside ResultEntity, so a major can be created without any school or
         * Profession instance.
         */
        public static class SchoolProfessionalEntity implements Serializable {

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
}
