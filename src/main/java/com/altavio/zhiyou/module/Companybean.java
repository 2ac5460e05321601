/*
 * Serializable bean holding a list of company_tag entries, reachable directly through the public
 * field or the getter and setter.
 */
package com.altavio.zhiyou.module;

import java.io.Serializable;
import java.util.List;

public class Companybean implements Serializable {
    public List<company_tag> company_tag;

    public List<company_tag> getCompany_tag() {
        return company_tag;
    }

    public void setCompany_tag(List<company_tag> company_tag) {
        this.company_tag = company_tag;
    }
}
