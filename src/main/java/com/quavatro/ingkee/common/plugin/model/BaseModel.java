package com.quavatro.ingkee.common.plugin.model;

/**
 * Base of the server replies: dm_error is 0 on success, error_msg tells why otherwise.
 */
public class BaseModel {
    public int dm_error;
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
