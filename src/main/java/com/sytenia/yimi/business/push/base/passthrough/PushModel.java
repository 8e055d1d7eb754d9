package com.sytenia.yimi.business.push.base.passthrough;

import java.io.Serializable;

/**
 * One push message as the server sends it. PushTransActivity hands it to MainActivity as JSON.
 */
public class PushModel implements Serializable {
    public String taskid;
    public String type;
    public String link;
    public String busi_type;
}
