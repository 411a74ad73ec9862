/*
 * Holds a dashboard type, an integer index and a single ApiCDAppsTakeTimesTopResp payload as a
 * plain Serializable bean, set and read field by field through its accessors.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard;

import java.io.Serializable;

public class ApiCDAppsTakeTimesTopListResp implements Serializable{
    private String dashboard_type;
    /**
     * Defaults to 0 when never set, since it is a primitive int.
     */
    private int data_set_index;
    private ApiCDAppsTakeTimesTopResp data_set;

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

    public ApiCDAppsTakeTimesTopResp getData_set() {
        return data_set;
    }

    public void setData_set(ApiCDAppsTakeTimesTopResp data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        // Null fields print as null, and the payload uses its own toString.
        return "dashboard_type='" + dashboard_type + '\'' +
                ", data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
