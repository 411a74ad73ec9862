package com.prisavan.nextcare.parents.data.api.response.message;

import java.io.Serializable;

/**
 * The reply of clearing the unread count carries no fields; it is only logged.
 */
public class ApiMSDClearNoreadResp implements Serializable {

    @Override
    public String toString() {
        // Only the log line reads this, showing the class name.
        return "ApiMSDClearNoreadResp";
    }
}
