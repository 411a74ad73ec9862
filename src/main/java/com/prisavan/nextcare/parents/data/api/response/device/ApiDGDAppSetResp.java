/*
 * Holds a data type, an integer index and a list of ApiDGDAppSetDSResp entries as a Serializable
 * bean with plain getters and setters.
 */
package com.prisavan.nextcare.parents.data.api.response.device;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiDGDAppSetResp implements Serializable {
    private String data_type;
    private int data_set_index;
    /**
     * Declared as the concrete ArrayList, so the setter accepts only that class and not other List
     * types.
     */
    private ArrayList<ApiDGDAppSetDSResp> data_set;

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

    public ArrayList<ApiDGDAppSetDSResp> getData_set() {
        return data_set;
    }

    public void setData_set(ArrayList<ApiDGDAppSetDSResp> data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        // The first label here is data_type, not the dashboard_type used by the dashboard beans.
        return "data_type='" + data_type + '\'' +
                ", data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
