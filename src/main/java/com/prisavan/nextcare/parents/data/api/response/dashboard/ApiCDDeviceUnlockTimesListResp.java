/*
 * Carries a dashboard type, an integer index and a list of ApiCDDeviceUnlockTimesListDSResp
 * entries as a Serializable bean with plain accessors.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiCDDeviceUnlockTimesListResp implements Serializable {
    private String dashboard_type;
    private int data_set_index;
    private ArrayList<ApiCDDeviceUnlockTimesListDSResp> data_set;

    public String getDashboard_type() {
        return dashboard_type;
    }

    public void setDashboard_type(String dashboard_type) {
        this.dashboard_type = dashboard_type;
    }

    public int getData_set_index() {
        return data_set_index;
    }

    public void setData_set_index(int data_set_index) {
        this.data_set_index = data_set_index;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public ArrayList<ApiCDDeviceUnlockTimesListDSResp> getData_set() {
        return data_set;
    }

    /**
     * Keeps the caller's list reference as given, and a null argument is stored as is.
     */
    public void setData_set(ArrayList<ApiCDDeviceUnlockTimesListDSResp> data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        return "dashboard_type='" + dashboard_type + '\'' +
                ", data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
