package com.prisavan.nextcare.parents.data.api.response;

import java.io.Serializable;

/**
 * The reply of a set call carries no fields; it is only logged.
 */
public class ApiSetDataResp implements Serializable {

    @Override
    public String toString() {
        // Only the log line reads this, showing the class name.
        return "ApiSetDataResp";
    }
}
