/*
 * Carries a dashboard type, an integer index and one ApiCDIndexADSResp payload as a Serializable
 * bean. No field is checked, so any value, null included, passes through the setters unchanged.
 */
package com.prisavan.nextcare.parents.data.api.response.dashboard;

import java.io.Serializable;

public class ApiCDIndexAResp implements Serializable{
    private String dashboard_type;
    private int data_set_index;
    private ApiCDIndexADSResp data_set;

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

    public ApiCDIndexADSResp getData_set() {
        return data_set;
    }

    public void setData_set(ApiCDIndexADSResp data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        // A new instance whose only set field is dashboard_type "x" prints dashboard_type='x',
        // data_set_index=0, data_set=null.
        return "dashboard_type='" + dashboard_type + '\'' +
                ", data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
