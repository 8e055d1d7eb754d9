/*
 * Gson-mapped holder for a connection-configuration reply: an error code and message, several
 * timeout and interval values, a list of single IPs and an array of backup URIs. Gson fills each
 * field from the JSON key named in its SerializedName annotation, so some field names differ from
 * their keys. toString prints every field for logging.
 */
package com.wellara.mediafoundation.protocal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ConnConfigResponse implements Serializable {
    @SerializedName(value = "dm_error")
    public int dm_error;

    @SerializedName(value = "error_msg")
    public String error_msg;

    /**
     * The JSON key differs from the field name; Gson reads "uaconnect_timeout" into
     * connect_timeout.
     */
    @SerializedName(value = "uaconnect_timeout")
    public int connect_timeout;

    @SerializedName(value = "heartbeat_interval")
    public int heartbeat_interval;

    @SerializedName(value = "handshake_timeout")
    public int handshake_timeout;

    @SerializedName(value = "ua_login_timeout")
    public int login_timeout;

    @SerializedName(value = "subscribe_timeout")
    public int subscribe_timeout;

    @SerializedName(value = "sa_backup_connect_timeout")
    public int backup_connect_timeout;

    @SerializedName(value = "sa_backup_readtimeout")
    public int backup_read_timeout;

    /**
     * Left null by Gson when the key is absent, and the int fields are left at 0 in the same case.
     */
    @SerializedName(value = "single_ips")
    public ArrayList<String> single_ips;

    @SerializedName(value = "single_backup_uri")
    public String single_backup_uri[];

    @Override
    public String toString() {
        // The array goes through Arrays.toString because plain concatenation would print only its
        // type and hash code.
        return "ConnConfigResponse{" +
                "dm_error=" + dm_error +
                ", error_msg='" + error_msg + '\'' +
                ", connect_timeout=" + connect_timeout +
                ", heartbeat_interval=" + heartbeat_interval +
                ", handshake_timeout=" + handshake_timeout +
                ", login_timeout=" + login_timeout +
                ", subscribe_timeout=" + subscribe_timeout +
                ", backup_connect_timeout=" + backup_connect_timeout +
                ", backup_read_timeout=" + backup_read_timeout +
                ", single_ips=" + single_ips +
                ", single_backup_uri=" + Arrays.toString(single_backup_uri) +
                '}';
    }
}
