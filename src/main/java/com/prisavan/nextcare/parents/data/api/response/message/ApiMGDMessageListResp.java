/*
 * Holds one message list response, with a type string, an int index and a list of
 * ApiMGDMessageListRespData entries, all passed through simple getters and setters. Serializing it
 * in Java also serializes each list element.
 */
package com.prisavan.nextcare.parents.data.api.response.message;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiMGDMessageListResp implements Serializable {

    private String data_type;
    private int data_set_index;
    private ArrayList<ApiMGDMessageListRespData> data_set;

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

    public ArrayList<ApiMGDMessageListRespData> getData_set() {
        return data_set;
    }

    /**
     * Keeps the given list as it is, without copying it, so later changes the caller makes to that
     * list are seen here.
     */
    public void setData_set(ArrayList<ApiMGDMessageListRespData> data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        // Prints a null type or list as null, and renders the list through ArrayList's
        // element-by-element text.
        return "data_type='" + data_type +
                "', data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
