/*
 * Carries a page name, an integer index and one ApiCPTimeCareDSResp payload as a Serializable bean
 * with getters and setters. With no explicit serialVersionUID, changing its fields changes the
 * stream identity that the JVM computes.
 */
package com.prisavan.nextcare.parents.data.api.response.combiner;

import java.io.Serializable;

public class ApiCPTimeCareResp implements Serializable{
    private String page_name;
    private int data_set_index;
    private ApiCPTimeCareDSResp data_set;

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public int getData_set_index() {
        return data_set_index;
    }

    public void setData_set_index(int data_set_index) {
        this.data_set_index = data_set_index;
    }

    public ApiCPTimeCareDSResp getData_set() {
        return data_set;
    }

    public void setData_set(ApiCPTimeCareDSResp data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and data_set is rendered by its own toString.
        return "page_name='" + page_name + '\'' +
                ", data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
