package com.prisavan.nextcare.parents.data.api.response.care;

import java.io.Serializable;

/**
 * The reply of a screen action carries no fields; it is only logged.
 */
public class ApiCALockScreenResp implements Serializable {

    @Override
    public String toString() {
        // Only the log line reads this, showing the class name.
        return "ApiCALockScreenResp";
    }
}
