/*
 * Wraps a parent-info response as a type string, an int index and a list of
 * ApiPGDParentsInfoDSResp entries, all read and replaced only through accessors. Serializing it in
 * Java writes the list's elements as well.
 */
package com.prisavan.nextcare.parents.data.api.response.parents;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 家长管理 - 获取家长基本信息
 */
public class ApiPGDParentsInfoResp implements Serializable {

    private String data_type;
    private int data_set_index;
    private ArrayList<ApiPGDParentsInfoDSResp> data_set;

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public int getData_set_index() {
        return data_set_index;
    }

    public void setData_set_index(int data_set_index) {
        this.data_set_index = data_set_index;
    }

    /**
     * Gives the caller the stored list itself rather than a copy, so edits to it alter this
     * object; the value is null before any set.
     */
    public ArrayList<ApiPGDParentsInfoDSResp> getData_set() {
        return data_set;
    }

    public void setData_set(ArrayList<ApiPGDParentsInfoDSResp> data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        // Shows null for a missing type or list, and relies on ArrayList to print each element.
        return "data_type='" + data_type +
                "', data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
