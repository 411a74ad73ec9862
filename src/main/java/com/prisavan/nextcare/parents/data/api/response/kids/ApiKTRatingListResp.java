/*
 * Carries a rating mode string, an integer index and a list of ApiKTRatingListDSResp entries as a
 * Serializable bean with plain accessors.
 */
package com.prisavan.nextcare.parents.data.api.response.kids;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiKTRatingListResp implements Serializable{
    private String rating_mode;
    private int data_set_index;
    /**
     * Stored by reference both ways: the setter keeps the caller's list, and the getter returns
     * that same list.
     */
    private ArrayList<ApiKTRatingListDSResp> data_set;

    public String getRating_mode() {
        return rating_mode;
    }

    public void setRating_mode(String rating_mode) {
        this.rating_mode = rating_mode;
    }

    public int getData_set_index() {
        return data_set_index;
    }

    public void setData_set_index(int data_set_index) {
        this.data_set_index = data_set_index;
    }

    public ArrayList<ApiKTRatingListDSResp> getData_set() {
        return data_set;
    }

    public void setData_set(ArrayList<ApiKTRatingListDSResp> data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        // An empty list prints as [], and an unset one prints as null.
        return "rating_mode='" + rating_mode + '\'' +
                ", data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
